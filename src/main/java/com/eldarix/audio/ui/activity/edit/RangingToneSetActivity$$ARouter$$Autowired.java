/*
 * Fills RangingToneSetActivity's path field from the launching intent's "path" string extra when
 * the router injects the activity; a missing extra leaves path null.
 */
package com.eldarix.audio.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RangingToneSetActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RangingToneSetActivity substitute = (RangingToneSetActivity)target;
    substitute.path = substitute.getIntent().getStringExtra("path");
  }
}
