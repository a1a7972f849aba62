/*
 * Gives an activity's status bar a dark translucent color and lets the layout draw beneath it, on
 * Lollipop and later only.
 */
package com.eldarix.audio.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * An ARGB color: alpha 0x70 over black, so the bar darkens what lies under it.
     */
    private static final int TRANSLUCENT_COLOR = 0x70000000;

    /**
     * 半透明状态栏，内容延伸到状态栏下方
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent-status flag would override setStatusBarColor, so it is cleared and the
        // window is told to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(TRANSLUCENT_COLOR);
    }
}
