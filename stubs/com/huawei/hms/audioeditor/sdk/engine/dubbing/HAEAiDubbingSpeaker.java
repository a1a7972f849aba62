// Stand-in for the Huawei HMS Audio Editor Kit (not served): a voice of the AI dubbing engine.
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

public class HAEAiDubbingSpeaker {
    private String speakerDesc;

    public String getSpeakerDesc() {
        return speakerDesc;
    }

    public void setSpeakerDesc(String speakerDesc) {
        this.speakerDesc = speakerDesc;
    }
}
