/*
 * Connects AudioPhoneLibFragment to its layout. The constructor finds the list, the search box and
 * the clean text view in source, stores them in the fragment's fields, and routes clean-view
 * clicks through a debouncing listener to the fragment's onClick. unbind undoes all of this and
 * may run only once.
 */
package com.eldarix.audio.ui.fragment.lib;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class AudioPhoneLibFragment_ViewBinding implements Unbinder {
  private AudioPhoneLibFragment target;

  /**
   * Holds the clean view so that unbind can still detach its click listener after the fragment's
   * field is cleared.
   */
  private View view7f090425;

  public AudioPhoneLibFragment_ViewBinding(final AudioPhoneLibFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_lib_audio, "field 'recyclerView'", RecyclerView.class);
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    view7f090425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPhoneLibFragment target = this.target;
    // A second call throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSearchEd = null;
    target.mCleanTv = null;

    view7f090425.setOnClickListener(null);
    view7f090425 = null;
  }
}
