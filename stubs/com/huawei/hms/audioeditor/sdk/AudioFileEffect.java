// Part of the stand-in for the Huawei HMS Audio Editor Kit (not served): one file task of the kit (equalizer,
// scene, sound field, space render): an ffmpeg audio filter run on a worker thread, reported to a
// ChangeSoundCallback.
package com.huawei.hms.audioeditor.sdk;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

final class AudioFileEffect {

    /** The input file is missing or holds no audio that ffmpeg can read. */
    static final int ERROR_INPUT = 1001;
    /** The effect's parameters were not set or are out of range. */
    static final int ERROR_PARAMS = 1002;
    /** ffmpeg could not write the output. */
    static final int ERROR_PROCESS = 1003;

    private volatile FfmpegProcess process;

    /**
     * Writes outDir/outName with the input's audio extension (mp3, wav, aac, m4a, flac; others give wav).
     * A null filter fails with ERROR_PARAMS.
     */
    void apply(String inPath, String outDir, String outName, String filter, ChangeSoundCallback callback) {
        final FfmpegProcess p = new FfmpegProcess();
        process = p;
        new Thread(() -> {
            if (filter == null) {
                callback.onFail(ERROR_PARAMS);
                return;
            }
            if (inPath == null || !new File(inPath).isFile()) {
                callback.onFail(ERROR_INPUT);
                return;
            }
            File out = outputFile(inPath, outDir, outName);
            try {
                callback.onProgress(0);
                int code = p.run(inPath, Arrays.asList("-vn", "-af", filter, out.getAbsolutePath()), (done, total) -> {
                    if (total > 0) {
                        callback.onProgress((int) Math.min(99, done * 100 / total));
                    }
                });
                if (p.isCanceled()) {
                    out.delete();
                    callback.onCancel();
                } else if (code == 0 && out.length() > 0) {
                    callback.onProgress(100);
                    callback.onSuccess(out.getAbsolutePath());
                } else {
                    out.delete();
                    callback.onFail(ERROR_PROCESS);
                }
            } catch (Exception e) {
                out.delete();
                if (p.isCanceled()) {
                    callback.onCancel();
                } else {
                    callback.onFail(ERROR_PROCESS);
                }
            }
        }, "HAEAudioFile").start();
    }

    void cancel() {
        FfmpegProcess p = process;
        if (p != null) {
            p.cancel();
        }
    }

    static File outputFile(String inPath, String outDir, String outName) {
        File dir = new File(outDir);
        dir.mkdirs();
        return new File(dir, outName + audioExtension(inPath));
    }

    private static String audioExtension(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot).toLowerCase(Locale.ROOT);
        switch (ext) {
            case ".mp3":
            case ".wav":
            case ".aac":
            case ".m4a":
            case ".flac":
                return ext;
            default:
                return ".wav";
        }
    }
}
