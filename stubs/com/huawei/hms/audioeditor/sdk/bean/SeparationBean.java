// Stand-in for the Huawei HMS Audio Editor Kit (not served): one separated track: the instrument id, its
// description and the file written for it.
package com.huawei.hms.audioeditor.sdk.bean;

public class SeparationBean {
    private final String instrument;
    private final String desc;
    private final String outAudioPath;

    public SeparationBean(String instrument, String desc, String outAudioPath) {
        this.instrument = instrument;
        this.desc = desc;
        this.outAudioPath = outAudioPath;
    }

    public String getInstrument() {
        return instrument;
    }

    public String getDesc() {
        return desc;
    }

    public String getOutAudioPath() {
        return outAudioPath;
    }

    @Override
    public String toString() {
        return "SeparationBean{instrument='" + instrument + "', desc='" + desc + "', outAudioPath='" + outAudioPath + "'}";
    }
}
