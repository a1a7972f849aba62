/*
 * Rate-limits taps by comparing the elapsed-realtime clock with the last accepted tap. General
 * clicks and back presses each keep their own shared timestamp.
 */
package com.eldarix.audio.utils;

import android.os.SystemClock;

public class ClickUtils {

    private static final int SPACE_TIME = 500;
    private static long mLastClickTime;
    private static long mLastBackClickTime;

    ////禁止频繁点击
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // A tap within 500 ms of the last accepted one returns true and leaves the timestamp
        // unchanged. So taps at t, t+400 and t+600 ms are accepted, rejected, then accepted.
        if (time - mLastClickTime <= SPACE_TIME) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    //两秒后才可以再点击退出按钮
    public static boolean isFastDoubleBackClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - mLastBackClickTime <= 2000) {
            return true;
        }
        mLastBackClickTime = time;
        return false;
    }
}
