/*
 * Fills ImgLibActivity's title, image list and empty-state views from the given root view and
 * forwards back-button taps to target.onClick; unbind reverses both, so the activity's views and
 * the listener can be released.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

/**
 * Written by hand in the form Butter Knife generates: fills the @BindView fields of
 * ImgLibActivity and routes its @OnClick views to target.onClick.
 */
public class ImgLibActivity_ViewBinding implements Unbinder {
  private ImgLibActivity target;

  private View backClick;

  /**
   * Binds against the activity's window decor view, so the layout must already be set when this
   * runs.
   */
  public ImgLibActivity_ViewBinding(ImgLibActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImgLibActivity_ViewBinding(final ImgLibActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mImgRecycle = Utils.findRequiredViewAsType(source, R.id.rv_img_lib, "field 'mImgRecycle'", RecyclerView.class);
    target.mNullTv = Utils.findRequiredViewAsType(source, R.id.tv_lib_null, "field 'mNullTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClick = view;
    // Butter Knife's debouncing listener drops rapid repeat taps before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImgLibActivity target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mImgRecycle = null;
    target.mNullTv = null;

    backClick.setOnClickListener(null);
    backClick = null;
  }
}
