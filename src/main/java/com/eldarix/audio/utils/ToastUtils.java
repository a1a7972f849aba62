/*
 * Shows short toasts with the application context, from any thread, always running them on the
 * main looper.
 */
package com.eldarix.audio.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eldarix.audio.App;

/**
 * Toast工具类：可在任意线程调用，统一切到主线程显示
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int duration) {
        Runnable r = () -> Toast.makeText(App.getContext(), msg, duration).show();
        // On the main thread the toast is shown at once. From any other thread it is posted to
        // MAIN, so the call returns before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
