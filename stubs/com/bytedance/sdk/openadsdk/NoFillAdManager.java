// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk (not served): the ad manager; every
// load reports error 20001 "no fill" on the main thread, as the SDK does when no ad is served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class NoFillAdManager implements TTAdManager {

    static final int NO_FILL = 20001;
    static final String NO_FILL_MSG = "no fill";

    @Override
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                noFill(adSlot, () -> listener.onError(NO_FILL, NO_FILL_MSG));
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                noFill(adSlot, () -> listener.onError(NO_FILL, NO_FILL_MSG));
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                noFill(adSlot, () -> listener.onError(NO_FILL, NO_FILL_MSG));
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
                noFill(adSlot, () -> listener.onError(NO_FILL, NO_FILL_MSG));
            }
        };
    }

    @Override
    public void requestPermissionIfNecessary(Context context) {
    }

    private static void noFill(AdSlot adSlot, Runnable report) {
        Log.i("TTAdSdk", "load " + adSlot.getCodeId() + ": " + NO_FILL_MSG);
        new Handler(Looper.getMainLooper()).post(report);
    }
}
