/*
 * Maps lower-case file extensions, with their leading dot, to MIME type strings for audio, video,
 * image, text, office and archive files. The pairs live in a fixed table, and getMimeMap copies
 * them into a new HashMap on each call, so a caller may change its map without touching any other
 * caller's.
 */
package com.eldarix.audio.utils;

import java.util.HashMap;

/**
 * 文件扩展名(小写，带点)到MIME类型的映射
 */
public class MyMimeMap {

    /**
     * Each row is {extension, MIME type}. Several extensions may share one type, as .mpg and .mpeg
     * do.
     */
    private static final String[][] MIME_TABLE = {
            {".mp3", "audio/mpeg"},
            {".wav", "audio/x-wav"},
            {".aac", "audio/aac"},
            {".m4a", "audio/mp4a-latm"},
            {".flac", "audio/flac"},
            {".ogg", "audio/ogg"},
            {".amr", "audio/amr"},
            {".wma", "audio/x-ms-wma"},
            {".pcm", "audio/x-pcm"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".flv", "video/x-flv"},
            {".mkv", "video/x-matroska"},
            {".mov", "video/quicktime"},
            {".mpg", "video/mpeg"},
            {".mpeg", "video/mpeg"},
            {".wmv", "video/x-ms-wmv"},
            {".gif", "image/gif"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".bmp", "image/bmp"},
            {".webp", "image/webp"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".apk", "application/vnd.android.package-archive"},
    };

    public static HashMap<String, String> getMimeMap() {
        // Keys are matched exactly, so a lookup must lower-case the extension and keep the dot,
        // e.g. "Clip.MP4" must become ".mp4".
        HashMap<String, String> map = new HashMap<>();
        for (String[] item : MIME_TABLE) {
            map.put(item[0], item[1]);
        }
        return map;
    }
}
