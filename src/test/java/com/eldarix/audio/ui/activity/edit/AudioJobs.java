package com.eldarix.audio.ui.activity.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;


import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the audio-edit tests share: files in the phone's media store, a VIP user, waiting and clicking. */
final class AudioJobs {
    private AudioJobs() {
    }

    /** A tone in the phone's Music folder (a user's file). */
    static File tone(String name, int hz, double seconds) throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        return TestFiles.tone(new File(music, name), hz, seconds);
    }

    /** The phone's media store holds these audio files (oldest first), as a device would list them. */
    static void store(File... files) throws Exception {
        final MatrixCursor rows = new MatrixCursor(new String[]{"_data", "_display_name", "_size", "date_modified", "duration"});
        long time = 1700000000L;
        for (File f : files) {
            rows.addRow(new Object[]{f.getPath(), f.getName(), f.length(), time++, (int) Math.round(TestFiles.duration(f) * 1000)});
        }
        ContentProvider provider = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                rows.moveToPosition(-1);
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues v) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", provider);
        // the device's player reads any file it is given
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A signed-in user whose VIP runs for another day. */
    static void vip() {
        SPUtils.setParam("logininfo", "{\"vipExpireTime\":" + (System.currentTimeMillis() + 86400000L) + "}");
    }

    /** Starts the activity an Intent (captured from JumpUtils) names. */
    static <T extends Activity> T start(Intent intent) throws Exception {
        return com.eldarix.audio.AppStart.start(intent);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks a view, Butter Knife's click switch put back first. */
    static void click(View v) throws Exception {
        com.eldarix.audio.AppStart.click(v);
    }

    /** Clicks a view of the dialog on top. */
    static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps row i of the picker's list. */
    static void tapRow(Activity picker, int i) {
        com.eldarix.audio.AppStart.tapRow(picker, i);
    }

    /** Mean volume in dB that ffmpeg measures over [start, start + seconds) of a file. */
    static double meanVolume(File f, double start, double seconds) throws Exception {
        java.util.List<String> cmd = java.util.Arrays.asList(org.bytedeco.javacpp.Loader.load(org.bytedeco.ffmpeg.ffmpeg.class),
                "-ss", String.valueOf(start), "-t", String.valueOf(seconds), "-i", f.getPath(), "-af", "volumedetect", "-f", "null", "-");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(out);
        return m.find() ? Double.parseDouble(m.group(1)) : -999;
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The only file in the music library once it is there. */
    static File savedOne() throws Exception {
        File[] out = new File[1];
        waitFor(() -> {
            File[] files = new File(com.eldarix.audio.utils.AppFileUtil.getMusicLibPath()).listFiles();
            out[0] = files != null && files.length == 1 && files[0].length() > 0 ? files[0] : null;
            return out[0] != null;
        });
        return out[0];
    }

    /** Waits for the save result dialog and takes its link to the audio library. */
    static void toLibrary(Activity screen) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.save_result) != null);
        clickInDialog(R.id.tv_ok);
        org.junit.Assert.assertTrue(screen.isFinishing());
        org.junit.Assert.assertEquals(com.eldarix.audio.ui.activity.lib.AudioLibActivity.class.getName(),
                nextStarted().getComponent().getClassName());
    }

    static File saved(String name) {
        return new File(com.eldarix.audio.utils.AppFileUtil.getMusicLibPath(), name);
    }
}
