/*
 * Copies the integer intent extra "type" into the target RegisteredActivity's type field, keeping
 * the field's current value (0 by default) when the extra is absent; target must be that activity.
 */
package com.eldarix.audio.ui.activity.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisteredActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RegisteredActivity substitute = (RegisteredActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
