package com.eldarix.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.eldarix.audio.ui.activity.login.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app's start as a device does: the launcher activity, the first-run agreement, then main. */
public final class AppStart {
    private AppStart() {
    }

    /** Starts StartActivity from the launcher and returns it with the agreement dialog showing. */
    public static StartActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(App.getContext(), StartActivity.class.getName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        return start;
    }

    /** Agrees in the first-run dialog and follows the app to the activity it starts next. */
    public static Intent agree(StartActivity start) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_comfirm).performClick();
        return waitForNextActivity(start);
    }

    /** Waits (the config and login calls run on background threads) for the activity it starts. */
    public static Intent waitForNextActivity(Activity from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(from).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
