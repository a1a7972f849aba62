/*
 * Callbacks BannerAdManager fires when a banner shows, fails, or is dismissed.
 */
package com.eldarix.audio.adcontroller;

public interface BannerLoadListener {
    void onLoadFinish();
    void onLoadError();
    void onCloseAd();
}
