/*
 * Generated injector that copies the launch Intent's "path" string extra and "type" int extra into
 * the activity's fields. When the "type" extra is absent, the field keeps its current value.
 */
package com.eldarix.audio.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoGetAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoGetAudioActivity substitute = (VideoGetAudioActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("path");
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
