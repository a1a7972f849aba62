/*
 * Reports whether the device has an active network that is connected, asking ConnectivityManager
 * through the application context.
 */
package com.eldarix.audio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // It gives false when there is no active network, and also when the ConnectivityManager is
        // missing.
        return info != null && info.isConnected();
    }
}
