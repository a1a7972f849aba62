// Stand-in for the Huawei HMS Audio Editor Kit (not served): the sound field effects applied to a file, done by
// ffmpeg filters. Types as the app labels them: 0 wide, 1 front, 2 near (listening), 3 grand.
package com.huawei.hms.audioeditor.sdk;

public class HAESoundFieldFile {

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
        String stereo = "aformat=channel_layouts=stereo,";
        switch (type) {
            case 0: // wide: sides boosted
                return stereo + "extrastereo=m=2.0";
            case 1: // front: drawn to the centre
                return stereo + "extrastereo=m=0.5";
            case 2: // near: headphone crossfeed
                return stereo + "crossfeed=strength=0.6";
            case 3: // grand: wider with a hall's echoes
                return stereo + "extrastereo=m=1.5,aecho=0.8:0.6:80|120:0.3|0.2";
            default:
                return null;
        }
    }
}
