/*
 * Base for the app's activities that sets each screen up in a fixed order. onCreate sets the
 * layout from layoutId, injects router arguments, builds the view model named by the subclass's
 * generic argument, binds views and registers on the default EventBus, then calls initView,
 * initViewModel and initData in that order. onStart and onBackPressed test the concrete class
 * against a fixed set of editing screens. On start those screens call showOpenAd; on back while
 * isEdit is true they ask for confirmation in a dialog before finishing. The back and pay dialogs
 * are held in fields so onDestroy can dismiss them, and Umeng analytics is resumed and paused with
 * the lifecycle.
 */
package com.eldarix.audio.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kongzue.dialog.v2.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.activity.edit.ChangeAudioActivity;
import com.eldarix.audio.ui.activity.edit.ConcatAudioActivity;
import com.eldarix.audio.ui.activity.edit.CutAudioActivity;
import com.eldarix.audio.ui.activity.edit.HuaweiAudioActivity;
import com.eldarix.audio.ui.activity.edit.MixAudioActivity;
import com.eldarix.audio.ui.activity.edit.RecordActivity;
import com.eldarix.audio.ui.activity.edit.ReverseAudioActivity;
import com.eldarix.audio.ui.activity.edit.SpaceAudioActivity;
import com.eldarix.audio.ui.activity.edit.SpeedAudioActivity;
import com.eldarix.audio.ui.activity.edit.TextToAudioActivity;
import com.eldarix.audio.ui.activity.edit.VolAudioActivity;
import com.eldarix.audio.ui.activity.edit.superedit.EqualizerActivity;
import com.eldarix.audio.ui.activity.edit.superedit.Huawei3dMusicActivity;
import com.eldarix.audio.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.audio.ui.activity.edit.superedit.SoundEffectActivity;
import com.eldarix.audio.ui.activity.edit.video.CutVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.GifVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.ImageVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.ReverseVideoActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoAddAudioActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoGetAudioActivity;
import com.eldarix.audio.ui.activity.edit.video.VideoWatermarkActivity;
import com.eldarix.audio.utils.ClassUtils;
import com.eldarix.audio.utils.JumpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is read at runtime from the subclass's declared generic argument, so a subclass must extend
 * this with a concrete view model type for onCreate to find the class to build.
 */
public abstract class BaseActivity<T extends BaseViewModel> extends AppCompatActivity {

    /**
     * The same object as this, kept so lambdas and subclasses can pass the activity where an
     * Activity is needed.
     */
    protected Activity activity;
    protected T viewModel;

    /**
     * Storage read and write permissions, public so subclasses can pass the array to a permission
     * request.
     */
    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Subclasses set this once the user has changed something; onBackPressed asks for confirmation
     * only on the editing screens and only while it is true.
     */
    public boolean isEdit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The content view must exist before ButterKnife.bind below, or the annotated view fields
        // would not be found.
        setContentView(layoutId());
        ARouter.getInstance().inject(this);
        Class viewModelClass = ClassUtils.getActualTypeArgument(getClass());
        // ViewModelProviders scopes the model to this activity, so an activity recreated after
        // rotation gets the same instance back.
        this.viewModel = (T) ViewModelProviders.of(this).get(viewModelClass);
        ButterKnife.bind(this);
        // EventBus registration needs at least one @Subscribe method, which onEventBus supplies;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The hooks run after binding and registration, so subclasses can use bound views and
        // receive events from the first call.
        initView(savedInstanceState);
        initViewModel();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);

        // Dismissed here so a dialog still showing does not outlive its activity's window.
        if (mBackDialog != null) {
            mBackDialog.doDismiss();
        }

        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd = null;
        }

        if (mVipDialog != null) {
            mVipDialog.doDismiss();
            mVipDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
        // time the screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The concrete class is checked instead of a flag, so only these editing screens call
            // showOpenAd, and they do so on every start, including returns from another screen.
            // Any exception from the check or the call is printed and swallowed so starting the
            // screen never fails on it.
            if (this instanceof CutAudioActivity || this instanceof ChangeAudioActivity
                    || this instanceof ConcatAudioActivity || this instanceof HuaweiAudioActivity
                    || this instanceof MixAudioActivity || this instanceof ReverseAudioActivity
                    || this instanceof SpeedAudioActivity || this instanceof TextToAudioActivity
                    || this instanceof VolAudioActivity || this instanceof CutVideoActivity
                    || this instanceof GifVideoActivity || this instanceof ImageVideoActivity
                    || this instanceof ReverseVideoActivity || this instanceof VideoAddAudioActivity
                    || this instanceof VideoGetAudioActivity || this instanceof VideoWatermarkActivity
                    || this instanceof SpaceAudioActivity || this instanceof EqualizerActivity
                    || this instanceof SoundEffectActivity || this instanceof RecordActivity
                    || this instanceof RecordScreenActivity) {
                showOpenAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected abstract void initData();

    protected abstract void initViewModel();

    protected abstract int layoutId();

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * Gives the class a subscriber method so registration in onCreate succeeds; a posted
     * BaseActivity event is delivered here on the main thread and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(BaseActivity activity) {
    }

    TTAdNative mTTAdNative;
    TTFullScreenVideoAd ttFullScreenVideoAd;

    public void showOpenAd() {


    }

    /**
     * Rounds to the nearest pixel: with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which the int
     * cast turns into 28. It uses the system display metrics, not this activity's resources.
     */
    public int dp2px(float dpValue) {
        return (int) (dpValue * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public String getResString(int strID) {
        return getResources().getString(strID);
    }

    /**
     * Hold the dialogs last shown so their click handlers and onDestroy can dismiss them.
     */
    private CustomDialog mBackDialog;
    private CustomDialog mVipDialog;

    // 请求SD卡权限
    private void requestLibFilePermission() {
        // Lets the user pick a document tree; the result comes back to onActivityResult with
        // request code 200, and the flags ask for read access that can be persisted.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 200);
    }

    private void showBackDialog() {
        // Cancelable from outside; confirming dismisses the dialog and finishes the activity,
        // while cancelling only dismisses it.
        mBackDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView cancel = v.findViewById(R.id.tv_cancel);

            title.setText(getResString(R.string.title));
            msg.setText(getResString(R.string.back_sure));
            ok.setText(getResString(R.string.back));

            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                // Dismissed before finish so the dialog is gone before the activity closes.
                mBackDialog.doDismiss();
                finish();
            });

            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mBackDialog.doDismiss());
        });
    }

    public void showVipDialog(String content) {
        // Not cancelable, so the user must leave it through the pay button or the close icon.
        mVipDialog = CustomDialog.show(this, R.layout.dialog_pay_vip, (dialog, v) -> {
            dialog.setCanCancel(false);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView price = v.findViewById(R.id.tv_product_price);

            title.setText(getResString(R.string.pay_eldarix_pro));
            msg.setText(content);
            price.getPaint().setAntiAlias(true);
            // Draws the shown price struck through.
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            v.findViewById(R.id.rl_ok).setOnClickListener(view -> {
                // Opens payment first, then closes the dialog.
                JumpUtils.goPay();
                mVipDialog.doDismiss();
            });

            v.findViewById(R.id.iv_close).setOnClickListener(view -> mVipDialog.doDismiss());
        });
    }

    @Override
    public void onBackPressed() {
        // The same editing screens as onStart, plus Huawei3dMusicActivity. For them an edit in
        // progress shows the confirm dialog instead of leaving; with no edit, and on every other
        // screen, back behaves as usual.
        if (this instanceof CutAudioActivity || this instanceof ChangeAudioActivity
                || this instanceof ConcatAudioActivity || this instanceof HuaweiAudioActivity
                || this instanceof MixAudioActivity || this instanceof ReverseAudioActivity
                || this instanceof SpeedAudioActivity || this instanceof TextToAudioActivity
                || this instanceof VolAudioActivity || this instanceof CutVideoActivity
                || this instanceof GifVideoActivity || this instanceof ImageVideoActivity
                || this instanceof ReverseVideoActivity || this instanceof VideoAddAudioActivity
                || this instanceof VideoGetAudioActivity || this instanceof VideoWatermarkActivity
                || this instanceof SpaceAudioActivity || this instanceof EqualizerActivity
                || this instanceof SoundEffectActivity || this instanceof RecordActivity
                || this instanceof Huawei3dMusicActivity || this instanceof RecordScreenActivity) {
            if (isEdit) {
                showBackDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 设置横屏
     */
    public void setHorizontalScreen(Activity activity) {
        // The activity passed in need not be this one; changing its requested orientation can
        // restart it through a configuration change unless its manifest handles orientation
        // changes.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 设置竖屏
     */
    public void setVerticalScreen(Activity activity) {
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 检测类型
     */
    public boolean isSupportType(String type) {
        // type is an extension including its dot and is matched without regard to case: ".MP3"
        // becomes ".mp3" and passes, while "mp3" without the dot fails. A null type throws
        // NullPointerException.
        type = type.toLowerCase();
        if (type.equals(".wav") || type.equals(".mp3") || type.equals(".m4a") || type.equals(".aac")) {
            return true;
        }
        return false;
    }

}
