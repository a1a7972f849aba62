/*
 * Hosts three tab fragments behind a bottom RadioGroup and shows one at a time: it hides the
 * current fragment, then adds or shows the next, tagging each with its index. The shown index is
 * saved in the instance state. On recreation, initFragmentList swaps in the fragments restored by
 * tag before that index is shown. Unless the user is VIP, a banner ad loads into adLayout with up
 * to three reloads after errors.
 */
package com.eldarix.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.android.utils.ui.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.audio.adcontroller.BannerLoadListener;
import com.eldarix.audio.adcontroller.utils.BannerAdManager;
import com.eldarix.audio.adcontroller.utils.UIUtils;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.event.DestoryEvent;
import com.eldarix.audio.ui.fragment.HomeFragment;
import com.eldarix.audio.ui.fragment.LibFragment;
import com.eldarix.audio.ui.fragment.WoFragment;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.ClickUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.iv_test)
    ImageView imageView;
    @BindView(R.id.rg_main_menu)
    RadioGroup mMenuRg;
    @BindView(R.id.rl_ad)
    RelativeLayout adLayout;

    private FragmentManager fm = getSupportFragmentManager();
    private FragmentTransaction ft;
    /**
     * Indexes 0, 1 and 2 match the tab positions and tags; after recreation, entries are replaced
     * by restored fragments found by tag.
     */
    private Fragment[] fragments = {
            new HomeFragment(),
            new LibFragment(),
            new WoFragment()
    };
    private Fragment mCurrentShowFrag;
    private BannerAdManager bannerAdManager;
    private BannerLoadListener bannerLoadListener;
    /**
     * Reloads left after a banner error; starting at 3, the first load plus at most three retries
     * gives four attempts before the banner stays hidden.
     */
    private int retryAd = 3;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewModel() {
    }

    /**
     * Index of the shown tab; it is saved under "position" and decides which button is checked
     * again when the storage permission is refused.
     */
    private int currentFragPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before showFragment so that, after recreation, the array holds the restored
        // fragments rather than new copies.
        initFragmentList(savedInstanceState);  //当被执行的后台杀是实例化和显示对应存储的Fragment
        showFragment(currentFragPosition);
        //加载banner广告
        if (APPConfig.isVip()||TextUtils.isEmpty("YOUR_BANNER_CODE_ID")) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            // The full screen width in pixels and a height of 75 go to loadExpressAd as the
            // requested ad size.
            final int adWidthPx = UIUtils.getScreenWidthInPx(activity);
            bannerAdManager = new BannerAdManager(MainActivity.this, adLayout);
            bannerLoadListener = new BannerLoadListener() {
                @Override
                public void onLoadFinish() {
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError() {
                    // Each failure reloads while retries remain, then hides the layout; a later
                    // onLoadFinish shows it again. With 3 to start, retryAd goes 2, 1, 0, and the
                    // fourth failure only hides it.
                    if (retryAd>0){
                        bannerAdManager.loadExpressAd("YOUR_BANNER_CODE_ID", adWidthPx, 75, bannerLoadListener);
                        retryAd--;
                    }
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onCloseAd() {
                    adLayout.setVisibility(View.GONE);
                }
            };
            bannerAdManager.loadExpressAd("YOUR_BANNER_CODE_ID", adWidthPx, 75, bannerLoadListener);
        }

        //底部菜单
        mMenuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_main_menu:
                        showFragment(0);
                        break;
                    case R.id.rb_main_lib:
                        // The lib tab opens only after the storage permission is granted; if it is
                        // denied, the previous tab is checked again, so tapping lib retries.
                        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
                        rxPermissions
                                .request(permissions)
                                .subscribe(granted -> {
                                    if (granted) {
                                        showFragment(1);
                                    } else {
                                        ToastUtils.showShort("缺少存储权限");
                                        // Checked on the button, not by mMenuRg.check: check reports the lib button
                                        // it unchecks as the checked id, and this case would ask again at once.
                                        ((RadioButton) mMenuRg.findViewById(currentFragPosition == 2 ? R.id.rb_main_wo : R.id.rb_main_menu)).setChecked(true);
                                    }
                                });
                        break;
                    case R.id.rb_main_wo:
                        showFragment(2);
                        break;
                }
            }
        });
    }

    /**
     * Hides the current fragment, then adds the target with its index as tag on first use, or
     * shows it if it is already added; initFragmentList looks up that tag after recreation. commit
     * is asynchronous, so the change is applied later on the main thread.
     */
    private void showFragment(int position) {
        ft = fm.beginTransaction();
        Fragment showFrag = fragments[position];
        if (mCurrentShowFrag != null) {  // 第一次启动时mCurrentShowFrag为空
            ft.hide(mCurrentShowFrag);
        }
        if (!showFrag.isAdded()) {
            ft.add(R.id.content, showFrag, position + "");
        } else {
            ft.show(showFrag);
        }
        mCurrentShowFrag = showFrag;
        currentFragPosition = position;
        ft.commit();
    }

    /**
     * 当被执行的后台杀是实例化和显示对应存储的Fragment
     */
    private void initFragmentList(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated; getInt yields 0 if "position"
        // was never saved.
        if (savedInstanceState != null) {// 不等于空说明被意外杀死
            //重置当前展示的Frgment
            currentFragPosition = savedInstanceState.getInt("position");
            mCurrentShowFrag = fragments[currentFragPosition];
            for (int i = 0; i < fragments.length; i++) {
                // Only fragments shown before the activity was destroyed were added with a tag;
                // the rest keep their new instances.
                Fragment mFragment = fm.findFragmentByTag(i + "");
                if (mFragment != null) {
                    fragments[i] = mFragment;
                }
            }
        }

    }

    @Override
    protected void initData() {
        if (App.isHuaweiDevice&&!APPConfig.isVip())
            showVipDialog("推荐升级音妙专业版");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", currentFragPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The first back press only shows a toast; the activity closes only when ClickUtils
        // reports a quick second press.
        if (ClickUtils.isFastDoubleBackClick()) {
            super.onBackPressed();
        } else {
            ToastUtils.showShort(getResString(R.string.double_back));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DestoryEvent e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when the banner branch was skipped in initView.
        if (bannerAdManager != null) {
            bannerAdManager.onDestroy();
        }
        super.onDestroy();
    }
}
