/*
 * Drives the audio picker in two ways: from the home screen into concat, and as a picker started
 * for a result. Both tests write ffmpeg-made files into the Music folder and register them with a
 * media provider through AudioJobs.store. They then wait until the RecyclerView lists the files
 * before tapping rows. The concat test follows the tap order through the Intent's JSON into the
 * saved mp3, then checks that file's length and the loudness of each part.
 */
package com.eldarix.audio.ui.activity.edit;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.audio.AppStart;
import com.eldarix.audio.R;
import com.eldarix.audio.TestFiles;
import com.eldarix.audio.bean.MediaBeans;
import com.eldarix.audio.utils.JumpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPickerConcatTest {

    /**
     * J14 + J16: "more" routes concat through the picker, which lists the phone's audio; concat
     * takes two rows in tap order, and the joined file is saved in that order (tone, then silence).
     */
    @Test
    public void pickTwoAndConcat() throws Exception {
        // A 1 s tone; b below is 2 s of silence, so the joined file should last 3 s.
        File a = AudioJobs.tone("a.mp3", 440, 1.0);
        File b = new File(a.getParentFile(), "b.wav");
        // anullsrc produces digital silence in stereo, and -t stops it after 2 s.
        TestFiles.ffmpeg("-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo", "-t", "2", b.getPath());
        // store gives each later file a larger modification time, so b counts as newer than a.
        AudioJobs.store(a, b);
        AudioJobs.vip();
        Intent pick = AppStart.fromHome(10006, 10008);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_audio_concat), pick.getStringExtra("msg"));
        Activity picker = AudioJobs.start(pick);
        RecyclerView rv = picker.findViewById(R.id.rv_files);
        // The list loads off the main thread; waitFor keeps idling the looper until both rows
        // appear.
        AudioJobs.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // newest first: row 0 is b.wav; tap a first, then b
        AudioJobs.tapRow(picker, 1);
        AudioJobs.tapRow(picker, 0);
        // Next starts ConcatAudioActivity with the picked files as MediaBeans JSON in the "json"
        // extra.
        AudioJobs.click(picker.findViewById(R.id.tv_file_select_next));
        Intent concat = AudioJobs.nextStarted();
        assertEquals(ConcatAudioActivity.class.getName(), concat.getComponent().getClassName());
        MediaBeans beans = new Gson().fromJson(concat.getStringExtra("json"), MediaBeans.class);
        // The order follows the taps, not the list: row 1 (a) was tapped first, so it comes first.
        assertEquals(a.getPath(), beans.getMediaBeans().get(0).getPath());
        assertEquals(b.getPath(), beans.getMediaBeans().get(1).getPath());

        Activity screen = AudioJobs.start(concat);
        // Save opens a dialog; the idle lets it show before its tv_save button is clicked.
        AudioJobs.click(screen.findViewById(R.id.ll_save));
        ShadowLooper.idleMainLooper();
        AudioJobs.clickInDialog(R.id.tv_save);
        File[] out = new File[1];
        // Waits until exactly one file sits in the music library and the picker has also finished.
        AudioJobs.waitFor(() -> {
            File[] files = AudioJobs.saved("").listFiles();
            out[0] = files != null && files.length == 1 ? files[0] : null;
            return out[0] != null && picker.isFinishing();
        });
        assertTrue(out[0].getName().endsWith(".mp3"));
        // 1 s of tone plus 2 s of silence.
        assertEquals(3.0, TestFiles.duration(out[0]), 0.1);
        // 0.2–0.8 s falls inside the tone and 1.5–2.5 s inside the silence, so the first span must
        // measure more than 30 dB louder.
        assertTrue(AudioJobs.meanVolume(out[0], 0.2, 0.6) > AudioJobs.meanVolume(out[0], 1.5, 1.0) + 30);
    }

    /** Opened for a result, the picker hands the chosen file back as "path". */
    @Test
    public void returnsPathToCaller() throws Exception {
        File a = AudioJobs.tone("a.mp3", 440, 0.5);
        AudioJobs.store(a);
        // A plain activity acts as the caller, so its shadow records the start-for-result request.
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtils.goAudioFileSelect("pick", caller, 200);
        // Takes the Intent from the recorded request, so the picker starts just as the caller
        // asked.
        Intent forResult = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = AudioJobs.start(forResult);
        RecyclerView rv = picker.findViewById(R.id.rv_files);
        // The single stored file should appear as the only row.
        AudioJobs.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        AudioJobs.tapRow(picker, 0);
        // a search and 清除 leave no row checked: play asks for a file first
        ((android.widget.EditText) picker.findViewById(R.id.ed_file_select_search)).setText("a");
        AudioJobs.click(picker.findViewById(R.id.tv_file_select_clean));
        AudioJobs.click(picker.findViewById(R.id.cb_control));
        // With no row checked, play shows the select_file_null toast instead of playing.
        assertEquals(picker.getString(R.string.select_file_null), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Tapping the row again checks it, so Next can hand back its path.
        AudioJobs.tapRow(picker, 0);
        AudioJobs.click(picker.findViewById(R.id.tv_file_select_next));
        // The picker returns RESULT_OK with the tapped file's path and finishes itself.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(a.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
        assertTrue(picker.isFinishing());
    }
}
