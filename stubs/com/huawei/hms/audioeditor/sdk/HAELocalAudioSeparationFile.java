// Stand-in for the Huawei HMS Audio Editor Kit (not served): on-device separation of instruments from a file
// (see AudioSeparation for how it is done here).
package com.huawei.hms.audioeditor.sdk;

import java.util.List;

public class HAELocalAudioSeparationFile {

    private static HAELocalAudioSeparationFile instance;

    private final AudioSeparation separation = new AudioSeparation();

    private HAELocalAudioSeparationFile() {
    }

    public static synchronized HAELocalAudioSeparationFile getInstance() {
        if (instance == null) {
            instance = new HAELocalAudioSeparationFile();
        }
        return instance;
    }

    /** Instrument ids: vocals, leadvocals, leadbackacc, accomp, bass, brassstring, drums, string, piano, eguitar, aguitar. */
    public void setInstruments(List<String> instruments) {
        separation.setInstruments(instruments);
    }

    public void startSeparationTask(String inAudioPath, String outAudioDir, String outAudioName, AudioSeparationCallBack callback) {
        separation.start(inAudioPath, outAudioDir, outAudioName, callback);
    }

    public void cancelAllTasks() {
        separation.cancel();
    }
}
