/*
 * Drives the profile ("Wo") page: it reflects login and VIP state in the header and routes taps on
 * the menu rows. onResume redraws the header from APPConfig each time the page becomes visible.
 * The fragment also subscribes to UpdateVipEvent through EventBus, so VIP styling can change while
 * the page is open. Registration happens in initData and removal in onDestroy, so these two must
 * stay paired. Logging out goes through a confirmation dialog that clears stored login values,
 * posts UpdateVipEvent and then opens the login screen.
 */
package com.eldarix.audio.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.audio.APPConfig;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseFragment;
import com.eldarix.audio.event.UpdateVipEvent;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.Constant;
import com.eldarix.audio.utils.JumpUtils;
import com.eldarix.audio.utils.SPUtils;
import com.eldarix.audio.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WoFragment extends BaseFragment<EmptyViewModel> {


    @BindView(R.id.iv_person)
    ImageView mPersonImg;
    @BindView(R.id.tv_name)
    TextView mPersonTv;
    @BindView(R.id.tv_logout)
    TextView mLogoutTv;
    @BindView(R.id.tv_vip_time)
    TextView mVipTimeTv;
    @BindView(R.id.ll_mine_vip)
    LinearLayout mVipLayout;
    @BindView(R.id.ll_mine_service)
    LinearLayout mServiceLayout;
    /**
     * Set by showLogoutDialog; the OK and cancel listeners inside that dialog close it through
     * this field.
     */
    private CustomDialog mLogoutDialog;

    @Override
    protected int layoutId() {
        return R.layout.fragment_wo;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(View mRootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // Removed again in onDestroy. Until then, UpdateVipEvent posts reach onEventBus, including
        // the one this fragment posts itself on logout.
        EventBus.getDefault().register(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onResume() {
        super.onResume();
        // TextUtils.isEmpty treats both null and "" as logged out. Both branches load the same
        // circle-cropped logo; only the name text and the logout link's visibility differ.
        if(TextUtils.isEmpty(APPConfig.getUserName())){
            //没有登录
            Glide.with(getActivity()).load(R.mipmap.icon_logo).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPersonImg);
            mPersonTv.setText(getString(R.string.mine_user_login));
            mLogoutTv.setVisibility(View.GONE);

        }else {
            Glide.with(getActivity()).load(R.mipmap.icon_logo).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mPersonImg);
            mPersonTv.setText(APPConfig.getUserName()+"");
            mLogoutTv.setVisibility(View.VISIBLE);
        }
        // For a VIP, the name turns yellow, the VIP time row shows and the buy-VIP row hides.
        // Otherwise the name uses the orange color and the time text is cleared.
        if(APPConfig.isVip()){
            mPersonTv.setTextColor(getResources().getColor(R.color.yellow_theme));
            mVipTimeTv.setVisibility(View.VISIBLE);
            mVipLayout.setVisibility(View.GONE);
        }else {
            mPersonTv.setTextColor(getResources().getColor(R.color.oragin));
            mVipTimeTv.setText("");
        }
        // When isToll is false, the buy-VIP row is hidden whatever the VIP state. When it is true,
        // only a VIP causes it to be hidden here.
        if(APPConfig.isToll()){
            if(APPConfig.isVip()){
                mVipLayout.setVisibility(View.GONE);
            }
        }else {
            mVipLayout.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.tv_logout, R.id.tv_name, R.id.ll_mine_share_app, R.id.ll_mine_star, R.id.ll_mine_vip, R.id.ll_mine_user_xieyi, R.id.ll_mine_yinsi, R.id.ll_mine_about,R.id.ll_mine_service})
    public void onViewClicked(View view) {
        // The view id picks the action. Every id in the @OnClick list is also wired to this method
        // in WoFragment_ViewBinding.
        switch (view.getId()) {
            case R.id.tv_name:
                // Tapping the name acts only for a logged-out user, opening phone login.
                if (TextUtils.isEmpty(APPConfig.getUserName())) {
                    //未登录
                    JumpUtils.goPhoneLogin(1);
                }
                break;
            case R.id.ll_mine_about:
                JumpUtils.goAbout();
                break;
            case R.id.ll_mine_service:
                JumpUtils.goService();
                break;
            //隐私
            case R.id.ll_mine_yinsi:
                JumpUtils.goWeb(Constant.PRIVACY_PROTOCOL, false);
                break;
            //使用协议
            case R.id.ll_mine_user_xieyi:
                JumpUtils.goWeb(Constant.USER_PROTOCOL, false);
                break;
            case R.id.ll_mine_share_app:
                try {
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo info = pm.getPackageInfo(
                            getActivity().getPackageName(),
                            PackageManager.GET_ACTIVITIES);
                    ApplicationInfo app = info.applicationInfo;
                    File file = new File(app.sourceDir);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("*/*");
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(share, getString(R.string.share)));
                    if(Integer.parseInt(Build.VERSION.SDK)>=5)  {
                        getActivity().overridePendingTransition(0, 0);
                    };
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_mine_vip:
                // A VIP gets a toast; anyone else is sent to the payment screen.
                if(APPConfig.isVip()){
                    ToastUtils.showToast(getResources().getString(R.string.already_vip));
                }else {
                    JumpUtils.goPay();
                }
                break;
            case R.id.tv_logout:
                // Logged-out users go to login instead of seeing a logout confirmation.
                if (TextUtils.isEmpty(APPConfig.getUserName())) {
                    //未登录
                    JumpUtils.goPhoneLogin(1);
                } else {
                    showLogoutDialog();
                }
                break;
        }
    }

    private void showLogoutDialog() {
        mLogoutDialog = CustomDialog.show(getActivity(), R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                // Turning off cancel means the dialog closes only through its OK or cancel
                // buttons.
                dialog.setCanCancel(false);
                TextView titleTv = v.findViewById(R.id.tv_title);
                TextView msgTv = v.findViewById(R.id.tv_msg);
                TextView okTv = v.findViewById(R.id.tv_ok);
                TextView cancelTv = v.findViewById(R.id.tv_cancel);
                titleTv.setText(getString(R.string.title));
                msgTv.setText(getString(R.string.sure_user_logout));
                okTv.setText(getString(R.string.ok));
                cancelTv.setText(getString(R.string.cancel));
                v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                    // Overwrites the stored user name, password, login info and token with empty
                    // strings, so the name checks elsewhere in this class see a logged-out user.
                    // It then posts UpdateVipEvent so subscribers refresh before the login screen
                    // opens.
                    SPUtils.setParam("username","");
                    SPUtils.setParam("userpassword","");
                    SPUtils.setParam("logininfo", "");
                    SPUtils.setParam("token", "");
                    ToastUtils.showToast("退出成功");
                    mLogoutDialog.doDismiss();
                    EventBus.getDefault().post(new UpdateVipEvent());
                    JumpUtils.goPhoneLogin(1);
                    mLogoutDialog.doDismiss();
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(v12 -> mLogoutDialog.doDismiss());
            }
        });
    }

    /**
     * MAIN thread mode delivers on the UI thread, so these view updates are valid whichever thread
     * posted the event. Unlike onResume, the non-VIP branch here shows the buy-VIP row, hides the
     * time row and uses the black color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdateVipEvent event) {
        if(APPConfig.isVip()){
            mPersonTv.setTextColor(getResources().getColor(R.color.yellow_theme));
            mVipTimeTv.setVisibility(View.VISIBLE);
            mVipLayout.setVisibility(View.GONE);
        }else {
            mPersonTv.setTextColor(getResources().getColor(R.color.black_theme));
            mVipLayout.setVisibility(View.VISIBLE);
            mVipTimeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData and ends event delivery to this instance.
        EventBus.getDefault().unregister(this);
    }
}
