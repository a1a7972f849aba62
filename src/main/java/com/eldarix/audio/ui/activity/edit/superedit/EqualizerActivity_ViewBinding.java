/*
 * Connects an EqualizerActivity to the views in its layout. The constructor looks up each required
 * view by id and stores it in the activity's fields. It also attaches debounced click listeners
 * that send clicks on the set text, the back icon and the save area to the activity's one onClick
 * method. The three clickable views are kept in this binding so that unbind can detach their
 * listeners. unbind clears every bound field and listener, and it may be called only once.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.ChildPresenter;
import com.eldarix.audio.ui.customerview.EqualizerView;
import com.eldarix.audio.ui.customerview.MyTextView;

public class EqualizerActivity_ViewBinding implements Unbinder {
  private EqualizerActivity target;

  private View setTvView;

  private View backView;

  private View saveView;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * when this constructor runs.
   */
  public EqualizerActivity_ViewBinding(EqualizerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EqualizerActivity_ViewBinding(final EqualizerActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mEqualizerRecycle = Utils.findRequiredViewAsType(source, R.id.rv_equalizer, "field 'mEqualizerRecycle'", ChildPresenter.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.equalizerView = Utils.findRequiredViewAsType(source, R.id.equalizer_view, "field 'equalizerView'", EqualizerView.class);
    // tv_set is both stored in a field and given a listener, so it is found untyped first and then
    // cast; the description string names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.tv_set, "field 'mSetTv' and method 'onClick'");
    target.mSetTv = Utils.castView(view, R.id.tv_set, "field 'mSetTv'", TextView.class);
    setTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    // The back view has no field on the activity; it is kept only in backView so its listener can
    // be removed later.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EqualizerActivity target = this.target;
    // A second call to unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mEqualizerRecycle = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.equalizerView = null;
    target.mSetTv = null;
    target.mAudioNameTv = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which each
    // capture the activity.
    setTvView.setOnClickListener(null);
    setTvView = null;
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
