package com.eldarix.audio.ui.activity.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.ui.customerview.CutAudioProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** A VIP user's cut, from home through the cut tile and the picker, keeping [start, end) ms of the file. */
    private static Activity cutKeeping(File src, int start, int end) throws Exception {
        AudioJobs.store(src);
        AudioJobs.vip();
        Activity cut = AudioJobs.start(AppStart.pick(AppStart.fromHome(10003), src));
        CutAudioProgress range = cut.findViewById(R.id.cut_video_get_audio);
        range.setStartProgress(start);
        range.setEndProgress(end);
        AudioJobs.click(cut.findViewById(R.id.tv_center));
        AudioJobs.waitFor(() -> range.getMaxProgress() == end - start);
        return cut;
    }

    /** J15: keep 1-3 s of 4 s, then remove 0.5-1.5 s of THAT result (not of the original): 1 s is saved. */
    @Test
    public void cutKeepThenRemoveMiddle() throws Exception {
        Activity cut = cutKeeping(AudioJobs.tone("song.wav", 440, 4.0), 1000, 3000);
        CutAudioProgress range = cut.findViewById(R.id.cut_video_get_audio);
        assertEquals(2.0, TestFiles.duration(new File(com.eldarix.audio.utils.AppFileUtil.getWorkPath(), "tempCut.wav")), 0.05);
        range.setStartProgress(500);
        range.setEndProgress(1500);
        assertEquals(0, ((SeekBar) cut.findViewById(R.id.sb_play_control)).getProgress()); // counts from the start
        AudioJobs.click(cut.findViewById(R.id.tv_no_center));
        AudioJobs.waitFor(() -> range.getMaxProgress() == 1000);
        AudioJobs.click(cut.findViewById(R.id.ll_save));
        File out = AudioJobs.savedOne();
        assertTrue(out.getName().endsWith(".wav"));
        assertEquals(1.0, TestFiles.duration(out), 0.05);
        // the result dialog's ringtone link hands on the file that was saved
        AudioJobs.clickInDialog(R.id.tv_set_ring);
        Intent ring = AudioJobs.nextStarted();
        assertEquals(RangingToneSetActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(out.getPath(), new File(ring.getStringExtra("path")).getPath());
    }

    /** A type the editor cannot cut in place (.flac) is cut through an mp3, then saved re-encoded in its own format. */
    @Test
    public void cutOfAnotherTypeKeepsItsFormat() throws Exception {
        // what a device's extractor reads from the cut (an mp3 in the work folder)
        android.media.MediaFormat mp3 = android.media.MediaFormat.createAudioFormat(android.media.MediaFormat.MIMETYPE_AUDIO_MPEG, 48000, 2);
        mp3.setLong(android.media.MediaFormat.KEY_DURATION, 1000000L);
        mp3.setInteger(android.media.MediaFormat.KEY_BIT_RATE, 320000);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(
                com.eldarix.audio.utils.AppFileUtil.getWorkPath() + "tempCut.mp3"), mp3, new byte[0]);
        Activity cut = cutKeeping(AudioJobs.tone("song.flac", 440, 3.0), 1000, 2000);
        // the waveform is redrawn from the cut: 1 s at 50 peaks a second, not the 3 s source
        com.eldarix.audio.ui.viewmodel.EditViewModel model = new androidx.lifecycle.ViewModelProvider(
                (androidx.fragment.app.FragmentActivity) cut).get(com.eldarix.audio.ui.viewmodel.EditViewModel.class);
        AudioJobs.waitFor(() -> model.waveLiveData.getValue().size() < 60);
        AudioJobs.click(cut.findViewById(R.id.ll_save));
        AudioJobs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_ring) != null);
        File out = AudioJobs.savedOne();
        assertTrue(out.getName().endsWith(".flac"));
        assertEquals("fLaC", new String(java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(out.toPath()), 4), "US-ASCII"));
        assertEquals(1.0, TestFiles.duration(out), 0.1);
    }

    /** J20 and the gate: a non-VIP save asks for an ad; the ad stand-in has no fill, so the code's fallback opens the save dialog. 2x halves 2 s. */
    @Test
    public void speedAfterAdFallback() throws Exception {
        File src = AudioJobs.tone("song.mp3", 440, 2.0);
        AudioJobs.store(src);
        Activity speed = AudioJobs.start(AppStart.pick(AppStart.fromHome(10006, 10007), src));
        ((SeekBar) speed.findViewById(R.id.sb_speed_control)).setProgress(150);
        AudioJobs.click(speed.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.findViewById(R.id.tv_msg) != null);
        AudioJobs.clickInDialog(R.id.tv_ok);
        AudioJobs.waitFor(() -> ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().findViewById(R.id.tv_save) != null);
        AudioJobs.clickInDialog(R.id.tv_save);
        File out = AudioJobs.savedOne();
        assertTrue(out.getName().startsWith(speed.getString(R.string.menu_audio_speed) + "-song_"));
        assertTrue(out.getName().endsWith(".mp3"));
        AudioJobs.toLibrary(speed);
        assertEquals(1.0, TestFiles.duration(out), 0.1);
    }

    /** J21: a tone that fades in is saved loud first. */
    @Test
    public void reverse() throws Exception {
        File src = AudioJobs.tone("fade.wav", 440, 2.0);
        File faded = new File(src.getParentFile(), "fadein.wav");
        TestFiles.ffmpeg("-i", src.getPath(), "-af", "afade=t=in:d=1.5", faded.getPath());
        AudioJobs.store(faded);
        AudioJobs.vip();
        Activity reverse = AudioJobs.start(AppStart.pick(AppStart.fromHome(10006, 10013), faded));
        AudioJobs.click(reverse.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_save);
        File out = AudioJobs.savedOne();
        AudioJobs.toLibrary(reverse);
        assertEquals(2.0, TestFiles.duration(out), 0.05);
        assertTrue(AudioJobs.meanVolume(out, 0, 0.3) > AudioJobs.meanVolume(out, 1.7, 0.3) + 10);
    }

    /** J22: the picker's format change (10005) saves an mp3 as wav in the library. */
    @Test
    public void formatChange() throws Exception {
        File src = AudioJobs.tone("song.mp3", 440, 1.5);
        AudioJobs.store(src);
        AudioJobs.vip();
        Activity picker = AudioJobs.start(AppStart.fromHome(10006, 10005));
        RecyclerView rv = picker.findViewById(R.id.rv_files);
        AudioJobs.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        AudioJobs.tapRow(picker, 0);
        AudioJobs.click(picker.findViewById(R.id.tv_file_select_next));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_change);
        File out = AudioJobs.savedOne();
        AudioJobs.toLibrary(picker);
        assertTrue(out.getName().endsWith(".wav"));
        assertEquals(1.5, TestFiles.duration(out), 0.1);
    }

    /** J23: recording is free: a non-VIP user saves the microphone's sound into the library. */
    @Test
    public void recordFree() throws Exception {
        final long[] heard = new long[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (float) (0.3 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                }
                heard[0] = sample;
                return size;
            }
        });
        // from home's "more": the microphone permission is granted, then the record screen opens
        Activity record = AudioJobs.start(AppStart.fromHome(10006, 10015));
        assertTrue(record instanceof RecordActivity);
        View button = record.findViewById(R.id.tv_record);
        AudioJobs.click(button);
        AudioJobs.waitFor(() -> heard[0] > 16000);
        AudioJobs.click(button);
        AudioJobs.click(record.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_save);
        File out = AudioJobs.savedOne();
        assertTrue(out.getName().startsWith(record.getString(R.string.audio_record) + "-"));
        assertTrue(TestFiles.duration(out) > 0.9);
        AudioJobs.toLibrary(record);
    }
}
