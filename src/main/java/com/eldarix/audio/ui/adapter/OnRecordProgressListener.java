/*
 * Single-method callback that passes one int progress value to its implementer.
 */
package com.eldarix.audio.ui.adapter;

public interface OnRecordProgressListener {
    void onProgress(int progress);
}
