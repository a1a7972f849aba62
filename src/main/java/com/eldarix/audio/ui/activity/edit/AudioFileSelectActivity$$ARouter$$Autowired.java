/*
 * Copies the "msg" and "editType" extras from the launching intent into AudioFileSelectActivity's
 * fields when ARouter injects it.
 */
package com.eldarix.audio.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Written by hand in the form ARouter generates: copies the intent extras into the fields. */
public class AudioFileSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AudioFileSelectActivity substitute = (AudioFileSelectActivity)target;
    // getStringExtra gives null when the extra is absent; the activity then shows the select_file
    // title.
    substitute.msg = substitute.getIntent().getStringExtra("msg");
    // The field's current value, 0 by default, is used when the extra is absent, and 0 falls to
    // onClick's path-returning default branch.
    substitute.editType = substitute.getIntent().getIntExtra("editType", substitute.editType);
  }
}
