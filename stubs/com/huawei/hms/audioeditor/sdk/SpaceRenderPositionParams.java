// Stand-in for the Huawei HMS Audio Editor Kit (not served): the place of a fixed sound source
// (x right, y front, z up, in metres from the listener).
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderPositionParams {
    final float x;
    final float y;
    final float z;

    public SpaceRenderPositionParams(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
