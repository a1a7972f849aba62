package com.eldarix.audio.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Written by hand in the form ARouter generates: copies the intent extras into the fields. */
public class MixAudioActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MixAudioActivity substitute = (MixAudioActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
