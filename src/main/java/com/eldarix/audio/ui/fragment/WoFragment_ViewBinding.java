/*
 * Connects WoFragment's header and menu views to its fields and to onViewClicked, and undoes all
 * of this in unbind. The constructor finds each required view under the source root. It casts the
 * view into a field where the fragment declares one, and attaches a listener that forwards the
 * click. Every clickable view is also kept in a private field, because unbind needs it to detach
 * the listener. unbind clears the fragment's fields, removes each listener and drops the stored
 * views, and it can run only once.
 */
package com.eldarix.audio.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class WoFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; a later unbind then throws.
   */
  private WoFragment target;

  /**
   * These references exist so unbind can remove listeners. Five of the clickable rows (share,
   * star, xieyi, yinsi, about) have no field in the fragment, so this is the only place they are
   * held.
   */
  private View tvNameView;
  private View tvLogoutView;
  private View llMineVipView;
  private View llMineServiceView;
  private View llMineShareAppView;
  private View llMineStarView;
  private View llMineUserXieyiView;
  private View llMineYinsiView;
  private View llMineAboutView;

  @UiThread
  public WoFragment_ViewBinding(final WoFragment target, View source) {
    this.target = target;

    // Fails at once when the id is absent or the view is not an ImageView. The quoted text names
    // the field in the error message.
    target.mPersonImg = Utils.findRequiredViewAsType(source, R.id.iv_person, "field 'mPersonImg'", ImageView.class);
    View view;
    // One lookup serves both the mPersonTv field and its click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'mPersonTv' and method 'onViewClicked'");
    target.mPersonTv = Utils.castView(view, R.id.tv_name, "field 'mPersonTv'", TextView.class);
    tvNameView = view;
    // The debouncing listener drops rapid repeated clicks before forwarding to onViewClicked.
    // There, the view id decides the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogoutTv' and method 'onViewClicked'");
    target.mLogoutTv = Utils.castView(view, R.id.tv_logout, "field 'mLogoutTv'", TextView.class);
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The VIP time row is only a field and gets no click handler.
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'mVipTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mine_vip, "field 'mVipLayout' and method 'onViewClicked'");
    target.mVipLayout = Utils.castView(view, R.id.ll_mine_vip, "field 'mVipLayout'", LinearLayout.class);
    llMineVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_service, "field 'mServiceLayout' and method 'onViewClicked'");
    target.mServiceLayout = Utils.castView(view, R.id.ll_mine_service, "field 'mServiceLayout'", LinearLayout.class);
    llMineServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click-only rows: the view is found and wired, but no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.ll_mine_share_app, "method 'onViewClicked'");
    llMineShareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_star, "method 'onViewClicked'");
    llMineStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_user_xieyi, "method 'onViewClicked'");
    llMineUserXieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_yinsi, "method 'onViewClicked'");
    llMineYinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_about, "method 'onViewClicked'");
    llMineAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WoFragment target = this.target;
    // Guards against a second unbind, since target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPersonImg = null;
    target.mPersonTv = null;
    target.mLogoutTv = null;
    target.mVipTimeTv = null;
    target.mVipLayout = null;
    target.mServiceLayout = null;

    // Each listener is an anonymous class that captured the fragment. Detaching them stops the
    // views from keeping the fragment reachable after unbind.
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
    llMineVipView.setOnClickListener(null);
    llMineVipView = null;
    llMineServiceView.setOnClickListener(null);
    llMineServiceView = null;
    llMineShareAppView.setOnClickListener(null);
    llMineShareAppView = null;
    llMineStarView.setOnClickListener(null);
    llMineStarView = null;
    llMineUserXieyiView.setOnClickListener(null);
    llMineUserXieyiView = null;
    llMineYinsiView.setOnClickListener(null);
    llMineYinsiView = null;
    llMineAboutView.setOnClickListener(null);
    llMineAboutView = null;
  }
}
