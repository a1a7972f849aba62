package com.eldarix.ffmpeg.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {

    /** A 32-bit float from 4 little-endian bytes (as in a float wav/pcm file). */
    public static float getFloat(byte[] bytes) {
        return ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
    }
}
