/*
 * Connects AudioLibActivity's annotated view fields and its back-button handler to views found
 * under a root view, and undoes that again. The constructor fills the fields and installs the
 * click listener, while unbind clears both and may run only once.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.audio.R;

public class AudioLibActivity_ViewBinding implements Unbinder {
    private AudioLibActivity target;

    private View backView;

    public AudioLibActivity_ViewBinding(AudioLibActivity target) {
        // The window's decor view is the lookup root, so the activity's content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public AudioLibActivity_ViewBinding(final AudioLibActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, if the id is absent or the view has
        // another type.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_audio_lib, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_audio_lib, "field 'viewPager'", ViewPager.class);
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // The debouncing listener drops a click that comes while an earlier one is still pending,
        // and passes the rest to onClick.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AudioLibActivity target = this.target;
        // A second call throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.tabLayout = null;
        target.viewPager = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
