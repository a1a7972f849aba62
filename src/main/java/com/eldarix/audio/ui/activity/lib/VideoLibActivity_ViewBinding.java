/*
 * Finds VideoLibActivity's title text, tab layout and pager in its view tree and sends taps on the
 * back view to its onClick. unbind clears the fields and the listener. A missing or mistyped view
 * makes the constructor throw.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.audio.R;

public class VideoLibActivity_ViewBinding implements Unbinder {
  private VideoLibActivity target;

  private View view7f0901af;

  @UiThread
  public VideoLibActivity_ViewBinding(VideoLibActivity target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoLibActivity_ViewBinding(final VideoLibActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_audio_lib, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_audio_lib, "field 'viewPager'", ViewPager.class);
    // The back view has no field; it is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoLibActivity target = this.target;
    // A second unbind is rejected, because the listener field would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.tabLayout = null;
    target.viewPager = null;

    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
