// Stand-in for the Huawei HMS Audio Editor Kit (not served): the cloud separation. There is no Huawei cloud
// here: the list of cloud instruments answers with ERROR_NO_CLOUD, and a task is done on the device like
// HAELocalAudioSeparationFile's.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;

import java.util.List;

public class HAEAudioSeparationFile {

    /** The cloud service cannot be reached. */
    static final int ERROR_NO_CLOUD = 1004;

    private final AudioSeparation separation = new AudioSeparation();

    public void getInstruments(SeparationCloudCallBack<List<SeparationBean>> callBack) {
        callBack.onError(ERROR_NO_CLOUD);
    }

    public void setInstruments(List<String> instruments) {
        separation.setInstruments(instruments);
    }

    public void startSeparationTasks(String inAudioPath, String outAudioDir, String outAudioName, AudioSeparationCallBack callback) {
        separation.start(inAudioPath, outAudioDir, outAudioName, callback);
    }

    public void cancel() {
        separation.cancel();
    }
}
