/*
 * Reads a file of raw bytes, groups them four at a time, turns each group into a float with
 * ByteUtil.getFloat and keeps the floats in file order. All parsing runs in the constructor, so
 * getPointY just hands back whatever the constructor collected.
 */
package com.eldarix.audio.audio;

import android.content.Context;

import com.eldarix.audio.utils.LogUtils;
import com.eldarix.ffmpeg.utils.ByteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于读wave波形的class
 */
public class ReadWaveFile {

    private List<Float> pointYList;

    public ReadWaveFile(Context context, String wavePath) {
        super();

        // A missing file leaves the list uncreated, so getPointY returns null rather than an empty
        // list.
        if (!new File(wavePath).exists()) {
            LogUtils.d("音频的波形数据文件不存在");
            return;
        }

        pointYList = new ArrayList<>();
        byte[] pointBuffer = new byte[1024];
        byte[] tmpBuffer = new byte[4];
        InputStream in = null;

        try {
            in = new FileInputStream(wavePath);
            int readLength;
            // idx and tmpBuffer persist across reads, so a four-byte group may be split between
            // two reads; idx 3 marks the fourth byte, e.g. bytes 0 to 3 form the first float.
            int idx = 0;

            // 每4个字节组成一个float值
            while ((readLength = in.read(pointBuffer)) >= 4) {
                for (int i = 0; i < readLength; i++) {
                    tmpBuffer[idx] = pointBuffer[i];
                    if (idx > 0 && idx % 3 == 0) {
                        pointYList.add(ByteUtil.getFloat(tmpBuffer));
                        tmpBuffer = new byte[4];
                        idx = 0;
                    } else {
                        idx++;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("解析异常：" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public List<Float> getPointY() {
        return pointYList;
    }
}
