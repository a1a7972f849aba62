/*
 * Tests screen-audio recording without a device. A shadow AudioManager accepts the
 * playback-capture policy. A fake AudioRecord source feeds a 0.2-amplitude 440 Hz sine at 48 kHz
 * and adds every sample read to samples. consent() builds the projection result the system dialog
 * would hand back. Most tests bind MediaCaptureService and drive its binder through start, pause
 * and stop, then compare the MP3's length with seconds(), derived from the sample count. The last
 * test drives RecordScreenActivity and its floating overlay, then saves the recording whole and
 * cut in the extraction screen. tearDown resets the static source and ClickUtils' click time.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.IBinder;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.audio.AudioEditManager;
import com.eldarix.audio.service.MediaCaptureService;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.ui.activity.edit.video.VideoGetAudioActivity;
import com.eldarix.audio.ui.activity.lib.DeviceMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42: screen-audio recording of what the playback capture gives, then extraction of the MP3. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordScreenActivityTest.ShadowCaptureAudioManager.class)
public class RecordScreenActivityTest {

    /** The audio service of the device, which accepts the playback-capture policy the projection allows. */
    @Implements(AudioManager.class)
    public static class ShadowCaptureAudioManager extends ShadowAudioManager {
        /**
         * Replacing the static registration marks the policy as registered and reports success, so
         * capture setup proceeds without a real audio service.
         */
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            policy.setRegistration("playback-capture");
            return AudioManager.SUCCESS;
        }
    }

    /**
     * Written from the recorder's reading thread and read by the test thread, hence atomic; it is
     * reset by hand when one test records twice.
     */
    private final AtomicLong samples = new AtomicLong();

    @After
    public void tearDown() throws Exception {
        // The source is static, so clearing it keeps one test's tone from feeding the next test's
        // recorder.
        ShadowAudioRecord.clearSource();
        // the overlay taps leave ClickUtils' static last-click time on this test's clock; the next
        // test's clock starts again from zero
        java.lang.reflect.Field last = com.eldarix.audio.utils.ClickUtils.class.getDeclaredField("mLastClickTime");
        // Reflection writes the static field directly, setting it to 0 for the next test's clock.
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** What the device gives: playback capture (and mic) of a 440 Hz tone, counted as it is read. */
    private void feedTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n keeps counting across reads, so the sine keeps its phase from one buffer to the
            // next.
            long n;

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, n++) {
                    // Sample n sits at n / 48000 s; n = 48000 is one second into the tone.
                    data[offset + i] = (float) (0.2 * Math.sin(2 * Math.PI * 440 * n / 48000.0));
                }
                samples.addAndGet(size);
                try {
                    // Worked numbers: a 1024-sample read is 21.3 ms of audio, and integer division
                    // gives 1024*1000/48000 = 21, then 21/4 = 5 ms of sleep.
                    Thread.sleep(size * 1000L / 48000 / 4); // four times real time
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
    }

    /** Seconds in the recording: the capture and the mic each read 1024 samples a pass from the source. */
    private double seconds() {
        // Worked numbers: 192000 counted samples is 96000 per stream, which gives 2.0 s.
        return samples.get() / 2 / 48000.0;
    }

    /** While paused nothing is read, and the MP3 holds only what was read before and after. */
    @Test
    public void pauseLeavesTheGapOut() throws Exception {
        feedTone();
        MediaCaptureService.ScreenRecordBinder binder = bindService();
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pause.mp3");
        assertTrue(binder.startRecord(consent(), mp3.getPath(), false, true));
        // Polls every 20 ms, at most 1500 times, until 96000 samples are counted, which seconds()
        // reads as 1 s of recording.
        for (int i = 0; i < 1500 && samples.get() < 48000 * 2; i++) {
            Thread.sleep(20);
        }
        binder.pauseRecord(true);
        // 100 ms lets any read already under way finish before the paused baseline is taken.
        Thread.sleep(100);
        long paused = samples.get();
        Thread.sleep(500); // two seconds of the source's time
        // An unchanged count proves the recorder read nothing while paused.
        assertEquals(paused, samples.get());
        binder.pauseRecord(false);
        // Another 96000 samples gives another second after the resume.
        for (int i = 0; i < 1500 && samples.get() < paused + 48000 * 2; i++) {
            Thread.sleep(20);
        }
        binder.stopRecord();
        // The 500 ms wait gives the file time to be finished before its duration is read.
        Thread.sleep(500);
        assertEquals(seconds(), TestFiles.duration(mp3), 0.15);
    }

    /** A second of sound the recorder hands over at once (as after a stall), then silence: the MP3 holds the sound. */
    @Test
    public void soundReadInABurstIsRecorded() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, n++) {
                    // The first 96000 samples, shared by both streams (about 1 s of recording),
                    // are tone; everything after is silence.
                    data[offset + i] = n < 48000 * 2 ? (float) (0.2 * Math.sin(2 * Math.PI * 440 * n / 48000.0)) : 0f;
                }
                samples.addAndGet(size);
                // Nothing sleeps until n passes 96000, so the tone is handed over as fast as the
                // recorder reads it.
                if (n > 48000 * 2) {
                    try {
                        Thread.sleep(size * 1000L / 48000 / 4);
                    } catch (InterruptedException ignored) {
                    }
                }
                return size;
            }
        });
        MediaCaptureService.ScreenRecordBinder binder = bindService();
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "burst.mp3");
        assertTrue(binder.startRecord(consent(), mp3.getPath(), false, true));
        // The loop runs to 192000 samples: about 1 s of tone followed by 1 s of silence.
        for (int i = 0; i < 1500 && samples.get() < 48000 * 4; i++) {
            Thread.sleep(20);
        }
        binder.stopRecord();
        // Each wave entry from index 5 to 44 must exceed 0.1; a failure message names the index
        // and its value.
        List<Float> wave = AudioEditManager.getInstance().getAudioWave(mp3.getPath());
        for (int i = 5; i < 45; i++) {
            assertTrue(i + ": " + wave.get(i), wave.get(i) > 0.1);
        }
    }

    /** A low-quality recording (8 kHz) leaves the next normal one at the full rate. */
    @Test
    public void aNormalRecordingAfterALowOneHasTheFullRate() throws Exception {
        feedTone();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        MediaCaptureService.ScreenRecordBinder binder = bindService();
        // The third argument is true here and false below, the only difference between the two
        // recordings.
        assertTrue(binder.startRecord(consent(), new File(dir, "low.mp3").getPath(), true, true));
        Thread.sleep(200);
        binder.stopRecord();
        // Zeroing the count makes seconds() cover only the second recording.
        samples.set(0);
        // A fresh service and binder is used, so any rate left over from the low recording would
        // show as a duration mismatch.
        binder = bindService();
        File mp3 = new File(dir, "normal.mp3");
        assertTrue(binder.startRecord(consent(), mp3.getPath(), false, true));
        for (int i = 0; i < 1500 && samples.get() < 48000 * 2; i++) {
            Thread.sleep(20);
        }
        binder.stopRecord();
        assertEquals(seconds(), TestFiles.duration(mp3), 0.15);
    }

    /** A record path in a folder that is gone fails the start, so the screen does not show a recording. */
    @Test
    public void aPathThatCannotBeWrittenFailsTheStart() throws Exception {
        feedTone();
        // The "gone" folder is never created, so the file's parent does not exist.
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/rec.mp3");
        assertFalse(bindService().startRecord(consent(), mp3.getPath(), false, true));
    }

    /** The consent result the system's projection dialog hands back (its projection token). */
    static Intent consent() {
        // The proxy answers each boolean call with true, each int call with 0 and anything else
        // with null, so calls on the projection return defaults instead of failing.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return true;
                    if (r == int.class) return 0;
                    return null;
                });
        Binder token = new Binder();
        // attachInterface lets queryLocalInterface on the token return the proxy in-process, so
        // the projection is reached without IPC.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        // The cast picks the putExtra(String, IBinder) overload.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", (IBinder) token);
        return data;
    }

    private MediaCaptureService.ScreenRecordBinder bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the binder with the shadow application makes the activity's later
        // bindService for this component receive this same binder.
        MediaCaptureService service = Robolectric.buildService(MediaCaptureService.class).create().get();
        MediaCaptureService.ScreenRecordBinder binder = (MediaCaptureService.ScreenRecordBinder) service.onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaCaptureService.class), binder);
        return binder;
    }

    @Test
    public void recordsTheCaptureAndOpensItInExtraction() throws Exception {
        feedTone();
        // The returned binder is not needed; binding only registers it for the activity.
        bindService();
        // Overlay permission is granted so the screen can add its floating window.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent open = AppStart.fromHome(30005);
        RecordScreenActivity activity = Robolectric.buildActivity(RecordScreenActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.tv_start).performClick();
        // The start button asks for consent through startActivityForResult, and consent() is
        // delivered back as RESULT_OK.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, consent());

        android.view.View overlay = overlayRoot(activity);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        overlay.performClick(); // start
        for (int i = 0; i < 1500 && samples.get() < 48000 * 2; i++) {
            Thread.sleep(20);
        }
        // The pause button is looked up from the overlay's root view because it lives in the
        // overlay's window, not the activity's.
        android.view.View pause = overlay.getRootView().findViewById(R.id.ll_window_mic);
        pause.performClick(); // pause
        Thread.sleep(300);
        long paused = samples.get();
        pause.performClick(); // resume: the sound after it is in the file too
        for (int i = 0; i < 1500 && samples.get() < paused + 48000 * 2; i++) {
            Thread.sleep(20);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        overlay.performClick(); // stop
        // After the writing wait, 2 s of main-looper time lets posted work run and launch the
        // extraction screen.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = null;
        // Drains every started activity and keeps the last one aimed at VideoGetAudioActivity.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && VideoGetAudioActivity.class.getName().equals(i.getComponent().getClassName())) {
                next = i;
            }
        }
        assertTrue(next != null);
        File mp3 = new File(next.getStringExtra("path"));
        // The extraction screen receives the recording as the "path" extra, with "type" set to 1.
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(mp3.getPath(), mp3.exists());
        assertEquals(seconds(), TestFiles.duration(mp3), 0.15);
        DeviceMedia.register(mp3); // what the device's player and extractor read from the recording
        VideoGetAudioActivity vga = Robolectric.buildActivity(VideoGetAudioActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // Saving under the suggested name leaves the recording's length unchanged and shows a
        // result dialog holding tv_set_ring.
        AppStart.click(vga.findViewById(R.id.ll_save)); // under the name it suggests: the recording's own
        assertEquals(seconds(), TestFiles.duration(mp3), 0.15);
        android.app.Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved.findViewById(R.id.tv_set_ring) != null);

        ((CutAudioProgress) vga.findViewById(R.id.cut_video_get_audio)).setEndProgress(1000);
        ((android.widget.EditText) vga.findViewById(R.id.ed_file_name)).setText("part");
        AppStart.click(vga.findViewById(R.id.ll_save));
        File part = new File(mp3.getParentFile(), "part.mp3");
        // Polls up to 1500 times, idling the main looper each pass, until a dialog other than the
        // first result holds tv_set_ring.
        for (int i = 0; i < 1500 && (ShadowDialog.getLatestDialog() == saved
                || ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_ring) == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1.0, TestFiles.duration(part), 0.15);
        // Exactly two entries remain: the recording and part.mp3.
        assertEquals(2, mp3.getParentFile().list().length); // no temporary file beside them
    }

    /** The floating window the screen added to the window manager. */
    private static android.view.View overlayRoot(Activity activity) {
        // The shadow keeps every view added to the window manager; the first tree holding
        // ll_window_root is returned, or null if there is none.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(android.content.Context.WINDOW_SERVICE));
        for (android.view.View v : wm.getViews()) {
            android.view.View root = v.findViewById(R.id.ll_window_root);
            if (root != null) {
                return root;
            }
        }
        return null;
    }
}
