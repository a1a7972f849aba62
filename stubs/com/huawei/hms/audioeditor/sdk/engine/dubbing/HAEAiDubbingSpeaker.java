// Stand-in for the Huawei HMS Audio Editor Kit (not served): a voice of the AI dubbing engine: its type
// (a number, as text, given to HAEAiDubbingConfig.setType), its language and its description.
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

public class HAEAiDubbingSpeaker {
    private String name;
    private String language;
    private String speakerDesc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSpeakerDesc() {
        return speakerDesc;
    }

    public void setSpeakerDesc(String speakerDesc) {
        this.speakerDesc = speakerDesc;
    }
}
