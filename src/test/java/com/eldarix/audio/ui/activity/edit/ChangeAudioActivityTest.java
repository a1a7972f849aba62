/*
 * Drives the change-voice screen end to end on real tones: open lists the file in the fake media
 * store and reaches the screen from home through the picker, choose taps a preset row, and each
 * test then saves through the ad and name dialogs and measures the library file with ffmpeg. The
 * female preset must raise a 440 Hz tone to about 622 Hz at the same 4 s length. The custom row
 * with the speed slider at 100 must halve the length at the same pitch, and the switch click turns
 * the output into a .wav.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.activity.edit.video.FakeMediaStore;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.utils.AppFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J19: change voice by a preset or by custom speed and pitch, preview, save. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAudioActivityTest {

    /** From home through the change-voice tile and the audio picker. */
    private ChangeAudioActivity open(File f) throws Exception {
        // The store must be installed before the file is added so the picker can list it; the
        // length is given in ms, so a 4 s tone is listed as 4000.
        FakeMediaStore.install();
        FakeMediaStore.addAudio(f, (int) Math.round(com.eldarix.audio.TestFiles.duration(f) * 1000));
        ChangeAudioActivity change = AppStart.start(AppStart.pick(AppStart.fromHome(10010), f));
        // Idling lets the preset list lay out its rows, which choose needs before it can find
        // them.
        ShadowLooper.idleMainLooper();
        return change;
    }

    private void choose(ChangeAudioActivity change, int preset) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws if the list has not been idled; preset is an adapter position.
        change.mRecycleView.findViewHolderForAdapterPosition(preset).itemView.findViewById(R.id.rl_root).performClick();
    }

    @Test
    public void femalePresetRaisesThePitchAndKeepsTheLength() throws Exception {
        File src = EditScreens.tone("voice.mp3", 440, 4);
        ChangeAudioActivity change = open(src);
        choose(change, 2); // 女声: pitch slider 75, 2^(25/50) = 1.41
        assertEquals(View.GONE, change.mSpeedLayout.getVisibility());
        change.playCheck.performClick();
        // EditScreens.waitFor gives up silently after 30 s, which is why the progress is asserted
        // again on the next line.
        EditScreens.waitFor(() -> change.mPlaySeekbar.getProgress() > 0, 30);
        assertTrue(change.mPlaySeekbar.getProgress() > 0);

        assertTrue(EditScreens.saveThroughAd(change.findViewById(R.id.ll_save), "female") != null);
        File out = new File(AppFileUtil.getMusicLibPath() + "female.mp3");
        // Length is kept within 0.15 s, while the measured frequency below must be 440 × √2 ≈ 622
        // Hz within 12 Hz.
        assertEquals(4, TestFiles.duration(out), 0.15);
        assertEquals(440 * Math.sqrt(2), EditScreens.frequency(out), 12);
    }

    @Test
    public void customDoubleSpeedHalvesTheLengthAtTheSamePitchAsWav() throws Exception {
        File src = EditScreens.tone("fast.mp3", 440, 4);
        ChangeAudioActivity change = open(src);
        choose(change, ChangeAudioActivity.CUSTOM);
        assertEquals(View.VISIBLE, change.mSpeedLayout.getVisibility());
        // Slider position 100 is read back as the 2.00x label, so the 4 s tone should save as
        // about 2 s.
        change.mSpeedSb.setProgress(100);
        assertEquals("2.00x", change.mSpeedTv.getText().toString());
        change.mChangeSwitch.performClick(); // save as WAV

        assertTrue(EditScreens.saveThroughAd(change.findViewById(R.id.ll_save), "fast") != null);
        File out = new File(AppFileUtil.getMusicLibPath() + "fast.wav");
        assertEquals(2, TestFiles.duration(out), 0.1);
        // Speed alone changes the length: the zero-crossing count must still give 440 Hz within 12
        // Hz.
        assertEquals(440, EditScreens.frequency(out), 12);
    }
}
