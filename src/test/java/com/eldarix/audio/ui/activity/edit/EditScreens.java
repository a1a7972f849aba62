package com.eldarix.audio.ui.activity.edit;

import android.app.Dialog;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the volume, change voice and mix tests share: real tones as a device lists them, the save steps, measures. */
final class EditScreens {
    private EditScreens() {
    }

    /** A sine tone in Music/ that the media stack reports as a device would (its length in ms). */
    static File tone(String name, int hz, double seconds) throws Exception {
        File f = TestFiles.tone(new File(android.os.Environment.getExternalStorageDirectory(), "Music/" + name), hz, seconds);
        String ms = String.valueOf((int) (seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1000000));
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()), format, new byte[0]);
        return f;
    }

    /** Runs the main looper until done holds (or the time is up). */
    static void waitFor(java.util.function.BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until a showing dialog holds the view id (or the time is up); returns it or null. */
    static Dialog waitForDialog(int id, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Non-VIP save: the ad dialog, whose ad reports no fill, then the save dialog with the name typed;
     * returns the result dialog (null if it did not come). */
    static Dialog saveThroughAd(android.view.View save, String name) throws Exception {
        ShadowLooper.idleMainLooper(); // ButterKnife lets one click through per main loop pass
        AudioJobs.click(save);
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.tv_ok).performClick();
        Dialog saveDialog = waitForDialog(R.id.ed_file_name, 20);
        ((EditText) saveDialog.findViewById(R.id.ed_file_name)).setText(name);
        saveDialog.findViewById(R.id.tv_save).performClick();
        return waitForDialog(R.id.save_result, 90);
    }

    /** Mean volume in dB of the part of f from startSec, durSec long. */
    static double meanVolume(File f, double startSec, double durSec) throws Exception {
        String log = run("-hide_banner", "-ss", String.valueOf(startSec), "-t", String.valueOf(durSec), "-i", f.getPath(),
                "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(log);
        return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
    }

    /** The frequency in Hz of a tone, from the zero crossings of its first channel. */
    static double frequency(File f) throws Exception {
        Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-v", "error", "-i", f.getPath(), "-ac", "1", "-ar", "44100",
                "-f", "s16le", "-").start();
        byte[] pcm = readAll(p.getInputStream());
        p.waitFor();
        int crossings = 0;
        short prev = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if (i > 0 && (prev < 0) != (s < 0)) {
                crossings++;
            }
            prev = s;
        }
        return crossings / 2.0 / (pcm.length / 2 / 44100.0);
    }

    private static String run(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Loader.load(ffmpeg.class);
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(Arrays.asList(cmd)).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        p.waitFor();
        return out;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
