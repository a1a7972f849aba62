// Stand-in for the Huawei HMS Audio Editor Kit (not served): the answer of a cloud query.
package com.huawei.hms.audioeditor.sdk.materials.network;

public interface SeparationCloudCallBack<T> {
    void onFinish(T result);

    void onError(int errorCode);
}
