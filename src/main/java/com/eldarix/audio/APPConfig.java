package com.eldarix.audio;

import android.text.TextUtils;

import com.eldarix.audio.net.res.LoginRes;
import com.eldarix.audio.utils.SPUtils;
import com.google.gson.Gson;

/**
 * Account and feature state, read from what the login and the config request stored in
 * SharedPreferences. VIP comes only from a login answer (LoginRes.vipExpireTime in the future).
 */
public class APPConfig {

    /** WeChat open-platform AppID; a placeholder like the other ids of this build. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static String getUserName() {
        return getString("username");
    }

    public static String getUserPassword() {
        return getString("userpassword");
    }

    /**
     * Never null: HttpInterceptor sends it as a header. Empty means logged out.
     */
    public static String getToken() {
        return getString("token");
    }

    /**
     * VIP while the stored login answer ("logininfo", or "huaweipay" for the Huawei pay flow)
     * has a VIP expiry time in the future.
     */
    public static boolean isVip() {
        return isVip(getString("logininfo")) || isVip(getString("huaweipay"));
    }

    /**
     * "is_show_id" holds ConfigRes.isBrandFree: 1 is the free (brand) build, which sells nothing;
     * 0 or -1 (not known yet) sells the VIP tier.
     */
    public static boolean isToll() {
        return getInt("is_show_id") != 1;
    }

    /**
     * Ads are for non-VIP users of a selling build who have not switched them off ("isAdOpen").
     */
    public static boolean isShowAd() {
        return isToll() && !isVip() && (boolean) SPUtils.getParam("isAdOpen", true);
    }

    public static String getWXpayId() {
        return WX_APP_ID;
    }

    private static boolean isVip(String loginInfo) {
        if (TextUtils.isEmpty(loginInfo)) {
            return false;
        }
        try {
            LoginRes loginRes = new Gson().fromJson(loginInfo, LoginRes.class);
            return loginRes != null && loginRes.getVipExpireTime() > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    private static String getString(String key) {
        Object value = SPUtils.getParam(key, "");
        return value == null ? "" : String.valueOf(value);
    }

    private static int getInt(String key) {
        Object value = SPUtils.getParam(key, -1);
        return value instanceof Integer ? (Integer) value : -1;
    }
}
