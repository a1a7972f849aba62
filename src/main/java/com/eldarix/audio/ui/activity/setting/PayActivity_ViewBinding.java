/*
 * Connects PayActivity's annotated view fields to the views in its layout, and routes taps on the
 * confirm view to onViewClicked. unbind clears all of these references and detaches the click
 * listener so the activity is no longer referenced.
 */
package com.eldarix.audio.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View tvComfirmView;

  public PayActivity_ViewBinding(PayActivity target) {
    // Binds against the window's decor view, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the confirm view is missing. The view is kept so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "field 'tvComfirm' and method 'onViewClicked'");
    target.tvComfirm = Utils.castView(view, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
    tvComfirmView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, before
    // onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", AppCompatTextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mMsgRecycle = Utils.findRequiredViewAsType(source, R.id.rv_pay_msg, "field 'mMsgRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // The target is nulled first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvComfirm = null;
    target.ivBack = null;
    target.tvPhone = null;
    target.recyclerview = null;
    target.mMsgRecycle = null;

    tvComfirmView.setOnClickListener(null);
    tvComfirmView = null;
  }
}
