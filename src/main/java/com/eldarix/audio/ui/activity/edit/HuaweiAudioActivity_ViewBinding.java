/*
 * Connects a HuaweiAudioActivity to its views. Seven required lookups fill the activity's fields,
 * and the back and save views get debouncing listeners that call target.onClick. unbind, allowed
 * once, clears those fields and removes both listeners.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;

/**
 * Written by hand in the form Butter Knife generates: fills the @BindView fields of
 * HuaweiAudioActivity and routes its @OnClick views to target.onClick.
 */
public class HuaweiAudioActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private HuaweiAudioActivity target;

  /**
   * This field and saveClick are kept only so unbind can remove their click listeners.
   */
  private View backClick;

  private View saveClick;

  public HuaweiAudioActivity_ViewBinding(HuaweiAudioActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  public HuaweiAudioActivity_ViewBinding(final HuaweiAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each call fails with an error naming the quoted field when the id is missing or the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_huawei, "field 'recyclerView'", RecyclerView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClick = view;
    // The debouncing listener drops a click that follows another too closely, so one tap gives one
    // onClick.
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
    // The target is copied to a local and cleared before anything else, so a repeated call hits
    // the exception rather than the nulled fields.
    HuaweiAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mPlaySeekbar = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mTitleTv = null;
    target.mAudioNameTv = null;
    target.playCheck = null;

    // Removing the listeners stops these views from holding the activity through target.
    backClick.setOnClickListener(null);
    backClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
  }
}
