// Stand-in for the com.android.utils toast helper (source library unknown, not served): shows a
// short toast on the main thread with the running application's context.
package com.android.utils.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        MAIN.post(() -> {
            Application app = currentApplication();
            if (app != null) {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The library needs no init call from the app, so it finds the application itself.
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
