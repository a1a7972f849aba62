// Stand-in for the Huawei HMS Audio Editor Kit (not served): the scene effects applied to a file, done by
// ffmpeg filters. Types as the app labels them: 0 broadcast, 1 earpiece, 2 underwater, 3 gramophone.
package com.huawei.hms.audioeditor.sdk;

public class HAESceneFile {

    private final AudioFileEffect effect = new AudioFileEffect();
    private int type = -1;

    public void setTypeOfFile(int type) {
        this.type = type;
    }

    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        effect.apply(inAudioPath, outAudioDir, outAudioName, filter(), callback);
    }

    public void cancel() {
        effect.cancel();
    }

    private String filter() {
        switch (type) {
            case 0: // broadcast: band-limited and compressed
                return "highpass=f=200,lowpass=f=5000,acompressor=threshold=0.1:ratio=4:makeup=2";
            case 1: // earpiece: mono telephone band
                return "aformat=channel_layouts=mono,highpass=f=300,lowpass=f=3400";
            case 2: // underwater: muffled with echoes
                return "lowpass=f=400,aecho=0.8:0.7:60:0.4";
            case 3: // gramophone: mono, narrow band, slow wow
                return "aformat=channel_layouts=mono,highpass=f=250,lowpass=f=4500,vibrato=f=0.5:d=0.1";
            default:
                return null;
        }
    }
}
