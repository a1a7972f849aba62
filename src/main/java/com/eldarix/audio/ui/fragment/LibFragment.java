/*
 * Shows the folder where extracted files are stored and sets up a two-page tab view: the user's
 * own library and the phone's audio. initData first writes the path label, then builds a fragment
 * list and a matching set of tabs in the same order. The pager adapter serves pages from that list
 * by position, and setupWithViewPager links the TabLayout to the ViewPager so tab taps and swipes
 * stay in step.
 */
package com.eldarix.audio.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.audio.R;
import com.eldarix.audio.base.BaseFragment;
import com.eldarix.audio.ui.fragment.lib.AudioPhoneLibFragment;
import com.eldarix.audio.ui.fragment.lib.AudioUserLibFragment;
import com.eldarix.audio.ui.viewmodel.EmptyViewModel;
import com.eldarix.audio.utils.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class LibFragment extends BaseFragment<EmptyViewModel> {


    @BindView(R.id.tv_file_path)
    TextView mPathTv;
    @BindView(R.id.tab_audio_lib)
    TabLayout tabLayout;
    @BindView(R.id.vp_audio_lib)
    ViewPager viewPager;

    @Override
    protected int layoutId() {
        return R.layout.fragment_lib;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(View mRootView, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // The label is a fixed prefix, then the external storage root, then "/Documents/", then
        // the app package. For a root of /storage/emulated/0 this gives
        // /storage/emulated/0/Documents/ followed by the package name.
        mPathTv.setText("提取文件存储目录："+ Environment.getExternalStorageDirectory().getAbsolutePath()+"/Documents/"+ AppInfoUtils.getAppPackage());

        // Index 0 must be the user library and index 1 the phone audio page, because getPageTitle
        // below picks titles by position in that same order.
        final List<Fragment> fragments = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_wo)));
        fragments.add(new AudioUserLibFragment());
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_phone_audio)));
        fragments.add(new AudioPhoneLibFragment());
        // The adapter uses this fragment's child manager, so page fragments belong to this
        // fragment and go and come back with its view.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position==0?getResString(R.string.lib_wo):getResString(R.string.lib_phone_audio);
            }
        };
        viewPager.setAdapter(adapter);
        // setupWithViewPager removes the tabs added above and rebuilds them from the adapter's
        // getPageTitle, so the titles shown come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
