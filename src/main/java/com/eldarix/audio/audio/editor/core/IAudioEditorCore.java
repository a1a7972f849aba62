package com.eldarix.audio.audio.editor.core;

import com.eldarix.audio.audio.editor.core.processor.VADetector;
import com.eldarix.audio.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.audio.audio.editor.model.DecodeInfo;

/**
 * 音频编辑核心接口
 */
public interface IAudioEditorCore {
    // 准备工作
    void prepareEdit();

    // 裁剪
    void cropAudio(DecodeInfo sourceInfo,long startMs,long endMs,boolean isPrependSilence,boolean isAppendSilence,DecodeInfo targetInfo, AudioDataProgressListener callback);

    // 淡入淡出
    void fadeAudio(DecodeInfo sourceInfo,long fadeInMs,long fadeOutMs,DecodeInfo targetInfo, AudioDataProgressListener callback);

    // 调节音量
    void adjustAudio(DecodeInfo sourceInfo,int channelMode,float volumeMultiplier,DecodeInfo targetInfo, AudioDataProgressListener callback);

    /**
     * Produces a denoised copy of sourceInfo in targetInfo; aggressiveness is passed through as an
     * int level, and the callback reports progress of the processed audio data.
     */
    void denoiseAudio(DecodeInfo sourceInfo,int aggressiveness,DecodeInfo targetInfo, AudioDataProgressListener callback);

    /**
     * Takes two listeners: progressListener for data progress and a VADetector listener for the
     * voice activity results used to drop blank stretches.
     */
    void deleteAudioBlank(DecodeInfo sourceInfo, DecodeInfo targetInfo, AudioDataProgressListener progressListener, VADetector.VADetectorListener callback);

    void mixAudio(DecodeInfo sourceInfo,DecodeInfo part2Info,int mixMode,long part2StartMs,DecodeInfo targetInfo,AudioDataProgressListener callback);

    /**
     * Inserts the insertStartMs to insertEndMs span of part2Info into sourceInfo at positionMs,
     * writing the result to targetInfo.
     */
    void mergeAudio(DecodeInfo sourceInfo,long positionMs,DecodeInfo part2Info,long insertStartMs,long insertEndMs,DecodeInfo targetInfo,AudioDataProgressListener callback);

    /**
     * Stops whichever edit operation is currently running.
     */
    void cancelEdit();
}
