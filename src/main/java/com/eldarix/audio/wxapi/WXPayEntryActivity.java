/*
 * Receives WeChat's pay callback. onCreate or onNewIntent hands the incoming intent to an IWXAPI
 * created with the app's pay id, and that calls back onResp. onResp turns the result into an
 * EventBus post or a toast, then closes the screen.
 */
package com.eldarix.audio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldarix.audio.APPConfig;
import com.eldarix.audio.event.PaySuccessEvent;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat pay result screen: WeChat starts <package>.wxapi.WXPayEntryActivity after a payment. A paid
 * result posts PaySuccessEvent, on which PayActivity re-checks VIP with the server; cancel or failure
 * only tells the user. It shows nothing and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APPConfig.getWXpayId());
        // When handleIntent returns false, no onResp is expected, so the screen closes here
        // instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("WXPayEntryActivity onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        // Only pay responses are acted on. Any other type still reaches the finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new PaySuccessEvent());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showToast("支付已取消");
            } else {
                ToastUtils.showToast("支付失败");
            }
        }
        finish();
    }
}
