package com.eldarix.audio.audio;

import com.eldarix.audio.audio.editor.Constants;
import com.eldarix.audio.utils.LogUtils;

/**
 * Cut callback; origPath is only used to remove the intermediate wav and pcm files once cutting
 * finishes.
 */
class AudioEditManager$5 implements AudioEditManager.DataProgressListener {
    final AudioEditManager manager;
    final long sampleRate;
    final String origPath;

    AudioEditManager$5(AudioEditManager manager, long sampleRate, String origPath) {
        this.manager = manager;
        this.sampleRate = sampleRate;
        this.origPath = origPath;
    }

    @Override
    public void onProgress(int total, int current, byte[] data) {
        // The listener is read on every call, so it may be set or cleared while the cut runs;
        // frame data always goes out before progress.
        if (manager.onAudioEditProgressListener != null) {
            manager.onAudioEditProgressListener.onFrameData(Constants.AUDIO_EDIT_CUT, (int) sampleRate, data);
            manager.onAudioEditProgressListener.onProgress(Constants.AUDIO_EDIT_CUT, current, total);
        }
    }

    @Override
    public void onFinish() {
        LogUtils.i("AudioEditManager", "音频裁剪完成");
        // Temp files are removed before onComplete, so a listener must not expect the decoded
        // intermediates to still exist.
        manager.deleteTmpFile(origPath);
        if (manager.onAudioEditProgressListener != null) {
            manager.onAudioEditProgressListener.onComplete(Constants.AUDIO_EDIT_CUT);
        }
    }
}
