/*
 * Declares an audio editing engine in which each edit reads a source DecodeInfo, writes its result
 * to a target DecodeInfo and reports progress to an AudioDataProgressListener, alongside
 * argument-free preparation and cancel calls.
 */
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
    void cropAudio(DecodeInfo sourceInfo,long startBytes,long endBytes,boolean isPrependSilence,boolean isAppendSilence,DecodeInfo targetInfo, AudioDataProgressListener callback);

    // 淡入淡出
    void fadeAudio(DecodeInfo sourceInfo,long fadeInBytes,long fadeOutBytes,DecodeInfo targetInfo, AudioDataProgressListener callback);

    // 调节音量
    void adjustAudio(DecodeInfo sourceInfo,int channelMode,float volumeMultiplier,DecodeInfo targetInfo, AudioDataProgressListener callback);

    /**
     * Denoises sourceInfo into targetInfo; the interface sets no range for the int aggressiveness
     * level.
     */
    void denoiseAudio(DecodeInfo sourceInfo,int aggressiveness,DecodeInfo targetInfo, AudioDataProgressListener callback);

    /**
     * Unlike the other edits, this takes a second listener, a VADetector.VADetectorListener,
     * besides the progress listener.
     */
    void deleteAudioBlank(DecodeInfo sourceInfo, DecodeInfo targetInfo, AudioDataProgressListener progressListener, VADetector.VADetectorListener callback);

    /**
     * Mixes part2Info into sourceInfo starting at part2StartBytes, measured in bytes like the crop
     * and merge offsets, with the combination chosen by the int mixMode.
     */
    void mixAudio(DecodeInfo sourceInfo,DecodeInfo part2Info,int mixMode,long part2StartBytes,DecodeInfo targetInfo,AudioDataProgressListener callback);

    /**
     * Inserts the insertStartBytes to insertEndBytes span of part2Info into sourceInfo at
     * positionBytes, writing the result to targetInfo.
     */
    void mergeAudio(DecodeInfo sourceInfo,long positionBytes,DecodeInfo part2Info,long insertStartBytes,long insertEndBytes,DecodeInfo targetInfo,AudioDataProgressListener callback);

    /**
     * Takes no arguments, so it cannot name which edit to stop.
     */
    void cancelEdit();
}
