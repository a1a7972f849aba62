/*
 * Membership purchase screen. initData fills the title, a tappable agreement line and a list of
 * five benefit strings, and gives the product list its layout manager. When a UpdateVipEvent
 * arrives and APPConfig.isVip() reports true, the screen shows a toast and closes. A progress
 * dialog, if one is set, is dismissed before the activity is destroyed.
 */
package com.eldarix.audio.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.eldarix.audio.APPConfig;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.UpdateVipEvent;
import com.eldarix.audio.ui.adapter.HuaweiPayMsgAdapter;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description：pay
 */
public class HuaweiPayActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.rv_pay)
    RecyclerView mProductRecycle;
    @BindView(R.id.rv_pay_msg)
    RecyclerView mMsgRecycle;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_read_protocol)
    TextView tvReadProtocol;
    HuaweiPayMsgAdapter huaweiPayMsgAdapter;

    private final int RESULT_LOGIN = 666;
    private final int RESULT_PAY = 888;

    @Override
    protected int layoutId() {
        return R.layout.activity_huawei_pay;
    }

    @Override
    protected void initData() {
        checkUser();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String readStr = "订阅即表示同意《音妙剪辑付费会员服务协议》";
        tvReadProtocol.setText(readStr);
        ssb.append(readStr);
        // Indexes count characters of readStr: 7 is the opening 《 and 20 the closing 》 of this
        // 21-character string, so the end-exclusive range 7 to 21 covers the whole bracketed
        // title. Changing the text means recounting both numbers.
        int first = 7;
        int end = 21;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull android.view.View widget) {//点击响应
                JumpUtils.goWeb(2, false);
            }
        };
        ssb.setSpan(clickableSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReadProtocol.setText(ssb);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.yellow_theme));
        ssb.setSpan(foregroundColorSpan, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last setText comes after the movement method is set and after both spans exist,
        // which makes the title clickable and colored.
        tvReadProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvReadProtocol.setText(ssb);
        mTitleTv.setText(getResString(R.string.mine_vip));

        List<String> listMsg = new ArrayList<>();
        listMsg.add(getResString(R.string.vip_msg_0));
        listMsg.add(getResString(R.string.vip_msg_1));
        listMsg.add(getResString(R.string.vip_msg_2));
        listMsg.add(getResString(R.string.vip_msg_4));
        listMsg.add(getResString(R.string.vip_msg_5));
        // The adapter receives the five strings in this order, with this activity as its context.
        huaweiPayMsgAdapter = new HuaweiPayMsgAdapter(listMsg, this);
        mMsgRecycle.setLayoutManager(new LinearLayoutManager(this));
        mMsgRecycle.setAdapter(huaweiPayMsgAdapter);

        mProductRecycle.setLayoutManager(new LinearLayoutManager(this));
        checkPayBefore();
    }

    @OnClick({R.id.iv_back, R.id.tv_pay})
    public void onClick(View view) {
        // Only the back button has an action: it closes the screen.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void payProduct(String productId) {

    }

    private void getProduct() {

    }

    /**
     * ThreadMode.MAIN has EventBus deliver this on the main thread, so showing a toast and
     * finishing here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdateVipEvent event) {
        if (APPConfig.isVip()) {
            ToastUtils.showToast("您已经是专业版用户");
            finish();
        }
    }

    private ProgressDialog progressDialog;

    private void checkPayBefore() {

    }

    private void checkUser() {


    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window; the field is
        // nulled so a later call finds nothing to dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

}
