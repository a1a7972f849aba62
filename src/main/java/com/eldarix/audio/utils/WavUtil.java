/*
 * Reads fields from a 44-byte WAV header and writes such a header in front of raw PCM. All numbers
 * are little-endian and handled byte by byte at fixed offsets. The reader assumes the canonical
 * layout, with the data size at byte 40.
 */
package com.eldarix.audio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * wav文件工具类：44字节标准文件头的读取与pcm转wav
 */
public class WavUtil {

    private static final int HEADER_SIZE = 44;

    /**
     * 读取wav文件的前44字节，文件不足44字节或读取失败返回null
     */
    public static byte[] getHeader(String path) {
        byte[] header = new byte[HEADER_SIZE];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            // A single read may return fewer bytes than asked for, so reading repeats until it has
            // 44 bytes or reaches the end of the file.
            while (read < HEADER_SIZE) {
                int n = in.read(header, read, HEADER_SIZE - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return header;
        } catch (IOException e) {
            LogUtils.e("getHeader: " + e.getMessage());
            return null;
        }
    }

    /** 声道数 */
    public static long getWavChannel(byte[] header) {
        return readShort(header, 22);
    }

    /** 采样率 */
    public static long getWavSampleRate(byte[] header) {
        return readInt(header, 24);
    }

    /** 每秒字节数 */
    public static long getWavbyteRate(byte[] header) {
        return readInt(header, 28);
    }

    /** 采样位数 */
    public static long getWavBit(byte[] header) {
        return readShort(header, 34);
    }

    /** 数据长度(字节) */
    private static long getWavDataSize(byte[] header) {
        return readInt(header, 40);
    }

    /**
     * 时长(毫秒) = 数据长度 / 每秒字节数
     */
    public static long getWavDuration(byte[] header) {
        long byteRate = getWavbyteRate(header);
        if (byteRate <= 0) {
            return 0;
        }
        // Example: a data size of 176400 at 176400 bytes per second gives 1000 ms.
        return getWavDataSize(header) * 1000 / byteRate;
    }

    /**
     * 生成44字节wav文件头；32位采样按浮点pcm(格式3)标记，其余按整型pcm(格式1)
     */
    private static byte[] createHeader(long dataSize, int channels, int sampleRate, int bits) {
        // Example: 44100 Hz, 2 channels and 16 bits give 176400 bytes per second and a blockAlign
        // of 4.
        long byteRate = (long) sampleRate * channels * bits / 8;
        int blockAlign = channels * bits / 8;
        byte[] h = new byte[HEADER_SIZE];
        writeString(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        writeInt(h, 4, dataSize + 36);
        writeString(h, 8, "WAVE");
        writeString(h, 12, "fmt ");
        writeInt(h, 16, 16);
        writeShort(h, 20, bits == 32 ? 3 : 1);
        writeShort(h, 22, channels);
        writeInt(h, 24, sampleRate);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, blockAlign);
        writeShort(h, 34, bits);
        writeString(h, 36, "data");
        writeInt(h, 40, dataSize);
        return h;
    }

    /**
     * pcm文件加上wav文件头写到destPath
     */
    public static void pcm2Wav(File pcmFile, int channels, int sampleRate, int bits, String destPath) {
        try (InputStream in = new FileInputStream(pcmFile);
             OutputStream out = new FileOutputStream(destPath)) {
            // The header takes its data size from the PCM file's length before copying, so the
            // file must not grow or shrink while this runs.
            out.write(createHeader(pcmFile.length(), channels, sampleRate, bits));
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // An error is only logged, and whatever was already written to destPath stays.
            LogUtils.e("pcm2Wav: " + e.getMessage());
        }
    }

    private static long readInt(byte[] b, int off) {
        // Masking with 0xffL stops negative bytes from sign-extending. E.g. the bytes 0x44 0xAC 0
        // 0 read as 0xAC44 = 44100, and values of 2^31 and more stay positive in the long.
        return (b[off] & 0xffL) | ((b[off + 1] & 0xffL) << 8) | ((b[off + 2] & 0xffL) << 16) | ((b[off + 3] & 0xffL) << 24);
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
    }

    private static void writeInt(byte[] b, int off, long v) {
        // Each cast keeps the low 8 bits of the shifted value, so the least significant byte is
        // written first.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void writeShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void writeString(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cast to one byte, which fits the ASCII chunk ids used here.
            b[off + i] = (byte) s.charAt(i);
        }
    }
}
