// Stand-in for the Huawei HMS Audio Editor Kit (not served): the settings of an AI dubbing engine: speed and
// volume 0..100 (50 is normal), the speaker type (HAEAiDubbingSpeaker.getName()) and the language.
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

public class HAEAiDubbingConfig {
    int speed = 50;
    int volume = 50;
    int type;
    String language = "zh";

    public HAEAiDubbingConfig setSpeed(int speed) {
        this.speed = Math.max(0, Math.min(100, speed));
        return this;
    }

    public HAEAiDubbingConfig setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        return this;
    }

    public HAEAiDubbingConfig setType(int type) {
        this.type = type;
        return this;
    }

    public HAEAiDubbingConfig setLanguage(String language) {
        this.language = language;
        return this;
    }
}
