/*
 * Registration screen that sends a phone and password to the LoginViewModel and, once registration
 * succeeds, logs in with the same credentials automatically. The credentials are held in fields
 * between the registration request and its result, because the login call is made from the
 * registration observer. As on the login screen, the intent extra "type" chooses whether a
 * successful login opens the main screen (0) or just closes this screen.
 */
package com.eldarix.audio.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisteredActivity extends BaseActivity<LoginViewModel> {


    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_registered)
    TextView tvRegistered;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @BindView(R.id.iv_logo)
    ImageView logoImg;

    private final Pattern phonePattern = Pattern.compile("^(13|15|16|17|18|19)\\d{9}$");

    private boolean isShowVerification = false;
    /**
     * Set only when a registration request is sent and read back when its success arrives, so they
     * always match the most recent request.
     */
    private String registeredPhone;
    private String registeredPassword;

    @Autowired(name = "type")
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds fields and click handlers through RegisteredActivity_ViewBinding; it runs after
        // super.onCreate, so the layout must exist by then or the required-view lookup throws.
        ButterKnife.bind(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Glide.with(this).load(R.mipmap.icon_logo)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into(logoImg);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void initViewModel() {
        // A successful registration chains straight into login with the stored credentials; its
        // result then arrives on loginLiveData below.
        viewModel.registeredLiveData.observe(this, dataResponse -> {
            if (dataResponse.isDataSuccess()) {
                ToastUtils.showToast("注册成功,自动登录中");
                viewModel.login(registeredPhone, registeredPassword);
            } else {
                ToastUtils.showToast(dataResponse.getMessage());
            }

        });

        viewModel.loginLiveData.observe(this, dataResponse -> {
            if (dataResponse.isDataSuccess()) {
                if (type == 0) {
                    JumpUtils.goMain();
                }
            } else {
                ToastUtils.showToast(dataResponse.getMessage());
            }
            // Unlike the login screen, this screen closes whether the automatic login succeeds or
            // fails; only type 0 opens the main screen on success.
            finish();
        });
    }


    @OnClick({R.id.tv_registered, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_registered:
                registered();
                break;
        }
    }


    /**
     * Only emptiness is checked before the request: for example "138" with password "x" is sent to
     * the view model as is.
     */
    private void registered() {
        String phone = etName.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        registeredPhone = phone;
        registeredPassword = password;
        viewModel.registered(phone, password);
    }


    /**
     * Same rule as the login screen: exactly 11 digits with one of the listed two-digit prefixes.
     */
    public boolean isPhone(String phone) {
        Matcher matcher = phonePattern.matcher(phone);
        return matcher.matches();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput with HIDE_NOT_ALWAYS flips the keyboard state, so the call is made only
        // when the input method reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

}
