/*
 * Runs FFmpegSDK jobs and FFmpegHandler command lists end to end on real media files. It checks
 * both the written files and the Message.what codes posted to a Handler on the main looper.
 * recorder builds that Handler, which appends every code to whats and copies progress messages
 * into progress. awaitEnd spins the main looper until a 1112 or MSG_FAILURE code appears after the
 * point where it was called. Each test inits the singleton SDK with a new recorder, and waits for
 * each job before starting the next.
 */
package com.eldarix.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldarix.audio.TestFiles;
import com.eldarix.audio.video.Mp4Utils;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FFmpegSDKTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Messages the screens read, in arrival order, collected on the main looper. */
    private final List<Integer> whats = new ArrayList<>();
    private final List<Message> progress = new ArrayList<>();

    private Handler recorder() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    // Message.obtain(msg) copies the message, because the looper recycles the
                    // original once handleMessage returns.
                    progress.add(Message.obtain(msg));
                }
            }
        };
    }

    /** Runs the main looper until a finish or failure message has come. */
    private int awaitEnd() throws InterruptedException {
        // Idling returns at once when the queue is empty, so each pass idles, scans the new codes
        // and sleeps 20 ms so work off the main thread can post; the limit is 60 s of wall-clock
        // time.
        long deadline = System.currentTimeMillis() + 60000;
        // Only codes from this job count: start skips whatever earlier jobs in the same test left
        // in whats.
        int start = whats.size();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = start; i < whats.size(); i++) {
                if (whats.get(i) == 1112 || whats.get(i) == FFmpegHandler.MSG_FAILURE) {
                    return whats.get(i);
                }
            }
            Thread.sleep(20);
        }
        // The message lists every code seen, which shows how far the job got.
        throw new AssertionError("no end message: " + whats);
    }

    @Test
    public void audioJobsWriteFilesAndReportBeginProgressFinish() throws Exception {
        File wav = TestFiles.tone(new File(tmp.getRoot(), "a.wav"), 440, 2);
        File m4a = TestFiles.tone(new File(tmp.getRoot(), "b.m4a"), 660, 1);
        FFmpegSDK sdk = FFmpegSDK.getInstance();
        sdk.init(recorder());

        File mp3 = new File(tmp.getRoot(), "a.mp3");
        sdk.encodeAudio(wav.getPath(), mp3.getPath());
        assertEquals(1112, awaitEnd());
        // Index 0 is the first code of the whole test, so this check holds only for the first job.
        assertEquals(9012, (int) whats.get(0));
        Message last = progress.get(progress.size() - 1);
        // The last progress message must carry 2000 in arg2, and an arg1 above 1500 that does not
        // exceed arg2.
        assertEquals(2000, last.arg2);
        assertTrue(last.arg1 > 1500 && last.arg1 <= last.arg2);
        assertEquals(2.0, TestFiles.duration(mp3), 0.1);

        File low = new File(tmp.getRoot(), "low.mp3");
        sdk.encodeAudio(wav.getPath(), 1, 22050, 64, low.getPath());
        assertEquals(1112, awaitEnd());
        // The low settings must give a smaller file than the default encode of the same input.
        assertTrue(low.length() < mp3.length());

        File joined = new File(tmp.getRoot(), "joined.mp3");
        sdk.concatAudio(Arrays.asList(wav.getPath(), m4a.getPath()), joined.getPath());
        assertEquals(1112, awaitEnd());
        // The 2 s wav and the 1 s m4a joined give 3 s.
        assertEquals(3.0, TestFiles.duration(joined), 0.1);
    }

    @Test
    public void videoJobsWriteFiles() throws Exception {
        File video = TestFiles.video(new File(tmp.getRoot(), "v.mp4"), 2);
        File music = TestFiles.tone(new File(tmp.getRoot(), "m.mp3"), 330, 4);
        FFmpegSDK sdk = FFmpegSDK.getInstance();
        sdk.init(recorder());

        File mp3 = new File(tmp.getRoot(), "v.mp3");
        sdk.videoToMp3(video.getPath(), mp3.getPath());
        assertEquals(1112, awaitEnd());
        assertEquals(2.0, TestFiles.duration(mp3), 0.1);

        File withMusic = new File(tmp.getRoot(), "music.mp4");
        sdk.videoAddAudio(video.getPath(), music.getPath(), withMusic.getPath(), 2);
        assertEquals(1112, awaitEnd());
        // The 4 s music is put on a 2 s video, and the result's length must match the video,
        // within 0.2 s.
        assertEquals(2.0, TestFiles.duration(withMusic), 0.2);

        File portrait = new File(tmp.getRoot(), "portrait.mp4");
        sdk.videoImage(video.getPath(), portrait.getPath(), false);
        assertEquals(1112, awaitEnd());
        // The probe output must list a 240x320 frame size.
        assertTrue(FFmpegCmd.probe(portrait.getPath()).contains("240x320"));
    }

    @Test
    public void commandListThenMuxLikeVideoAddAudio() throws Exception {
        File video = TestFiles.video(new File(tmp.getRoot(), "v.mp4"), 3);
        String music = TestFiles.tone(new File(tmp.getRoot(), "m.mp3"), 330, 1).getPath();
        String looped = tmp.getRoot() + "/loop.mp3";
        String cut = tmp.getRoot() + "/cut.mp3";
        String copy = tmp.getRoot() + "/copy.mp3";
        String aac = tmp.getRoot() + "/m.aac";
        List<String[]> cmds = new ArrayList<>();
        // The four commands run in one handler call: copy, repeat 4 times (1 s becomes 4 s), cut
        // from 0 to 3 s, and encode to AAC.
        cmds.add(FFmpegUtil.copyAudioData(music, copy));
        cmds.add(FFmpegUtil.concatAudio(copy, 4, looped));
        cmds.add(FFmpegUtil.cutAudio(looped, 0, 3, cut));
        cmds.add(FFmpegUtil.encodeAudio(cut, aac));
        new FFmpegHandler(recorder()).executeFFmpegCmds(cmds);
        assertEquals(1112, awaitEnd());
        // Without progress codes, four commands give 9012, then three 2012 codes, then a single
        // 1112.
        assertEquals(Arrays.asList(9012, 2012, 2012, 2012, 1112), withoutProgress());
        assertEquals(4.0, TestFiles.duration(new File(looped)), 0.2);

        File out = new File(tmp.getRoot(), "out.mp4");
        // The AAC written by the last command is muxed with the 3 s video, and the result must
        // have both streams and the video's length.
        Mp4Utils.muxAacMp4(aac, video.getPath(), out.getPath());
        String log = FFmpegCmd.probe(out.getPath());
        assertTrue(log.contains("Video: h264") && log.contains("Audio: aac"));
        assertEquals(3.0, TestFiles.duration(out), 0.2);
    }

    @Test
    public void failedCommandReportsFailureNotFinish() throws Exception {
        FFmpegSDK.getInstance().init(recorder());
        // A missing input file must end the job with MSG_FAILURE.
        FFmpegSDK.getInstance().videoToMp3(tmp.getRoot() + "/missing.mp4", tmp.getRoot() + "/x.mp3");
        assertEquals(FFmpegHandler.MSG_FAILURE, awaitEnd());
        // whats belongs to this test instance, so a 1112 from another test cannot appear here.
        assertFalse(whats.contains(1112));
    }

    private List<Integer> withoutProgress() {
        List<Integer> list = new ArrayList<>(whats);
        // The number of progress codes depends on timing, so they are removed before the exact
        // sequence is compared.
        list.removeIf(w -> w == FFmpegHandler.MSG_PROGRESS);
        return list;
    }
}
