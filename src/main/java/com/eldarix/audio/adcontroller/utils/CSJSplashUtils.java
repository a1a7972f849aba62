/*
 * Requests a Pangle splash ad sized to the whole screen and, once it loads, places its view in the
 * caller's container. The caller's listener is the single way out of the splash. Every failure (an
 * SDK error, the load timeout, a null ad or an activity already finishing) goes to onLoadError.
 * Skip and time-over go to onLoadFinish, and clicks and shows are only logged.
 */
package com.eldarix.audio.adcontroller.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.adcontroller.SplashLoadListener;
import com.eldarix.audio.adcontroller.config.TTAdManagerHolder;
import com.eldarix.audio.utils.LogUtils;

/**
 * Pangle (CSJ) splash ad: loads one splash into the container. The listener hears onLoadFinish
 * when the ad was skipped or has run its time, onLoadError when loading failed or timed out.
 */
public class CSJSplashUtils {

    /**
     * Milliseconds the SDK may spend loading before it calls onTimeout instead of delivering an
     * ad.
     */
    private static final int AD_TIME_OUT = 3000;

    public static void showAd(Activity activity, String codeId, ViewGroup container, SplashLoadListener listener) {
        // The accepted image size is the device screen in pixels, so the splash fills the display.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .build();
        // A new loader is created from the shared SDK manager on each call.
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d(AdController.TAG, "splash error " + code + " " + message);
                listener.onLoadError();
            }

            @Override
            public void onTimeout() {
                LogUtils.d(AdController.TAG, "splash timeout");
                listener.onLoadError();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad or a finishing activity counts as a failed load, so the caller moves
                // on rather than waiting for a splash that will not show.
                if (ad == null || activity.isFinishing()) {
                    listener.onLoadError();
                    return;
                }
                // The interaction listener is attached before the view is added, so skip and
                // time-over are caught from the moment the splash appears.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.d(AdController.TAG, "splash clicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.d(AdController.TAG, "splash show");
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onLoadFinish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onLoadFinish();
                    }
                });
                // Clears the container first, so the splash view ends up as its only child.
                container.removeAllViews();
                container.addView(ad.getSplashView());
            }
        }, AD_TIME_OUT);
    }
}
