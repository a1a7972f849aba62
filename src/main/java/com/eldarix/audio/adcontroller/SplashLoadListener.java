/*
 * Callbacks passed through AdController.showSplashAd to report a splash ad's load result.
 */
package com.eldarix.audio.adcontroller;

public interface SplashLoadListener {
    void onLoadFinish();
    void onLoadError();
}
