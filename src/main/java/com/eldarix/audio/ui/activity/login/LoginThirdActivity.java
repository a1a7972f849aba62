/*
 * Phone-and-password login screen that checks the input locally and hands it to the shared
 * LoginViewModel, then reacts to the login result the model posts to loginLiveData. The int type,
 * filled from the intent extra "type" before use, decides the flow: with 0 a successful login
 * opens the main screen and back needs a quick double press, while any other value just closes
 * this screen and leaves the user where they came from. initData turns two phrases of the
 * agreement text into coloured, clickable links that open web pages. View fields and the click
 * handler are wired by the matching _ViewBinding class, so they are usable only while that binding
 * is active.
 */
package com.eldarix.audio.ui.activity.login;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.Constant;
import com.eldarix.audio.utils.ClickUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginThirdActivity extends BaseActivity<LoginViewModel> {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_registered)
    TextView tvRegistered;
    @BindView(R.id.tv_read_protocol)
    TextView tvReadProtocol;
    @BindView(R.id.cb_protocol)
    CheckBox cbProtocol;
    @BindView(R.id.iv_logo)
    ImageView logoImg;

    /**
     * Accepts exactly 11 digits starting with 13, 15, 16, 17, 18 or 19: "13812345678" matches,
     * "14812345678" fails on its prefix and "1381234567" fails with only 10 digits.
     */
    private final Pattern phonePattern = Pattern.compile("^(13|15|16|17|18|19)\\d{9}$");
    /**
     * Set from the intent extra of the same name; stays 0 when the extra is missing.
     */
    @Autowired(name = "type")
    int type = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        String protocolText = getResources().getString(R.string.app_login_xieyi);
        tvReadProtocol.setText(protocolText);

        // All four spans go on this one builder, so both links and both colours end up in a single
        // text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        spannableStringBuilder.append(protocolText);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
            }
        };
        // indexOf returns -1 if the string is not found in protocolText. setSpan would then be given
        // a negative start and throw.
        int agreementStart = protocolText.indexOf(getResString(R.string.xieyi));
        // The span always covers six characters from the phrase start, e.g. a phrase found at
        // index 7 gives the range 7 to 13, end exclusive.
        int agreementEnd = agreementStart + 6;
        spannableStringBuilder.setSpan(agreementSpan, agreementStart, agreementEnd
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each setText hands the view the builder as it stands at that moment; the last call
        // carries all four spans.
        tvReadProtocol.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), agreementStart
                , agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // the links would show but never open.
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(spannableStringBuilder);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
            }
        };
        // Same lookup and fixed six-character width as the agreement link, applied to the privacy
        // phrase.
        int privacyStart = protocolText.indexOf(getResString(R.string.yinsi));
        int privacyEnd = privacyStart + 6;
        spannableStringBuilder.setSpan(privacySpan, privacyStart, privacyEnd
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme)), privacyStart
                , privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(spannableStringBuilder);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initViewModel() {
        // Observing with this activity as owner ties delivery to its lifecycle; results arrive
        // only after login() has called viewModel.login.
        viewModel.loginLiveData.observe(this, dataResponse -> {
            if (dataResponse.isDataSuccess()) {
                // With type 0 the main screen is opened first; with any other type the screen
                // simply closes, returning to whatever launched it. On failure the screen stays
                // open so the user can retry.
                if (type == 0) {
                    JumpUtils.goMain();
                }
                finish();
            } else {
                ToastUtils.showToast(dataResponse.getMessage());
            }
        });

    }

    @OnClick({R.id.tv_login, R.id.tv_registered, R.id.tv_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_registered:
                // Registration, like login, is refused until the agreement box is ticked.
                if (!cbProtocol.isChecked()) {
                    ToastUtils.showToast("请先阅读并同意《用户协议》和《隐私政策》");
                    return;
                }

                // The type is passed on so the registration screen follows the same flow; for a
                // non-zero type this screen closes so it is not left behind in the stack.
                JumpUtils.goRegistered(type);
                if (type != 0) {
                    finish();
                }
                break;
            case R.id.tv_forget:
                JumpUtils.goForgetPss();
                break;
        }
    }

    private void login() {
        String name = etName.getText().toString();
        String password = etPassword.getText().toString();

        // Checks run in a fixed order and stop at the first failure: agreement, empty phone, empty
        // password, then phone format. An empty phone and a malformed phone show the same message,
        // so isPhone is never reached with an empty string.
        if (!cbProtocol.isChecked()) {
            ToastUtils.showToast("请先阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        if (!isPhone(name)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        viewModel.login(name, password);
    }

    @Override
    public void onBackPressed() {
        // Only for type 0 does back need a confirming second press: a press that ClickUtils does
        // not report as a fast double press shows a hint and leaves the activity open.
        if (type == 0) {
            if (ClickUtils.isFastDoubleBackClick()) {
                super.onBackPressed();
            } else {
                ToastUtils.showToast(getResString(R.string.double_back));
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * matches() requires the whole string to fit phonePattern, not just a prefix.
     */
    public boolean isPhone(String phone) {
        Matcher matcher = phonePattern.matcher(phone);
        return matcher.matches();
    }

}
