/*
 * Reads the screen width and height in pixels from the context's display metrics; the splash ad
 * request uses them as its image size.
 */
package com.eldarix.audio.adcontroller.utils;

import android.content.Context;

/**
 * Screen sizes for sizing ad slots.
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
