/*
 * Fills VideoDetailActivity's json field from the launching intent's "json" string extra when
 * ARouter injects the activity.
 */
package com.eldarix.audio.ui.activity.lib;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    // Without the extra, json stays null, which initData rejects and closes the screen.
    substitute.json = substitute.getIntent().getStringExtra("json");
    }
}
