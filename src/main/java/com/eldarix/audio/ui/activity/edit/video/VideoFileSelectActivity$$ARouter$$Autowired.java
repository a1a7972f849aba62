/*
 * Fills msg and editType on VideoFileSelectActivity from its launching Intent's "msg" and
 * "editType" extras. When the "editType" extra is absent, the field keeps its current value.
 */
package com.eldarix.audio.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoFileSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoFileSelectActivity substitute = (VideoFileSelectActivity)target;
    substitute.msg = substitute.getIntent().getStringExtra("msg");
    substitute.editType = substitute.getIntent().getIntExtra("editType", substitute.editType);
  }
}
