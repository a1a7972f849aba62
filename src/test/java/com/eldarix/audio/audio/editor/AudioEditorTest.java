/*
 * Crops real 5 s tones with AudioEditor and checks the length that ffmpeg decodes from the result.
 * crop() always selects 1000 to 3000 ms, so keeping the selection should leave 2 s and removing it
 * should leave 5 − 2 = 3 s. It blocks on a latch that onComplete, onCancel or onError releases,
 * and it fails with the recorded message if the job did not complete.
 */
package com.eldarix.audio.audio.editor;

import com.eldarix.audio.TestFiles;
import com.eldarix.audio.audio.editor.listener.AudioEditorProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioEditorTest {

    /** Crops a 5 s wav (or aac) to 1.0-3.0 s (keep the middle) or removes that span (the cut screen's "remove middle"). */
    private double crop(boolean removeMiddle, String ext) throws Exception {
        // Each call gets its own temporary folder, so one case never reads another case's output.
        File dir = Files.createTempDirectory("crop").toFile();
        File src = TestFiles.tone(new File(dir, "src." + ext), 440, 5);
        File dest = new File(dir, "out." + ext);
        CountDownLatch done = new CountDownLatch(1);
        String[] error = {null};
        // Start and end are given in milliseconds, so the selection is 1.0 s to 3.0 s of the
        // source.
        AudioEditor.getInstance().cropAudio(src.getPath(), 1000, 3000, removeMiddle, false, dest.getPath(), new AudioEditorProgressListener() {
            public void onStart(int op) {
            }

            public void onProgress(int op, int current, int total) {
            }

            public void onFrameData(int op, int sampleRate, byte[] data) {
            }

            public void onComplete(int op) {
                done.countDown();
            }

            public void onCancel(int op) {
                error[0] = "cancelled";
                done.countDown();
            }

            public void onError(int op, String message) {
                error[0] = message;
                done.countDown();
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(null, error[0]);
        assertTrue(dest.exists());
        // TestFiles.duration decodes the whole file and returns -1 when the decode fails, so an
        // unreadable output also fails the length check.
        return TestFiles.duration(dest);
    }

    @Test
    public void cropKeepsTheSelection() throws Exception {
        assertEquals(2.0, crop(false, "wav"), 0.05);
    }

    @Test
    public void cropRemovesTheSelection() throws Exception {
        // The 2 s selection is taken out of the 5 s tone, leaving the 1 s before it and the 2 s
        // after it.
        assertEquals(3.0, crop(true, "wav"), 0.05);
    }

    /** An aac crop ends with the selection's last frames. */
    @Test
    public void aacCropKeepsTheWholeSelection() throws Exception {
        // The tolerance here is tighter than the wav cases' 0.05 s, so a crop missing even a few
        // frames fails.
        assertEquals(2.0, crop(false, "aac"), 0.02);
    }
}
