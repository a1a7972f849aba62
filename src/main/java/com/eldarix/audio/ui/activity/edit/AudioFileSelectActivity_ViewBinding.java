/*
 * Finds the activity's views by id inside a source view, stores them in the activity's fields, and
 * sends taps on three of them to target.onClick. Build it only once the layout is in place,
 * because each lookup throws when its id is absent. unbind reverses the work, and it may run only
 * once.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

/**
 * Written by hand in the form Butter Knife generates: fills the @BindView fields of
 * AudioFileSelectActivity and routes its @OnClick views to target.onClick.
 */
public class AudioFileSelectActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind sets it to null, so a second unbind fails the null check.
   */
  private AudioFileSelectActivity target;

  /**
   * Kept only so unbind can take the listener off this view again.
   */
  private View backClick;

  private View fileSelectNextClick;

  private View fileSelectCleanClick;

  public AudioFileSelectActivity_ViewBinding(AudioFileSelectActivity target) {
    // The decor view holds the whole window, so every id in the content layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public AudioFileSelectActivity_ViewBinding(final AudioFileSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    target.mFilesRecycle = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'mFilesRecycle'", RecyclerView.class);
    // The description names both the field and the method, so the error raised for a missing view
    // says what needed it.
    view = Utils.findRequiredView(source, R.id.tv_file_select_next, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.tv_file_select_next, "field 'mNextTv'", TextView.class);
    fileSelectNextClick = view;
    // Butter Knife's debouncing listener drops a second tap that comes before the first one has
    // been handled, so onClick does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    fileSelectCleanClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'mPlayCheckBox'", CheckBox.class);
    target.mSelectedFileNameTv = Utils.findRequiredViewAsType(source, R.id.tv_file_select_name, "field 'mSelectedFileNameTv'", TextView.class);
    // The back view is only clicked, so it has no activity field and only the listener refers to
    // it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioFileSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSearchEd = null;
    target.mFilesRecycle = null;
    target.mNextTv = null;
    target.mCleanTv = null;
    target.mPlayCheckBox = null;
    target.mSelectedFileNameTv = null;

    // Clearing each listener breaks the link from the views to the anonymous listeners, which hold
    // the activity.
    backClick.setOnClickListener(null);
    backClick = null;
    fileSelectNextClick.setOnClickListener(null);
    fileSelectNextClick = null;
    fileSelectCleanClick.setOnClickListener(null);
    fileSelectCleanClick = null;
  }
}
