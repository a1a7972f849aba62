/*
 * Binds ConcatAudioActivity's title, list and summary views and routes clicks on the save and back
 * views to its onClick. Each lookup throws if its view is missing, so the layout must already be
 * set. unbind clears the three fields and both listeners and fails if it is called twice.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class ConcatAudioActivity_ViewBinding implements Unbinder {
  private ConcatAudioActivity target;

  private View view7f080095;

  private View view7f080127;

  @UiThread
  public ConcatAudioActivity_ViewBinding(ConcatAudioActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConcatAudioActivity_ViewBinding(final ConcatAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_concat, "field 'recyclerView'", RecyclerView.class);
    target.mConcatMsg = Utils.findRequiredViewAsType(source, R.id.tv_concat_msg, "field 'mConcatMsg'", TextView.class);
    // The listeners below debounce rapid repeat clicks before passing the clicked view to onClick.
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f080095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f080127 = view;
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
    ConcatAudioActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.recyclerView = null;
    target.mConcatMsg = null;

    // Removing the listeners drops their captured reference to the activity.
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f080127.setOnClickListener(null);
    view7f080127 = null;
  }
}
