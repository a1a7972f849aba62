/*
 * Copies the launching Intent's "json" string extra into the target activity's json field when the
 * routing library calls inject, after first fetching the router's serialization service into a
 * field.
 */
package com.eldarix.audio.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoAddAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoAddAudioActivity substitute = (VideoAddAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
