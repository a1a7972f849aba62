/*
 * Feeds synthetic PCM through the two encoders, in the order each one needs, and checks the output
 * duration with ffmpeg. The MP3 path sets up AudioEncoder with a DecodeInfo, passes 4096-byte
 * chunks whose output comes back through a callback, and then frees it. The AAC path sets up
 * AACEncoder with rate, channels, bits and bitrate, writes what each 6000-byte chunk returns,
 * flushes with encodeLastFrame and frees.
 */
package com.eldarix.ffmpeg;

import com.eldarix.audio.TestFiles;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AACEncoder;
import com.eldarix.audio.audio.editor.utils.AudioEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;

/** The MP3 (AudioEncoder, LameUtil) and AAC (AACEncoder, FAACUtil) encoders give decodable files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncodersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** seconds of a 440 Hz stereo tone as 32-bit float or 16-bit PCM, little-endian. */
    private static byte[] tone(int sampleRate, double seconds, int bits) {
        // Here n counts frames, and each frame holds two channel samples, so 44100 Hz for 2 s at
        // 32 bits gives 88200 × 2 × 4 = 705600 bytes.
        int n = (int) (sampleRate * seconds);
        ByteBuffer b = ByteBuffer.allocate(n * 2 * bits / 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) {
            // At half amplitude the 16-bit value stays within ±16383, well inside the short range.
            double v = 0.5 * Math.sin(2 * Math.PI * 440 * i / sampleRate);
            // Both channels get the same sample, interleaved left then right.
            for (int c = 0; c < 2; c++) {
                if (bits == 32) {
                    b.putFloat((float) v);
                } else {
                    b.putShort((short) (v * 32767));
                }
            }
        }
        return b.array();
    }

    @Test
    public void mp3FromFloatPcm() throws Exception {
        DecodeInfo info = new DecodeInfo();
        info.origType = DecodeInfo.OrigType.MP3;
        info.sampleRate = 44100;
        info.channel = 2;
        info.bitsPerSample = 32;
        File mp3 = new File(tmp.getRoot(), "out.mp3");
        final FileOutputStream fos = new FileOutputStream(mp3);
        AudioEncoder.init(info);
        byte[] pcm = tone(44100, 2, 32);
        // 4096 is a multiple of the 8-byte frame, so every chunk holds whole frames; the 705600
        // bytes end in a last chunk of 1088 bytes.
        for (int off = 0; off < pcm.length; off += 4096) {
            byte[] chunk = java.util.Arrays.copyOfRange(pcm, off, Math.min(off + 4096, pcm.length));
            // The lambda cannot throw checked exceptions, so write errors are rethrown unchecked
            // and fail the test.
            AudioEncoder.encode(chunk, (data, length) -> {
                try {
                    fos.write(data, 0, length);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }
        AudioEncoder.free();
        fos.close();
        assertEquals(2.0, TestFiles.duration(mp3), 0.1);
    }

    @Test
    public void aacFromPcmWithLastFrame() throws Exception {
        File aac = new File(tmp.getRoot(), "out.aac");
        FileOutputStream fos = new FileOutputStream(aac);
        AACEncoder.initEncoder(48000, 2, 16, 128000);
        // 2.01 s at 48000 Hz gives about 96480 frames of 4 bytes each.
        byte[] pcm = tone(48000, 2.01, 16);
        // 6000 bytes is 1500 whole 16-bit stereo frames; the last chunk is whatever remains.
        for (int off = 0; off < pcm.length; off += 6000) {
            byte[] out = AACEncoder.encodeToAAC(java.util.Arrays.copyOfRange(pcm, off, Math.min(off + 6000, pcm.length)));
            fos.write(out);
        }
        // The flushed output is appended after every chunk and before the encoder is freed.
        fos.write(AACEncoder.encodeLastFrame(2, 16));
        AACEncoder.freeEncoder();
        fos.close();
        // the real sound plus up to the flushing silent frames (2 x 1024 samples)
        assertEquals(2.03, TestFiles.duration(aac), 0.05);
    }
}
