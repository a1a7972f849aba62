/*
 * Makes one second of 48 kHz stereo 32-bit float PCM with ffmpeg and wraps it with
 * WavUtil.pcm2Wav. It then reads the 44-byte header back through WavUtil's getters and checks the
 * file size and the duration ffmpeg reports.
 */
package com.eldarix.audio.utils;

import com.eldarix.audio.TestFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WavUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The decoder's float pcm (48 kHz, stereo, 32 bit) becomes a wav that WavUtil and ffmpeg both read back. */
    @Test
    public void pcm2WavRoundTrip() throws Exception {
        File pcm = tmp.newFile("tone.pcm");
        TestFiles.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=48000:duration=1",
                "-ac", "2", "-f", "f32le", pcm.getPath());
        // One second is 48000 frames × 2 channels × 4 bytes = 384000 bytes.
        assertEquals(48000 * 2 * 4, pcm.length());

        String wav = new File(tmp.getRoot(), "tone.wav").getPath();
        WavUtil.pcm2Wav(pcm, 2, 48000, 32, wav);

        byte[] header = WavUtil.getHeader(wav);
        assertEquals(44, header.length);
        assertEquals(48000, WavUtil.getWavSampleRate(header));
        assertEquals(2, WavUtil.getWavChannel(header));
        assertEquals(32, WavUtil.getWavBit(header));
        // The byte rate is 48000 × 2 × 32 / 8 = 384000, and 384000 data bytes at that rate give
        // the 1000 ms checked next.
        assertEquals(384000, WavUtil.getWavbyteRate(header));
        assertEquals(1000, WavUtil.getWavDuration(header));
        // The file must be exactly the header plus the raw data, with nothing else added.
        assertEquals(pcm.length() + 44, new File(wav).length());
        assertEquals(1.0, TestFiles.duration(new File(wav)), 0.05);
    }
}
