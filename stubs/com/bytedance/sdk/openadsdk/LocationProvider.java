// Stand-in for the Pangle (CSJ) ad SDK com.bytedance.sdk.openadsdk (not served): a location supplied by the app.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
