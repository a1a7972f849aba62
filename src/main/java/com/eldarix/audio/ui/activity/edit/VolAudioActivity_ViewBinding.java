/*
 * Binds the views of an audio volume editing screen into fields of the activity and sends clicks
 * on three of those views to the activity's single onClick method. The constructor looks up each
 * view by id and keeps references to the three clickable views. If a required view is missing,
 * ButterKnife throws with the field or method description given here. unbind then nulls the
 * activity's fields and detaches those listeners. It must follow construction and can succeed only
 * once.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.SwitchButton;

public class VolAudioActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private VolAudioActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same view is also exposed to the
   * activity as mGainTv.
   */
  private View gainClick;

  private View saveClick;

  private View backClick;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found by id.
   */
  public VolAudioActivity_ViewBinding(VolAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VolAudioActivity_ViewBinding(final VolAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio_img, "field 'mAudioImg'", ImageView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mDefVolSb = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mDefVolSb'", SeekBar.class);
    target.mVolTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mVolTv'", TextView.class);
    target.mSaveSwitch = Utils.findRequiredViewAsType(source, R.id.switch_change, "field 'mSaveSwitch'", SwitchButton.class);
    // The description names both the field and the method, so a missing view produces an error
    // that mentions both uses.
    view = Utils.findRequiredView(source, R.id.tv_gain, "field 'mGainTv' and method 'onClick'");
    target.mGainTv = Utils.castView(view, R.id.tv_gain, "field 'mGainTv'", TextView.class);
    gainClick = view;
    // A debouncing listener ignores clicks that follow too closely on another debounced click, so
    // a double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The save and back views get no field in the activity; only their click is bound.
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    saveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    VolAudioActivity target = this.target;
    // Throws on a repeated call because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAudioImg = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mAudioNameTv = null;
    target.mDefVolSb = null;
    target.mVolTv = null;
    target.mSaveSwitch = null;
    target.mGainTv = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer keep it reachable.
    gainClick.setOnClickListener(null);
    gainClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
    backClick.setOnClickListener(null);
    backClick = null;
  }
}
