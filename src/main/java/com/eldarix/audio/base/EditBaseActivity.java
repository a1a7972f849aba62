/*
 * Base for the editing screens that sets up like the general activity base (layout, router
 * injection, view model from the generic argument, view binding, event bus, then initView,
 * initViewModel and initData) and adds picking an audio file. selectAudioFile opens the system
 * chooser for audio with request code 10001. onActivityResult turns the returned URI into a file
 * path and hands it to the subclass's fileSelected. It also shows the pay dialog, whose button
 * leads to login, and pairs Umeng analytics with resume and pause.
 */
package com.eldarix.audio.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.utils.store.PathUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.eldarix.audio.R;
import com.eldarix.audio.utils.ClassUtils;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EditBaseActivity<T extends BaseViewModel> extends AppCompatActivity {

    protected Activity activity;
    protected T viewModel;
    /**
     * Filled only at the end of onCreate, after the init hooks have run, so it is still null
     * during them.
     */
    private String[] permissions;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(layoutId());
        ARouter.getInstance().inject(this);
        Class viewModelClass = ClassUtils.getActualTypeArgument(getClass());
        this.viewModel = (T) ViewModelProviders.of(this).get(viewModelClass);
        ButterKnife.bind(this);
        // Succeeds because onEventBus below is a subscriber method; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView(savedInstanceState);
        initViewModel();
        initData();
        //权限，sd读取和写入
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 布局ID
     */
    protected abstract int layoutId();

    /**
     * 初始化视图
     *
     * @param savedInstanceState 保存实例
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 数据变化监听
     */
    protected abstract void initViewModel();

    /**
     * 对于文件进行选中后的操作方法
     *
     * @param audioPath
     */
    protected abstract void fileSelected(String audioPath);

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.0 + 0.5, which the cast turns
     * into 15.
     */
    private int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }


    public void selectAudioFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream, so the
        // returned URI can be read.
        intent.setType("audio/*");    //选择音频
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 10001 must match the request code checked in onActivityResult, or the pick is ignored.
        startActivityForResult(intent, 10001);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EditBaseActivity activity) {
    }

    /**
     * Holds the pay dialog last shown so its buttons can dismiss it.
     */
    CustomDialog mVipDialog;

    public void showVipDialog(String content) {
        mVipDialog = CustomDialog.show(this, R.layout.dialog_pay_vip, (dialog, v) -> {
            dialog.setCanCancel(false);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView price = v.findViewById(R.id.tv_product_price);

            title.setText(getString(R.string.pay_eldarix_pro));
            msg.setText(content);
            price.getPaint().setAntiAlias(true);
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            v.findViewById(R.id.rl_ok).setOnClickListener(view -> {
                // Unlike the general activity base, whose button opens payment, this one opens
                // login with argument 1 before closing the dialog.
                JumpUtils.goLogin(1);
                mVipDialog.doDismiss();
            });

            v.findViewById(R.id.iv_close).setOnClickListener(view -> mVipDialog.doDismiss());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code does nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {    // 处理返回的音频地址
            // A result with no data intent is dropped without calling fileSelected.
            if (data != null) {
                // PathUtils turns the content URI into an absolute path, which is logged and
                // passed to fileSelected as returned.
                String audioPath = PathUtils.getFileAbsolutePath(this, data.getData());
                LogUtils.d("path" + audioPath);
                fileSelected(audioPath);


            }
        }
    }

}
