// Stand-in for the Huawei HMS Audio Editor Kit (not served): the space render modes.
package com.huawei.hms.audioeditor.sdk;

public enum SpaceRenderMode {
    POSITION, ROTATION, EXTENSION
}
