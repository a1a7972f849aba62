/*
 * Builds MediaBean lists of audio and video from two sources: files in the app's own folders, read
 * from disk with MediaMetadataRetriever for the duration, and rows from MediaStore through the
 * ContentResolver. Both paths fill the same fields and end in sortByTime, so callers get the
 * oldest first by updateTime in seconds. getAllVideoData merges the two video sources by path, and
 * getAlbum reads a cover on its own, with one retriever per call.
 */
package com.eldarix.audio.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.eldarix.audio.App;
import com.eldarix.audio.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 媒体库：App自己的文件夹(Documents/包名/audio、video)与手机媒体库(MediaStore)中的音视频。
 * 列表按updateTime(秒，同MediaStore的date_modified)从旧到新，调用方倒序后新的在前。
 */
public class MediaLibUtils {

    /** App音频库 */
    public static List<MediaBean> getLibMusicData() {
        return getFolderData(AppFileUtil.getMusicLibPath());
    }

    /** App视频库 */
    public static List<MediaBean> getUserVideoData() {
        return getFolderData(AppFileUtil.getVideoLibPath());
    }

    /** 手机中的音频 */
    public static List<MediaBean> getAllMusicData() {
        return getStoreData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }

    /** 手机中的视频 */
    public static List<MediaBean> getVideoData() {
        return getStoreData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** 手机中的视频加上App视频库中尚未被媒体库收录的视频 */
    public static List<MediaBean> getAllVideoData() {
        List<MediaBean> list = getVideoData();
        // Paths already in MediaStore are collected so that a file in the app folder that the
        // store also lists appears once, in its MediaStore form.
        Set<String> paths = new HashSet<>();
        for (MediaBean bean : list) {
            paths.add(bean.getPath());
        }
        for (MediaBean bean : getUserVideoData()) {
            if (!paths.contains(bean.getPath())) {
                list.add(bean);
            }
        }
        // The folder entries are appended after the store entries, so the merged list has to be
        // sorted again.
        sortByTime(list);
        return list;
    }

    /**
     * 音频内嵌的专辑封面(byte[]，可直接交给Glide)；没有封面时抛出异常，调用方保留原图
     */
    public static Object getAlbum(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path that cannot be opened throws here. Like the missing-picture case, that
            // exception reaches the caller after the finally has released the retriever.
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                throw new IllegalStateException("no album picture: " + path);
            }
            return picture;
        } finally {
            release(retriever);
        }
    }

    private static List<MediaBean> getFolderData(String dirPath) {
        List<MediaBean> list = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when the folder is missing or unreadable, and that gives an empty
        // list.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // Subfolders and hidden names starting with a dot are skipped. No extension check is
            // made, so any other file is listed.
            if (!file.isFile() || file.getName().startsWith(".")) {
                continue;
            }
            MediaBean bean = new MediaBean();
            bean.setPath(file.getAbsolutePath());
            bean.setSong(file.getName());
            bean.setSize(file.length());
            // lastModified is in milliseconds. Dividing by 1000 matches MediaStore's date_modified
            // in seconds, e.g. 12345678 ms becomes 12345.
            bean.setUpdateTime(file.lastModified() / 1000);
            // Each file is opened once more to read its duration. An unreadable file gets 0 rather
            // than being dropped.
            bean.setDuration(getDuration(file.getAbsolutePath()));
            list.add(bean);
        }
        sortByTime(list);
        return list;
    }

    private static List<MediaBean> getStoreData(Uri uri) {
        List<MediaBean> list = new ArrayList<>();
        ContentResolver resolver = App.getContext().getContentResolver();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, "duration"};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " ASC");
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with an empty path, or whose file no longer exists, are skipped so that
                // stale store entries don't show.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(1);
                MediaBean bean = new MediaBean();
                bean.setPath(path);
                // A blank display name falls back to the file name taken from the path.
                bean.setSong(TextUtils.isEmpty(name) ? new File(path).getName() : name);
                bean.setSize(cursor.getLong(2));
                bean.setUpdateTime(cursor.getLong(3));
                bean.setDuration(cursor.getInt(4));
                list.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e("getStoreData: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sortByTime(list);
        return list;
    }

    private static void sortByTime(List<MediaBean> list) {
        // Collections.sort is stable, so items with the same updateTime keep their relative order.
        Collections.sort(list, (b1, b2) -> Long.compare(b1.getUpdateTime(), b2.getUpdateTime()));
    }

    private static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            LogUtils.e("release: " + e);
        }
    }
}
