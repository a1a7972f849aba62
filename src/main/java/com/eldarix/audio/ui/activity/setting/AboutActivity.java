/*
 * About screen: shows the rounded app logo, a title and the version string, and offers a back
 * button plus links to two agreement web pages. Clicks reach onClick through ButterKnife's
 * @OnClick binding, which dispatches on the view id. This screen does no view-model work.
 */
package com.eldarix.audio.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppInfoUtils;
import com.eldarix.audio.utils.Constant;
import com.eldarix.audio.utils.JumpUtils;

/**
 * @description：关于
 */
public class AboutActivity extends BaseActivity<EmptyViewModel> {


    @BindView(R.id.iv_logo)
    ImageView logoImg;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_version)
    TextView mAppVersionTv;

    @Override
    protected int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The logo is center-cropped and then given corners of the def_radius dimension, cast from
        // float to whole pixels.
        Glide.with(this)
                .load(R.mipmap.icon_logo)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.def_radius))))
                .into(logoImg);
        mTitleTv.setText(getResString(R.string.mine_user_about));
        // The app_version resource is used as a format string, with the current version name as
        // its argument; for a version name of 2.1.0, that text fills the resource's placeholder.
        mAppVersionTv.setText(String.format(getResString(R.string.app_version), AppInfoUtils.getAppVersionName()));
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.tv_pay_xieyi, R.id.tv_auto_pay_xieyi, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pay_xieyi:
                // PAY and PAY_AUTO are the web pages of the two payment agreements; StartActivity
                // uses USER_PROTOCOL and PRIVACY_PROTOCOL for its own links.
                JumpUtils.goWeb(Constant.PAY, false);
                break;
            case R.id.tv_auto_pay_xieyi:
                JumpUtils.goWeb(Constant.PAY_AUTO, false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViewModel() {

    }
}
