/*
 * Builds the app's storage folders, opens files in other apps, registers saved files with the
 * media scanner, and reads or writes whole files. The library folders sit under the shared
 * Documents directory, inside a subfolder named after the package name. The sleep, work and cache
 * folders come from the app-specific external files directory instead. mediaScanner compares a
 * saved file's parent folder with the audio and video library paths to decide which EventBus
 * refresh event to post. The read and write helpers log IO errors instead of throwing them.
 */
package com.eldarix.audio.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.eldarix.audio.App;
import com.eldarix.audio.event.UpdateUserAudioEvent;
import com.eldarix.audio.event.UpdateUserVideoEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;

/**
 * 文件操作工具类
 */

public class AppFileUtil {
    /**
     * This is built from the app label when the class loads, so AppInfoUtils.init must already
     * have run before AppFileUtil is first touched.
     */
    public static final String FILE_CACHE_DIR = "/" + AppInfoUtils.getAppName();


    /**
     * Like the library getters below, this rebuilds the path and calls mkdirs on every call,
     * creating the folder if it is absent. The returned string always ends with a slash, so file
     * names can be appended directly.
     */
    public static String getPhonePath() {
        String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/";
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filedir;
    }

    public static String getMusicLibPath() {
        // For a package named com.example.app this gives <external
        // storage>/Documents/com.example.app/audio/. mediaScanner compares against this exact
        // string, trailing slash included.
        String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/" + AppInfoUtils.getAppPackage() + "/audio/";
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filedir;
    }

    public static String getVideoLibPath() {
        String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/" + AppInfoUtils.getAppPackage() + "/video/";
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filedir;
    }

    public static String getImgLibPath() {
        String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/" + AppInfoUtils.getAppPackage() + "/img/";
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filedir;
    }

    public static String getFileLibPath() {
        String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/" + AppInfoUtils.getAppPackage() + "/file/";
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filedir;

    }

    public static String getSleepLibPath() {
        // getExternalFilesDir creates the folder when needed. The slash is added here so callers
        // can append file names directly.
        return App.getContext().getExternalFilesDir("sleep").toString() + "/";
    }


    public static String getSleepPath() {
        // Each call creates a new subfolder named by the current time in milliseconds, such as
        // …/sleep/12345/. Two calls in the same millisecond therefore share one folder.
        String filedir = getSleepLibPath() + System.currentTimeMillis() + "/";
        File dir = new File(filedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return filedir;
    }

    public static String getWorkPath() {
        return getAppWorkSpacePath();
    }

    public static String getAppWorkSpacePath() {
        return App.getContext().getExternalFilesDir("work").toString() + "/";
    }

    public static String getAppCacheSpacePath() {
        return App.getContext().getExternalFilesDir("cache").toString() + "/";
    }

    /**
     * Returns null when external storage is not mounted, so callers must check the result before
     * building paths from it.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
            return sdDir.toString();
        }
        return null;
    }

    /**
     * 打开文件
     *
     * @param context
     * @param file
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Above API 23 (M) the file is shared through a FileProvider content URI with a read
        // grant; on M and below a plain file URI is used. The authority string must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, "com.eldarix.audio.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // NEW_TASK lets this start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = getMimeTypeFromFile(file);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    /**
     * 通过文件名称获取相对应的type
     *
     * @param file
     * @return
     */
    private static String getMimeTypeFromFile(File file) {
        String fileName = file.getName();
        /* 取得扩展名 */
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > 0) {
            String extension = fileName.substring(dotIndex, fileName.length()).toLowerCase(Locale.getDefault());
            HashMap<String, String> mimeMap = MyMimeMap.getMimeMap();
            if (!TextUtils.isEmpty(extension) && mimeMap.keySet().contains(extension)) {
                return mimeMap.get(extension);
            }
        }

        return "*/*";

    }

    public static void mediaScanner(String savedFile) {
        // The scan-completed callback does nothing. The refresh events below are posted at once,
        // not after the scan finishes.
        MediaScannerConnection.scanFile(App.getContext(),
                new String[]{savedFile}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        // 编辑结果存入资料库后，通知对应的列表刷新（列表延迟0.5秒重新加载）
        String dir = new File(savedFile).getParent() + "/";
        // A slash is added to the parent path to match the format of the library getters. Files
        // saved in any other folder post no event.
        if (dir.equals(getMusicLibPath())) {
            EventBus.getDefault().post(new UpdateUserAudioEvent());
        } else if (dir.equals(getVideoLibPath())) {
            EventBus.getDefault().post(new UpdateUserVideoEvent());
        }
    }

    /**
     * 将输入流写入文件。
     *
     * @param buffer 输入流。
     * @param path   目标文件。
     * @param append 是否追加写。
     */
    public static void writeBufferToFile(byte[] buffer, String path, boolean append) {
        File file = new File(path);
        RandomAccessFile randomAccessFile = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Without append, the file is truncated and rewritten. With append, a RandomAccessFile
            // seeks to the current length (0 for a missing file), so a missing path is created in
            // either mode.
            if (!append) {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(buffer);
                fileOutputStream.flush();
            } else {
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(file.length());
                randomAccessFile.write(buffer);
            }
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        } finally {
            // Both streams are closed here in finally. A failure to close is logged through
            // SmartLog, and no error ever reaches the caller.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                SmartLog.e("Failed to close stream.", e.getMessage());
            }
        }
    }

    /**
     * 读取文件内容
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readFileContent(String fileName) {
        // Lines are joined without their line breaks, so a file holding "a\nb" comes back as "ab".
        // On an IO error, whatever was read so far is returned, which may be an empty string.
        File file = new File(fileName);
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                sbf.append(tempStr);
            }
            reader.close();
            return sbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sbf.toString();
    }
}
