/*
 * Requests one vertical Pangle full-screen video and shows it on the given activity straight from
 * the load callback. Nothing is reported back to the caller, which cannot tell whether an ad
 * appeared.
 */
package com.eldarix.audio.adcontroller.utils;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.adcontroller.config.TTAdManagerHolder;
import com.eldarix.audio.utils.LogUtils;

/**
 * Pangle full-screen video: loads one ad and shows it as soon as it has loaded. A failed load
 * is only logged.
 */
public class FullScreenAdUtils {

    public static void loadAndShowAd(Activity activity, String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        // A fresh loader is created from the shared SDK manager for each request.
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d(AdController.TAG, "full screen error " + code + " " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Skipped when the ad is null or the activity is finishing; otherwise shown at
                // once, with the GAME_GIFT_BONUS scene and no custom scene string.
                if (ad != null && !activity.isFinishing()) {
                    ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }
            }

            // Both cache callbacks do nothing, because showing is triggered by the load callback,
            // not by caching.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }
}
