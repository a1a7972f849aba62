/*
 * Connects a CutAudioActivity to its inflated views. The constructor looks up twelve required
 * views by id and stores each in a field of the activity. It then gives four clickable views a
 * debouncing listener that forwards to target.onClick, and keeps those views here so unbind can
 * detach the listeners. Every lookup is required, so construction must come after the activity's
 * content view is set. unbind clears the activity's fields and the listeners, and only one call is
 * allowed.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.CutAudioProgress;
import com.eldarix.audio.ui.customerview.SmartValuesView;
import com.eldarix.audio.ui.customerview.WaveAudioView;

/**
 * Written by hand in the form Butter Knife generates: fills the @BindView fields of
 * CutAudioActivity and routes its @OnClick views to target.onClick.
 */
public class CutAudioActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a second unbind is detected
   * and rejected.
   */
  private CutAudioActivity target;

  /**
   * This field and the three below are held only so unbind can remove the click listeners set on
   * these views.
   */
  private View backClick;

  private View centerClick;

  private View noCenterClick;

  private View saveClick;

  public CutAudioActivity_ViewBinding(CutAudioActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public CutAudioActivity_ViewBinding(final CutAudioActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn. Each view is copied into its own field before the
    // next lookup overwrites this variable.
    View view;
    // Each lookup casts the view to the field's type. The quoted text names the field in the error
    // Butter Knife raises when the id is missing or has another type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFileNameEd = Utils.findRequiredViewAsType(source, R.id.ed_file_name, "field 'mFileNameEd'", EditText.class);
    target.mWaveLayout = Utils.findRequiredViewAsType(source, R.id.rl_wave, "field 'mWaveLayout'", RelativeLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'mWaveView'", WaveAudioView.class);
    target.mStartValues = Utils.findRequiredViewAsType(source, R.id.start_values, "field 'mStartValues'", SmartValuesView.class);
    target.mEndValues = Utils.findRequiredViewAsType(source, R.id.end_values, "field 'mEndValues'", SmartValuesView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.cutAudioProgress = Utils.findRequiredViewAsType(source, R.id.cut_video_get_audio, "field 'cutAudioProgress'", CutAudioProgress.class);
    target.mFileTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_file_type, "field 'mFileTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClick = view;
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
    // double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_center, "method 'onClick'");
    centerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no_center, "method 'onClick'");
    noCenterClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    saveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local and nulls the field before any clearing. A repeated call
    // therefore fails with the exception instead of touching fields that are already cleared.
    CutAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFileNameEd = null;
    target.mWaveLayout = null;
    target.mWaveView = null;
    target.mStartValues = null;
    target.mEndValues = null;
    target.mPlaySeekbar = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.cutAudioProgress = null;
    target.mFileTypeTv = null;

    // Each listener holds a reference to target, so removing the listeners lets the views stop
    // pointing at the activity.
    backClick.setOnClickListener(null);
    backClick = null;
    centerClick.setOnClickListener(null);
    centerClick = null;
    noCenterClick.setOnClickListener(null);
    noCenterClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
  }
}
