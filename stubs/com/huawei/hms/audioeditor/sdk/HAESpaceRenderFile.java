// Stand-in for the Huawei HMS Audio Editor Kit (not served): space rendering of a file, done plainly by ffmpeg
// filters on a stereo mix: POSITION pans by direction and lowers by distance, ROTATION moves the sound round
// between the ears, EXTENSION widens the stereo image with the arc.
package com.huawei.hms.audioeditor.sdk;

import java.util.Locale;

public class HAESpaceRenderFile {

    private final AudioFileEffect effect = new AudioFileEffect();
    private SpaceRenderMode mode;
    private SpaceRenderPositionParams positionParams;
    private SpaceRenderRotationParams rotationParams;
    private SpaceRenderExtensionParams extensionParams;

    public HAESpaceRenderFile(SpaceRenderMode mode) {
        this.mode = mode;
    }

    public void changeSpaceRenderMode(SpaceRenderMode mode) {
        this.mode = mode;
    }

    public void setSpacePositionParams(SpaceRenderPositionParams params) {
        positionParams = params;
    }

    public void setRotationParams(SpaceRenderRotationParams params) {
        rotationParams = params;
    }

    public void setExtensionParams(SpaceRenderExtensionParams params) {
        extensionParams = params;
    }

    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        effect.apply(inAudioPath, outAudioDir, outAudioName, filter(), callback);
    }

    public void cancel() {
        effect.cancel();
    }

    private String filter() {
        String stereo = "aformat=channel_layouts=stereo,";
        if (mode == SpaceRenderMode.POSITION && positionParams != null) {
            SpaceRenderPositionParams p = positionParams;
            double distance = Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
            double balance = distance == 0 ? 0 : p.x / distance;
            return stereo + String.format(Locale.ROOT, "stereotools=balance_out=%.3f,volume=%.3f",
                    balance, 1 / Math.max(1, distance));
        }
        if (mode == SpaceRenderMode.ROTATION && rotationParams != null) {
            SpaceRenderRotationParams p = rotationParams;
            if (p.surroundTime <= 0) {
                return null;
            }
            double distance = Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
            // The two directions differ in which ear the sound reaches first.
            boolean clockwise = p.surroundDirection == 1;
            return stereo + String.format(Locale.ROOT,
                    "apulsator=hz=%.4f:amount=0.8:offset_l=%s:offset_r=%s,volume=%.3f",
                    1.0 / p.surroundTime, clockwise ? "0.5" : "0", clockwise ? "0" : "0.5", 1 / Math.max(1, distance));
        }
        if (mode == SpaceRenderMode.EXTENSION && extensionParams != null) {
            SpaceRenderExtensionParams p = extensionParams;
            if (p.angle <= 0 || p.radius <= 0) {
                return null;
            }
            return stereo + String.format(Locale.ROOT, "extrastereo=m=%.3f,volume=%.3f",
                    1 + Math.min(360, p.angle) / 180.0, 1 / Math.max(1, p.radius));
        }
        return null;
    }
}
