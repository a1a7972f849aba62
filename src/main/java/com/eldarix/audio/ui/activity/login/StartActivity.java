/*
 * Launch screen that gets agreement consent, requests remote config, signs in with stored
 * credentials and then opens the main screen, with a splash ad first when ads are on. On a first
 * launch only the agreement dialog's confirm button starts this chain; later launches start it at
 * getConfig. The chain runs getConfig, then loginEmo, then showAd. The config and login steps
 * resume through observers set in initViewModel when the view model publishes a result. Both
 * branches of showAd end by opening the main screen and finishing this activity.
 */
package com.eldarix.audio.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.kongzue.dialog.v2.CustomDialog;
import com.kongzue.dialog.v2.DialogSettings;
import com.kongzue.dialog.v2.SelectDialog;
import com.mob.MobSDK;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.App;
import com.eldarix.audio.R;
import com.eldarix.audio.adcontroller.AdController;
import com.eldarix.audio.adcontroller.SplashLoadListener;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.net.data.DataResponse;
import com.eldarix.audio.net.res.ConfigRes;
import com.eldarix.audio.ui.viewmodel.LoginViewModel;
import com.eldarix.audio.utils.Constant;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;
import com.eldarix.audio.utils.SPUtils;

/**
 * @description：启动页
 */
public class StartActivity extends BaseActivity<LoginViewModel> {


    /**
     * Read from the 'first_enter' preference in initView; true, the default for a new install,
     * means the agreement dialog must be accepted before anything else runs.
     */
    boolean isFirstEnter = true;

    private String[] permissions;

    @BindView(R.id.iv_logo)
    ImageView logoImg;
    @BindView(R.id.rl_root)
    RelativeLayout mRootLayout;
    private CustomDialog customDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        Glide.with(this)
                .load(R.mipmap.icon_logo)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into(logoImg);
        isFirstEnter = (boolean) SPUtils.getParam("first_enter", true);
        // A new Handler created here posts to the main thread, so the dialog appears 200 ms later
        // on the UI thread; returning users go straight to getConfig.
        if (isFirstEnter) {
            new Handler().postDelayed(() -> showUserXieyiDialog(), 200);
        } else {
            getConfig();
        }

        isGoSetting = false;
    }

    private void initLogin() {
        new Handler().postDelayed(() -> loginEmo(), 500);
    }

    /**
     * Last step before showAd: with both stored credentials present it asks the view model to log
     * in and waits for loginLiveData; with either one empty it skips login and calls showAd
     * directly.
     */
    private void loginEmo() {
        // Both keys are blanked on every pass, before the credential check, so they end up empty
        // even when no login request is made.
        SPUtils.setParam("logininfo", "");
        SPUtils.setParam("huaweipay", "");

        String name = APPConfig.getUserName();
        String password = APPConfig.getUserPassword();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showAd();
            return;
        }

        viewModel.login(name, password);
    }

    /**
     * Builds the agreement prompt with two tappable keywords and wires its buttons: cancel
     * finishes this activity, confirm starts the launch chain. The setCanCancel(false) call after
     * show means the buttons are the only way out.
     */
    private void showUserXieyiDialog() {
        customDialog = CustomDialog.show(this, R.layout.dialog_user_xieyi, (dialog, v) -> {

            TextView tvPrompt = v.findViewById(R.id.tv_prompt);
            String promptStr = getResources().getString(R.string.app_user_xieyi);
            tvPrompt.setText(promptStr);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(promptStr);
            // Each keyword span starts where that keyword's resource text first appears in the
            // prompt and is always six characters long, whatever the resource's length; a match at
            // index 10 gives the range 10 to 16, end exclusive.
            int first = promptStr.indexOf(getResString(R.string.app_xieyi));
            int end = first + 6;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {//点击响应
                    JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
                }
            };
            ssb.setSpan(clickableSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrompt.setText(ssb);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme));
            ssb.setSpan(foregroundColorSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Spans are added to ssb after the earlier setText calls. LinkMovementMethod is what
            // passes taps on to the ClickableSpan, and the setText after it shows the text with
            // its spans.
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrompt.setText(ssb);

            // The same builder is reused, so the privacy keyword's spans sit next to the user
            // agreement's and the setText below shows all four.
            first = promptStr.indexOf(getResString(R.string.app_yinsi));
            end = first + 6;
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {//点击响应
                    JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
                }
            };
            ssb.setSpan(clickableSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrompt.setText(ssb);
            foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme));
            ssb.setSpan(foregroundColorSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrompt.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrompt.setText(ssb);

            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                customDialog.doDismiss();
                finish();
            });
            // Order on confirm: App.initThreeSDK runs only now, after consent, then the config
            // request starts, then 'first_enter' is stored as false so later launches skip this
            // dialog, and finally consent is reported to MobSDK.
            v.findViewById(R.id.tv_comfirm).setOnClickListener(view -> {
                customDialog.doDismiss();
                App.initThreeSDK();
                getConfig();
                SPUtils.setParam("first_enter", false);
                MobSDK.submitPolicyGrantResult(true, null);
            });
        });
        customDialog.setCanCancel(false);
    }


    /**
     * 'is_show_id' of -1 (never stored) or 1 calls findConfig and lets the configLiveData observer
     * continue to loginEmo; any other value, such as 0, goes to loginEmo at once.
     */
    private void getConfig() {
        int isShowId = (int) SPUtils.getParam("is_show_id", -1);
        if (isShowId == -1 || isShowId == 1) {
            viewModel.findConfig();
            return;
        }
        loginEmo();
    }


    @Override
    protected void initViewModel() {
        // The login result is not inspected; any emission, success or failure, moves on to showAd.
        viewModel.loginLiveData.observe(this, emoLoginBaseRes -> {
            showAd();
        });
        // observeForever delivers whatever this activity's lifecycle state, unlike observe above;
        // the config payload is ignored and each emission triggers loginEmo.
        viewModel.configLiveData.observeForever(new Observer<DataResponse<ConfigRes>>() {
            @Override
            public void onChanged(DataResponse<ConfigRes> configResDataResponse) {
                loginEmo();
            }
        });
    }

    /**
     * Set true when the user taps the settings button in showGoSettingDialog; cleared in initView
     * and again in onResume.
     */
    private boolean isGoSetting;


    @Override
    public void onResume() {
        super.onResume();
        if (isGoSetting) {
            isGoSetting = false;
        }
    }

    /**
     * With ads turned off it opens the main screen at once. Otherwise the splash ad is shown
     * inside mRootLayout, and both its load-finished and load-error callbacks open the main
     * screen, so a failed ad still moves on.
     */
    private void showAd() {
        LogUtils.d("isVip=" + APPConfig.isVip());
        if (!APPConfig.isShowAd()) {
            JumpUtils.goMain();
            finish();
            return;
        }
        AdController.getInstance().showSplashAd(this, "888270614", mRootLayout, new SplashLoadListener() {
            @Override
            public void onLoadFinish() {
                JumpUtils.goMain();
                finish();
            }

            @Override
            public void onLoadError() {
                JumpUtils.goMain();
                finish();
            }
        });
    }


    private void showGoSettingDialog() {
        DialogSettings.style = 2;
        SelectDialog.show(this, "温馨提示", "使用本软件前需要开启上述权限，请去设置界面开启", "去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = getAppDetailSettingIntent(StartActivity.this);
                startActivity(intent);
                isGoSetting = true;
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCanCancel(true);
    }

    /**
     * 获取设置详情界面意图
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        // API 9 and above use the application-details settings action with a 'package:' URI naming
        // this app. API 8 and below open the Settings app's InstalledAppDetails screen with the
        // package as an extra. NEW_TASK lets the intent start from a non-activity Context.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }
}
