// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk (not served): the load purpose.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
