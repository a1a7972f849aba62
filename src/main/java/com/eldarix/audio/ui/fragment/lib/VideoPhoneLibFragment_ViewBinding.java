/*
 * Sets VideoPhoneLibFragment's bound fields from views found under a root view and routes
 * clean-button clicks to its onClick; unbind clears both, once per binding.
 */
package com.eldarix.audio.ui.fragment.lib;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class VideoPhoneLibFragment_ViewBinding implements Unbinder {
  private VideoPhoneLibFragment target;

  /**
   * Kept so that unbind can detach the click listener from the clean button.
   */
  private View view7f090425;

  @UiThread
  public VideoPhoneLibFragment_ViewBinding(final VideoPhoneLibFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is missing or the view has the wrong type; the quoted
    // text names the field in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_lib_audio, "field 'recyclerView'", RecyclerView.class);
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    view7f090425 = view;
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
    VideoPhoneLibFragment target = this.target;
    // A second unbind fails here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSearchEd = null;
    target.mCleanTv = null;

    view7f090425.setOnClickListener(null);
    view7f090425 = null;
  }
}
