/*
 * Fills CutAudioActivity.json from the launch intent's "json" string extra when the ARouter
 * injector runs inject() on the activity.
 */
package com.eldarix.audio.ui.activity.edit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CutAudioActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be a CutAudioActivity or this cast throws ClassCastException.
        CutAudioActivity substitute = (CutAudioActivity) target;
        substitute.json = substitute.getIntent().getStringExtra("json");
    }
}
