/*
 * Shows two pages, the user's own video library and the phone's video library, in a ViewPager with
 * a TabLayout above it. initData builds a fragment list and fills in the title. It wraps the list
 * in a state pager adapter and links the tab bar to the pager. The back view closes the activity.
 */
package com.eldarix.audio.ui.activity.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseActivity;
import com.eldarix.audio.ui.fragment.lib.VideoPhoneLibFragment;
import com.eldarix.audio.ui.fragment.lib.VideoUserLibFragment;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoLibActivity extends BaseActivity<EmptyViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tab_audio_lib)
    TabLayout tabLayout;
    @BindView(R.id.vp_audio_lib)
    ViewPager viewPager;

    @Override
    protected int layoutId() {
        // This layout must contain tv_title, tab_audio_lib and vp_audio_lib, because the binding
        // class requires all three.
        return R.layout.activitu_lib_audio;
    }

    @Override
    protected void initView(Bundle bundle) {

    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.my_video));
        // Tabs and fragments are added in pairs, so list position i matches tab i; adding a page
        // means adding to both.
        List<Fragment> fragments = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.my_lib)));
        fragments.add(new VideoUserLibFragment());

        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_phone_video)));
        fragments.add(new VideoPhoneLibFragment());

        // A state adapter saves and drops the state of pages it destroys, but the fragment
        // instances stay referenced from the list and are handed back by getItem.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are picked by position: 0 gives the user-library title and every other
                // position gives the phone-library title, which matches the two pages added above.
                return position == 0 ? getResString(R.string.my_lib) : getResString(R.string.lib_phone_video);
            }
        };
        viewPager.setAdapter(adapter);
        // setupWithViewPager removes the tabs added above and rebuilds them from the adapter's
        // page titles, so getPageTitle must return the texts the tabs should show.
        tabLayout.setupWithViewPager(viewPager);
    }


    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        // Only the back view is bound to this handler.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


}
