// Stand-in for the Huawei HMS Audio Editor Kit (not served): what an AI dubbing task reports, on a worker
// thread: the synthesized audio in pieces (16-bit mono PCM at sampleRate Hz), then
// HAEAiDubbingEngine.EVENT_SYNTHESIS_COMPLETE; or an error (HAEAiDubbingEngine.ERROR_*).
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

public interface HAEAiDubbingCallback {
    void onError(String taskId, int errorCode);

    void onAudioAvailable(String taskId, byte[] audioData, int sampleRate);

    void onEvent(String taskId, int eventId);
}
