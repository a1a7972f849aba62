/*
 * Feeds VadMp3Recorder a synthetic microphone through ShadowAudioRecord and checks that only the
 * tones reach the mp3 and are listed in the sleep-data JSON written next to it. The source's
 * sample counter persists across reads, so the timeline runs on at 16 kHz. It opens the latch once
 * more than 6 s have been produced. The test then stops the recorder and parses the list with
 * Gson.
 */
package com.eldarix.audio.audio.record;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.eldarix.audio.TestFiles;
import com.eldarix.audio.bean.SleepDataBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VadMp3RecorderTest {

    @After
    public void tearDown() {
        // The audio source is static on the shadow, so it is cleared to keep it out of later
        // tests.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears silence, 1 s of a tone at 1.5 s, silence, 1 s of a tone at 4 s, then silence. */
    @Test
    public void keepsOnlyTheSoundsAndListsThem() throws Exception {
        final CountDownLatch heardAll = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across all reads, so each read continues the timeline where the
            // previous one stopped.
            long sample;

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    double t = sample / 16000.0;
                    boolean tone = (t >= 1.5 && t < 2.5) || (t >= 4 && t < 5);
                    // A 440 Hz sine at amplitude 0.3 during 1.5–2.5 s and 4–5 s, with exact zeros
                    // everywhere else.
                    data[offset + i] = tone ? (float) (0.3 * Math.sin(2 * Math.PI * 440 * t)) : 0f;
                }
                // 16000 × 6 = 96000 samples, or 6 s, which is past the second tone's end at 5 s
                // plus the 300 ms kept after it.
                if (sample > 16000 * 6) {
                    heardAll.countDown();
                }
                // Reporting the full size means every read counts as fully filled.
                return size;
            }
        });
        File dir = Files.createTempDirectory("sleep").toFile();
        File mp3 = new File(dir, "sleep.mp3");
        VadMp3Recorder recorder = new VadMp3Recorder(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        recorder.startRecord(mp3.getPath(), "mp3", true);
        assertTrue(heardAll.await(30, TimeUnit.SECONDS));
        recorder.stopRecord();

        List<SleepDataBean.SleepItem> items;
        // The recorder writes the list into the mp3's folder under SLEEP_DATA_FILE.
        try (Reader reader = new FileReader(new File(dir, VadMp3Recorder.SLEEP_DATA_FILE))) {
            items = new Gson().fromJson(reader, SleepDataBean.class).getSleepItems();
        }
        assertEquals(2, items.size());
        // each sound is kept with the 300 ms after it, one after the other in the mp3 (plus the encoder's padding)
        assertEquals(0, items.get(0).getStartPosition());
        // 1000 ms of tone plus the 300 ms kept after it gives 1300 ms; the second item runs from
        // 1300 to 1300 + 1300 = 2600 ms.
        assertEquals(1300, items.get(0).getEndPosition(), 20);
        assertEquals(items.get(0).getEndPosition(), items.get(1).getStartPosition());
        assertEquals(2600, items.get(1).getEndPosition(), 40);
        // 6 s of input shrinks to about 2.6 s once the silences are dropped; the wider 0.15 s
        // tolerance covers the decoded length.
        assertEquals(2.6, TestFiles.duration(mp3), 0.15);
    }
}
