package com.eldarix.audio.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.utils.AppFileUtil;
import com.eldarix.audio.utils.JumpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoiseRingTest {

    /** A noisy file the user keeps in Documents/: 1 s of a tone over quiet white noise, then 1 s of the noise alone. */
    private static File noisyInDocuments() throws Exception {
        File src = new File(AppFileUtil.getPhonePath(), "noisy.mp3");
        TestFiles.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=1,apad=whole_dur=2",
                "-f", "lavfi", "-i", "anoisesrc=d=2:a=0.01:r=44100:seed=1",
                "-filter_complex", "[0][1]amix=inputs=2:normalize=0", src.getPath());
        AudioJobs.store(src);
        AudioJobs.vip();
        return src;
    }

    /** Opens the noise screen from home and picks the file through the picker, as the screen's find button does. */
    private static ActivityController<NoiseAudioActivity> openAndPick() throws Exception {
        ActivityController<NoiseAudioActivity> controller = Robolectric.buildActivity(NoiseAudioActivity.class, AppStart.fromHome(R.id.ll_audio_noise)).setup();
        NoiseAudioActivity noise = controller.get();
        AudioJobs.click(noise.findViewById(R.id.iv_find_file));
        Intent pick = shadowOf(noise).getNextStartedActivityForResult().intent;
        Activity picker = AudioJobs.start(pick);
        RecyclerView rv = picker.findViewById(R.id.rv_files);
        AudioJobs.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        AudioJobs.tapRow(picker, 0);
        AudioJobs.click(picker.findViewById(R.id.tv_file_select_next));
        shadowOf(noise).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** J24: the user's file is denoised at the default level and saved with the noise part quieter; the user's file outlives the screen. */
    @Test
    public void denoiseKeepsUsersFile() throws Exception {
        File src = noisyInDocuments();
        ActivityController<NoiseAudioActivity> controller = openAndPick();
        NoiseAudioActivity noise = controller.get();
        AudioJobs.click(noise.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_save);
        File out = AudioJobs.savedOne();
        AudioJobs.toLibrary(noise);
        assertTrue(out.getName().startsWith(noise.getString(R.string.menu_nosie) + "_noisy_"));
        assertEquals(2.0, TestFiles.duration(out), 0.1);
        assertTrue(AudioJobs.meanVolume(out, 1.3, 0.6) < AudioJobs.meanVolume(src, 1.3, 0.6) - 6);
        controller.destroy();
        assertTrue(src.exists());
    }

    /** A type the denoiser cannot write: the save ends with an error, not a dialog left open. */
    @Test
    public void denoiseOfAnotherTypeReportsTheError() throws Exception {
        File src = new File(AppFileUtil.getPhonePath(), "noisy.flac");
        TestFiles.ffmpeg("-f", "lavfi", "-i", "anoisesrc=d=1:a=0.1:r=44100:seed=1", src.getPath());
        AudioJobs.store(src);
        AudioJobs.vip();
        NoiseAudioActivity noise = openAndPick().get();
        AudioJobs.click(noise.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_save);
        AudioJobs.waitFor(() -> noise.getString(R.string.save_error).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The top of the level bar is level 3, whose save takes the file denoised while the screen opened. */
    @Test
    public void levelThreeSavesPreparedFile() throws Exception {
        File src = noisyInDocuments();
        NoiseAudioActivity noise = openAndPick().get();
        File[] prepared = new File[1];
        AudioJobs.waitFor(() -> {
            for (File f : src.getParentFile().listFiles()) {
                if (!f.equals(src) && f.isFile() && f.getName().endsWith(".mp3") && TestFiles.duration(f) > 1.9) {
                    prepared[0] = f;
                }
            }
            return prepared[0] != null;
        });
        ((android.widget.SeekBar) noise.findViewById(R.id.sb_noise)).setProgress(99);
        AudioJobs.click(noise.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_save);
        File out = AudioJobs.savedOne();
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(prepared[0].toPath()), java.nio.file.Files.readAllBytes(out.toPath())));
    }

    /** J25: a saved cut goes on to the ringtone screen, which sets it as the alarm sound. */
    @Test
    public void setAsAlarm() throws Exception {
        File song = AudioJobs.tone("ring.mp3", 660, 1.0);
        AudioJobs.store(song);
        JumpUtils.goRanging(song.getPath());
        Activity ring = AudioJobs.start(AudioJobs.nextStarted());
        RecyclerView rv = ring.findViewById(R.id.rv_ranging);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        AudioJobs.click(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_root));
        // the user has let the app change system settings
        android.app.AppOpsManager ops = ring.getSystemService(android.app.AppOpsManager.class);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), ring.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        AudioJobs.click(ring.findViewById(R.id.ll_set));
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.fromFile(song), RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_ALARM));
    }
}
