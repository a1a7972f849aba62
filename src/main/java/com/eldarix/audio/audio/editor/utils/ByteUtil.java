/*
 * Converts between little-endian PCM byte arrays and float sample arrays, for 32-bit float and
 * 16-bit integer samples. Each call allocates and returns a new array.
 */
package com.eldarix.audio.audio.editor.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * pcm字节与采样值的转换
 */
public class ByteUtil {

    /**
     * 32位浮点pcm（小端）字节转为float数组，末尾不足4字节的部分忽略
     */
    public static float[] bytes2Floats(byte[] data) {
        float[] floats = new float[data.length / 4];
        // The float view inherits the little-endian order set just before, and get fills exactly
        // floats.length values.
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(floats);
        return floats;
    }

    /**
     * float数组转为32位浮点pcm（小端）字节
     */
    public static byte[] floats2Bytes(float[] data, int length) {
        ByteBuffer buffer = ByteBuffer.allocate(length * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Writes through the float view land in the backing array returned below; length must not
        // exceed data.length.
        buffer.asFloatBuffer().put(data, 0, length);
        return buffer.array();
    }

    /**
     * 16位整型pcm（小端）字节转为float数组（-1~1）
     */
    public static float[] pcm16ToFloats(byte[] data, int length) {
        float[] samples = new float[length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The low byte is masked to stop sign extension, and the high byte keeps its sign.
            // Bytes 0x00, 0x80 give -32768 / 32768 = -1.0.
            samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8)) / 32768f;
        }
        return samples;
    }

    /**
     * float数组（-1~1，超出削波）转为16位整型pcm（小端）字节
     */
    public static byte[] floatsToPcm16(float[] samples, int count) {
        byte[] data = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            // Clipping before scaling stops wraparound: +1 maps to 32767, -1 to -32767, and 0.5
            // rounds 16383.5 to 16384.
            int v = Math.round(Math.max(-1f, Math.min(1f, samples[i])) * 32767f);
            // The byte cast keeps only the low 8 bits; the next line stores bits 8 to 15.
            data[2 * i] = (byte) v;
            data[2 * i + 1] = (byte) (v >> 8);
        }
        return data;
    }
}
