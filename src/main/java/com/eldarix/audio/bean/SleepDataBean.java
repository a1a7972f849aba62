/*
 * Collects the segments of one sleep recording in a list that Gson writes and reads;
 * VadMp3Recorder appends to it through getSleepItems. Each item keeps MP3 positions next to
 * wall-clock instants and formats the instants only when asked.
 */
package com.eldarix.audio.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一次睡眠录音中检测到声音的片段(Gson存于睡眠目录)
 */
public class SleepDataBean {

    private List<SleepItem> sleepItems = new ArrayList<>();

    public List<SleepItem> getSleepItems() {
        return sleepItems;
    }

    public void setSleepItems(List<SleepItem> sleepItems) {
        this.sleepItems = sleepItems;
    }

    /**
     * 一个片段：录音文件中的起止位置(毫秒)与对应的起止时刻(毫秒时间戳)
     */
    public static class SleepItem {
        /**
         * Milliseconds into the MP3, derived from encoded samples, so silence that was not encoded
         * takes no room.
         */
        private long startPosition;
        private long endPosition;
        /**
         * Epoch milliseconds: the recording start time plus the detector's offset.
         */
        private long startTime;
        private long endTime;

        public SleepItem(long startPosition, long endPosition, long startTime, long endTime) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartPosition() {
            return startPosition;
        }

        public long getEndPosition() {
            return endPosition;
        }

        public String getStartTimeString() {
            return format(startTime);
        }

        public String getEndTimeString() {
            return format(endTime);
        }

        private static String format(long time) {
            // The date is dropped, so a segment after midnight shows an earlier clock time than
            // one before it.
            return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
        }
    }
}
