package com.eldarix.audio.audio.editor.listener;

public interface AudioEditorProgressListener {

    void onStart(int fileCount);

    /**
     * Reports progress through fileCount files being processed in sequence.
     */
    void onProgress(int fileIndex, int fileCount, int totalSize);

    void onFrameData(int fileIndex, int fileCount, byte[] data);

    void onComplete(int fileCount);

    void onCancel(int fileCount);

    void onError(int index, String error);
}
