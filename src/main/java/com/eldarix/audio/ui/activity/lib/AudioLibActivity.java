/*
 * Shows a library screen with a title, a tab strip and a pager holding two pages: an
 * AudioUserLibFragment and an AudioPhoneLibFragment. initData fills the title, builds the page
 * list, gives it to a FragmentStatePagerAdapter and links the tab strip to the pager. The back
 * button closes the activity, and no view model work is done here.
 */
package com.eldarix.audio.ui.activity.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.fragment.lib.AudioPhoneLibFragment;
import com.eldarix.audio.ui.fragment.lib.AudioUserLibFragment;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;

import java.util.ArrayList;
import java.util.List;

public class AudioLibActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tab_audio_lib)
    TabLayout tabLayout;
    @BindView(R.id.vp_audio_lib)
    ViewPager viewPager;

    @Override
    protected int layoutId() {
        return R.layout.activitu_lib_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.my_lib));
        // A page's index in this list is its pager position, so the order must match getPageTitle
        // below, which names position 0 after the first library and every other position after the
        // phone library.
        List<Fragment> fragments = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_wo)));
        fragments.add(new AudioUserLibFragment());
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_phone_audio)));
        fragments.add(new AudioPhoneLibFragment());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A fragment is returned from the list each time it is asked for, not built anew.
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? getResString(R.string.lib_wo) : getResString(R.string.lib_phone_audio);
            }
        });
        // Linking rebuilds the tabs from the adapter, so the labels shown come from getPageTitle,
        // and choosing a tab moves the pager to the same position.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViewModel() {

    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        // Only the back button is bound to this handler, and it ends the activity.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
