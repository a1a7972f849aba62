/*
 * Connects LibFragment's path label, tab bar and pager fields to views found under a given root
 * view, and later releases them. The constructor fills all three fields, and unbind sets them and
 * its own target reference back to null.
 */
package com.eldarix.audio.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.audio.R;

public class LibFragment_ViewBinding implements Unbinder {
  private LibFragment target;

  @UiThread
  public LibFragment_ViewBinding(LibFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type, and the
    // quoted text names the field in that error.
    target.mPathTv = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'mPathTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_audio_lib, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_audio_lib, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LibFragment target = this.target;
    // Because target is cleared next, a second unbind call on the same binding throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPathTv = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
