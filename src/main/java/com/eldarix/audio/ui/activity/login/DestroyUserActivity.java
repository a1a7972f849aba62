/*
 * Lets a logged-in user delete their account after confirming an SMS code, using the stored user
 * name as the phone number. Tapping the verification view asks the SMS SDK to send a code. Its
 * callback, which can arrive off the main thread, starts a 60-second countdown and enables the
 * destroy view. Tapping destroy submits the entered code, and success opens a confirmation dialog
 * whose OK button calls the view model's destroyUser. The result arrives through loginLiveData,
 * which clears the stored login entries, posts a DestoryEvent, finishes the screen and opens phone
 * login.
 */
package com.eldarix.audio.ui.activity.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.wrapper.TokenVerifyResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.DestoryEvent;
import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.res.AesRes;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class DestroyUserActivity extends BaseActivity<LoginViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_logo)
    ImageView logoImg;

    @BindView(R.id.tv_verification)
    TextView tvVerification;
    @BindView(R.id.et_verification)
    EditText mEdVerification;
    @BindView(R.id.tv_destroy_user)
    TextView mDestroyUserTv;
    @BindView(R.id.tv_destroy_name)
    TextView mDestroyName;
    /**
     * Created in initView and started only by the send-success branch of smsEventHandler.
     */
    private MyCountDownTimer myCountDownTimer;
    private ProgressDialog progressDialog;
    private CustomDialog mDestroyDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_destory_user;
    }

    @Override
    protected void initView(Bundle bundle) {
        // Center-crops the logo and rounds its corners by the def_radius dimension, cut to whole
        // pixels by the int cast.
        Glide.with(this).load(R.mipmap.icon_logo).apply(new RequestOptions().transforms(new CenterCrop(),
                new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius)))).into(logoImg);
        mTitleTv.setText("注销账号");
        mDestroyName.setText(APPConfig.getUserName());
        // The timer runs 60,000 ms with 1,000 ms ticks; onTick divides by 1000 using integer
        // division, so 59,400 ms left shows as 59.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
    }

    @Override
    protected void initViewModel() {
        // destroyUser from the dialog is the only view model call this screen makes, so a value
        // here is handled as the account-deletion result.
        viewModel.loginLiveData.observe(this, new Observer<DataResponse<AesRes>>() {
            @Override
            public void onChanged(DataResponse<AesRes> res) {
                if (res.isDataSuccess()) {
                    ToastUtils.showToast(getResString(R.string.destory_user_ok));
                    // The saved user name, password, login info and token are overwritten with
                    // empty strings, so none of them still holds this account's values.
                    SPUtils.setParam("username", "");
                    SPUtils.setParam("userpassword", "");
                    SPUtils.setParam("logininfo", "");
                    SPUtils.setParam("token", "");
                    // Other listeners learn of the deletion through the event bus before this
                    // screen finishes.
                    EventBus.getDefault().post(new DestoryEvent());
                    finish();
                    JumpUtils.goPhoneLogin(0);
                } else {
                    // Prefixing an empty string turns a null message into the text "null" instead
                    // of throwing.
                    ToastUtils.showToast("" + res.getMessage());
                }
            }
        });

    }

    @Override
    protected void initData() {
        // The destroy button stays inert until a code has been sent. The send-success branch of
        // smsEventHandler enables it.
        mDestroyUserTv.setClickable(false);
        // Registered here and unregistered in onDestroy. Results of both send and submit arrive in
        // smsEventHandler.
        SMSSDK.registerEventHandler(smsEventHandler); //注册短信回调
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在验证");

    }


    @OnClick({R.id.iv_back, R.id.tv_destroy_user, R.id.tv_verification})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_destroy_user) {
            String code = mEdVerification.getText().toString();
            // Only emptiness is checked here; the SMS service decides whether the code is correct.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("请输入验证码");
                return;
            }
            if (progressDialog != null) progressDialog.show();
            // Uses country code 86 and the stored user name as the number. The outcome arrives in
            // smsEventHandler, which also dismisses the progress dialog.
            SMSSDK.submitVerificationCode("86", APPConfig.getUserName(), code);
        } else if (id == R.id.tv_verification) {
            getVerification();
        }
    }


    /**
     * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. A 10-digit
     * string or one starting with 12 fails.
     */
    private final Pattern phonePattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$");

    public boolean isPhone(String phone) {
        Matcher matcher = phonePattern.matcher(phone);
        return matcher.matches();
    }

    private void showDestroyDialog() {
        // By the time either button is tapped, show has returned and mDestroyDialog is set, so
        // both handlers can dismiss it.
        mDestroyDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView tvOk = v.findViewById(R.id.tv_ok);
            TextView tvCancel = v.findViewById(R.id.tv_cancel);
            title.setText(getResString(R.string.title2));
            msg.setText(getResString(R.string.destory_user_final));
            tvOk.setText(getResString(R.string.destory_user_sure));
            tvCancel.setText(getResString(R.string.cancel));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                // The outcome of destroyUser arrives through loginLiveData, which initViewModel
                // observes.
                viewModel.destroyUser();
                mDestroyDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                mDestroyDialog.doDismiss();
            });
        });
    }

    /**
     * 发送验证码
     */
    private void getVerification() {
        // Disabled at once so repeated taps cannot request several codes. The error branches of
        // smsEventHandler enable it again, and so does the countdown's onFinish after a successful
        // send.
        tvVerification.setClickable(false);
        SMSSDK.getVerificationCode("86", APPConfig.getUserName());
    }

    /**
     * Created on the main thread in initView, so its tick and finish callbacks can update
     * tvVerification directly.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set again on every tick so the view stays disabled for the whole countdown.
            tvVerification.setClickable(false);
            tvVerification.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the view shows the retry text and accepts taps again.
            tvVerification.setText("重新获取");
            tvVerification.setClickable(true);
        }
    }

    /**
     * SMS SDK results may arrive off the main thread, which is why each branch that touches views
     * goes through runOnUiThread.
     */
    EventHandler smsEventHandler = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            // RESULT_COMPLETE means success. RESULT_ERROR and any other value are handled as
            // failures below.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //回调完成
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                    LogUtils.d("提交短信、语音验证码成功");
                    runOnUiThread(()->{
                        if (progressDialog != null) progressDialog.dismiss();
                        // Confirmation is a second step: the account is deleted only if the user
                        // then presses OK in this dialog.
                        showDestroyDialog();
                    });
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    LogUtils.d("获取短信验证码成功");
                    runOnUiThread(()->{
                        // The countdown starts here rather than at the tap, so a failed send
                        // leaves no countdown running.
                        myCountDownTimer.start();
                        ToastUtils.showToast("验证码已经发送到您的手机，请注意查收");
                        // Enabling destroy only after a code has been sent makes the user send a
                        // code before submitting one.
                        mDestroyUserTv.setBackgroundResource(R.drawable.selector_bg_bt_red);
                        mDestroyUserTv.setClickable(true);
                    });

                } else if (event == SMSSDK.EVENT_GET_VOICE_VERIFICATION_CODE) {
                    LogUtils.d("获取语音验证码成功");
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持发送验证码的国家列表
                    LogUtils.d("返回支持发送验证码的国家列表");
                } else if (event == 9) {
                    LogUtils.d("本机验证获取token成功");
                    TokenVerifyResult tokenResult = (TokenVerifyResult) data;

                } else if (event == 10) {
                    LogUtils.d("本机验证登陆成功");

                }
            } else if (result == SMSSDK.RESULT_ERROR) {//如果result为0，则代表操作失败
                LogUtils.d("失败回调" + data.toString());
                runOnUiThread(()-> {
                    if (progressDialog != null) progressDialog.dismiss();
                    // This branch covers failures of both sending and submitting. It hides the
                    // progress dialog and lets the user request a new code.
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息：" + data.toString());
                });
            } else {
                LogUtils.d("其他失败回调" + data.toString());
                runOnUiThread(()-> {
                    // Re-enabled so the user can ask for a new code.
                    tvVerification.setClickable(true);
                    ToastUtils.showToast("错误信息：" + data.toString());
                });
                ((Throwable) data).printStackTrace();
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Unregistered first so a late SMS callback no longer reaches this activity once it is
        // being destroyed.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            // cancel alone does not call onFinish, so it is called here to restore the retry text
            // and the clickable state.
            myCountDownTimer.onFinish();
        }
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }
}
