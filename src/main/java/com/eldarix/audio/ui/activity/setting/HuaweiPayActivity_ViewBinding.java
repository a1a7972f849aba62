/*
 * Connects HuaweiPayActivity to its layout: two RecyclerViews and two TextViews are looked up into
 * its fields. The back and pay views get debounced listeners that call onClick. Both clickable
 * views are kept in fields so unbind can detach their listeners; unbind then nulls everything and
 * throws if called twice.
 */
package com.eldarix.audio.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class HuaweiPayActivity_ViewBinding implements Unbinder {
  private HuaweiPayActivity target;

  private View view7f0901af;

  private View view7f090456;

  @UiThread
  public HuaweiPayActivity_ViewBinding(HuaweiPayActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HuaweiPayActivity_ViewBinding(final HuaweiPayActivity target, View source) {
    this.target = target;

    View view;
    target.mProductRecycle = Utils.findRequiredViewAsType(source, R.id.rv_pay, "field 'mProductRecycle'", RecyclerView.class);
    target.mMsgRecycle = Utils.findRequiredViewAsType(source, R.id.rv_pay_msg, "field 'mMsgRecycle'", RecyclerView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.tvReadProtocol = Utils.findRequiredViewAsType(source, R.id.tv_read_protocol, "field 'tvReadProtocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pay view is bound to the same onClick as the back button; the activity tells them apart
    // by view id.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view7f090456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HuaweiPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductRecycle = null;
    target.mMsgRecycle = null;
    target.mTitleTv = null;
    target.tvReadProtocol = null;

    // Listeners are cleared first so the views stop referring to the activity.
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
    view7f090456.setOnClickListener(null);
    view7f090456 = null;
  }
}
