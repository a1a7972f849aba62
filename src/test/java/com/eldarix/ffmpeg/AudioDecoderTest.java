/*
 * Covers decoding from two sides. AudioEditorBase.getDecodeInfo turns a two-second mp3 tone into a
 * wav and reports its format. AudioDecoder.decodeToWavFile, driven by a listener that cancels
 * during decoding, must end with onCancel rather than onComplete or onError. The plain Android
 * Application is configured, so the app's own Application class does not run.
 */
package com.eldarix.ffmpeg;

import com.eldarix.audio.TestFiles;
import com.eldarix.audio.audio.editor.AudioEditorBase;
import com.eldarix.audio.audio.editor.model.DecodeInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioDecoderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void editorDecodesToFloatWav() throws Exception {
        File mp3 = TestFiles.tone(new File(tmp.getRoot(), "a.mp3"), 440, 2);
        DecodeInfo info = new AudioEditorBase().getDecodeInfo(mp3.getPath());
        assertEquals(48000, info.sampleRate);
        assertEquals(2, info.channel);
        assertEquals(32, info.bitsPerSample);
        // The wav written at info.wavPath must still last about 2 s, with 0.1 s of slack.
        assertEquals(2.0, TestFiles.duration(new File(info.wavPath)), 0.1);
    }

    @Test
    public void cancelReportsCancelNotComplete() throws Exception {
        // Sixty seconds of input gives many frames, so cancelling on the first one stops well
        // before the end.
        File wav = TestFiles.tone(new File(tmp.getRoot(), "long.wav"), 440, 60);
        final AudioDecoder decoder = new AudioDecoder();
        // A one-slot array lets the anonymous listener record which callback ended the run; the
        // last callback to write wins.
        final String[] result = new String[1];
        decoder.setAudioDecodeListener(new AudioDecodeListener() {
            public void onStart() {
            }

            public void onProgress(int progress, int duration) {
            }

            public void onDecodedFrame(byte[] pcmByteBuf) {
                // Cancelling from inside the frame callback must stop the loop and lead to
                // onCancel.
                decoder.cancelDecode();
            }

            public void onError(String errMsg) {
                result[0] = "error";
            }

            public void onCancel() {
                result[0] = "cancel";
            }

            public void onComplete(int sampleRate, int channels, int bitsPerSample) {
                result[0] = "complete";
            }
        });
        // The assertion that follows needs decodeToWavFile to have delivered its final callback
        // before it returns.
        decoder.decodeToWavFile(wav.getPath(), 8000, 1, 16);
        assertEquals("cancel", result[0]);
    }
}
