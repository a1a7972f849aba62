/*
 * Buffers incoming bytes and cuts them into fixed-size frames, holding any partial frame until
 * later input completes it. init sets the frame size and a fresh buffer, readFrame appends input
 * and emits frames through a ReadFrameListener, and free drops the buffer. Before init or after
 * free, readFrame does nothing.
 */
package com.eldarix.audio.audio.editor.utils;

import com.eldarix.audio.utils.LogUtils;

import java.io.ByteArrayOutputStream;

public class ByteContainer {
    private static final String LOG_TAG = "ByteContainer";


    private ByteArrayOutputStream bytesContainer = null;
    private int sampleSize = -1;


    public void init(int sampleSize) {
        // Any previous buffer and its leftover bytes are discarded before the new frame size takes
        // effect.
        free();
        if (bytesContainer == null) {
            bytesContainer = new ByteArrayOutputStream();
        }
        this.sampleSize = sampleSize;
    }


    public void free() {
        if (bytesContainer != null) {
            try {
                bytesContainer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bytesContainer = null;
    }


    // Emits every complete frame of sampleSize bytes and keeps the leftover for the next call
    public void readFrame(byte[] srcData, ReadFrameListener listener) {
        try {
            if (bytesContainer == null) return;

            if (srcData != null) {
                bytesContainer.write(srcData);
            }
            byte[] allByteData = bytesContainer.toByteArray();
            LogUtils.d("容器内全部字节数组长度===" + allByteData.length);
            // Example with sampleSize 4096 and 10000 buffered bytes: two frames are emitted, the
            // buffer is reset, and the last 1808 bytes are written back. Below one frame,
            // everything stays buffered and is only shown to onSamplesLacking, so a single call
            // never triggers both callbacks.
            if (allByteData.length >= sampleSize) {
                int remaining = allByteData.length;


                int tryMaxIndex = allByteData.length / sampleSize;
                for (int i = 0; i < tryMaxIndex; i++) {
                    byte[] tempData = new byte[sampleSize];
                    System.arraycopy(allByteData, i * sampleSize, tempData, 0, sampleSize);
                    remaining -= sampleSize;
                    listener.onSamplesEnough(tempData);
                }

                bytesContainer.reset();

                if (remaining > 0) {
                    byte[] remainByteData = new byte[remaining];
                    int startIndex = tryMaxIndex * sampleSize;
                    System.arraycopy(allByteData, startIndex, remainByteData, 0, remaining);
                    bytesContainer.write(remainByteData);
                }
                LogUtils.d("容器内剩余字节数组长度===" + remaining);
            } else {

                listener.onSamplesLacking(allByteData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ReadFrameListener {


        void onSamplesEnough(byte[] byteData);


        void onSamplesLacking(byte[] byteData);
    }
}
