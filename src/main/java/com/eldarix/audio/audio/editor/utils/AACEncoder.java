/*
 * Encodes PCM to AAC through the native FAAC wrapper one fixed-size frame at a time, and wraps the
 * resulting raw AAC stream in an MP4 container. Encoder state is static: initEncoder sets up FAAC
 * and a ByteContainer sized to one frame, encodeToAAC buffers input and encodes each whole frame,
 * encodeLastFrame flushes the leftover plus silent frames, and freeEncoder releases both. Calls
 * must follow that order, and only one encoding can run at a time because every method shares the
 * same container and native encoder.
 */
package com.eldarix.audio.audio.editor.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.faac.FAACUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class AACEncoder {

    private static final String LOG_TAG = "FAAC编码器";


    /**
     * Samples per channel in one AAC frame; the frame size in bytes is derived from this value.
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    private static ByteContainer byteContainer;


    public static void initEncoder(int sampleRate, int channel, int bitsPerSample, int bitRate) {
        LogUtils.d(String.format("初始化FAAC编码器===采样率：%sHz，声道数：%s，位宽：%sBits，比特率：%s", sampleRate, channel, bitsPerSample, bitRate));
        int result = FAACUtil.init(sampleRate, channel, bitsPerSample, bitRate);
        // The container is created only when FAACUtil.init returns 1, so the encode methods need a
        // successful init first. Example: 16-bit stereo gives 1024 × 2 × 2 = 4096 bytes per frame.
        if (result == 1) {

            int bytesPerFrame = SAMPLES_PER_FRAME * (bitsPerSample / 8) * channel;
            LogUtils.d(String.format("每一帧数据的字节数===%s", bytesPerFrame));
            byteContainer = new ByteContainer();
            byteContainer.init(bytesPerFrame);
        }
    }


    public static byte[] encodeToAAC(byte[] srcData) {
        ByteArrayOutputStream bytesContainer = new ByteArrayOutputStream();
        // Whole frames are encoded and appended in order; a shorter leftover stays in the
        // container for the next call, so the result is empty when too little input has arrived.
        byteContainer.readFrame(srcData, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesLacking(byte[] byteData) {

            }

            @Override
            public void onSamplesEnough(byte[] byteData) {
                byte[] aacData = FAACUtil.encode(byteData);
                bytesContainer.write(aacData, 0, aacData.length);
            }
        });
        return bytesContainer.toByteArray();
    }


    public static byte[] encodeLastFrame(int channel, int bitsPerSample) {
        final byte[][] remainByteData = new byte[1][];
        // Passing null adds nothing. Each encodeToAAC call already drained every whole frame, so
        // the buffer holds less than one frame and onSamplesLacking receives it. The one-element
        // array lets the anonymous listener hand that leftover back.
        byteContainer.readFrame(null, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesLacking(byte[] byteData) {
                remainByteData[0] = byteData;
                LogUtils.d("容器剩余数据长度===" + remainByteData[0].length);
            }

            @Override
            public void onSamplesEnough(byte[] byteData) {

            }
        });

        ByteArrayOutputStream bytesContainer = new ByteArrayOutputStream();

        if (remainByteData[0].length > 0) {

            LogUtils.d("编码最后一帧pcm音频===" + Arrays.toString(remainByteData[0]));
            byte[] lastAACData = FAACUtil.encode(remainByteData[0]);
            LogUtils.d("获得最后一帧aac音频===" + lastAACData.length);
            bytesContainer.write(lastAACData, 0, lastAACData.length);
        }

        // Feed silent frames so the encoder emits its buffered tail
        int trySize = 2;
        for (int i = 0; i < trySize; i++) {
            // Each silent frame is a full frame of zero bytes, for example 4096 bytes for 16-bit
            // stereo.
            byte[] emptyPcmData = new byte[bitsPerSample * SAMPLES_PER_FRAME / 8 * channel];
            LogUtils.d("尝试编码一帧空pcm音频===" + Arrays.toString(emptyPcmData));
            byte[] finalData = FAACUtil.encode(emptyPcmData);

            LogUtils.d("尝试获得结尾aac音频===" + finalData.length);
            bytesContainer.write(finalData, 0, finalData.length);
        }
        return bytesContainer.toByteArray();
    }


    public static void freeEncoder() {
        LogUtils.d("释放FAAC编码器");
        // The container is dropped before the native encoder is freed, so a later initEncoder
        // starts with an empty buffer.
        if (byteContainer != null) {
            byteContainer.free();
            byteContainer = null;
        }
        FAACUtil.free();
    }


    /**
     * Wraps a raw AAC stream into an MP4 container and deletes the source file after writing; on
     * failure the source is kept and the error is thrown on to the caller.
     */
    public static void convertAACToM4A(String inputPath, String outputPath) {
        FileDataSourceImpl dataSource = null;
        FileOutputStream fos = null;
        try {
            Movie movie = new Movie();
            dataSource = new FileDataSourceImpl(inputPath);
            movie.addTrack(new AACTrackImpl(dataSource));
            Container container = new DefaultMp4Builder().build(movie);

            fos = new FileOutputStream(outputPath);
            FileChannel outChannel = fos.getChannel();
            container.writeContainer(outChannel);

            // Both handles are closed before the raw AAC source is deleted; the finally block
            // closes them again whether or not the write succeeded.
            outChannel.close();
            dataSource.close();
            (new File(inputPath)).delete();
            LogUtils.d("aac转m4a完成===" + outputPath);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (dataSource != null) {
                    dataSource.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
