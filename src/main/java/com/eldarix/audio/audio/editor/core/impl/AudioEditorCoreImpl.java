/*
 * Performs byte-level edits on a decoded wav. Each public operation turns its byte offsets into a
 * list of Segments (ranges of a wav's data or runs of silence) plus an optional Processor, and
 * passes them to write. write reads the segments in order in 4096-frame chunks. It converts a
 * chunk to floats only when a Processor is given, which may change or drop samples. It then
 * encodes the result through the static AudioEncoder into the target file and reports each chunk.
 * finishFile wraps the output into its final container. The isCancelled flag is shared by every
 * call: prepareEdit clears it, cancelEdit sets it, and write checks it before every chunk.
 */
package com.eldarix.audio.audio.editor.core.impl;

import com.eldarix.audio.audio.editor.core.IAudioEditorCore;
import com.eldarix.audio.audio.editor.core.processor.Denoiser;
import com.eldarix.audio.audio.editor.core.processor.VADetector;
import com.eldarix.audio.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.audio.audio.editor.model.DecodeInfo;
import com.eldarix.audio.audio.editor.utils.AACEncoder;
import com.eldarix.audio.audio.editor.utils.AudioEncoder;
import com.eldarix.audio.audio.editor.utils.ByteUtil;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.WavUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频编辑核心实现：读取sourceInfo.wavPath的wav数据（44字节文件头之后），按操作截取、拼接或处理采样，
 * 交给AudioEncoder编码（编码器已按targetInfo初始化）并写到targetInfo.origPath。
 * WAV目标先写pcm再加文件头为同名.wav，M4A目标先写aac再封装为同名.m4a。
 * 位置参数都是wav数据中的字节偏移；处理采样的操作支持32位浮点和16位整型pcm。
 * 各方法同步执行，进度回调onProgress(总字节数, 已处理字节数, 本次处理后的pcm数据)。
 */
public class AudioEditorCoreImpl implements IAudioEditorCore {

    /**
     * Size of the canonical wav header. Segment offsets count from the first data byte, so every
     * seek adds this.
     */
    private static final int HEADER_SIZE = 44;
    /**
     * Chunk size in frames: with 4-byte frames (16-bit stereo), 16384 bytes are read at a time.
     */
    private static final int FRAMES_PER_BUFFER = 4096;

    /**
     * volatile so a cancelEdit call from another thread is seen by the loop in write on its next
     * chunk.
     */
    private volatile boolean isCancelled;

    /** wav文件中的一段数据，path为null表示静音 */
    private static class Segment {
        /**
         * For a null path, write leaves each chunk as zero bytes, which is silence in both 16-bit
         * and float pcm.
         */
        final String path;
        final long start;
        final long end;

        Segment(String path, long start, long end) {
            this.path = path;
            this.start = start;
            this.end = end;
        }
    }

    /** 处理一块交错采样，返回保留的采样数（保留的采样移到数组前部） */
    private interface Processor {
        /**
         * outFrame is the frame index of the chunk's first sample, counted over every segment read
         * so far and before any samples are dropped. count is the number of interleaved samples.
         */
        int process(float[] samples, int count, long outFrame);
    }

    @Override
    public void prepareEdit() {
        isCancelled = false;
    }

    @Override
    public void cancelEdit() {
        isCancelled = true;
    }

    /**
     * 裁剪出[startBytes, endBytes)（字节）；isPrependSilence为true时相反，去掉这一段，保留前后两段
     * （AudioEditor把它作为needFadeIn传入，CutAudioActivity用它实现"去掉中间"）。
     * isAppendSilence没有调用方设置，不起作用。
     */
    @Override
    public void cropAudio(DecodeInfo sourceInfo, long startBytes, long endBytes, boolean isPrependSilence, boolean isAppendSilence, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        long length = sourceInfo.length;
        // Offsets are rounded down to whole frames and clamped to the data length. With 4-byte
        // frames and length 8000, start 1002 becomes 1000 and end 9000 becomes 8000.
        long start = clamp(align(startBytes, sourceInfo), length);
        long end = clamp(align(endBytes, sourceInfo), length);
        List<Segment> segments = new ArrayList<>();
        // Keeping the outside writes [0, start) and then [end, length). With start 1000 and end
        // 5000 out of 8000 bytes, that is 1000 + 3000 = 4000 bytes.
        if (isPrependSilence) {
            segments.add(new Segment(sourceInfo.wavPath, 0, start));
            segments.add(new Segment(sourceInfo.wavPath, end, length));
        } else {
            // A range whose end is not after its start writes nothing, since write skips
            // non-positive lengths.
            segments.add(new Segment(sourceInfo.wavPath, start, end));
        }
        write(sourceInfo, segments, null, targetInfo, callback);
    }

    /**
     * 开头到fadeInBytes（字节）音量从0渐强，fadeOutBytes（字节）到结尾渐弱到0
     */
    @Override
    public void fadeAudio(DecodeInfo sourceInfo, long fadeInBytes, long fadeOutBytes, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        final int frameSize = frameSize(sourceInfo);
        // Only whole frames count; a trailing partial frame is left out of the segment and so out
        // of the output.
        final long totalFrames = sourceInfo.length / frameSize;
        // inFrames 0 means no fade-in, since no frame is below 0. outStart is clamped to
        // totalFrames, so an offset at or past the end turns the fade-out off and keeps its
        // divisor above zero.
        final long inFrames = Math.max(fadeInBytes / frameSize, 0);
        final long outStart = Math.min(Math.max(fadeOutBytes / frameSize, 0), totalFrames);
        final int channels = sourceInfo.channel;
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(sourceInfo.wavPath, 0, totalFrames * frameSize));
        // Gains are worked out per frame and multiply where the two fades overlap. With 1000
        // frames, fade-in 100 and fade-out from 900: frame 50 gets 0.5, frame 950 gets (1000 -
        // 950) / 100 = 0.5, and frame 999 gets 0.01.
        write(sourceInfo, segments, (samples, count, outFrame) -> {
            for (int i = 0; i < count; i++) {
                // i / channels turns the interleaved sample index into a frame offset within the
                // chunk.
                long frame = outFrame + i / channels;
                float gain = 1f;
                if (frame < inFrames) {
                    gain *= (float) frame / inFrames;
                }
                if (frame >= outStart) {
                    gain *= (float) (totalFrames - frame) / (totalFrames - outStart);
                }
                samples[i] *= gain;
            }
            return count;
        }, targetInfo, callback);
    }

    /**
     * 调节音量：采样乘以volumeMultiplier（超出范围削波）；双声道时channelMode为1只用左声道、
     * 为2只用右声道（复制到两个声道），其他值保持不变
     */
    @Override
    public void adjustAudio(DecodeInfo sourceInfo, final int channelMode, final float volumeMultiplier, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        final boolean stereo = sourceInfo.channel == 2;
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(sourceInfo.wavPath, 0, sourceInfo.length));
        write(sourceInfo, segments, (samples, count, outFrame) -> {
            for (int i = 0; i < count; i++) {
                if (stereo && (channelMode == 1 || channelMode == 2)) {
                    // src is the first sample of i's frame plus 0 for left or 1 for right. For i =
                    // 3, mode 1 reads index 2 and mode 2 reads index 3.
                    int src = i - i % 2 + (channelMode - 1);
                    samples[i] = samples[src];
                }
                // Applied to every sample whatever the channel mode, then clamped to [-1, 1].
                samples[i] = clip(samples[i] * volumeMultiplier);
            }
            return count;
        }, targetInfo, callback);
    }

    /**
     * 降噪，aggressiveness为降噪等级（0~4）
     */
    @Override
    public void denoiseAudio(DecodeInfo sourceInfo, final int aggressiveness, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        // One Denoiser serves the whole file, so its state carries from chunk to chunk instead of
        // restarting every 4096 frames.
        final Denoiser denoiser = new Denoiser(sourceInfo.sampleRate, sourceInfo.channel);
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(sourceInfo.wavPath, 0, sourceInfo.length));
        write(sourceInfo, segments, (samples, count, outFrame) -> {
            denoiser.process(samples, count, aggressiveness);
            return count;
        }, targetInfo, callback);
    }

    /**
     * 删除空白：只保留VADetector判为有声的部分，callback收到每段声音的起止时间（原音频的毫秒）
     */
    @Override
    public void deleteAudioBlank(DecodeInfo sourceInfo, DecodeInfo targetInfo, AudioDataProgressListener progressListener, VADetector.VADetectorListener callback) {
        final VADetector detector = new VADetector(sourceInfo.sampleRate, sourceInfo.channel, callback);
        // block counts interleaved samples. Each chunk is split into blocks from its own start, so
        // the last block of a chunk can be shorter.
        final int block = detector.getBlockSize();
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(sourceInfo.wavPath, 0, sourceInfo.length));
        write(sourceInfo, segments, (samples, count, outFrame) -> {
            int kept = 0;
            for (int off = 0; off < count; off += block) {
                int n = Math.min(block, count - off);
                if (detector.isVoice(samples, off, n)) {
                    // Voiced blocks are packed to the front in order, and kept tells write how
                    // many samples to encode. A chunk with no voice yields an empty array, which
                    // is still reported but not encoded.
                    System.arraycopy(samples, off, samples, kept, n);
                    kept += n;
                }
            }
            return kept;
        }, targetInfo, progressListener);
        // Runs once write has returned, including after a cancel.
        detector.finish();
    }

    /**
     * 混合：part2从part2StartBytes（字节）处叠加到原音频上，mixMode为part2的音量百分比；
     * 两个wav的格式需相同（AudioEditor已统一解码），结果长度取两者的较长者
     */
    @Override
    public void mixAudio(DecodeInfo sourceInfo, DecodeInfo part2Info, int mixMode, long part2StartBytes, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        final int frameSize = frameSize(sourceInfo);
        // A negative start is raised to 0, and the part2 length is cut down to whole frames.
        final long part2Start = Math.max(align(part2StartBytes, sourceInfo), 0);
        final long part2Length = part2Info.length - part2Info.length % frameSize;
        // The output is as long as the later end. A 1000-frame source with 500 frames of part2
        // starting at frame 800 gives 1300 frames; the last 300 come from the silent segment plus
        // part2.
        final long outLength = Math.max(sourceInfo.length, part2Start + part2Length);
        // mixMode 50 scales part2 by 0.5; the source is never scaled.
        final float weight = mixMode / 100f;
        final int channels = sourceInfo.channel;
        final int bits = sourceInfo.bitsPerSample;
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(sourceInfo.wavPath, 0, sourceInfo.length));
        // This silence lets part2 run past the source's end. When part2 ends first, the segment's
        // length is not positive and it is skipped.
        segments.add(new Segment(null, sourceInfo.length, outLength));
        // part2 is opened once for the whole write and read at a new position for each chunk. The
        // lambda cannot throw IOException, so read errors are wrapped.
        try (RandomAccessFile part2 = new RandomAccessFile(part2Info.wavPath, "r")) {
            final byte[] buffer = new byte[FRAMES_PER_BUFFER * frameSize];
            write(sourceInfo, segments, (samples, count, outFrame) -> {
                // from and to are this chunk's byte range in part2's data. With 4-byte stereo
                // frames, outFrame 0, a full 8192-sample chunk and part2Start 400 give from -400
                // and to 15984.
                long from = outFrame * frameSize - part2Start;
                long to = from + (long) count / channels * frameSize;
                if (to <= 0 || from >= part2Length) {
                    return count;
                }
                // A negative from means part2 starts inside this chunk: -400 bytes is 100 frames,
                // so the first 200 samples are skipped.
                int skip = (int) (Math.max(-from, 0) / frameSize * channels);
                from = Math.max(from, 0);
                // n is the overlapping length in bytes. It never exceeds the buffer, because to -
                // from is at most one chunk.
                int n = (int) (Math.min(to, part2Length) - from);
                try {
                    part2.seek(HEADER_SIZE + from);
                    part2.readFully(buffer, 0, n);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                float[] other = toSamples(buffer, n, bits);
                // Stops at whichever array ends first; each sum is clamped to [-1, 1].
                for (int i = 0; i < other.length && skip + i < count; i++) {
                    samples[skip + i] = clip(samples[skip + i] + other[i] * weight);
                }
                return count;
            }, targetInfo, callback);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 插入：在原音频positionBytes（字节）处插入part2的[insertStartBytes, insertEndBytes)（字节）
     */
    @Override
    public void mergeAudio(DecodeInfo sourceInfo, long positionBytes, DecodeInfo part2Info, long insertStartBytes, long insertEndBytes, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        // Position and insert range are aligned down to frames and clamped. The output is the
        // source head, then the chosen part2 range, then the source tail; an empty or inverted
        // range inserts nothing.
        long position = clamp(align(positionBytes, sourceInfo), sourceInfo.length);
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(sourceInfo.wavPath, 0, position));
        segments.add(new Segment(part2Info.wavPath, clamp(align(insertStartBytes, part2Info), part2Info.length),
                clamp(align(insertEndBytes, part2Info), part2Info.length)));
        segments.add(new Segment(sourceInfo.wavPath, position, sourceInfo.length));
        write(sourceInfo, segments, null, targetInfo, callback);
    }

    /**
     * 依次读取各段数据，处理后编码写入目标文件；取消时删除已写的文件并回调onCancel
     */
    private void write(DecodeInfo format, List<Segment> segments, Processor processor, DecodeInfo targetInfo, AudioDataProgressListener callback) {
        int frameSize = frameSize(format);
        // total is the sum of the non-negative segment lengths in bytes; it is cast to int for the
        // callback.
        long total = 0;
        for (Segment segment : segments) {
            total += Math.max(segment.end - segment.start, 0);
        }
        File outFile = new File(targetInfo.origPath);
        long progress = 0;
        long outFrame = 0;
        byte[] buffer = new byte[FRAMES_PER_BUFFER * frameSize];
        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            // Encoded bytes are appended to the output stream as the encoder produces them.
            // IOException is wrapped because the listener cannot throw it.
            AudioEncoder.AudioEncoderListener encoderListener = (data, length) -> {
                try {
                    fos.write(data, 0, length);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            };
            for (Segment segment : segments) {
                RandomAccessFile in = segment.path == null ? null : new RandomAccessFile(segment.path, "r");
                try {
                    if (in != null) {
                        // Reading starts at the segment's data offset past the header. readFully
                        // throws if the file ends before the segment does.
                        in.seek(HEADER_SIZE + segment.start);
                    }
                    long remaining = segment.end - segment.start;
                    while (remaining > 0) {
                        // Checked before each chunk. On cancel, the partial output is closed and
                        // deleted and onCancel replaces onFinish; neither AudioEncoder.finish nor
                        // finishFile runs. The second close at the end of the try block has no
                        // further effect.
                        if (isCancelled) {
                            fos.close();
                            outFile.delete();
                            LogUtils.d("音频编辑被取消");
                            if (callback != null) {
                                callback.onCancel();
                            }
                            return;
                        }
                        int n = (int) Math.min(buffer.length, remaining);
                        // A fresh array per chunk, so the data passed to onProgress is not
                        // overwritten by the next read. For silent segments it stays all zero.
                        byte[] data = new byte[n];
                        if (in != null) {
                            in.readFully(data);
                        }
                        remaining -= n;
                        progress += n;
                        if (processor != null) {
                            float[] samples = toSamples(data, n, format.bitsPerSample);
                            int kept = processor.process(samples, samples.length, outFrame);
                            // Advances by the frames read, not the samples kept, so positions keep
                            // tracking the source.
                            outFrame += n / frameSize;
                            data = toBytes(samples, kept, format.bitsPerSample);
                        }
                        if (data.length > 0) {
                            AudioEncoder.encode(data, encoderListener);
                        }
                        if (callback != null) {
                            callback.onProgress((int) total, (int) progress, data);
                        }
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
            // Hands the encoder's remaining output to the stream before the stream is closed.
            AudioEncoder.finish(encoderListener);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Runs after the stream is closed, so the container step sees the complete file; onFinish
        // comes only after it.
        finishFile(targetInfo, outFile);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * WAV目标的pcm加上文件头，M4A目标的aac封装为m4a
     */
    private void finishFile(DecodeInfo targetInfo, File outFile) {
        String path = outFile.getPath();
        int dot = path.lastIndexOf('.');
        // stem drops the last extension, so /x/out.pcm gives /x/out. A path whose only dot is at
        // index 0 keeps its whole name.
        String stem = dot > 0 ? path.substring(0, dot) : path;
        // A WAV target written as .pcm gets a header in stem.wav, and the raw file is removed. An
        // M4A target written as .aac is packaged into stem.m4a. Any other output stays as written.
        if (targetInfo.origType == DecodeInfo.OrigType.WAV && path.endsWith(".pcm")) {
            WavUtil.pcm2Wav(outFile, targetInfo.channel, targetInfo.sampleRate, targetInfo.bitsPerSample, stem + ".wav");
            outFile.delete();
        } else if (targetInfo.origType == DecodeInfo.OrigType.M4A && path.endsWith(".aac")) {
            AACEncoder.convertAACToM4A(path, stem + ".m4a");
        }
    }

    private static float[] toSamples(byte[] data, int length, int bits) {
        if (bits == 32) {
            // bytes2Floats takes a whole array, so a longer buffer, such as mixAudio's, is first
            // copied down to length.
            if (length != data.length) {
                byte[] part = new byte[length];
                System.arraycopy(data, 0, part, 0, length);
                data = part;
            }
            return ByteUtil.bytes2Floats(data);
        }
        if (bits == 16) {
            return ByteUtil.pcm16ToFloats(data, length);
        }
        // Only 32-bit float and 16-bit pcm are handled; other depths, such as 8 or 24, throw.
        throw new IllegalArgumentException("unsupported bits per sample: " + bits);
    }

    private static byte[] toBytes(float[] samples, int count, int bits) {
        if (bits == 32) {
            return ByteUtil.floats2Bytes(samples, count);
        }
        // Anything other than 32-bit is written as 16-bit; toSamples has already rejected every
        // other depth.
        return ByteUtil.floatsToPcm16(samples, count);
    }

    private static int frameSize(DecodeInfo info) {
        // Bytes per frame, at least 1: stereo 16-bit gives 2 * 16 / 8 = 4.
        return Math.max(info.channel * info.bitsPerSample / 8, 1);
    }

    /** 字节位置对齐到整帧 */
    private static long align(long bytes, DecodeInfo info) {
        // Rounds toward zero: with 4-byte frames, 10 becomes 8 and -6 becomes -4, which the
        // callers' clamp or max then raise to 0.
        return bytes - bytes % frameSize(info);
    }

    private static long clamp(long bytes, long length) {
        return Math.max(0, Math.min(bytes, length));
    }

    private static float clip(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }
}
