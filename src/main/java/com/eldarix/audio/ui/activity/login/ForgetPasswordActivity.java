/*
 * Resets a password in two server calls through LoginViewModel: a code request for a valid phone
 * number, then a reset with the phone and the new password. The code button is disabled while a
 * request is pending and during a 60-second countdown after a successful send; a failed send
 * enables it again. Results arrive as LiveData and are shown as toasts, and a successful reset
 * closes the screen.
 */
package com.eldarix.audio.ui.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.ToastUtils;

import java.util.regex.Pattern;

/**
 * Password reset screen, opened by JumpUtils.goForgetPss() from the login screen: the phone number,
 * an SMS code sent by the server (getVerification), and the new password twice (forgetPassword).
 */
public class ForgetPasswordActivity extends BaseActivity<LoginViewModel> {

    /**
     * Accepts exactly 11 digits starting 13 through 19, e.g. 13812345678 matches while 12812345678
     * or a 10-digit number does not.
     */
    private final Pattern phonePattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$");

    private EditText etName;
    private EditText etVerification;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private TextView tvVerification;
    private CountDownTimer countDownTimer;

    @Override
    protected int layoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        etVerification = findViewById(R.id.et_verification);
        etPassword = findViewById(R.id.et_password);
        etPasswordAgain = findViewById(R.id.et_password_again);
        tvVerification = findViewById(R.id.tv_verification);
        Glide.with(this).load(R.mipmap.icon_logo)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into((ImageView) findViewById(R.id.iv_logo));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvVerification.setOnClickListener(v -> getVerification());
        findViewById(R.id.tv_forget).setOnClickListener(v -> forgetPassword());
        // Counts down 60 s in 1 s ticks; the button shows the whole seconds left, so 42,300 ms
        // left reads 42, and at the end it shows a retry label and becomes clickable again.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvVerification.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tvVerification.setText("重新获取");
                tvVerification.setClickable(true);
            }
        };
    }

    @Override
    protected void initViewModel() {
        viewModel.verificationLiveData.observe(this, res -> {
            if (res.isDataSuccess()) {
                ToastUtils.showToast("验证码已经发送到您的手机，请注意查收");
                // The countdown starts only after the server confirms the send, and the button
                // stays disabled until it finishes.
                countDownTimer.start();
            } else {
                // A failed send gives the button back at once so the user can retry.
                tvVerification.setClickable(true);
                ToastUtils.showToast(res.getMessage());
            }
        });
        viewModel.forgetPasswordLiveData.observe(this, res -> {
            if (res.isDataSuccess()) {
                ToastUtils.showToast("密码已重置，请用新密码登录");
                finish();
            } else {
                ToastUtils.showToast(res.getMessage());
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getVerification() {
        String phone = etName.getText().toString();
        if (!phonePattern.matcher(phone).matches()) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes while one is
        // pending.
        tvVerification.setClickable(false);
        viewModel.getVerification(phone);
    }

    private void forgetPassword() {
        String phone = etName.getText().toString();
        String password = etPassword.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast: phone
        // format, code present, password present, both passwords equal.
        if (!phonePattern.matcher(phone).matches()) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(etVerification.getText().toString())) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入新密码");
            return;
        }
        if (!password.equals(etPasswordAgain.getText().toString())) {
            ToastUtils.showToast("两次输入的密码不一致");
            return;
        }
        viewModel.forgetPassword(phone, password);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick updates the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
