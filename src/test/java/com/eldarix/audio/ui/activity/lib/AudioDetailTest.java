/*
 * Exercises the audio detail screen through its intent, its playback controls and its action grid.
 * DeviceMedia's shadows supply durations, extractor tracks and frames that ffmpeg measures from
 * generated tones. Each test writes a tone into the music library, registers it, and opens the
 * detail with the JSON of the first library entry. Conversion finishes after posted work, so the
 * tests poll next() while idling the looper until the next screen is started.
 */
package com.eldarix.audio.ui.activity.lib;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.audio.player.MediaPlayManager;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.ui.activity.edit.CutAudioActivity;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.MediaLibUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the audio detail plays, pauses, seeks, shows and copies its details, shares, opens cut, converts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Extractor.class)
public class AudioDetailTest {

    @Test
    public void playsSeeksSharesAndConvertsIntoTheLibrary() throws Exception {
        TestFiles.forgetFileProviderRoots();
        // A 3-second tone, hence the 00:03 duration expected below.
        File song = TestFiles.tone(new File(AppFileUtil.getMusicLibPath(), "song.mp3"), 440, 3);
        // The file is registered before the screen opens, so the player and the extractor report
        // its real length.
        DeviceMedia.register(song);
        // get(0) is the only entry, since the music library holds just this tone.
        AudioDetailActivity detail = open(new Gson().toJson(MediaLibUtils.getLibMusicData().get(0)));
        assertEquals("song.mp3", text(detail, R.id.tv_audio_name));
        assertEquals("00:03", text(detail, R.id.tv_time_duration));

        // play for a second, pause, then seek by dragging the bar
        detail.findViewById(R.id.cb_control).performClick();
        // Runs 1200 ms of looper time, which puts the playback position past one second, shown as
        // 00:01.
        DeviceMedia.runFor(1200);
        assertEquals("00:01", text(detail, R.id.tv_time_moment));
        // The second click on the same control pauses playback.
        detail.findViewById(R.id.cb_control).performClick();
        assertEquals(false, MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
        SeekBar bar = detail.findViewById(R.id.sb_play_control);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Calling the listener's start and stop around setProgress is how a drag reaches the app.
        // After idling, the player position must equal the bar's 2500 ms, shown as 00:02.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(2500);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        assertEquals(2500, MediaPlayManager.getInstance().getMediaPlayer().getCurrentPosition());
        assertEquals("00:02", text(detail, R.id.tv_time_moment));

        // details: sample rate and channels as the extractor reports them; "copy" puts them on the clipboard
        action(detail, 2);
        Dialog info = ShadowDialog.getLatestDialog();
        String msg = ((TextView) info.findViewById(R.id.tv_msg)).getText().toString();
        // The message is passed as the failure text, so a mismatch shows what the dialog said.
        assertTrue(msg, msg.contains("44100") && msg.contains(song.getPath()));
        // In this dialog, tv_cancel is the copy button, so the clipboard must then hold exactly
        // the message.
        info.findViewById(R.id.tv_cancel).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(msg, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // share and cut
        detail.findViewById(R.id.ic_share).performClick();
        // Sharing starts a chooser; the real share intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        action(detail, 0);
        // Grid position 0 must start CutAudioActivity.
        assertEquals(CutAudioActivity.class.getName(), next().getComponent().getClassName());

        // convert to the first other format (.wav) under a typed name: it lands in my audio and opens
        action(detail, 1);
        Dialog convert = ShadowDialog.getLatestDialog();
        ((EditText) convert.findViewById(R.id.ed_file_name)).setText("converted");
        convert.findViewById(R.id.tv_change).performClick();
        Intent opened = null;
        // Polls up to 600 times with 50 ms sleeps, about 30 s, until the conversion starts the
        // next screen.
        for (int i = 0; i < 600 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            opened = next();
            Thread.sleep(50);
        }
        assertEquals(AudioDetailActivity.class.getName(), opened.getComponent().getClassName());
        File converted = new File(AppFileUtil.getMusicLibPath(), "converted.wav");
        // The new detail receives the converted file as JSON in its json extra.
        assertEquals(converted.getPath(), new Gson().fromJson(opened.getStringExtra("json"), MediaBean.class).getPath());
        assertEquals(3.0, TestFiles.duration(converted), 0.1);
        // The old detail finishes once it has started the new one.
        assertTrue(detail.isFinishing());
        // The new file is registered before the second detail is built, so it shows the real 00:03
        // duration.
        DeviceMedia.register(converted);
        AudioDetailActivity second = Robolectric.buildActivity(AudioDetailActivity.class, opened).setup().get();
        assertEquals("converted.wav", text(second, R.id.tv_audio_name));
        assertEquals("00:03", text(second, R.id.tv_time_duration));
    }

    /** Rule: with no name typed the file is called change_<name>_<time>; an .mp4 goes to the video library and plays there. */
    @Test
    public void conversionToMp4UsesDefaultNameAndVideoFolder() throws Exception {
        // A 1-second tone, matching the 1.0 s expected of the mp4 below.
        File take = TestFiles.tone(new File(AppFileUtil.getMusicLibPath(), "take.wav"), 440, 1);
        DeviceMedia.register(take);
        JumpUtils.goAudioDetail(new Gson().toJson(MediaLibUtils.getLibMusicData().get(0)));
        // The controller is kept, so the first screen can be destroyed later, after the video
        // screen starts.
        ActivityController<AudioDetailActivity> controller = Robolectric.buildActivity(AudioDetailActivity.class, next()).setup();
        AudioDetailActivity detail = controller.get();
        action(detail, 1);
        Dialog convert = ShadowDialog.getLatestDialog();
        // Runs pending main-looper work before the wheel is touched.
        ShadowLooper.idleMainLooper();
        // drag the format wheel down one row: the last format (.mp4) comes to the middle
        View wheel = convert.findViewById(R.id.loop_view);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 40, 0));
        // The finger lifts 32 * scaledDensity pixels below where it went down, which turns a
        // distance of 32 sp into pixels for this display.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 40 + 32 * wheel.getResources().getDisplayMetrics().scaledDensity, 0));
        convert.findViewById(R.id.tv_change).performClick();
        Intent opened = null;
        for (int i = 0; i < 600 && opened == null; i++) {
            ShadowLooper.idleMainLooper();
            opened = next();
            Thread.sleep(50);
        }
        // An mp4 result opens the video detail, not the audio one.
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        File mp4 = new File(new Gson().fromJson(opened.getStringExtra("json"), MediaBean.class).getPath());
        assertEquals(new File(AppFileUtil.getVideoLibPath()), mp4.getParentFile());
        assertTrue(mp4.getName(), mp4.getName().matches("change_take_.+\\.mp4"));
        assertEquals(1.0, TestFiles.duration(mp4), 0.1);

        // as on a device, the new screen starts before the old one is destroyed; it keeps playing
        DeviceMedia.register(mp4);
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, opened).setup().get();
        SurfaceView surface = video.findViewById(R.id.surface);
        // Calls surfaceCreated on every registered callback, as happens on a device when the
        // surface becomes ready.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Only after the video screen is up is the old audio screen torn down; the shared player
        // must still be playing afterwards.
        controller.pause().stop().destroy();
        assertTrue(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
    }

    /** Opened without its json, the detail says so and closes instead of crashing. */
    @Test
    public void withoutJsonTheDetailCloses() {
        JumpUtils.goAudioDetail(null);
        // Only create runs, because the screen is expected to finish during onCreate; destroy then
        // ends the activity.
        ActivityController<AudioDetailActivity> controller = Robolectric.buildActivity(AudioDetailActivity.class, next()).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /** Opens the detail with the Intent that JumpUtils.goAudioDetail builds. */
    static AudioDetailActivity open(String json) {
        JumpUtils.goAudioDetail(json);
        // setup runs the lifecycle up to resume, so views and playback state are ready.
        return Robolectric.buildActivity(AudioDetailActivity.class, next()).setup().get();
    }

    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so successive calls give later
        // starts, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void action(AudioDetailActivity detail, int position) {
        // The looper is idled first, so the grid has bound its cells before one is looked up by
        // position.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = detail.findViewById(R.id.rv_audio_detail);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_edit).performClick();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
