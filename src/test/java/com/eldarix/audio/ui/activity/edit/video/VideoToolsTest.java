/*
 * Drives five video tools end to end under Robolectric, each opened with the intent that the home
 * tiles and the video picker produce for one generated clip, then checks the saved output with the
 * bundled ffmpeg. setUp writes the clip, adds it to the fake MediaStore and gives the metadata
 * retriever its 320x240 size. Every test then reads that clip through the video field. Each test
 * follows the same order: open the tool, set a range or run its operation with process, then call
 * saveThroughGate, which walks the save dialogs and returns the single new file. frame, regionDiff
 * and frames then measure that file's pixels or frame count.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.activity.lib.ImgLibActivity;
import com.eldarix.audio.ui.activity.lib.VideoLibActivity;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.utils.AppFileUtil;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37 to J41: each video tool, reached from home through its tiles and the video picker, saves a real result through the ad gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoToolsTest {

    /**
     * The source clip, written again before each test so every tool starts from the same 4-second
     * file in the phone folder.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        // The 4 requested seconds agree with the 4000 ms given to the store below and with the 4.0
        // s that the reverse and watermark outputs must keep.
        video = TestFiles.video(new File(AppFileUtil.getPhonePath(), "clip one.mp4"), 4);
        FakeMediaStore.install();
        FakeMediaStore.addVideo(video, 4000);
        // what a device's retriever reports for this file
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()));
        // The metadata is keyed by the DataSource built from the path parsed as a Uri, so only a
        // lookup made the same way sees these values.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
    }

    @Test
    public void cutKeepsTheRangeInTheVideoLib() throws Exception {
        // open fails here if these tiles lead to a screen other than CutVideoActivity.
        CutVideoActivity a = open(CutVideoActivity.class, 20007);
        CutAudioProgress range = a.findViewById(R.id.cut_video_progress);
        // the range goes to ffmpeg in seconds to the millisecond: 1.250 s for 1.5 s
        range.setStartProgress(1250);
        // End minus start is 2750 - 1250 = 1500 ms, which is the 1.5 s the duration check below
        // expects.
        range.setEndProgress(2750);
        File out = saveThroughGate(a, "cut", VideoLibActivity.class);
        assertEquals(new File(AppFileUtil.getVideoLibPath(), "cut.mp4"), out);
        // The 0.12 s tolerance allows for small differences between the requested length and the
        // encoded one.
        assertEquals(1.5, TestFiles.duration(out), 0.12);
    }

    @Test
    public void speedDoublesIntoTheVideoLib() throws Exception {
        VideoSpeedActivity a = open(VideoSpeedActivity.class, 20008);
        // process returns only after the operation's progress dialog has closed.
        process(a, R.id.tv_speed_double);
        android.widget.TextView length = a.findViewById(R.id.tv_time_duration);
        // The expected text comes from the app's own TimeUtil, so the check does not depend on its
        // format; 4000 ms at double speed gives 2000 ms.
        await(() -> com.eldarix.audio.audio.player.TimeUtil.getTimeStringSSS(2000).equals(length.getText().toString()));
        File out = saveThroughGate(a, "fast", VideoLibActivity.class);
        // 4 s at double speed gives 4 / 2 = 2.0 s.
        assertEquals(2.0, TestFiles.duration(out), 0.15);
    }

    @Test
    public void gifOfTheRangeOpensTheImageLib() throws Exception {
        GifVideoActivity a = open(GifVideoActivity.class, 20009);
        CutAudioProgress range = a.findViewById(R.id.cut_video_progress);
        range.setStartProgress(500);
        // 500 to 2500 ms is a range of 2 s.
        range.setEndProgress(2500);
        File out = saveThroughGate(a, "anim", ImgLibActivity.class);
        assertEquals(new File(AppFileUtil.getImgLibPath(), "anim.gif"), out);
        // Only the first six bytes are compared, because they hold the GIF signature.
        assertEquals("GIF89a", new String(Arrays.copyOf(Files.readAllBytes(out.toPath()), 6), "US-ASCII"));
        // 20 frames over the 2 s range means 10 frames a second.
        assertEquals(20, frames(out));
    }

    @Test
    public void reverseEndsOnTheFirstFrame() throws Exception {
        ReverseVideoActivity a = open(ReverseVideoActivity.class, 20010, 20015);
        process(a, R.id.tv_reverse);
        File out = saveThroughGate(a, "back", VideoLibActivity.class);
        // Reversing keeps the full 4-second length.
        assertEquals(4.0, TestFiles.duration(out), 0.15);
        // testsrc counts up, so the reversed video's last frame is the source's first
        byte[] first = frame(video, "0");
        // The output's frame at 3.9 s, near its end, must be closer to the source's first frame
        // than the output's frame at 0 is. Closer here means a smaller mean grey difference.
        assertTrue(diff(first, frame(out, "3.9")) < diff(first, frame(out, "0")));
    }

    @Test
    public void watermarkMarksTheTopLeftOnly() throws Exception {
        // The text is set before process runs, so the operation reads the typed value.
        VideoWatermarkActivity a = open(VideoWatermarkActivity.class, 20010, 20012);
        ((EditText) a.findViewById(R.id.ed_watermark)).setText("ELDARIX");
        process(a, R.id.tv_watermark);
        File out = saveThroughGate(a, "mark", VideoLibActivity.class);
        assertEquals(4.0, TestFiles.duration(out), 0.15);
        // Source and output are both sampled at 1 s, so the only expected difference is the mark.
        byte[] src = frame(video, "1");
        byte[] dst = frame(out, "1");
        // rows 20..40, columns 20..100 carry the text; the bottom right quarter is untouched
        assertTrue(regionDiff(src, dst, 20, 40, 20, 100) > 20);
        // A bound of 6 grey levels, against more than 20 in the text region, separates unmarked
        // pixels from marked ones.
        assertTrue(regionDiff(src, dst, 140, 240, 200, 320) < 6);
    }

    // ---- helpers ----

    /** From home through these tiles to the video picker, where the clip is picked for the tool. */
    private <T extends Activity> T open(Class<T> cls, int... tiles) throws Exception {
        // The target class is checked before the activity is built, so a wrong route fails here
        // rather than in a later step.
        Intent intent = AppStart.pick(AppStart.fromHome(tiles), video);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the tool's views exist when the method returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Clicks the operation and waits for its progress dialog to close. */
    private void process(Activity a, int button) throws InterruptedException {
        // The dialog is read right after the click, so it is the one that the click opened.
        a.findViewById(button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    /**
     * Save, as a non-VIP user: the ad dialog, "watch ad" (the ad stand-in has no fill, so the app's
     * fallback opens the save dialog), the name, then the result dialog whose OK opens the library.
     * Returns the one file the library folder gained.
     */
    private File saveThroughGate(Activity a, String name, Class<?> lib) throws InterruptedException {
        // For a non-VIP user, the save button opens the ad prompt before any file is written.
        a.findViewById(R.id.ll_save).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The first dialog must be the ad prompt, which has a message view.
        assertNotNull(ad.findViewById(R.id.tv_msg));
        ad.findViewById(R.id.tv_ok).performClick();
        // The save dialog follows the fallback, possibly after posted work, so the test waits for
        // its file-name field instead of reading the dialog at once.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name) != null);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.ed_file_name)).setText(name);
        save.findViewById(R.id.tv_save).performClick();
        // A dialog with save_result appears only once the save has finished.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.save_result) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // OK on the result dialog must close the tool and start the library screen.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(lib.getName(), next.getComponent().getClassName());
        // Only ImgLibActivity maps to the image folder; any other library class maps to the video
        // folder.
        String dir = lib == ImgLibActivity.class ? AppFileUtil.getImgLibPath() : AppFileUtil.getVideoLibPath();
        // Matching the name plus a dot finds the file whatever extension the tool chose. Exactly
        // one must exist, so a second output makes the test fail.
        File[] files = new File(dir).listFiles((d, n) -> n.startsWith(name + "."));
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * A condition that await polls; a plain interface so lambdas can throw nothing checked.
     */
    private interface Check {
        boolean ok();
    }

    /**
     * Polls up to 1200 times with 25 ms sleeps, about 30 s, before failing. Each round idles the
     * main looper first, so posted callbacks run before the check.
     */
    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The frame at the given second as 320x240 grey bytes. */
    private static byte[] frame(File f, String at) throws Exception {
        File raw = File.createTempFile("frame", ".gray");
        // The frame is scaled to 320x240 one-byte grey pixels, 76800 bytes, which matches the row
        // width of 320 that regionDiff assumes.
        TestFiles.ffmpeg("-ss", at, "-i", f.getPath(), "-frames:v", "1", "-s", "320x240", "-pix_fmt", "gray", "-f", "rawvideo", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    private static double diff(byte[] a, byte[] b) {
        // The whole frame: 240 rows by 320 columns.
        return regionDiff(a, b, 0, 240, 0, 320);
    }

    /** Mean absolute difference of two grey frames over rows [r0, r1) and columns [c0, c1). */
    private static double regionDiff(byte[] a, byte[] b, int r0, int r1, int c0, int c1) {
        long sum = 0;
        for (int r = r0; r < r1; r++) {
            for (int c = c0; c < c1; c++) {
                // & 0xff maps signed bytes to 0..255; pixel (r, c) sits at r * 320 + c in the
                // row-major frame.
                sum += Math.abs((a[r * 320 + c] & 0xff) - (b[r * 320 + c] & 0xff));
            }
        }
        // Rows 20..40 and columns 20..100 give 20 * 80 = 1600 pixels, and the sum is divided by
        // that count.
        return sum * 1.0 / ((r1 - r0) * (c1 - c0));
    }

    /** Number of frames ffmpeg decodes from a file. */
    private static int frames(File f) throws Exception {
        // Decoding to the null muxer writes no file. Merging stderr into stdout puts ffmpeg's
        // progress lines into the log that is read.
        Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-i", f.getPath(), "-f", "null", "-")
                .redirectErrorStream(true).start();
        // The output is read before waitFor, so the process cannot stall on a full pipe.
        String log = new String(readAll(p), "UTF-8");
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("frame=\\s*(\\d+)").matcher(log);
        // The last frame= value wins because ffmpeg prints progress several times and the final
        // line holds the total. The method returns -1 if no such line appears.
        int n = -1;
        while (m.find()) {
            n = Integer.parseInt(m.group(1));
        }
        return n;
    }

    private static byte[] readAll(Process p) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads until the stream ends, when read returns -1.
        while ((n = p.getInputStream().read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
