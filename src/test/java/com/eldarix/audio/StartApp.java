/*
 * Drives the app from launch to each tab of its main screen under Robolectric, printing the
 * visible text of every screen and saving a PNG of it. start() points the app at the loopback
 * backend, launches through AppStart, accepts the agreement, and builds MainActivity from the
 * Intent that acceptance produced. After each click it idles the main looper before show() reads
 * the views. show() gathers text from the activity window and from every dialog still showing,
 * then draws the root view into a bitmap.
 */
package com.eldarix.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldarix.audio.ui.activity.login.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): the Application from the manifest, the
 * launcher activity, the first-run agreement, then MainActivity, with the backend stand-in
 * (stubs/com/eldarix/backend) on loopback; prints what each screen shows and
 * saves screenshots into target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before any activity starts, because TestBackend.start rebuilds HttpUtils'
        // Retrofit with the loopback base URL that later requests use.
        System.out.println("Backend stand-in: " + com.eldarix.audio.net.TestBackend.start().baseUrl());
        StartActivity start = AppStart.launch();
        show("StartActivity with the agreement dialog", start);
        Intent next = AppStart.agree(start);
        System.out.println("Agreed; next activity: " + next.getComponent().getClassName());
        // The activity is built from the Intent returned by agree(), so it gets the same extras
        // StartActivity would hand on; setup() takes it through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work that the lifecycle callbacks posted to the main looper, so the views are
        // filled before show() reads them.
        ShadowLooper.idleMainLooper();
        show("MainActivity: Home", main);
        // The user grants the storage permission that the Lib tab asks for.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(main.permissions);
        // Each tab click is followed by an idle, which lets the tab switch posted to the looper
        // finish before the screen is captured.
        main.findViewById(R.id.rb_main_lib).performClick();
        ShadowLooper.idleMainLooper();
        show("MainActivity: Lib", main);
        main.findViewById(R.id.rb_main_wo).performClick();
        ShadowLooper.idleMainLooper();
        show("MainActivity: Wo", main);
    }

    private static void show(String title, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        // Dialogs draw in their own windows, outside the activity's decor view, so they are walked
        // separately; getShownDialogs also lists dialogs already dismissed, hence the isShowing
        // check.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        System.out.println("== " + title + " ==\n" + sb);
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each run of non-word characters becomes one underscore, e.g. "MainActivity: Home" gives
        // MainActivity_Home.png.
        File png = new File("target", title.replaceAll("\\W+", "_") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void texts(View v, StringBuilder sb) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!v.isShown()) {
            return;
        }
        // TextView subclasses such as buttons and radio buttons are caught here too; empty texts
        // are left out, and the output follows depth-first preorder.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
