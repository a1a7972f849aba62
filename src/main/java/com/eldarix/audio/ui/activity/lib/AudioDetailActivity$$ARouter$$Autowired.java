/*
 * ARouter injector for AudioDetailActivity: inject casts the target to that activity and copies
 * the launching intent's "json" string extra into its json field, which initData parses into a
 * MediaBean.
 */
package com.eldarix.audio.ui.activity.lib;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**autowired类加载*/
public class AudioDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AudioDetailActivity substitute = (AudioDetailActivity)target;
    substitute.json = substitute.getIntent().getStringExtra("json");
  }
}
