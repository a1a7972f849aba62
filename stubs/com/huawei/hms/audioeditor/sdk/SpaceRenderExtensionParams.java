// Stand-in for the Huawei HMS Audio Editor Kit (not served): a sound spread over an arc of angle degrees at
// radius metres around the listener.
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderExtensionParams {
    final float radius;
    final int angle;

    public SpaceRenderExtensionParams(float radius, int angle) {
        this.radius = radius;
        this.angle = angle;
    }
}
