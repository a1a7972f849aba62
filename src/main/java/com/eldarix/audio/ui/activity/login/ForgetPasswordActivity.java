package com.eldarix.audio.ui.activity.login;

import android.os.Bundle;

import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;

/**
 * Password reset screen, opened by JumpUtils.goForgetPss() from the login screen.
 */
public class ForgetPasswordActivity extends BaseActivity<LoginViewModel> {
    @Override
    protected int layoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {

    }
}
