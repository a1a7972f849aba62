/*
 * Connects SleepLibActivity's annotated view fields and back-button handler to views in its
 * layout, and undoes that in unbind. The constructor looks each view up by id under the source
 * view and assigns it into the activity's package-visible fields, failing with the given
 * description if a view is missing. unbind clears the fields and the listener and may be called
 * only once.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class SleepLibActivity_ViewBinding implements Unbinder {
  private SleepLibActivity target;

  private View ivBackView;

  public SleepLibActivity_ViewBinding(SleepLibActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SleepLibActivity_ViewBinding(final SleepLibActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_file_lib, "field 'recyclerView'", RecyclerView.class);
    target.mNullTv = Utils.findRequiredViewAsType(source, R.id.tv_lib_null, "field 'mNullTv'", TextView.class);
    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mMsgTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener drops repeated taps in quick succession before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SleepLibActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.recyclerView = null;
    target.mNullTv = null;
    target.mMsgTv = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
