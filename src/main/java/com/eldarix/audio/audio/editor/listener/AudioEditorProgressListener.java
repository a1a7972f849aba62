package com.eldarix.audio.audio.editor.listener;

public interface AudioEditorProgressListener {

    void onStart(int operate);

    /**
     * Reports current out of total for the edit named by operate (a Constants.AUDIO_EDIT_* code).
     */
    void onProgress(int operate, int current, int total);

    void onFrameData(int operate, int sampleRate, byte[] data);

    void onComplete(int operate);

    void onCancel(int operate);

    void onError(int operate, String error);
}
