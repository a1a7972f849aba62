package com.eldarix.audio.audio;

import com.eldarix.audio.audio.editor.Constants;
import com.eldarix.audio.utils.LogUtils;

/**
 * Mix callback; unlike cut and insert, progress is thinned out while frame data is still sent on
 * every call.
 */
class AudioEditManager$7 implements AudioEditManager.DataProgressListener {
    final AudioEditManager manager;
    final long sampleRate;
    final String origPath;
    final String bgPath;

    AudioEditManager$7(AudioEditManager manager, long sampleRate, String origPath, String bgPath) {
        this.manager = manager;
        this.sampleRate = sampleRate;
        this.origPath = origPath;
        this.bgPath = bgPath;
    }

    @Override
    public void onProgress(int total, int current, byte[] data) {
        if (manager.onAudioEditProgressListener != null) {
            manager.onAudioEditProgressListener.onFrameData(Constants.AUDIO_EDIT_MIX, (int) sampleRate, data);
            // 每1000次才回调一次进度
            if (0 == current % 1000) {
                manager.onAudioEditProgressListener.onProgress(Constants.AUDIO_EDIT_MIX, current, total);
            }
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i("AudioEditManager", "音频混合完成");
        // Both the original and the background track temp files are removed before completion is
        // reported.
        manager.deleteTmpFile(origPath);
        manager.deleteTmpFile(bgPath);
        if (manager.onAudioEditProgressListener != null) {
            manager.onAudioEditProgressListener.onComplete(Constants.AUDIO_EDIT_MIX);
        }
    }
}
