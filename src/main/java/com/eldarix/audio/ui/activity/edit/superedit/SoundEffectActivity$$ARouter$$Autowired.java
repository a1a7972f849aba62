/*
 * Copies the launch intent's "json" string extra into the json field of a SoundEffectActivity when
 * ARouter runs injection on that activity.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SoundEffectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject receives any object that is not a
    // SoundEffectActivity.
    SoundEffectActivity substitute = (SoundEffectActivity)target;
    // getStringExtra gives null when the extra is absent, which leaves json null.
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
