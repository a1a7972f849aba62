/*
 * Process-wide singleton that starts the ad SDK and gates splash and full-screen ads on whether
 * that init succeeded. isInit is set from the SDK's init callback through setInit.
 */
package com.eldarix.audio.adcontroller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.eldarix.audio.adcontroller.config.TTAdManagerHolder;
import com.eldarix.audio.adcontroller.utils.CSJSplashUtils;
import com.eldarix.audio.adcontroller.utils.FullScreenAdUtils;
import com.eldarix.audio.utils.LogUtils;

public class AdController {

    public static String TAG = "AdController";

    private static AdController instance;
    private Context context;
    private boolean isInit = false;
    private AdController() {
    }

    public static AdController getInstance() {
        if (instance == null) {
            synchronized (AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context and passes it to TTAdManagerHolder, which runs the SDK init at most once.
     */
    public  void init(Context context, String appId){
        this.context = context;
        TTAdManagerHolder.init(context,appId);
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isInit() {
        return isInit;
    }
    public void showSplashAd(Activity mActivity, String codeId, final ViewGroup mContainer, SplashLoadListener splashLoadListener) {
       // A splash request starts init when none has succeeded yet, then goes on without waiting
       // for the result.
       if (!isInit&&!TextUtils.isEmpty("YOUR_PANGLE_APP_ID")){
           getInstance().init(mActivity,"YOUR_PANGLE_APP_ID");
       }
        CSJSplashUtils.showAd(mActivity, codeId, mContainer, splashLoadListener);
    }

    public void showFullAd(Activity mActivity,String codeId) {
        // Full-screen ads are skipped with a log line until init has succeeded.
        if (!isInit){
            LogUtils.d("SDK未初始化");
            return;
        }
        FullScreenAdUtils.loadAndShowAd(mActivity,codeId);
    }

}
