/*
 * On a new thread, takes count frames at even steps between two positions of a video. Each frame
 * is scaled to a given width, written as a JPEG into an output folder and reported to a Handler.
 * One retriever serves all frames of a call and is released at the end.
 */
package com.eldarix.audio.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.eldarix.audio.bean.VideoEditInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 在后台线程按等间隔抽取视频帧，存为jpg；每抽出一帧向handler发送what=200、obj=VideoEditInfo{path,time}
 */
public class VideoExtractFrameAsyncUtils {

    private static final int MSG_SAVE_SUCCESS = 200;

    private final int extractW;
    private final Handler handler;

    /**
     * @param extractW 帧图片宽度(像素)，按比例缩放
     * @param handler  接收帧的handler
     */
    public VideoExtractFrameAsyncUtils(int extractW, Handler handler) {
        this.extractW = extractW;
        this.handler = handler;
    }

    /**
     * @param videoPath     视频路径
     * @param outDir        帧图片目录
     * @param startPosition 开始位置(毫秒)
     * @param endPosition   结束位置(毫秒)
     * @param count         帧数
     */
    public void getVideoThumbnailsInfoForEdit(String videoPath, String outDir, long startPosition, long endPosition, int count) {
        // Each call starts its own thread, and messages arrive on the handler's looper.
        new Thread(() -> extractFrames(videoPath, outDir, startPosition, endPosition, count)).start();
    }

    private void extractFrames(String videoPath, String outDir, long startPosition, long endPosition, int count) {
        if (count <= 0) {
            return;
        }
        File dir = new File(outDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: start 0, end 10000 and count 5 give an interval of 2000 and frames at 0, 2000,
        // 4000, 6000 and 8000 ms. The end position itself is never taken.
        long interval = (endPosition - startPosition) / count;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            for (int i = 0; i < count; i++) {
                long time = startPosition + interval * i;
                // getFrameAtTime takes microseconds, hence the factor 1000. CLOSEST_SYNC returns
                // the nearest key frame, so the image may come from near time rather than exactly
                // at it.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    // A frame that cannot be decoded is skipped without a message, so the handler
                    // may get fewer than count messages.
                    continue;
                }
                if (extractW > 0 && frame.getWidth() > 0 && frame.getWidth() != extractW) {
                    // The height keeps the aspect ratio, with a minimum of 1, e.g. 1920x1080 at
                    // width 320 gives 1080*320/1920 = 180.
                    int h = Math.max(1, frame.getHeight() * extractW / frame.getWidth());
                    frame = Bitmap.createScaledBitmap(frame, extractW, h, true);
                }
                // Files are named by time in ms, so extracting the same range again overwrites the
                // earlier frames.
                File file = new File(dir, time + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                VideoEditInfo info = new VideoEditInfo();
                info.path = file.getAbsolutePath();
                info.time = time;
                Message msg = handler.obtainMessage(MSG_SAVE_SUCCESS, info);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            LogUtils.e("extractFrames: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.e("release: " + e);
            }
        }
    }
}
