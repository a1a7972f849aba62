package com.eldarix.audio.ui.activity.edit.superedit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Written by hand in the form ARouter generates: copies the intent extras into the fields. */
public class Huawei3dMusicActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    Huawei3dMusicActivity substitute = (Huawei3dMusicActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
