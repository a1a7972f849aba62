/*
 * Exercises the volume screen. Each test registers a generated tone in the fake media store and
 * opens the screen through the picker. One test previews, doubles the volume, adds gain and saves
 * an MP3. Another halves the volume and saves a WAV. The last deletes the source before saving and
 * expects the save to stop with a toast. Loudness changes are checked by comparing the output's
 * mean volume with the source's over the same window.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.Dialog;

import com.demon.fmodsound.FmodSound;
import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.activity.edit.video.FakeMediaStore;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.utils.AppFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: volume and gain, preview, save. */
@RunWith(RobolectricTestRunner.class)
public class VolAudioActivityTest {

    /** From home through the volume tile and the audio picker. */
    private VolAudioActivity open(File f) throws Exception {
        // The store takes the length in milliseconds, rounded from the measured seconds, so an 8.0
        // s tone is registered as 8000.
        FakeMediaStore.install();
        FakeMediaStore.addAudio(f, (int) Math.round(com.eldarix.audio.TestFiles.duration(f) * 1000));
        return AppStart.start(AppStart.pick(AppStart.fromHome(10009), f));
    }

    @Test
    public void louderWithGainSavedInTheSourceFormat() throws Exception {
        File src = EditScreens.tone("vol tone.mp3", 440, 8);
        VolAudioActivity vol = open(src);
        // The shown name keeps the space in the file name as given.
        assertEquals("song", "vol tone.mp3", vol.mAudioNameTv.getText().toString());

        vol.playCheck.performClick();
        // Preview is started by a click, then the test waits for the seekbar to move and checks
        // that the shared FmodSound instance reports state 1.
        EditScreens.waitFor(() -> vol.mPlaySeekbar.getProgress() > 0, 30);
        assertEquals(1, FmodSound.getInstance().getState());
        assertTrue(vol.mPlaySeekbar.getProgress() > 0);

        // Volume bar progress maps straight to the label: 200 reads "200%".
        vol.mDefVolSb.setProgress(200);
        assertEquals("200%", vol.mVolTv.getText().toString());
        vol.mGainTv.performClick();
        Dialog gain = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) gain.findViewById(R.id.sb_vol_gain)).setProgress(6);
        gain.findViewById(R.id.tv_vol_gain_ok).performClick();

        Dialog result = EditScreens.saveThroughAd(vol.findViewById(R.id.ll_save), "louder");
        assertTrue(result != null);
        File out = new File(AppFileUtil.getMusicLibPath() + "louder.mp3");
        // An 8 s source must give more than 7.9 s out, so the save trims nothing.
        assertTrue(TestFiles.duration(out) > 7.9);
        // x2 is +6 dB, and the gain another 6 dB
        assertEquals(12, EditScreens.meanVolume(out, 1, 5) - EditScreens.meanVolume(src, 1, 5), 1);
    }

    @Test
    public void halfVolumeSavedAsWav() throws Exception {
        File src = EditScreens.tone("quiet.mp3", 440, 3);
        VolAudioActivity vol = open(src);
        // 50% is 20·log10(0.5) ≈ -6.02 dB, which the check below allows within 0.5 dB.
        vol.mDefVolSb.setProgress(50);
        vol.mSaveSwitch.performClick(); // save as WAV: the result is copied, not encoded again

        assertTrue(EditScreens.saveThroughAd(vol.findViewById(R.id.ll_save), "quiet") != null);
        // With the switch on, the result is looked up as quiet.wav rather than .mp3.
        File out = new File(AppFileUtil.getMusicLibPath() + "quiet.wav");
        assertEquals(3, TestFiles.duration(out), 0.1);
        assertEquals(-6, EditScreens.meanVolume(out, 0.5, 2) - EditScreens.meanVolume(src, 0.5, 2), 0.5);
    }

    @Test
    public void sourceGoneBeforeSaveEndsTheSave() throws Exception {
        File src = EditScreens.tone("gone.mp3", 440, 1);
        VolAudioActivity vol = open(src);
        // The screen already holds the path, so the file goes missing only at save time.
        assertTrue(src.delete());
        ShadowLooper.idleMainLooper();
        AudioJobs.click(vol.findViewById(R.id.ll_save));
        // The first dialog's tv_ok must be tapped before the file-name dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Dialog save = EditScreens.waitForDialog(R.id.ed_file_name, 20);
        save.findViewById(R.id.tv_save).performClick();
        // The progress dialog must already be closed and the toast must carry this exact text.
        assertFalse(vol.mOwnProgressDialog.isShowing());
        assertEquals("您选择的文件不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
