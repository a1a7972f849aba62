/*
 * Copies the integer "type" extra from MoreEditActivity's launch intent into its type field. When
 * the intent has no such extra, the field keeps its current value, which is 0 by the Java default
 * unless it was set earlier.
 */
package com.eldarix.audio.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MoreEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MoreEditActivity substitute = (MoreEditActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
