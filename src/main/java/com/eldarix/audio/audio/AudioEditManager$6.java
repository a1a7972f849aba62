package com.eldarix.audio.audio;

import com.eldarix.audio.audio.editor.Constants;
import com.eldarix.audio.utils.LogUtils;

/**
 * Insert callback; both source paths had temp files decoded from them and both are cleaned up when
 * the insert finishes.
 */
class AudioEditManager$6 implements AudioEditManager.DataProgressListener {
    final AudioEditManager manager;
    final long sampleRate;
    final String origPath;
    final String insertPath;

    AudioEditManager$6(AudioEditManager manager, long sampleRate, String origPath, String insertPath) {
        this.manager = manager;
        this.sampleRate = sampleRate;
        this.origPath = origPath;
        this.insertPath = insertPath;
    }

    @Override
    public void onProgress(int total, int current, byte[] data) {
        if (manager.onAudioEditProgressListener != null) {
            // The long sample rate is narrowed to int; values above Integer.MAX_VALUE would wrap.
            manager.onAudioEditProgressListener.onFrameData(Constants.AUDIO_EDIT_INSERT, (int) sampleRate, data);
            manager.onAudioEditProgressListener.onProgress(Constants.AUDIO_EDIT_INSERT, current, total);
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i("AudioEditManager", "音频插入完成");
        // deleteTmpFile does nothing for wav paths, so only decoded non-wav sources lose their
        // temp files here.
        manager.deleteTmpFile(origPath);
        manager.deleteTmpFile(insertPath);
        if (manager.onAudioEditProgressListener != null) {
            manager.onAudioEditProgressListener.onComplete(Constants.AUDIO_EDIT_INSERT);
        }
    }
}
