// Stand-in for the Huawei HMS Audio Editor Kit (not served): a sound source circling the listener, starting at
// (x, y, z), one turn every surroundTime seconds, clockwise when surroundDirection is 1, else anticlockwise.
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderRotationParams {
    final float x;
    final float y;
    final float z;
    final int surroundTime;
    final int surroundDirection;

    public SpaceRenderRotationParams(float x, float y, float z, int surroundTime, int surroundDirection) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.surroundTime = surroundTime;
        this.surroundDirection = surroundDirection;
    }
}
