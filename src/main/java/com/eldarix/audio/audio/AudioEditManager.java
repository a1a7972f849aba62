/*
 * Runs the app's audio edits through one shared instance: peak wave points for display, whole-file
 * denoising and cutting in the background, and denoising of playback pcm as it streams. A
 * background edit decodes the source to a temporary wav and builds a target DecodeInfo from the
 * output extension. It then initialises the static AudioEncoder and hands the wav to the editor
 * core. The core's callbacks pass through CoreListener into an operation listener, which forwards
 * frames, progress and completion to the caller and deletes the temporary files. Jobs go to the
 * single AppExecutors.runDbIO thread, so two edits started here never use the encoder at once.
 */
package com.eldarix.audio.audio;

import com.eldarix.audio.AppExecutors;
import com.eldarix.audio.audio.editor.AudioEditorBase;
import com.eldarix.audio.audio.editor.Constants;
import com.eldarix.audio.audio.editor.core.IAudioEditorCore;
import com.eldarix.audio.audio.editor.core.impl.AudioEditorCoreImpl;
import com.eldarix.audio.audio.editor.core.processor.Denoiser;
import com.eldarix.audio.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AudioEncoder;
import com.eldarix.audio.audio.editor.utils.ByteUtil;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频编辑管理（单例）：波形数据、降噪（整个文件和播放时的实时降噪）、裁剪。
 * 音频先解码为wav（AudioEditorBase），由AudioEditorCoreImpl处理，输出格式由输出文件的扩展名决定。
 */
public class AudioEditManager extends AudioEditorBase {

    private static final String TAG = "AudioEditManager";

    /** 波形数据每秒的点数 */
    private static final int WAVE_POINTS_PER_SECOND = 50;
    /** 波形数据解码的采样率 */
    private static final int WAVE_SAMPLE_RATE = 8000;
    /** 实时降噪的pcm格式，与PlayerUtilNew一致 */
    private static final int PREVIEW_SAMPLE_RATE = 44100;
    private static final int PREVIEW_CHANNELS = 2;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AudioEditManager instance;

    /**
     * 裁剪的进度回调，CutListener每次回调时读取
     */
    OnAudioEditProgressListener onAudioEditProgressListener;

    /**
     * One core serves every edit. prepareEdit clears its cancel flag before each run, and the
     * single background thread keeps runs from overlapping.
     */
    private final IAudioEditorCore audioEditorCore = new AudioEditorCoreImpl();

    /** 实时降噪的状态，closeNoise时清除 */
    private Denoiser previewDenoiser;

    /**
     * 编辑数据进度回调（CutListener等实现）
     */
    interface DataProgressListener {
        /**
         * total and current are byte counts from the core; data is the processed pcm chunk for
         * that step.
         */
        void onProgress(int total, int current, byte[] data);

        void onFinish();
    }

    private AudioEditManager() {
    }

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two first callers from each creating one.
     */
    public static AudioEditManager getInstance() {
        if (instance == null) {
            synchronized (AudioEditManager.class) {
                if (instance == null) {
                    instance = new AudioEditManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取波形数据：每1/50秒一个点，值为该段采样绝对值的峰值（0~1）。同步执行；读取失败返回空列表
     */
    public List<Float> getAudioWave(String path) {
        List<Float> points = new ArrayList<>();
        // Decodes to path + ".wav" at 8000 Hz, mono, 16-bit. deleteTmpFile(path) removes the
        // temporary files before the method returns.
        DecodeInfo info = getDecodeInfo(path, path + ".wav", WAVE_SAMPLE_RATE, 1, 16);
        if (info == null) {
            LogUtils.d("波形数据解码失败：" + path);
            return points;
        }
        // Bytes per point with the requested format: 8000 * 1 / 50 * 2 = 320 bytes, that is 160
        // samples or 20 ms. The division comes before the * 2, so the window is always an even
        // byte count.
        int window = info.sampleRate * info.channel / WAVE_POINTS_PER_SECOND * 2;
        try (InputStream in = new FileInputStream(info.wavPath)) {
            // Skips the 44-byte wav header. If fewer bytes can be skipped, no points are read and
            // the list comes back empty after cleanup.
            if (in.skip(44) == 44) {
                byte[] buffer = new byte[window];
                int n;
                // Each point covers a full window except possibly the last, which covers whatever
                // bytes remained.
                while ((n = readFully(in, buffer)) > 0) {
                    float peak = 0;
                    for (float sample : ByteUtil.pcm16ToFloats(buffer, n)) {
                        peak = Math.max(peak, Math.abs(sample));
                    }
                    points.add(peak);
                }
            }
        } catch (IOException e) {
            LogUtils.d("读取波形数据失败：" + e);
        }
        deleteTmpFile(path);
        return points;
    }

    /**
     * 整个文件降噪，在后台执行；onStart在调用线程回调
     *
     * @param level 降噪等级，0最弱，4最强
     */
    public void noiseAudio(final String srcPath, final int level, final String outPath, OnAudioEditProgressListener listener) {
        // 没有回调时用空实现
        final OnAudioEditProgressListener progressListener = listener != null ? listener : new EmptyProgressListener(this, null);
        // onStart runs on the calling thread before the job is queued. Every later callback,
        // onError included, comes from the background thread.
        progressListener.onStart(Constants.AUDIO_EDIT_DENOISE);
        AppExecutors.runDbIO(() -> {
            try {
                // decode throws after clearing temp files when decoding fails, and getTargetInfo
                // throws for an unknown output extension; the catch below handles both.
                DecodeInfo info = decode(srcPath);
                DecodeInfo target = getTargetInfo(info, outPath);
                // The encoder must be set up for the target format before the core starts
                // encoding. CoreListener frees it on finish, and the catch frees it on failure.
                AudioEncoder.init(target);
                audioEditorCore.prepareEdit();
                audioEditorCore.denoiseAudio(info, level, target,
                        new CoreListener(new DenoiseListener(this, progressListener, info.sampleRate, srcPath)));
            } catch (Exception e) {
                // Any failure, including one thrown by the core while writing, frees the encoder
                // and reports the exception text through onError.
                LogUtils.d("音频降噪出错：" + e);
                AudioEncoder.free();
                progressListener.onError(Constants.AUDIO_EDIT_DENOISE, e.toString());
            }
        });
    }

    /**
     * 实时降噪：data为16位小端pcm（44100Hz、双声道，即PlayerUtilNew播放的数据），连续调用视为同一路音频
     *
     * @param level 降噪等级，0最弱，4最强
     */
    public synchronized byte[] getDenoiseBytes(byte[] data, int level) {
        // Created on first use with the fixed preview format. It keeps its state across calls, so
        // consecutive chunks form one stream until closeNoise drops it.
        if (previewDenoiser == null) {
            previewDenoiser = new Denoiser(PREVIEW_SAMPLE_RATE, PREVIEW_CHANNELS);
        }
        // Two bytes per sample: a 4096-byte chunk becomes 2048 interleaved floats, or 1024 stereo
        // frames.
        float[] samples = ByteUtil.pcm16ToFloats(data, data.length);
        previewDenoiser.process(samples, samples.length, level);
        // Denoised in place, then converted back to 16-bit pcm for playback.
        return ByteUtil.floatsToPcm16(samples, samples.length);
    }

    /**
     * 结束实时降噪，清除状态
     */
    public synchronized void closeNoise() {
        // Shares the instance lock with getDenoiseBytes, so a chunk already being processed
        // finishes before the state is dropped. The next chunk starts a fresh Denoiser.
        previewDenoiser = null;
    }

    /**
     * 裁剪，在后台执行；onStart在调用线程回调
     *
     * @param start  开始时间，毫秒
     * @param length 时长，毫秒
     * @param center true保留这一段，false去掉这一段、保留前后两段
     */
    public void cutAudio(final String srcPath, final int start, final int length, final boolean center, final String outPath, OnAudioEditProgressListener listener) {
        // Kept on the instance rather than passed down. CutListener reads this field on each
        // callback, so a later cutAudio call replaces the listener that an earlier queued or
        // running cut reports to.
        onAudioEditProgressListener = listener;
        // Unlike noiseAudio, a null listener is accepted here; every callback is then skipped.
        if (listener != null) {
            listener.onStart(Constants.AUDIO_EDIT_CUT);
        }
        AppExecutors.runDbIO(() -> {
            try {
                DecodeInfo info = decode(srcPath);
                long sampleRate = info.sampleRate;
                // Milliseconds to bytes in long arithmetic. At 44100 Hz stereo 16-bit, byteRate is
                // 176400, and start 1500 ms gives 264600 bytes. A start of 600000 ms gives
                // 105840000000 before dividing, which would overflow an int. The core rounds both
                // offsets down to whole frames.
                long startBytes = (long) info.byteRate * start / 1000;
                long endBytes = (long) info.byteRate * (start + length) / 1000;
                DecodeInfo target = getTargetInfo(info, outPath);
                AudioEncoder.init(target);
                audioEditorCore.prepareEdit();
                // !center maps keep-the-range to false and remove-the-range to true for the core's
                // first flag; the second flag is always false.
                audioEditorCore.cropAudio(info, startBytes, endBytes, !center, false, target,
                        new CoreListener(new CutListener(this, sampleRate, srcPath)));
            } catch (Exception e) {
                LogUtils.d("音频裁剪出错：" + e);
                // The field is read again here, so the error goes to whichever listener is current
                // when the job fails.
                AudioEncoder.free();
                if (onAudioEditProgressListener != null) {
                    onAudioEditProgressListener.onError(Constants.AUDIO_EDIT_CUT, e.toString());
                }
            }
        });
    }

    /**
     * 删除解码产生的临时文件：getDecodeInfo(origPath)生成的origPath.wav、origPath.pcm，以及基类的命名
     */
    @Override
    protected void deleteTmpFile(String origPath) {
        // The base class removes its own temp names first. The .wav name below is the one
        // getAudioWave passes to getDecodeInfo. Missing files are skipped, and a failed delete
        // simply goes unlogged.
        super.deleteTmpFile(origPath);
        File wav = new File(origPath + ".wav");
        File pcm = new File(origPath + ".pcm");
        if (wav.exists() && wav.delete()) {
            LogUtils.i(TAG, "删除临时wav文件===" + wav);
        }
        if (pcm.exists() && pcm.delete()) {
            LogUtils.i(TAG, "删除临时pcm文件===" + pcm);
        }
    }

    private DecodeInfo decode(String srcPath) {
        // Turns a failed decode into an exception after clearing partial temp files, so each
        // background job handles it in its one catch.
        DecodeInfo info = getDecodeInfo(srcPath);
        if (info == null) {
            deleteTmpFile(srcPath);
            throw new IllegalStateException("音频解码失败：" + srcPath);
        }
        return info;
    }

    /**
     * 输出信息：格式同解码的wav，编码格式由输出路径扩展名决定
     */
    private DecodeInfo getTargetInfo(DecodeInfo info, String outPath) {
        // A deep copy, so changing type and path leaves the source info that the core reads from
        // untouched. Sample rate, channels and bit depth carry over unchanged.
        DecodeInfo target = (DecodeInfo) deepCopy(info);
        target.origType = getAudioType(outPath);
        if (target.origType == DecodeInfo.OrigType.UNKNOWN) {
            throw new IllegalArgumentException("不支持的输出格式：" + outPath);
        }
        // getDestPath receives the target after its type is set, so the type must be assigned
        // first. The core writes encoder output to this path.
        target.origPath = getDestPath(outPath, target);
        return target;
    }

    /**
     * Loops because one read may return fewer bytes than asked. The result is below buffer.length
     * only at end of stream, and 0 when nothing was left.
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        return total;
    }

    /**
     * 把核心的进度回调转给DataProgressListener，完成时先释放编码器
     */
    static class CoreListener implements AudioDataProgressListener {
        final DataProgressListener listener;

        CoreListener(DataProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(int totalSize, int progress, byte[] data) {
            listener.onProgress(totalSize, progress, data);
        }

        @Override
        public void onFinish() {
            // Freed before the operation listener runs, so its temp-file cleanup and completion
            // report happen after the encoder is released.
            AudioEncoder.free();
            listener.onFinish();
        }

        /**
         * A cancel frees the encoder but is not forwarded, so the caller gets neither onComplete
         * nor onError.
         */
        @Override
        public void onCancel() {
            // AudioEditManager不提供取消，核心不会取消
            AudioEncoder.free();
        }
    }

    /**
     * 降噪的回调
     */
    static class DenoiseListener implements DataProgressListener {
        final AudioEditManager manager;
        final OnAudioEditProgressListener listener;
        final int sampleRate;
        final String srcPath;

        DenoiseListener(AudioEditManager manager, OnAudioEditProgressListener listener, int sampleRate, String srcPath) {
            this.manager = manager;
            this.listener = listener;
            this.sampleRate = sampleRate;
            this.srcPath = srcPath;
        }

        @Override
        public void onProgress(int total, int current, byte[] data) {
            // For each chunk the frame data goes out first, then progress in bytes.
            listener.onFrameData(Constants.AUDIO_EDIT_DENOISE, sampleRate, data);
            listener.onProgress(Constants.AUDIO_EDIT_DENOISE, current, total);
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "音频降噪完成");
            // Temp files are removed before the caller hears onComplete.
            manager.deleteTmpFile(srcPath);
            listener.onComplete(Constants.AUDIO_EDIT_DENOISE);
        }
    }

    /**
     * Every callback is empty, so progress, frame data, completion and errors reaching this listener
     * are dropped and never forwarded to the wrapped listener.
     */
    static class EmptyProgressListener implements OnAudioEditProgressListener {
        final AudioEditManager manager;
        final OnAudioEditProgressListener listener;

        /**
         * noiseAudio builds this with a null inner listener; both fields are only stored.
         */
        EmptyProgressListener(AudioEditManager manager, OnAudioEditProgressListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onComplete(int operate) {

        }

        @Override
        public void onError(int operate, String message) {

        }

        @Override
        public void onFrameData(int operate, int sampleRate, byte[] data) {

        }

        @Override
        public void onProgress(int operate, int current, int total) {

        }

        @Override
        public void onStart(int operate) {

        }
    }

    /**
     * Cut callback; origPath is only used to remove the intermediate wav and pcm files once cutting
     * finishes.
     */
    static class CutListener implements DataProgressListener {
        final AudioEditManager manager;
        final long sampleRate;
        final String origPath;

        /**
         * sampleRate is kept as a long and narrowed to int when forwarded with each frame.
         */
        CutListener(AudioEditManager manager, long sampleRate, String origPath) {
            this.manager = manager;
            this.sampleRate = sampleRate;
            this.origPath = origPath;
        }

        @Override
        public void onProgress(int total, int current, byte[] data) {
            // The listener is read on every call, so it may be set or cleared while the cut runs;
            // frame data always goes out before progress.
            if (manager.onAudioEditProgressListener != null) {
                manager.onAudioEditProgressListener.onFrameData(Constants.AUDIO_EDIT_CUT, (int) sampleRate, data);
                manager.onAudioEditProgressListener.onProgress(Constants.AUDIO_EDIT_CUT, current, total);
            }
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "音频裁剪完成");
            // Temp files are removed before onComplete, so a listener must not expect the decoded
            // intermediates to still exist.
            manager.deleteTmpFile(origPath);
            if (manager.onAudioEditProgressListener != null) {
                manager.onAudioEditProgressListener.onComplete(Constants.AUDIO_EDIT_CUT);
            }
        }
    }

    /**
     * Insert callback; both source paths had temp files decoded from them and both are cleaned up when
     * the insert finishes.
     */
    static class InsertListener implements DataProgressListener {
        final AudioEditManager manager;
        final long sampleRate;
        final String origPath;
        final String insertPath;

        InsertListener(AudioEditManager manager, long sampleRate, String origPath, String insertPath) {
            this.manager = manager;
            this.sampleRate = sampleRate;
            this.origPath = origPath;
            this.insertPath = insertPath;
        }

        @Override
        public void onProgress(int total, int current, byte[] data) {
            if (manager.onAudioEditProgressListener != null) {
                // The long sample rate is narrowed to int; values above Integer.MAX_VALUE would wrap.
                manager.onAudioEditProgressListener.onFrameData(Constants.AUDIO_EDIT_INSERT, (int) sampleRate, data);
                manager.onAudioEditProgressListener.onProgress(Constants.AUDIO_EDIT_INSERT, current, total);
            }
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "音频插入完成");
            // deleteTmpFile does nothing for wav paths, so only decoded non-wav sources lose their
            // temp files here.
            manager.deleteTmpFile(origPath);
            manager.deleteTmpFile(insertPath);
            if (manager.onAudioEditProgressListener != null) {
                manager.onAudioEditProgressListener.onComplete(Constants.AUDIO_EDIT_INSERT);
            }
        }
    }

    /**
     * Mix callback; unlike cut and insert, progress is thinned out while frame data is still sent on
     * every call.
     */
    static class MixListener implements DataProgressListener {
        final AudioEditManager manager;
        final long sampleRate;
        final String origPath;
        final String bgPath;

        MixListener(AudioEditManager manager, long sampleRate, String origPath, String bgPath) {
            this.manager = manager;
            this.sampleRate = sampleRate;
            this.origPath = origPath;
            this.bgPath = bgPath;
        }

        @Override
        public void onProgress(int total, int current, byte[] data) {
            if (manager.onAudioEditProgressListener != null) {
                manager.onAudioEditProgressListener.onFrameData(Constants.AUDIO_EDIT_MIX, (int) sampleRate, data);
                // 每1000次才回调一次进度
                if (0 == current % 1000) {
                    // current is the byte count from the core, so progress goes out only when that
                    // count is a multiple of 1000.
                    manager.onAudioEditProgressListener.onProgress(Constants.AUDIO_EDIT_MIX, current, total);
                }
            }
        }

        @Override
        public void onFinish() {
            LogUtils.i(TAG, "音频混合完成");
            // Both the original and the background track temp files are removed before completion is
            // reported.
            manager.deleteTmpFile(origPath);
            manager.deleteTmpFile(bgPath);
            if (manager.onAudioEditProgressListener != null) {
                manager.onAudioEditProgressListener.onComplete(Constants.AUDIO_EDIT_MIX);
            }
        }
    }
}
