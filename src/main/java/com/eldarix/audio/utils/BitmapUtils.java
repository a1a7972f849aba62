/*
 * Grabs one frame of a video with the platform retriever and writes it as a JPEG at quality 80
 * into a thumb folder of the app cache, returning the file's absolute path.
 */
package com.eldarix.audio.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 取视频的一帧作缩略图，存为缓存目录thumb/下的name.jpg，返回其路径
     */
    public static String saveBitmapFile(String videoPath, String name) throws Exception {
        Bitmap bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } finally {
            // Released in finally, so the retriever is freed even when the source cannot be
            // opened.
            retriever.release();
        }
        // A missing frame is thrown as an exception instead of producing an empty file.
        if (bitmap == null) {
            throw new Exception("no video frame: " + videoPath);
        }
        File dir = new File(AppFileUtil.getAppCacheSpacePath() + "thumb/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getAbsolutePath();
    }
}
