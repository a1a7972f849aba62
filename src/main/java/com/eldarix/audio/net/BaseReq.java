/*
 * Gathers app and device identity into public fields. Each instance fills them once, at
 * construction, from AppInfoUtils and android.os.Build, while application and devicePlatform are
 * fixed strings.
 */
package com.eldarix.audio.net;

import android.os.Build;

import com.eldarix.audio.utils.AppInfoUtils;

public class BaseReq {
    public String application = "audio";
    public String agencyChannel = AppInfoUtils.metadata("AGENCY_CHANNEL");
    public String appMarket = AppInfoUtils.metadata("UMENG_CHANNEL");
    public String appPackage = AppInfoUtils.getAppPackage();
    public String appName = AppInfoUtils.getAppName();
    /**
     * The int version code becomes a string by concatenating it with an empty string.
     */
    public String appVersion = AppInfoUtils.getAppVersionCode()+"";
    public String appVersionName = AppInfoUtils.getAppInfo().versionName;
    public String deviceName = android.os.Build.MODEL;
    public String deviceBrand = Build.BRAND;
    public String deviceManufacturer = Build.MANUFACTURER;
    public String devicePlatform = "ANDROID";
    /**
     * Starts as an empty string, not null.
     */
    public String token = "";
}
