package com.eldarix.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.ui.activity.login.StartActivity;
import com.eldarix.audio.ui.adapter.MediaMoreEditAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Main's home tab, where the launcher leaves a user who agreed, with storage, microphone and camera
     * granted; then each tap in turn: a tile of this edit code in a grid of the screen on top (home, then
     * the more-edit screen), else the view of this id. Returns the Intent that the last tap starts.
     */
    public static Intent fromHome(int... taps) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        for (int tap : taps) {
            if (next != null) {
                screen = start(next);
            }
            ShadowLooper.idleMainLooper();
            View tile = tile(screen.getWindow().getDecorView(), tap);
            click(tile != null ? tile : screen.findViewById(tap));
            next = waitForNextActivity(screen);
        }
        return next;
    }

    /** In the picker that this Intent opens, taps the rows of these files in turn, then next; returns the Intent that next starts. */
    @SuppressWarnings("unchecked")
    public static Intent pick(Intent picker, java.io.File... files) throws Exception {
        Activity screen = start(picker);
        RecyclerView list = screen.findViewById(R.id.rv_files);
        for (int i = 0; i < 600 && list.getAdapter().getItemCount() < files.length; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        java.util.List<MediaBean> rows = ((BaseQuickAdapter<MediaBean, ?>) list.getAdapter()).getData();
        for (java.io.File f : files) {
            int row = 0;
            while (!rows.get(row).getPath().equals(f.getPath())) {
                row++;
            }
            tapRow(screen, row);
        }
        click(screen.findViewById(R.id.tv_file_select_next));
        return waitForNextActivity(screen);
    }

    /** Taps row i of the picker's list. */
    public static void tapRow(Activity picker, int i) {
        RecyclerView list = picker.findViewById(R.id.rv_files);
        layout(list);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_item_file_select).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The root_edit view of the tile with this edit code, in any grid under the view. */
    private static View tile(View v, int editType) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MediaMoreEditAdapter) {
            RecyclerView grid = (RecyclerView) v;
            java.util.List<com.eldarix.audio.bean.MediaEditBean> tiles = ((MediaMoreEditAdapter) grid.getAdapter()).getData();
            for (int i = 0; i < tiles.size(); i++) {
                if (tiles.get(i).getEditType() == editType) {
                    layout(grid);
                    return grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.root_edit);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), editType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Starts the activity an Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Clicks a view. Butter Knife's click listener turns clicks off until a runnable it posted to the
     * main looper of the FIRST test in the JVM turns them on again; in later tests that looper is
     * gone, so the switch is put back by hand first.
     */
    public static void click(View v) throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        v.performClick();
    }
}
