/*
 * Connects AboutActivity to its layout: three views are looked up into its fields, and three
 * clickable views get listeners that forward to onClick. The clickable views are kept in their own
 * fields so that unbind can remove the listeners. Unbind then nulls the target's fields, and a
 * second unbind throws.
 */
package com.eldarix.audio.ui.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view7f0901af;

  private View view7f090457;

  private View view7f0903f6;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // One local is reused for each lookup; each result is also copied into its own field, which
    // unbind later uses.
    View view;
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAppVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mAppVersionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901af = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat taps before calling doClick,
    // which passes the tapped view on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay_xieyi, "method 'onClick'");
    view7f090457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto_pay_xieyi, "method 'onClick'");
    view7f0903f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImg = null;
    target.mTitleTv = null;
    target.mAppVersionTv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold a
    // listener that points at the activity.
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
    view7f090457.setOnClickListener(null);
    view7f090457 = null;
    view7f0903f6.setOnClickListener(null);
    view7f0903f6 = null;
  }
}
