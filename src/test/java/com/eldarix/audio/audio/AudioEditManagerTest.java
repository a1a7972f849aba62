/*
 * Checks AudioEditManager's wave extraction and noise reduction on real mp3 files made by ffmpeg.
 * toneThenNoise builds 2 s of audio: a tone over faint noise for the first second and the noise
 * alone for the second. peak() takes the largest value in a slice of the wave, and the tests
 * compare one slice from each second. The noise test blocks on a latch that onComplete or onError
 * releases, then compares the waves of the input and output.
 */
package com.eldarix.audio.audio;

import com.eldarix.audio.TestFiles;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioEditManagerTest {

    /** 1 s of a 440 Hz tone (amplitude 0.125) with quiet white noise (amplitude 0.01, fixed seed), then 1 s of the noise alone. */
    private static File toneThenNoise(File out) throws Exception {
        out.getParentFile().mkdirs();
        // apad pads the 1 s sine to 2 s so both inputs are equally long; with normalize=0, amix
        // adds the inputs without dividing by their count, so the tone keeps its 0.125 amplitude.
        TestFiles.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=1,apad=whole_dur=2",
                "-f", "lavfi", "-i", "anoisesrc=d=2:a=0.01:r=44100:seed=1",
                "-filter_complex", "[0][1]amix=inputs=2:normalize=0", out.getPath());
        return out;
    }

    /**
     * Takes the maximum over indices [from, to); it starts at 0, so an empty range, or only
     * negative values, returns 0.
     */
    private static float peak(List<Float> wave, int from, int to) {
        float peak = 0;
        for (int i = from; i < to; i++) {
            peak = Math.max(peak, wave.get(i));
        }
        return peak;
    }

    @Test
    public void waveHasFiftyPeaksASecond() throws Exception {
        File src = toneThenNoise(new File(Files.createTempDirectory("wave").toFile(), "src.mp3"));
        List<Float> wave = AudioEditManager.getInstance().getAudioWave(src.getPath());
        // At 50 points a second, 2 s of audio gives about 100 entries; the tolerance allows 98 to
        // 102.
        assertEquals(100, wave.size(), 2);
        // Indices 5 to 45 span 0.1 to 0.9 s, clear of the tone's edges, and 55 to 95 span the same
        // part of the noise-only second; each threshold falls between the tone's 0.125 and the
        // noise's 0.01.
        assertTrue(peak(wave, 5, 45) > 0.05);
        assertTrue(peak(wave, 55, 95) < 0.03);
        // Decoding must not leave its intermediate wav file next to the source.
        assertFalse(new File(src.getParentFile(), "src.mp3.wav").exists());
    }

    @Test
    public void noiseAudioQuietensTheNoiseAndKeepsTheTone() throws Exception {
        File dir = Files.createTempDirectory("noise").toFile();
        File src = toneThenNoise(new File(dir, "src.mp3"));
        File out = new File(dir, "out.mp3");
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener store the message, because a captured
        // local must be effectively final.
        String[] error = {null};
        AudioEditManager.getInstance().noiseAudio(src.getPath(), 3, out.getPath(), new OnAudioEditProgressListener() {
            public void onStart(int op) {
            }

            public void onProgress(int op, int current, int total) {
            }

            public void onFrameData(int op, int sampleRate, byte[] data) {
            }

            public void onError(int op, String message) {
                error[0] = message;
                done.countDown();
            }

            public void onComplete(int op) {
                done.countDown();
            }
        });
        // Fails if neither onComplete nor onError arrives within 60 s.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals(null, error[0]);
        List<Float> before = AudioEditManager.getInstance().getAudioWave(src.getPath());
        List<Float> after = AudioEditManager.getInstance().getAudioWave(out.getPath());
        // The toned second must keep its peak within 0.02, while the noise-only slice from 1.4 to
        // 1.9 s must drop to under a fifth of its level.
        assertEquals(peak(before, 5, 45), peak(after, 5, 45), 0.02);
        assertTrue(peak(after, 70, 95) < peak(before, 70, 95) / 5);
    }

    /** A video without a sound track has no wave: the failed decode is not read as sound. */
    @Test
    public void aVideoWithoutSoundHasNoWave() throws Exception {
        File src = new File(Files.createTempDirectory("wave").toFile(), "silent.mp4");
        TestFiles.ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=2", "-c:v", "libopenh264", src.getPath());
        assertTrue(AudioEditManager.getInstance().getAudioWave(src.getPath()).isEmpty());
    }
}
