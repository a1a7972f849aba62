/*
 * Turns millisecond counts into clock strings for playback and ffmpeg, and turns epoch
 * milliseconds into date text for file and folder names. Negative counts are clamped to zero
 * before dividing, so no method prints a minus sign.
 */
package com.eldarix.audio.audio.player;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具：播放时间、文件名时间戳
 */
public class TimeUtil {

    /**
     * 毫秒转为"mm:ss"，超过一小时为"hh:mm:ss"
     */
    public static String getTimeString(long ms) {
        // Clamping first makes a negative position print 00:00. For 3725500 ms: totalSec = 3725, h
        // = 1, m = 125 / 60 = 2, s = 5, so the result is 01:02:05.
        long totalSec = Math.max(ms, 0) / 1000;
        long h = totalSec / 3600;
        long m = totalSec % 3600 / 60;
        long s = totalSec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        // Under an hour the hour field is dropped, so 65000 ms gives 01:05.
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * 毫秒转为"mm:ss.SSS"，超过一小时为"hh:mm:ss.SSS"
     */
    public static String getTimeStringSSS(long ms) {
        long v = Math.max(ms, 0);
        // The milliseconds come from the clamped value, so 65042 ms gives 01:05.042.
        return getTimeString(v) + String.format(Locale.US, ".%03d", v % 1000);
    }

    /**
     * ffmpeg时间格式"HH:mm:ss.SSS"
     */
    public static String getFFmpegTimeStringSSS(long ms) {
        long v = Math.max(ms, 0);
        long totalSec = v / 1000;
        // Unlike getTimeString, the hour field is always printed, so 65042 ms gives 00:01:05.042.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", totalSec / 3600, totalSec % 3600 / 60, totalSec % 60, v % 1000);
    }

    /**
     * 当前时间戳，用于文件名，例如20240131235959
     */
    public static String getMomentTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * 睡眠记录的开始时间（文件夹名为毫秒时间）
     */
    public static String getSleepMomentTime(long ms) {
        // This uses the default locale, unlike getMomentTimeString, which fixes Locale.US.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }
}
