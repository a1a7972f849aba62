/*
 * Connects AudioHomeFragment's four buttons to its onClick. The constructor looks up each view in
 * the inflated layout, stores it in a field and installs a debouncing click listener. unbind later
 * detaches those listeners and drops every reference. The constructor is marked for the UI thread,
 * and unbind may be called only once.
 */
package com.eldarix.audio.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class AudioHomeFragment_ViewBinding implements Unbinder {
  private AudioHomeFragment target;

  /**
   * Each view field keeps its bound view so unbind can clear that view's listener.
   */
  private View view2131297327;

  private View view2131297325;

  private View view2131297326;

  private View view2131297328;

  @UiThread
  public AudioHomeFragment_ViewBinding(final AudioHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming onClick in the message, if the layout lacks the id, so
    // removing a button from the layout breaks binding at once.
    view = Utils.findRequiredView(source, R.id.tv_get_video, "method 'onClick'");
    view2131297327 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to doClick, so one
    // quick double tap does not start two permission requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_app, "method 'onClick'");
    view2131297325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_renshen, "method 'onClick'");
    view2131297326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_yuequ, "method 'onClick'");
    view2131297328 = view;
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
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing listeners releases the anonymous classes that capture the fragment, so the views no
    // longer hold it.
    view2131297327.setOnClickListener(null);
    view2131297327 = null;
    view2131297325.setOnClickListener(null);
    view2131297325 = null;
    view2131297326.setOnClickListener(null);
    view2131297326 = null;
    view2131297328.setOnClickListener(null);
    view2131297328 = null;
  }
}
