/*
 * Tests adding background music under a video through the real screen. withMusic writes a 4 s
 * video and a tune into the phone folder, gives the shadow media extractor their lengths, fills
 * the fake media store and picks the tune from the screen's list. addMusic then saves under a
 * fixed name and returns the file that lands in the video library. ffmpeg, run as a separate
 * process, measures the audio in the result, and await polls the main looper until a condition
 * holds.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.Dialog;
import android.media.MediaFormat;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.activity.lib.VideoLibActivity;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.utils.AppFileUtil;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: music from the phone's list laid under a video, looped when short, cut when long. */
@RunWith(RobolectricTestRunner.class)
public class VideoAddAudioTest {

    /** J36 with a 1.5 s tune under a 4 s video and loop on: the tune repeats to the video's end. */
    @Test
    public void shortMusicLoopsToTheVideoLength() throws Exception {
        File out = addMusic(1.5, true);
        // The looped 1.5 s tune must fill the whole 4 s, and the file as a whole must also last
        // about 4 s.
        assertEquals(4.0, audioSeconds(out), 0.2);
        assertEquals(4.0, TestFiles.duration(out), 0.2);
    }

    /** A 7 s tune under a 4 s video is cut to the video's whole seconds. */
    @Test
    public void longMusicIsCutToTheVideo() throws Exception {
        File out = addMusic(7, false);
        assertEquals(4.0, audioSeconds(out), 0.2);
    }

    /** With the video gone from the phone before the first save, the save says so and its progress closes. */
    @Test
    public void savingAfterTheVideoIsGoneClosesTheProgress() throws Exception {
        VideoAddAudioActivity a = withMusic(7);
        // Deleting the video after the tune is chosen means the path the screen holds no longer
        // exists when it saves.
        assertTrue(new File(AppFileUtil.getPhonePath(), "clip.mp4").delete());
        a.findViewById(R.id.ll_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals("您选择的文件不存在", ShadowToast.getTextOfLatestToast());
    }

    /** The screen opened from home on a 4 s video, with a tune of the given length chosen from the phone's list. */
    private VideoAddAudioActivity withMusic(double musicSeconds) throws Exception {
        File video = TestFiles.video(new File(AppFileUtil.getPhonePath(), "clip.mp4"), 4);
        File music = TestFiles.tone(new File(AppFileUtil.getPhonePath(), "tune.mp3"), 660, musicSeconds);
        // The shadow extractor reports tracks only for registered paths, so each file gets one
        // audio track of its length.
        audioTrack(video, 4000);
        audioTrack(music, (long) (musicSeconds * 1000));
        FakeMediaStore.install();
        FakeMediaStore.addAudio(music, (int) (musicSeconds * 1000));
        FakeMediaStore.addVideo(video, 4000);
        VideoAddAudioActivity a = AppStart.start(AppStart.pick(AppStart.fromHome(20010, 20014), video));
        // The find-file button is clicked again on every round until the latest dialog is showing,
        // so the test keeps trying until the select dialog appears.
        await(() -> {
            a.findViewById(R.id.iv_find_file).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog select = ShadowDialog.getLatestDialog();
        RecyclerView list = select.findViewById(R.id.rv_audio_select);
        ShadowLooper.idleMainLooper();
        // Layout makes the list create its rows. Row 0 is the only tune in the store.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.rl_item_file_select).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private File addMusic(double musicSeconds, boolean loop) throws Exception {
        VideoAddAudioActivity a = withMusic(musicSeconds);
        if (loop) {
            SwitchButton loopSwitch = a.findViewById(R.id.switch_loop);
            // The loop row has to be visible before the switch is clicked, and one click must turn
            // the switch on.
            assertTrue(a.findViewById(R.id.ll_bgm_loop).isShown());
            loopSwitch.performClick();
            assertTrue(loopSwitch.isChecked());
        }

        a.findViewById(R.id.ll_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.ed_file_name)).setText("withMusic");
        save.findViewById(R.id.tv_save).performClick();
        // The save finishes asynchronously, so the test waits until the latest dialog is the one
        // with a save_result view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.save_result) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(VideoLibActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        File out = new File(AppFileUtil.getVideoLibPath(), "withMusic.mp4");
        assertTrue(out.exists());
        return out;
    }

    /** What a device's MediaExtractor reports for the file: one AAC/MP3 track of the given length. */
    private static void audioTrack(File f, long ms) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // KEY_DURATION is in microseconds, so a 1.5 s tune is 1500 ms and is set as 1,500,000.
        format.setLong(MediaFormat.KEY_DURATION, ms * 1000);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()), format, new byte[0]);
    }

    /** Seconds of sound ffmpeg decodes from the file. */
    private static double audioSeconds(File f) throws Exception {
        // -vn drops the video and -f null - decodes the audio without writing it, so ffmpeg's
        // progress lines report how much sound was decoded. stderr is merged into the stream read
        // below.
        Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-i", f.getPath(), "-vn", "-f", "null", "-")
                .redirectErrorStream(true).start();
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // The output is drained before waitFor, so a full pipe cannot hold up the process.
        while ((n = p.getInputStream().read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)").matcher(bos.toString("UTF-8"));
        double t = -1;
        // The last time= match wins, as it is ffmpeg's final progress line: time=00:00:04.02 gives
        // 0*3600 + 0*60 + 4.02 = 4.02 s. With no match the result stays -1.
        while (m.find()) {
            t = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
        }
        return t;
    }

    private interface Check {
        boolean ok();
    }

    private static void await(Check check) throws InterruptedException {
        // At most 1200 rounds with 25 ms sleeps, about 30 s of real time. The main looper is idled
        // before every check, so work posted to it can meet the condition.
        for (int i = 0; i < 1200; i++) {
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
