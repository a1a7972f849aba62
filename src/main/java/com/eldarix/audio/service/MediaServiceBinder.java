/*
 * Contract a bound client uses to drive MediaCaptureService through one recording, from a start
 * with a consent Intent and path to the stop, with pausing and mic mixing in between.
 */
package com.eldarix.audio.service;

import android.content.Intent;

import com.eldarix.audio.ui.adapter.OnRecordProgressListener;

public interface MediaServiceBinder {

    boolean startRecord(Intent projection, String recordPath, boolean isLow, boolean isSupportMic);

    void setRecordProgressListener(OnRecordProgressListener onRecordProgressListener);

    void pauseRecord(boolean isPause);

    void stopRecord();

    void setMicState(boolean isSelect);
}
