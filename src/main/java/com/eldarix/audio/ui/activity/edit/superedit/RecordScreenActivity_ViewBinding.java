/*
 * Connects the record screen activity to its layout: it looks up each view by id, stores most of
 * them in the activity's fields, and sends clicks on the start, detail and back views to the
 * activity's single onClick handler. The clickable views are also kept here so that unbind can
 * clear their listeners. unbind then empties both the activity's fields and this object's
 * references.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class RecordScreenActivity_ViewBinding implements Unbinder {
  private RecordScreenActivity target;

  /**
   * Clickable views are kept only so unbind can remove their listeners later.
   */
  private View view7f090487;

  private View view7f09017b;

  private View view7f0901af;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  public RecordScreenActivity_ViewBinding(RecordScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordScreenActivity_ViewBinding(final RecordScreenActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with an exception naming the field when the id is absent from the
    // layout.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'mStartTv' and method 'onClick'");
    target.mStartTv = Utils.castView(view, R.id.tv_start, "field 'mStartTv'", TextView.class);
    view7f090487 = view;
    // The debouncing listener drops repeated rapid clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_detail, "field 'mDetailIv' and method 'onClick'");
    target.mDetailIv = Utils.castView(view, R.id.ic_detail, "field 'mDetailIv'", ImageView.class);
    view7f09017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mMsgTv'", TextView.class);
    target.mAppMenuRv = Utils.findRequiredViewAsType(source, R.id.rv_app_menu, "field 'mAppMenuRv'", RecyclerView.class);
    // The back view has no activity field; only its listener is wired.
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
  public void unbind() {
    RecordScreenActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mStartTv = null;
    target.mDetailIv = null;
    target.mMsgTv = null;
    target.mAppMenuRv = null;

    // Removing the listeners drops the views' references back to the activity.
    view7f090487.setOnClickListener(null);
    view7f090487 = null;
    view7f09017b.setOnClickListener(null);
    view7f09017b = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
