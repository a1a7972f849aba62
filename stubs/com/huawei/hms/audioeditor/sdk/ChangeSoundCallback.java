// Stand-in for the Huawei HMS Audio Editor Kit (not served): the callback of its file tasks, called on a
// worker thread.
package com.huawei.hms.audioeditor.sdk;

public interface ChangeSoundCallback {
    void onSuccess(String outAudioPath);

    /** 0..100 */
    void onProgress(int progress);

    void onFail(int errorCode);

    void onCancel();
}
