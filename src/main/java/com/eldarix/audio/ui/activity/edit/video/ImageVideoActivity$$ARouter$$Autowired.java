/*
 * Copies the launching intent's "json" string extra into the json field of the ImageVideoActivity
 * that ARouter passes to inject, so any other target type fails the cast.
 */
package com.eldarix.audio.ui.activity.edit.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImageVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImageVideoActivity substitute = (ImageVideoActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
