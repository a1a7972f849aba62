package com.eldarix.audio;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.SPUtils;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

/**
 * The Application. The third-party SDKs (Umeng, Mob, Pangle) start only after the user accepted
 * the agreement: from StartActivity on the first start, from here on later starts.
 */
public class App extends Application {

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String PANGLE_APP_ID = "YOUR_PANGLE_APP_ID";

    private static Context context;
    /** HMS Core is installed, so VIP is sold through the Huawei pay screen. */
    public static boolean isHuaweiDevice;
    /** Processing clicks this process; every fifth one shows a full-screen ad to non-VIP users. */
    public static int isShowOpenAd = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppInfoUtils.init(this);
        ARouter.init(this);
        isHuaweiDevice = AppInfoUtils.checkHuaweiExist();
        if (!(boolean) SPUtils.getParam("first_enter", true)) {
            initThreeSDK();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void initThreeSDK() {
        UMConfigure.init(context, UMENG_APP_KEY, AppInfoUtils.metadata("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobSDK.init(context);
        AdController.getInstance().init(context, PANGLE_APP_ID);
    }
}
