/*
 * Finds the title text view and the list in the given root, stores them on MoreEditActivity, and
 * routes back-button clicks to its onClick. unbind reverses all of it and throws if run twice.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class MoreEditActivity_ViewBinding implements Unbinder {
  private MoreEditActivity target;

  /**
   * Back button view, kept only so that unbind can clear its listener.
   */
  private View view7f0901af;

  public MoreEditActivity_ViewBinding(MoreEditActivity target) {
    // Searches the whole window by starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MoreEditActivity_ViewBinding(final MoreEditActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another class; the quoted text names
    // the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.moreEditRecycle = Utils.findRequiredViewAsType(source, R.id.rv_more, "field 'moreEditRecycle'", RecyclerView.class);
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
    MoreEditActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.moreEditRecycle = null;

    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
