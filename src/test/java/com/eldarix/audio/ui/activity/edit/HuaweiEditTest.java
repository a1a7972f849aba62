/*
 * Runs the text-to-audio, space-audio, equalizer, sound-effect, 3D music and audio/video
 * separation screens on tones built with ffmpeg, as a user whose VIP state the test controls. Most
 * tests reach a screen through start, tap a row, then poll until the private field mTempSavePath
 * is non-empty, which marks a finished render, before saving through the ad dialog, the name
 * dialog and the result dialog. The saved file in the music or video library is then judged by
 * ffmpeg's volumedetect levels. Trial counters in SPUtils are preset or read to check when the
 * screens let a render through and when they ask for VIP or payment.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.activity.edit.video.FakeMediaStore;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.activity.edit.superedit.EqualizerActivity;
import com.eldarix.audio.ui.activity.edit.superedit.Huawei3dMusicActivity;
import com.eldarix.audio.ui.activity.edit.superedit.HuaweiVideoActivity;
import com.eldarix.audio.ui.activity.edit.superedit.SoundEffectActivity;
import com.eldarix.audio.ui.activity.setting.PayActivity;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.SPUtils;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26-J31, J34: the Huawei audio editor screens on real files, as a non-VIP user (the ad gate decides). */
@RunWith(RobolectricTestRunner.class)
public class HuaweiEditTest {

    /**
     * Input tones are written into the app's external files folder "in", fetched again for each
     * test in setUp.
     */
    private File dir;

    @Before
    public void setUp() {
        // The player is told every source lasts 2000 ms, the same length start lists in the media
        // store.
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("in");
        // What a device's player reports for any of the files played here.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void textToAudioFromHomeSpeaksIntoLibrary() throws Exception {
        // Unlike the other tests, home is entered by a view id rather than a tile code, and the
        // intent's target is checked before the screen is built.
        Intent next = AppStart.fromHome(R.id.rl_text_to_audio);
        assertEquals(TextToAudioActivity.class.getName(), next.getComponent().getClassName());
        TextToAudioActivity tts = Robolectric.buildActivity(TextToAudioActivity.class, next).setup().get();
        idle();

        tts.findViewById(R.id.ll_save).performClick();
        idle();
        // Save is checked in order: with no text the no-text toast comes first, and with text but
        // no speaker the no-speaker toast, so the save flow only starts once a speaker row is
        // picked.
        assertEquals(tts.getString(R.string.text_to_audio_no_text), ShadowToast.getTextOfLatestToast());
        ((EditText) tts.findViewById(R.id.ed_huawei_ai)).setText("你好，欢迎使用文字转语音");
        tts.findViewById(R.id.ll_save).performClick();
        idle();
        assertEquals(tts.getString(R.string.text_to_audio_no_speaker), ShadowToast.getTextOfLatestToast());
        clickChild(tts.findViewById(R.id.rv_text_to_audio), 1, R.id.rl_root);

        // Speech is saved as .wav and must last more than half a second.
        File out = saveThroughAd(tts, "tts_result", ".wav");
        assertTrue(TestFiles.duration(out) > 0.5);
    }

    @Test
    public void spaceAudioRotationRendersAndSaves() throws Exception {
        File in = TestFiles.tone(new File(dir, "space.mp3"), 440, 2);
        SpaceAudioActivity act = start(SpaceAudioActivity.class, in, 10016);
        clickChild(act.findViewById(R.id.rv_audio_huawei), 1, R.id.rl_root);
        act.findViewById(R.id.switch_space).performClick(); // 顺时针: from the front, to the right first
        act.findViewById(R.id.tv_start).performClick();
        // Polling ends once a render has set the temp path; the save below needs it.
        waitFor(() -> field(act, "mTempSavePath").length() > 0);

        // On a selling build a non-VIP user is asked to buy VIP; a VIP user saves.
        act.findViewById(R.id.ll_save).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok));
        // Stores login info whose vipExpireTime is one day (86,400,000 ms) past now; the next save
        // click then opens the name dialog directly, with no ad dialog.
        SPUtils.setParam("logininfo", "{\"vipExpireTime\":" + (System.currentTimeMillis() + 86400000L) + "}");
        act.findViewById(R.id.ll_save).performClick();
        File out = saveIn(waitForDialog(R.id.ed_file_name), "space_result", ".mp3");
        assertTrue(TestFiles.duration(out) > 1.5);
        // The sound circles the head: louder and quieter turns, so a lower mean level.
        assertTrue(meanVolume(out, "") < meanVolume(in, "") - 1);
        // Each pan filter keeps one channel before measuring, so the right channel must be more
        // than 3 dB louder than the left.
        assertTrue(meanVolume(out, "pan=mono|c0=FR,") > meanVolume(out, "pan=mono|c0=FL,") + 3);
    }

    @Test
    public void equalizerBoostsTheBandAndCountsTheTrial() throws Exception {
        File in = TestFiles.tone(new File(dir, "eq.mp3"), 1000, 2);
        EqualizerActivity act = start(EqualizerActivity.class, in, 30001);
        // Drag the 1000 Hz bar to the top: +12 db shown, given to the kit as +6 db.
        RecyclerView bands = act.findViewById(R.id.rv_equalizer);
        // Adapter position 5 is the bar the test treats as 1000 Hz, matching the 1000 Hz tone.
        View bar = bands.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.seekbar_equalizer);
        // A down then up at y = 0, the bar's top edge, drags it to its maximum.
        touch(bar, MotionEvent.ACTION_DOWN);
        touch(bar, MotionEvent.ACTION_UP);
        act.findViewById(R.id.tv_set).performClick();
        // The first set raises the equalizer trial counter from 0 to 1 and toasts the trials left.
        assertEquals(1, (int) SPUtils.getParam("equalizer", 0));
        assertEquals("剩余体验次数：5", ShadowToast.getTextOfLatestToast());
        waitFor(() -> field(act, "mTempSavePath").length() > 0);

        File out = saveThroughAd(act, "eq_result", ".mp3");
        double gain = meanVolume(out, "") - meanVolume(in, "");
        // A gain between 4 and 8 dB brackets the +6 dB given to the kit.
        assertTrue("gain " + gain, gain > 4 && gain < 8);
    }

    @Test
    public void equalizerTrialsUsedUpAskForVip() throws Exception {
        // With the counter at 6 the trial is used up, so set must show the VIP prompt and render
        // nothing.
        SPUtils.setParam("equalizer", 6);
        File in = TestFiles.tone(new File(dir, "eq2.mp3"), 1000, 1);
        EqualizerActivity act = start(EqualizerActivity.class, in, 30001);
        act.findViewById(R.id.tv_set).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok));
        // The pause gives any background render time to finish, so an empty temp path afterwards
        // means none was run.
        Thread.sleep(500);
        idle();
        assertEquals("", field(act, "mTempSavePath"));
    }

    @Test
    public void equalizerAndSoundEffectWithoutAFileClose() throws Exception {
        File in = TestFiles.tone(new File(dir, "none.mp3"), 440, 1);
        FakeMediaStore.install();
        FakeMediaStore.addAudio(in, 1000);
        // Both tiles get an empty "json" extra, and each screen must already be finishing when
        // started.
        for (int tile : new int[]{30001, 30003}) {
            Intent open = AppStart.pick(AppStart.fromHome(tile), in);
            open.putExtra("json", "");
            assertTrue(AppStart.start(open).isFinishing());
        }
    }

    @Test
    public void soundEffectEarpieceCutsTheBassAndCountsTheTrial() throws Exception {
        File in = TestFiles.tone(new File(dir, "se.mp3"), 100, 2);
        SoundEffectActivity act = start(SoundEffectActivity.class, in, 30003);
        // Picking the first effect row counts one trial: the counter goes from 0 to 1.
        clickChild(act.findViewById(R.id.rv_sound_effect), 1, R.id.ll_root); // 电话听筒
        assertEquals(1, (int) SPUtils.getParam("soundEffect", 0));
        assertEquals("剩余体验次数：10", ShadowToast.getTextOfLatestToast());
        waitFor(() -> field(act, "mTempSavePath").length() > 0);

        File out = saveThroughAd(act, "se_result", ".mp3");
        // The telephone band starts at 300 Hz: a 100 Hz tone all but goes.
        assertTrue(meanVolume(out, "") < meanVolume(in, "") - 10);
    }

    @Test
    public void soundEffectTrialsUsedUpAskForVip() throws Exception {
        // At 11 the sound-effect trials are used up; the counter must stay 11, so a refused pick
        // does not count.
        SPUtils.setParam("soundEffect", 11);
        File in = TestFiles.tone(new File(dir, "se2.mp3"), 100, 1);
        SoundEffectActivity act = start(SoundEffectActivity.class, in, 30003);
        clickChild(act.findViewById(R.id.rv_sound_effect), 5, R.id.ll_root);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok));
        assertEquals(11, (int) SPUtils.getParam("soundEffect", 0));
    }

    @Test
    public void soundEffectBlockedAfterAnotherSavesNothing() throws Exception {
        File in = TestFiles.tone(new File(dir, "se3.mp3"), 100, 1);
        SoundEffectActivity act = start(SoundEffectActivity.class, in, 30003);
        clickChild(act.findViewById(R.id.rv_sound_effect), 1, R.id.ll_root);
        waitFor(() -> field(act, "mTempSavePath").length() > 0);
        // The trials are used up only after one effect has rendered, so a temp file exists when
        // the next pick is refused.
        SPUtils.setParam("soundEffect", 11);
        clickChild(act.findViewById(R.id.rv_sound_effect), 5, R.id.ll_root);
        act.findViewById(R.id.ll_save).performClick();
        // Save is refused with a toast rather than saving the earlier render.
        assertEquals(act.getString(R.string.msg_space_audio), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void music3dLeftPresetPutsTheSoundLeft() throws Exception {
        File in = TestFiles.tone(new File(dir, "d3.mp3"), 440, 2);
        Huawei3dMusicActivity act = start(Huawei3dMusicActivity.class, in, 30008);
        // The first list picks the direction presets group, the second the preset row inside it.
        clickChild(act.findViewById(R.id.rv_3d_type), 1, R.id.rl_root); // direction presets
        clickChild(act.findViewById(R.id.rv_3d_music), 1, R.id.rl_root); // 左侧
        assertEquals(1, (int) SPUtils.getParam("huawei3dMusic", 0));
        waitFor(() -> field(act, "mTempSavePath").length() > 0);

        File out = saveThroughAd(act, "d3_result", ".mp3");
        // pan c0=c1 keeps the right channel, c0=c0 the left: the right must be more than 30 dB
        // quieter.
        assertTrue(meanVolume(out, "pan=mono|c0=c1,") < meanVolume(out, "pan=mono|c0=c0,") - 30);
    }

    @Test
    public void huaweiAudioVocalsTakeTheCentre() throws Exception {
        // Left and right are exact opposites, so anything taken from the centre mix cancels to
        // near silence.
        File in = antiPhase(new File(dir, "sep.mp3"), null);
        HuaweiAudioActivity act = start(HuaweiAudioActivity.class, in, 10011);
        clickChild(act.findViewById(R.id.rv_audio_huawei), 0, R.id.root_edit); // 人声
        waitFor(() -> field(act, "mTempSavePath").length() > 0);

        act.findViewById(R.id.ll_save).performClick();
        idle();
        // tv_ok is the ad dialog's confirm button; its fallback then opens the name dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Dialog save = waitForDialog(R.id.ed_file_name);
        // the name offered: the part and the song's name without its extension, then the time
        String offered = ((EditText) save.findViewById(R.id.ed_file_name)).getHint().toString();
        // The hint must be the part's string, "-sep_" and digits, e.g. the part's label followed
        // by "-sep_" and a number.
        assertTrue(offered, offered.matches(act.getString(R.string.huawei_renshen) + "-sep_\\d+"));
        File out = saveIn(save, "sep_result", ".mp3");
        // Left and right cancel in the centre, where the voice is.
        assertTrue(meanVolume(out, "") < meanVolume(in, "") - 30);
    }

    @Test
    public void huaweiAudioOtherInstrumentsNeedVip() throws Exception {
        File in = TestFiles.tone(new File(dir, "sep2.mp3"), 440, 1);
        HuaweiAudioActivity act = start(HuaweiAudioActivity.class, in, 10011);
        // Earlier starts (home, picker) are cleared so the next started intent is the one this
        // click sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickChild(act.findViewById(R.id.rv_audio_huawei), 3, R.id.root_edit); // 伴奏
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // An empty temp path shows no render ran for the refused part.
        assertEquals("", field(act, "mTempSavePath"));
    }

    @Test
    public void huaweiVideoVocalsSaveAVideoWithTheSeparatedTrack() throws Exception {
        // Input 0 is a 2 s 320x240 test picture at 10 frames a second, input 1 the anti-phase
        // tone.
        File in = antiPhase(new File(dir, "sep.mp4"), "testsrc=size=320x240:rate=10:duration=2");
        // What a device's retriever reads from this video.
        for (DataSource ds : new DataSource[]{DataSource.toDataSource(in.getPath()),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(in.getPath()))}) {
            // Metadata is registered under both the plain path and the Uri form of the path, so
            // the retriever finds it whichever the screen uses.
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        }
        FakeMediaStore.install();
        FakeMediaStore.addVideo(in, 2000);
        HuaweiVideoActivity act = AppStart.start(AppStart.pick(AppStart.fromHome(30007), in));
        File mp3 = new File(AppFileUtil.getWorkPath() + "temp.mp3");
        // The screen first extracts the video's sound into temp.mp3 in the work folder; rows are
        // tapped only once it holds more than 1.5 s.
        waitFor(() -> mp3.length() > 0 && TestFiles.duration(mp3) > 1.5);
        clickChild(act.findViewById(R.id.rv_audio_huawei), 0, R.id.root_edit);
        waitFor(() -> field(act, "mTempSavePath").length() > 0);
        // 主唱 needs VIP: the user is sent to pay, comes back, and still saves the voice's track
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickChild(act.findViewById(R.id.rv_audio_huawei), 1, R.id.root_edit);
        // The paid part only opens the pay screen; the earlier vocals render stays and is what
        // gets saved.
        assertEquals(PayActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        act.findViewById(R.id.ll_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Dialog save = waitForDialog(R.id.ed_file_name);
        ((EditText) save.findViewById(R.id.ed_file_name)).setText("video_result");
        save.findViewById(R.id.tv_save).performClick();
        waitForDialog(R.id.save_result);
        // The result is a video, so it lands in the video library as .mp4 with the cancelled
        // centre track.
        File out = new File(AppFileUtil.getVideoLibPath() + "video_result.mp4");
        assertTrue(TestFiles.duration(out) > 1.5);
        assertTrue(meanVolume(out, "") < meanVolume(in, "") - 30);
    }

    // ---------------------------------------------------------------- helpers

    /** From home through the tile of this edit code to the audio picker, where the file is picked. */
    private <T extends Activity> T start(Class<T> cls, File in, int tile) throws Exception {
        FakeMediaStore.install();
        FakeMediaStore.addAudio(in, 2000);
        T act = AppStart.start(AppStart.pick(AppStart.fromHome(tile), in));
        // Fails early if the tile and picker led to a different screen than the test expects.
        assertEquals(cls, act.getClass());
        idle();
        return act;
    }

    /** A 440 Hz tone whose right channel is the left one inverted; with a picture when video is given. */
    private static File antiPhase(File out, String video) throws Exception {
        String tone = "sine=frequency=440:sample_rate=44100:duration=2";
        // Splits one audio stream, inverts one copy with volume=-1 and joins them as stereo; [a]
        // is then replaced by the tone's input label, 0:a alone or 1:a after a video input.
        String mix = "[a]asplit[l][r0];[r0]volume=-1[r];[l][r]join=inputs=2:channel_layout=stereo[s]";
        if (video == null) {
            TestFiles.ffmpeg("-f", "lavfi", "-i", tone, "-filter_complex", mix.replace("[a]", "[0:a]"), "-map", "[s]", out.getPath());
        } else {
            // The picture is encoded with libopenh264 and the sound as AAC; -shortest ends the
            // file with the shorter stream, both 2 s here.
            TestFiles.ffmpeg("-f", "lavfi", "-i", video, "-f", "lavfi", "-i", tone, "-filter_complex", mix.replace("[a]", "[1:a]"),
                    "-map", "0:v", "-map", "[s]", "-c:v", "libopenh264", "-c:a", "aac", "-shortest", out.getPath());
        }
        return out;
    }

    /** Non-VIP save: the ad dialog, its ad (no fill: the code's own fallback opens the save dialog), a name. */
    private static File saveThroughAd(Activity act, String name, String ext) throws Exception {
        act.findViewById(R.id.ll_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        return saveIn(waitForDialog(R.id.ed_file_name), name, ext);
    }

    private static File saveIn(Dialog save, String name, String ext) throws Exception {
        ((EditText) save.findViewById(R.id.ed_file_name)).setText(name);
        save.findViewById(R.id.tv_save).performClick();
        // The result dialog is waited for before the file is read; the file must exist under the
        // typed name plus ext and be non-empty.
        waitForDialog(R.id.save_result);
        File out = new File(AppFileUtil.getMusicLibPath() + name + ext);
        assertTrue(out.getPath(), out.length() > 0);
        return out;
    }

    private static Dialog waitForDialog(int viewId) throws Exception {
        // Returns the latest dialog once it holds the view; the wait throws if none does in time.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickChild(RecyclerView rv, int position, int childId) {
        idle();
        // The idle before lets rows lay out so the view holder is not null; the idle after runs
        // what the click posted.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
        idle();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // The event lands at half the view's width and y = 0, with no meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 400 passes of 50 ms give about 20 s; unlike EditScreens.waitFor this throws on timeout
        // instead of returning.
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static String field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // would throw NoSuchFieldException; the value is cast to String.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(o);
    }

    /** Mean level in dB that ffmpeg's volumedetect reads, after the given filters (ending in a comma). */
    private static double meanVolume(File f, String pre) throws Exception {
        // pre is prepended to volumedetect so a filter such as a pan can pick a channel first; the
        // null muxer discards the audio, and stderr is merged so the statistics line reaches out.
        Process p = new ProcessBuilder(Loader.load(ffmpeg.class), "-i", f.getPath(), "-af", pre + "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), "UTF-8");
        p.waitFor();
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+) dB").matcher(out);
        // Fails with ffmpeg's whole log as the message when no mean_volume line is found.
        assertTrue(out, m.find());
        return Double.parseDouble(m.group(1));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads 8 KB at a time until read returns -1 at end of stream, or 0.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
