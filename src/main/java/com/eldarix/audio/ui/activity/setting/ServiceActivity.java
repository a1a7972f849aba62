/*
 * Runs the settings/service screen. It stores the ad toggle in SPUtils, opens agreement pages,
 * shows the customer-service and Douyin dialogs, and starts account deletion. A successful
 * response on loginLiveData clears every stored credential, posts DestoryEvent, closes the screen
 * and opens phone login. The three dialogs are kept in fields so onDestroy can dismiss any still
 * open.
 */
package com.eldarix.audio.ui.activity.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.DestoryEvent;
import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.Constant;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceActivity extends BaseActivity<LoginViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ll_pay_xieyi)
    LinearLayout mPayXieyi;

    @BindView(R.id.ll_ad_set)
    LinearLayout mAdSet;
    @BindView(R.id.switch_ad)
    SwitchButton mAdSwitch;

    private CustomDialog mDestroyDialog;
    private CustomDialog mKefuDialog;
    private CustomDialog mDouyinDialog;


    @Override
    protected int layoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.mine_service));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewModel() {
        // The stored flag defaults to true and is cast to boolean, so the value under isAdOpen
        // must be a Boolean.
        boolean adOpen = (boolean) SPUtils.getParam("isAdOpen", true);
        mAdSwitch.setChecked(adOpen);

        // On a successful response the four saved login keys are blanked before the event is
        // posted, so later screens see no session.
        viewModel.loginLiveData.observe(this, new Observer<DataResponse<AesRes>>() {
            @Override
            public void onChanged(DataResponse<AesRes> loginRes) {
                if (loginRes.isDataSuccess()) {
                    ToastUtils.showToast(getResString(R.string.destory_user_ok));

                    SPUtils.setParam("username", "");
                    SPUtils.setParam("userpassword", "");
                    SPUtils.setParam("logininfo", "");
                    SPUtils.setParam("token", "");

                    EventBus.getDefault().post(new DestoryEvent());
                    finish();
                    JumpUtils.goPhoneLogin(0);
                } else {

                    // A failed response only shows its message. The empty-string concatenation
                    // turns a null message into the text "null".
                    ToastUtils.showToast("" + loginRes.getMessage());
                }
            }
        });

        // The listener is attached after setChecked, so the initial state is not written back
        // through it. Each later toggle is saved.
        mAdSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtils.setParam("isAdOpen", isChecked);
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.ll_pay_xieyi, R.id.ll_auto_pay_xieyi, R.id.ll_kefu, R.id.ll_douyin, R.id.ll_destroy_user})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_pay_xieyi:
                //充值协议
                JumpUtils.goWeb(Constant.PAY, false);
                break;
            case R.id.ll_auto_pay_xieyi:
                //自动续费协议
                JumpUtils.goWeb(Constant.PAY_AUTO, false);
                break;
            case R.id.ll_kefu:
                showKefuDialog();
                break;
            case R.id.ll_douyin:
                showDouyinDialog();
                break;
            case R.id.ll_destroy_user:
                // Without a stored token the user goes to login instead of seeing the deletion
                // dialog.
                if (TextUtils.isEmpty(APPConfig.getToken())) {
                    JumpUtils.goPhoneLogin(1);
                } else {
                    showDestroyDialog();
                }

                break;

            default:


        }
    }


    private void showDestroyDialog() {
        // The dialog is cancelable. Confirm opens the deletion screen and dismisses; cancel only
        // dismisses.
        mDestroyDialog = CustomDialog.show(this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                dialog.setCanCancel(true);

                TextView titleTv = v.findViewById(R.id.tv_title);
                TextView msgTv = v.findViewById(R.id.tv_msg);
                TextView okTv = v.findViewById(R.id.tv_ok);
                TextView cancelTv = v.findViewById(R.id.tv_cancel);
                
                titleTv.setText(getResString(R.string.title2));
                msgTv.setText(getResString(R.string.destory_user_msg));
                okTv.setText(getResString(R.string.destory_user_go));
                cancelTv.setText(getResString(R.string.cancel));
                
                v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                    JumpUtils.goDestroyUser();
                    mDestroyDialog.doDismiss();
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                    mDestroyDialog.doDismiss();
                });
            }
        });
    }


    private void showKefuDialog() {
        mKefuDialog = CustomDialog.show(this, R.layout.dialog_kefu, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
            }
        });
    }

    private void showDouyinDialog() {
        mDouyinDialog = CustomDialog.show(this, R.layout.dialog_douyin, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                // Copies the fixed string the toast calls the Douyin id, with an empty clip label,
                // then closes the dialog.
                v.findViewById(R.id.tv_copy).setOnClickListener(view -> {
                    ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("", "10000000000");
                    cm.setPrimaryClip(clipData);
                    ToastUtils.showToast("抖音号已复制，快去加妙妙吧~");
                    mDouyinDialog.doDismiss();
                });
            }
        });
    }

    /**
     * 注销用户
     *
     * @param destroyEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DestoryEvent destroyEvent) {
        // Closes this screen whenever a DestoryEvent is delivered on the main thread.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses each dialog still held and clears its field before the superclass tears down
        // the activity.
        if (mKefuDialog != null) {
            mKefuDialog.doDismiss();
            mKefuDialog = null;
        }
        if (mDestroyDialog != null) {
            mDestroyDialog.doDismiss();
            mDestroyDialog = null;
        }
        if (mDouyinDialog != null) {
            mDouyinDialog.doDismiss();
            mDouyinDialog = null;
        }
        super.onDestroy();
    }
}
