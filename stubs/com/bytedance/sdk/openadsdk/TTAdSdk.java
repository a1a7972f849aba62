// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk (not served): init succeeds
// (reported on the main thread), and every ad load reports "no fill" through its listener's onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {

    private static final String TAG = "TTAdSdk";
    private static volatile boolean initSuccess;
    private static final TTAdManager adManager = new NoFillAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.i(TAG, "init appId=" + config.getAppId());
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
