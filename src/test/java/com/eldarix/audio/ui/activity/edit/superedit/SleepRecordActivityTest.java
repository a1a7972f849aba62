/*
 * Drives the sleep recorder end to end under Robolectric. A fake microphone source feeds about six
 * seconds of audio containing two tones, and the screen is opened bound to a service instance the
 * test created. The main looper clock is then moved past or short of thirty minutes before the
 * stop. The first test follows the saved session folder into the library list and then the detail
 * list, where a tap plays from that entry's start. The second checks that a short night is toasted
 * and its folder removed, and the third destroys the service with no stop. Each test calls
 * feedNight before open, so the recorder reads the fake source from its first sample.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.audio.record.VadMp3Recorder;
import com.eldarix.audio.service.SleepRecordService;
import com.eldarix.audio.ui.activity.lib.SleepDetailActivity;
import com.eldarix.audio.ui.activity.lib.SleepLibActivity;
import com.eldarix.audio.ui.adapter.SleepTimeAdapter;
import com.eldarix.audio.utils.AppFileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J43 and J13: a night's recording with sounds in it, the 30-minute rule, the library and the detail. */
@RunWith(RobolectricTestRunner.class)
// The night passes on the host's clock: the service, the folder naming and this screen read the
// wall clock, which Robolectric moves with the main looper once their classes are instrumented.
@Config(instrumentedPackages = {"com.eldarix.audio.service", "com.eldarix.audio.utils", "com.eldarix.audio.ui.activity.edit.superedit"})
public class SleepRecordActivityTest {

    // Opened once the fake microphone has handed out more than six seconds of samples. JUnit
    // builds a new test instance for each test method, so each test waits on its own latch.
    private final CountDownLatch heardAll = new CountDownLatch(1);
    // Kept so anEndedServiceClosesTheNight can destroy the same service the activity is bound to.
    private ServiceController<SleepRecordService> service;

    @After
    public void tearDown() {
        // Removes the fake source so a later test's AudioRecord does not go on reading this test's
        // sample counter.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone: silence with a 1 s sound at 1.5 s and another at 4 s, then silence. */
    private void feedNight() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Running count of samples handed out across all reads, so time keeps advancing from
            // one buffer to the next instead of restarting at zero.
            long sample;

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // Samples are read as 16 kHz: sample 24000 is t = 1.5 s, the start of the
                    // first sound, and sample 64000 is t = 4 s, the start of the second.
                    double t = sample / 16000.0;
                    boolean sound = (t >= 1.5 && t < 2.5) || (t >= 4 && t < 5);
                    data[offset + i] = sound ? (float) (0.3 * Math.sin(2 * Math.PI * 300 * t)) : 0f;
                }
                // 16000 * 6 = 96000 samples, or six seconds, which is past the end of the second
                // sound at 5 s. Later reads count down again, which leaves an already open latch
                // as it is.
                if (sample > 16000 * 6) {
                    heardAll.countDown();
                }
                // Every read reports the full requested size, so the recorder never sees a short
                // read.
                return size;
            }
        });
    }

    /** The screen as it opens from the home tile, with the service the system creates for it. */
    private SleepRecordActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created before the activity and its binder is registered with the shadow
        // application, so the activity's bindService connects to this very instance.
        service = Robolectric.buildService(SleepRecordService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepRecordService.class), service.get().onBind(new Intent()));
        SleepRecordActivity activity = Robolectric.buildActivity(SleepRecordActivity.class, AppStart.fromHome(30002)).setup().get();
        // Runs the work setup left on the main looper, including the connection callback
        // Robolectric posts for bindService, before the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File onlySession() {
        // Session folders are the direct children of the sleep library folder, and the assertion
        // pins exactly one.
        File[] sessions = new File(AppFileUtil.getSleepLibPath()).listFiles();
        assertEquals(1, sessions.length);
        return sessions[0];
    }

    @Test
    public void aNightLandsInTheLibraryWithItsSounds() throws Exception {
        feedNight();
        SleepRecordActivity activity = open();
        // Waits in real time, up to 30 s, for the recorder to read past 6 s of audio. This wait
        // does not move the main looper clock.
        assertTrue(heardAll.await(30, TimeUnit.SECONDS));
        // 31 minutes of clock put the night over the thirty-minute rule. The regex accepts 30:00
        // to 31:59, so it holds whichever minute the screen last drew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        String shown = ((android.widget.TextView) activity.findViewById(R.id.tv_sleep_time)).getText().toString();
        assertTrue(shown, shown.matches("3[01]:\\d\\d"));

        activity.findViewById(R.id.tv_sleep_stop).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent lib = shadowOf(app).getNextStartedActivity();
        assertEquals(SleepLibActivity.class.getName(), lib.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        File session = onlySession();
        assertTrue(new File(session, "sleep.mp3").length() > 0);

        // the library reads the folder once storage may be read
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Marks READ_EXTERNAL_STORAGE as granted in the package's own record and reinstalls it, so
        // the library screen sees the permission. If the manifest does not request it, nothing is
        // flagged.
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(info.requestedPermissions[i])) {
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // a night a month later is listed above it: the newest night comes first
        assertTrue(new File(session.getParentFile(), String.valueOf(Long.parseLong(session.getName()) + 30 * 86400000L)).mkdir());
        SleepLibActivity library = Robolectric.buildActivity(SleepLibActivity.class, lib).setup().get();
        RecyclerView libList = library.findViewById(R.id.rv_file_lib);
        // Lets real time pass in up to 100 steps of 20 ms, about two seconds, idling the main
        // looper each time so anything posted to it runs before the count is checked.
        for (int i = 0; i < 100 && libList.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, libList.getAdapter().getItemCount());
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its item views.
        // Without it getChildAt returns null.
        libList.measure(0, 0);
        libList.layout(0, 0, 1080, 1920);
        // Row 1 is the recorded night, because the folder named a month later sorts above it at
        // row 0.
        libList.getChildAt(1).findViewById(R.id.rl_item_file_select).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(session.getPath(), detail.getStringExtra("path"));

        // the detail lists the two sounds; a tap plays the first from its start
        String mp3 = new File(session, "sleep.mp3").getPath();
        // Registers the recording with the shadow player as 2600 ms long with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(2600, 0));
        SleepDetailActivity detailActivity = Robolectric.buildActivity(SleepDetailActivity.class, detail).setup().get();
        RecyclerView times = detailActivity.findViewById(R.id.rv_sleep_time);
        SleepTimeAdapter adapter = (SleepTimeAdapter) times.getAdapter();
        assertEquals(2, adapter.getItemCount());
        times.measure(0, 0);
        times.layout(0, 0, 1080, 1920);
        // The tap marks row 1 as playing before any looper work runs.
        times.getChildAt(1).findViewById(R.id.rl_item_select).performClick();
        assertEquals(1, adapter.getPlayingIndex());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
        // The player's position must be within 50 ms of the tapped entry's start position.
        assertEquals(adapter.getItem(1).getStartPosition(), MediaPlayManager.getInstance().getMediaPlayer().getCurrentPosition(), 50);
        // Two more seconds of clock take playback past the entry. After that no entry shows as
        // playing (-1) and the player has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(-1, adapter.getPlayingIndex());
        assertFalse(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
    }

    @Test
    public void underThirtyMinutesNothingIsKept() throws Exception {
        feedNight();
        SleepRecordActivity activity = open();
        assertTrue(heardAll.await(30, TimeUnit.SECONDS));
        // 29 minutes keeps the night under the thirty-minute rule.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));

        activity.findViewById(R.id.tv_sleep_stop).performClick();
        assertEquals(activity.getString(R.string.sleep_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Read before the clock moves again: the folder still exists right after the stop and is
        // gone only after 300 ms more of main looper time.
        File session = onlySession();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(session.exists());
    }

    /** The system ends the service of a night that no one stopped: the recording is closed with its sounds. */
    @Test
    public void anEndedServiceClosesTheNight() throws Exception {
        feedNight();
        open();
        assertTrue(heardAll.await(30, TimeUnit.SECONDS));
        // Destroying the service with no stop click is what closes the recording here. The data
        // file must then be in the only session folder.
        service.destroy();
        assertTrue(new File(onlySession(), VadMp3Recorder.SLEEP_DATA_FILE).exists());
    }
}
