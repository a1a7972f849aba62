/*
 * Drives the mix screen under Robolectric with generated tones. One test registers two tones in a
 * fake media store and picks them from home. It then drags the second track's duration bar, halves
 * the first track's volume, previews and saves. Finally it checks the saved file's length and its
 * loudness in two windows. The other test opens the screen with a one-track JSON intent and
 * expects it to finish with an error toast. The helpers build a MediaBean from a file and send a
 * three-event drag across a view.
 */
package com.eldarix.audio.ui.activity.edit;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.activity.edit.video.FakeMediaStore;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.bean.MediaBean;
import com.eldarix.audio.bean.MediaBeans;
import com.eldarix.audio.utils.AppFileUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: mix two tracks, one moved later and one quieter, preview, save. */
@RunWith(RobolectricTestRunner.class)
public class MixAudioActivityTest {

    /**
     * Only the path and song name are filled, which is what the one-track test serialises into the
     * intent's "json" extra.
     */
    private static MediaBean bean(File f) {
        MediaBean bean = new MediaBean();
        bean.setPath(f.getPath());
        bean.setSong(f.getName());
        return bean;
    }

    /**
     * The three events share one down time and are spaced 100 ms apart at y = 5, so the view
     * receives a complete down, move and up gesture ending at toX.
     */
    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void secondTrackStartsLaterAndTheFirstIsQuieter() throws Exception {
        // A 4 s base tone and a 2 s later tone, matching the 4000 and 2000 ms durations given to
        // the store below.
        File a = EditScreens.tone("base.mp3", 440, 4);
        File b = EditScreens.tone("late.mp3", 880, 2);
        // from home through the mix tile; the picker takes the two in tap order
        FakeMediaStore.install();
        // Durations are in milliseconds; the first file's 4000 becomes the play seekbar's maximum
        // checked below.
        FakeMediaStore.addAudio(a, 4000);
        FakeMediaStore.addAudio(b, 2000);
        MixAudioActivity mix = AppStart.start(AppStart.pick(AppStart.fromHome(10004), a, b));
        ShadowLooper.idleMainLooper();
        // With two tracks picked, mMix2Layout stays gone.
        assertEquals(View.GONE, mix.mMix2Layout.getVisibility());
        assertEquals(4000, mix.mPlaySeekbar.getMax());

        // dragged by 3/4 of a 4 s mix the 2 s track stops where it ends with the mix
        int w = mix.mixMusicDurationView1.getWidth();
        assertTrue(w > 0);
        // Worked numbers: 0.75 of a 4000 ms mix would start the track at 3000 ms and run it to
        // 5000 ms, so the start is held at 4000 - 2000 = 2000 ms.
        drag(mix.mixMusicDurationView1, 0, w * 0.75f);
        assertEquals(2000, mix.starts[1]);
        // The volume bar's progress is shown directly as a percent label.
        mix.mMixVolSb0.setProgress(50);
        assertEquals("50%", mix.mMixVolTv0.getText().toString());

        // Idling 600 ms of main-looper time lets the preview run, and progress of at least 500
        // shows the seekbar counts milliseconds played.
        AudioJobs.click(mix.playCheck);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(mix.isPlaying);
        assertTrue(mix.mPlaySeekbar.getProgress() >= 500);

        // A non-null dialog means the save finished; the name "mixed" reappears as mixed.mp3 in
        // the music library folder.
        assertTrue(EditScreens.saveThroughAd(mix.findViewById(R.id.ll_save), "mixed") != null);
        File out = new File(AppFileUtil.getMusicLibPath() + "mixed.mp3");
        assertEquals(4, TestFiles.duration(out), 0.15);
        // Baseline loudness of the first source tone, measured from 0.5 s.
        double src = EditScreens.meanVolume(a, 0.5, 1);
        // alone at half volume: -6 dB; with the other tone at full volume: +1 dB (power 1/4 + 1)
        assertEquals(-6, EditScreens.meanVolume(out, 0.3, 1.4) - src, 1);
        assertEquals(1, EditScreens.meanVolume(out, 2.3, 1.4) - src, 1);
    }

    @Test
    public void oneTrackIsNotAMix() throws Exception {
        // The single bean is put straight into the intent rather than picked, and setup() alone
        // must leave the activity finishing.
        List<MediaBean> beans = new ArrayList<>();
        beans.add(bean(EditScreens.tone("alone.mp3", 440, 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixAudioActivity.class)
                .putExtra("json", new Gson().toJson(new MediaBeans(beans)));
        MixAudioActivity mix = Robolectric.buildActivity(MixAudioActivity.class, intent).setup().get();
        assertTrue(mix.isFinishing());
        assertEquals(mix.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());
    }
}
