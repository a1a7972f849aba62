/*
 * Records 16 kHz mono float PCM from the microphone on its own thread and runs every block through
 * VADetector before it may go to LameUtil. startRecord builds the AudioRecord on the caller's
 * thread and passes it to record. stopRecord clears the volatile flag and joins the thread, so the
 * MP3 and sleep.json are complete when it returns. The inner Segments listener reads
 * encodedFrames, which the loop updates, to turn detector callbacks into positions in the encoded
 * file.
 */
package com.eldarix.audio.audio.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.RemoteException;

import com.eldarix.audio.audio.editor.core.processor.VADetector;
import com.eldarix.audio.bean.SleepDataBean;
import com.eldarix.audio.utils.LogUtils;
import com.google.gson.Gson;
import com.ibbhub.mp3recorderlib.utils.LameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 带语音检测的mp3录音（睡眠录音）：麦克风单声道录音，VADetector检测有声片段。
 * vad为true时只把有声片段编码进mp3，否则全部编码。检测到的片段（在mp3中的起止位置和起止时刻）
 * 在停止时以SleepDataBean的json写到mp3所在目录的sleep.json，每个片段结束时也发给handler（what=MSG_SLEEP_ITEM）。
 */
public class VadMp3Recorder {

    /** 片段数据文件名，与mp3在同一目录 */
    public static final String SLEEP_DATA_FILE = "sleep.json";
    /** handler消息：一个片段结束，obj为SleepDataBean.SleepItem */
    public static final int MSG_SLEEP_ITEM = 1;

    /**
     * Every sample-to-millisecond conversion in Segments divides by this rate.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int MP3_KBPS = 32;

    private final Handler handler;

    /**
     * The caller's thread writes this flag and the recording loop reads it; volatile makes
     * stopRecord's false visible to the loop.
     */
    private volatile boolean isRecording;
    private Thread recordThread;

    /**
     * @param context 录音不需要，保留调用方的参数
     */
    public VadMp3Recorder(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音
     *
     * @param path   mp3文件路径
     * @param format 只支持"mp3"
     * @param vad    是否只保存有声片段
     */
    public void startRecord(String path, String format, boolean vad) throws RemoteException {
        // The format check runs before the isRecording check, so a bad format throws even while a
        // recording is running.
        if (!"mp3".equalsIgnoreCase(format)) {
            throw new RemoteException("不支持的录音格式：" + format);
        }
        // A second start while recording is ignored, so that call's path and vad have no effect.
        if (isRecording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_FLOAT);
        // The buffer holds at least SAMPLE_RATE * 4 bytes, one second of 4-byte float samples, or
        // the platform minimum if that is larger.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_FLOAT, Math.max(minBuffer, SAMPLE_RATE * 4));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // Released here because no thread will take ownership of a failed AudioRecord.
            audioRecord.release();
            throw new RemoteException("录音初始化失败");
        }
        // Set before the thread starts so the loop's first check passes.
        isRecording = true;
        recordThread = new Thread(() -> record(audioRecord, path, vad), "VadMp3Recorder");
        recordThread.start();
    }

    /**
     * 停止录音，等录音线程写完mp3和片段数据后返回
     */
    public void stopRecord() throws InterruptedException {
        isRecording = false;
        Thread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            // Joining waits for the LAME flush, the file close, the AudioRecord release and the
            // json write.
            thread.join();
        }
    }

    private void record(AudioRecord audioRecord, String path, boolean vad) {
        SleepDataBean sleepData = new SleepDataBean();
        Segments segments = new Segments(sleepData, System.currentTimeMillis());
        VADetector detector = new VADetector(SAMPLE_RATE, 1, segments);
        // Reads are sized to the detector's block, so each isVoice call sees at most one block.
        float[] buffer = new float[detector.getBlockSize()];
        // 1.25 × samples + 7200 bytes is LAME's documented worst case for an encode output buffer.
        byte[] mp3Buffer = new byte[(int) (7200 + buffer.length * 1.25)];
        LameUtil.init(SAMPLE_RATE, 1, SAMPLE_RATE, MP3_KBPS);
        try (OutputStream out = new FileOutputStream(path)) {
            audioRecord.startRecording();
            while (isRecording) {
                // A negative n is an AudioRecord error code and ends the loop; n can be smaller
                // than the buffer.
                int n = audioRecord.read(buffer, 0, buffer.length, AudioRecord.READ_BLOCKING);
                if (n < 0) {
                    LogUtils.d("录音读取出错：" + n);
                    break;
                }
                // Every block goes to the detector, encoded or not, so detection times follow
                // recording time while encodedFrames counts only samples that reached the MP3.
                boolean voice = detector.isVoice(buffer, 0, n);
                if (n > 0 && (voice || !vad)) {
                    int length = LameUtil.encode2(buffer, buffer, n, mp3Buffer);
                    if (length > 0) {
                        out.write(mp3Buffer, 0, length);
                    }
                    // Counted even when LAME returned no bytes, because LAME buffers samples
                    // internally; positions therefore stay in sample time. For example, 16000
                    // encoded samples mean 1000 ms.
                    segments.encodedFrames += n;
                }
            }
            // finish runs before the flush while encodedFrames already holds its final count, so
            // any callback it makes sees the full encoded length.
            detector.finish();
            int length = LameUtil.flush(mp3Buffer);
            if (length > 0) {
                out.write(mp3Buffer, 0, length);
            }
        } catch (IOException e) {
            LogUtils.d("录音写入出错：" + e);
        } finally {
            // Cleanup runs after normal exit and after write errors alike. The
            // IllegalStateException from stop is only logged, so release still runs.
            LameUtil.close();
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                LogUtils.d("录音停止出错：" + e);
            }
            audioRecord.release();
        }
        // Written after the MP3 is closed, even when the MP3 write failed. It goes next to the mp3
        // and replaces any existing sleep.json there.
        File dataFile = new File(new File(path).getParentFile(), SLEEP_DATA_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(dataFile), "UTF-8")) {
            new Gson().toJson(sleepData, writer);
        } catch (IOException e) {
            LogUtils.d("片段数据写入出错：" + e);
        }
    }

    /**
     * 把检测到的声音记成片段：mp3中的位置按已编码的采样数计算，时刻按录音开始时间加检测时间
     */
    private class Segments implements VADetector.VADetectorListener {
        final SleepDataBean sleepData;
        final long startTime;
        long encodedFrames;
        /**
         * Millisecond position inside the MP3 where the open segment began, captured in
         * onVoiceStart.
         */
        long itemStartPosition;

        Segments(SleepDataBean sleepData, long startTime) {
            this.sleepData = sleepData;
            this.startTime = startTime;
        }

        @Override
        public void onVoiceStart(long startMs) {
            // 48000 encoded samples give 3000 ms. startMs is not used because, when vad skips
            // silence, the MP3 position differs from recording time.
            itemStartPosition = encodedFrames * 1000 / SAMPLE_RATE;
        }

        @Override
        public void onVoiceEnd(long startMs, long endMs) {
            // Positions come from encoded samples, while times add the detector's offsets to the
            // wall-clock start taken in record.
            SleepDataBean.SleepItem item = new SleepDataBean.SleepItem(itemStartPosition, encodedFrames * 1000 / SAMPLE_RATE,
                    startTime + startMs, startTime + endMs);
            sleepData.getSleepItems().add(item);
            if (handler != null) {
                // Sent from the recording thread and handled on the handler's looper, only when a
                // handler was given.
                handler.obtainMessage(MSG_SLEEP_ITEM, item).sendToTarget();
            }
        }
    }
}
