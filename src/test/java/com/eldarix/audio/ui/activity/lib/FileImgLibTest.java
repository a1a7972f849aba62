/*
 * Robolectric tests for the file and image library screens. The first test writes a text file into
 * the file library folder, opens the screen from the intent that JumpUtils starts, and taps the
 * single row. It then checks that the resulting view intent uses the app's FileProvider authority
 * and grants read access. Next it renders a GIF with ffmpeg into the image library, taps its grid
 * cell, reads the name in the preview dialog and checks that share starts a chooser for image/gif.
 * The second test recreates the file screen while a blocking job holds the DB IO executor and
 * expects the same rows in the same order.
 */
package com.eldarix.audio.ui.activity.lib;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.adapter.FileLibAdapter;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J12: the file library opens a file; the image library shows a grid, a preview and shares. */
@RunWith(RobolectricTestRunner.class)
public class FileImgLibTest {

    @Test
    public void fileAndImageLibrariesListAndOpen() throws Exception {
        TestFiles.forgetFileProviderRoots();
        File notes = new File(AppFileUtil.getFileLibPath(), "notes.txt");
        try (FileWriter w = new FileWriter(notes)) {
            w.write("hello");
        }
        // goFileLib only records a started intent; AudioDetailTest.next() hands that same intent
        // to buildActivity, so the screen gets the extras the app would pass.
        JumpUtils.goFileLib();
        FileLibActivity files = Robolectric.buildActivity(FileLibActivity.class, AudioDetailTest.next()).setup().get();
        RecyclerView list = files.findViewById(R.id.rv_file_lib);
        // The rows are filled asynchronously, so the test polls until the one file is listed. The
        // looper idle that follows lets RecyclerView lay out, because
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        DeviceMedia.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item_file_select).performClick();
        // Tapping the row starts an activity rather than showing a view, so the test reads the
        // next started intent.
        Intent view = AudioDetailTest.next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.eldarix.audio.fileprovider", view.getData().getAuthority());
        // Masking with the read flag checks only that bit, so other flags on the intent don't
        // break the equality.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File gif = new File(AppFileUtil.getImgLibPath(), "anim.gif");
        // lavfi's testsrc at 64x48, 5 fps for 1 second gives a five-frame animation. ffmpeg picks
        // the GIF muxer from the .gif extension.
        TestFiles.ffmpeg("-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1", gif.getPath());
        ImgLibActivity images = Robolectric.buildActivity(ImgLibActivity.class).setup().get();
        RecyclerView grid = images.findViewById(R.id.rv_img_lib);
        // Unlike the file list, the grid's adapter can still be null while loading, so the null
        // check comes before getItemCount.
        DeviceMedia.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        // Tapping the cell opens the preview as a dialog, so the latest shown dialog is the one to
        // inspect.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("anim.gif", ((TextView) preview.findViewById(R.id.tv_img_name)).getText().toString());
        preview.findViewById(R.id.iv_share_2).performClick();
        // Share is started from the activity, so the activity's shadow (not the application's)
        // holds the chooser.
        Intent chooser = shadowOf(images).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT; its type must come from the .gif
        // file.
        assertEquals("image/gif", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /**
     * Made again (e.g. on rotation) while another file job holds the file thread, the file library
     * shows the list it kept in the same order.
     */
    @Test
    public void fileListKeepsItsOrderWhenRecreated() throws Exception {
        new File(AppFileUtil.getFileLibPath(), "a.txt").createNewFile();
        new File(AppFileUtil.getFileLibPath(), "b.txt").createNewFile();
        JumpUtils.goFileLib();
        ActivityController<FileLibActivity> screen = Robolectric.buildActivity(FileLibActivity.class, AudioDetailTest.next()).setup();
        DeviceMedia.waitUntil(() -> rows(screen).size() == 2);
        // The rows are copied so the snapshot can't change if the adapter's list is altered or
        // replaced during recreation.
        List<File> shown = new ArrayList<>(rows(screen));
        CountDownLatch otherJob = new CountDownLatch(1);
        // This job blocks the executor that runDbIO uses until the latch opens. A recreated screen
        // that reloaded its rows there could not finish before the assertion, so equal rows show
        // the list was kept across recreation.
        AppExecutors.runDbIO(() -> {
            try {
                otherJob.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            screen.recreate();
            assertEquals(shown, rows(screen));
        } finally {
            otherJob.countDown();
        }
    }

    /**
     * Reads the screen through screen.get() on each call, so after recreate() it sees the new
     * activity instance. The cast expects a FileLibAdapter on rv_file_lib.
     */
    static List<File> rows(ActivityController<FileLibActivity> screen) {
        return ((FileLibAdapter) ((RecyclerView) screen.get().findViewById(R.id.rv_file_lib)).getAdapter()).getData();
    }
}
