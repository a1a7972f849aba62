// Stand-in for the Huawei HMS Audio Editor Kit (not served): its SmartLog logger, writing to android.util.Log.
package com.huawei.hms.audioeditor.sdk.util;

import android.util.Log;

public class SmartLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
