/*
 * Runs two video tools from home through the picker on a clip in the fake media store. One turns a
 * 320x240 clip portrait and saves it into the video library. The other cuts a range of a clip's
 * sound into the music library and passes it on as a ring. The results are checked with ffmpeg
 * through probe, and await polls the main looper. Both helpers are package-visible and are also
 * used by VideoFileSelectTest.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.activity.edit.RangingToneSetActivity;
import com.eldarix.audio.ui.activity.lib.VideoLibActivity;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.utils.AppFileUtil;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33 extract audio and J35 orientation, reached from home through their tiles and the video picker. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    /** J35: a 320x240 video turned portrait is 240x320, saved through the ad gate into the video lib. */
    @Test
    public void verticalLayoutSavesPortraitVideo() throws Exception {
        File video = TestFiles.video(new File(AppFileUtil.getPhonePath(), "clip.mp4"), 3);
        FakeMediaStore.install();
        FakeMediaStore.addVideo(video, 3000);
        // what a device's retriever reports for this file
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.getPath()));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ImageVideoActivity a = AppStart.start(AppStart.pick(AppStart.fromHome(20010, 20011), video));

        a.findViewById(R.id.tv_vertical).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The turn runs under a progress dialog, and that dialog closing marks the end of the
        // work.
        await(() -> !progress.isShowing());
        a.findViewById(R.id.ll_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // watch an ad (none is filled)
        // The name dialog comes after the ad step asynchronously, so it is awaited rather than
        // read at once.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name) != null);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.ed_file_name)).setText("tall");
        save.findViewById(R.id.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(VideoLibActivity.class.getName(), next().getComponent().getClassName());

        File out = new File(AppFileUtil.getVideoLibPath(), "tall.mp4");
        // (?s) lets .* span the lines of ffmpeg's output, so the video stream line can be anywhere
        // but must show 240x320.
        assertTrue(probe(out).matches("(?s).*Video: .*, 240x320.*"));
        assertEquals(3.0, TestFiles.duration(out), 0.15);
    }

    /** J33: the sound of a video, from 1 s to 3 s, saved into the music lib, then set as the ring. */
    @Test
    public void extractsARangeOfTheSoundAndSetsTheRing() throws Exception {
        File video = TestFiles.video(new File(AppFileUtil.getPhonePath(), "clip.mp4"), 4);
        // what a device's player reports for the extracted sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppFileUtil.getWorkPath() + "temp.mp3"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        FakeMediaStore.install();
        FakeMediaStore.addVideo(video, 4000);
        VideoGetAudioActivity a = AppStart.start(AppStart.pick(AppStart.fromHome(R.id.ll_get_audio), video));
        CutAudioProgress range = a.findViewById(R.id.cut_video_get_audio);
        await(() -> range.getMaxProgress() == 4000);
        // The name field starts with the video's name without its extension.
        assertEquals("clip", ((EditText) a.findViewById(R.id.ed_file_name)).getText().toString());

        // The range from 1000 to 3000 ms spans 2000 ms, which is the 2.0 s the saved mp3 must
        // last.
        range.setStartProgress(1000);
        range.setEndProgress(3000);
        assertEquals(0, ((android.widget.SeekBar) a.findViewById(R.id.sb_play_control)).getProgress()); // counts from the start
        a.findViewById(R.id.ll_save).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_ring) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_ring).performClick();
        Intent ring = next();
        assertEquals(RangingToneSetActivity.class.getName(), ring.getComponent().getClassName());

        File out = new File(AppFileUtil.getMusicLibPath(), "clip.mp3");
        assertEquals(out.getPath(), ring.getStringExtra("path"));
        assertTrue(probe(out).contains("Audio: mp3"));
        assertEquals(2.0, TestFiles.duration(out), 0.15);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** ffmpeg's description of a file's streams. */
    static String probe(File f) throws Exception {
        // ffmpeg given only an input prints that input's streams and exits without writing
        // anything. -hide_banner keeps the build details out, and stderr is merged into the stream
        // read below.
        Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-hide_banner", "-i", f.getPath())
                .redirectErrorStream(true).start();
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Drained before waitFor, so a full pipe cannot hold up the process.
        while ((n = p.getInputStream().read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        p.waitFor();
        return bos.toString("UTF-8");
    }

    interface Check {
        boolean ok();
    }

    static void await(Check check) throws InterruptedException {
        // At most 1200 rounds with 25 ms sleeps, about 30 s of real time, idling the main looper
        // before each check. After that it fails with "timed out".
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
