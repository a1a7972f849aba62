/*
 * Starts the ad SDK once per process with a fixed configuration and exposes its TTAdManager. The
 * init callback reports success or failure to AdController, and the other ad classes check that
 * flag before loading. sInit is set as soon as init is called, before the callback, so a failed
 * init is not retried by later init calls.
 */
package com.eldarix.audio.adcontroller.config;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.eldarix.audio.adcontroller.AdController;

public class TTAdManagerHolder {

  private static final String TAG = AdController.TAG;

  private static boolean sInit;
  private static String appId = "";
  /**
   * Returns the SDK's manager; BannerAdManager uses it to create its ad loader.
   */
  public static TTAdManager get() {
    return TTAdSdk.getAdManager();
  }

  public static void init(Context context,String appId) {
    TTAdManagerHolder.appId = appId;
    doInit(context,appId);
  }

    //step1:广告sdk的初始化操作，只执行一次
    private static void doInit(Context context,String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(appId),new TTAdSdk.InitCallback() {
              @Override
              public void success() {
                // The banner and full-screen paths check this flag before loading.
                AdController.getInstance().setInit(true);
                Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
              }

              @Override
              public void fail(int code, String msg) {
                AdController.getInstance().setInit(false);
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
              }
            });
            sInit = true;
        }
    }

  private static TTAdConfig buildConfig(String appId) {
    // Debug logging is on, direct downloads are allowed on Wi-Fi and 3G, and the SDK runs in a
    // single process.
    return new TTAdConfig.Builder()
            .appId(appId)
            .useTextureView(true) //使用TextureView播放视频广告
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .debug(true)  //打开调试日志
            .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
            .supportMultiProcess(false)  //是否支持多进程，true支持
            .needClearTaskReset()
            .customController(new TTCustomController(){
              // Returning false keeps the SDK from using phone state, external storage writes,
              // Android ID, alist and location; the overrides that call super keep the SDK's
              // default behaviour.
              @Override
              public boolean isCanUsePhoneState() {
                return false;
              }

              @Override
              public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
              }

              @Override
              public String getMacAddress() {
                return super.getMacAddress();
              }

              @Override
              public boolean isCanUseWriteExternal() {
                return false;
              }

              @Override
              public String getDevOaid() {
                return super.getDevOaid();
              }

              @Override
              public String getDevImei() {
                return super.getDevImei();
              }

              @Override
              public boolean isCanUseAndroidId() {
                return false;
              }

              @Override
              public LocationProvider getTTLocation() {
                return super.getTTLocation();
              }

              @Override
              public boolean alist() {
                return false;
              }

              @Override
              public boolean isCanUseLocation() {
                return false;
              }
            })
            .build();
  }


}
