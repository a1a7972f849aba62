// Stand-in for the Huawei HMS Audio Editor Kit (not served): the callback of a separation task, called on a
// worker thread: onResult per instrument written, then onFinish with all of them; or onFail / onCancel.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;

import java.util.List;

public interface AudioSeparationCallBack {
    void onResult(SeparationBean separationBean);

    void onFinish(List<SeparationBean> separationBeans);

    void onFail(int errorCode);

    void onCancel();
}
