/*
 * Fills ReverseAudioActivity's json field from the "json" string extra of its launch intent; the
 * field is left null when the extra is absent.
 */
package com.eldarix.audio.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReverseAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws if the target is not a ReverseAudioActivity.
    ReverseAudioActivity substitute = (ReverseAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
