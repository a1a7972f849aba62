/*
 * Binds an edit screen's views to fields of a ChangeAudioActivity and routes clicks on its save
 * and back views to that activity's onClick. The constructor looks up sixteen views by id under a
 * source view and stores each in the activity field of the expected type. It then attaches
 * debounced click listeners to the two click views, and unbind later reverses all of it. Every
 * lookup is required, so construction must happen after the layout is set, and unbind may run only
 * once.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.SwitchButton;

public class ChangeAudioActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats null here as proof of an earlier call.
   */
  private ChangeAudioActivity target;

  /**
   * Kept so unbind can remove the listener set on the save view.
   */
  private View view7f080095;

  /**
   * Kept so unbind can remove the listener set on the back view.
   */
  private View view7f080127;

  @UiThread
  public ChangeAudioActivity_ViewBinding(ChangeAudioActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeAudioActivity_ViewBinding(final ChangeAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio_img, "field 'mAudioImg'", ImageView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mSpeedSb = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mSpeedSb'", SeekBar.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    target.mToneSb = Utils.findRequiredViewAsType(source, R.id.sb_tone_control, "field 'mToneSb'", SeekBar.class);
    target.mToneTv = Utils.findRequiredViewAsType(source, R.id.tv_tone, "field 'mToneTv'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_change_voice, "field 'mRecycleView'", RecyclerView.class);
    target.mSpeedLayout = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'mSpeedLayout'", LinearLayout.class);
    target.mToneLayout = Utils.findRequiredViewAsType(source, R.id.ll_tone, "field 'mToneLayout'", LinearLayout.class);
    target.mChangeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_change, "field 'mChangeSwitch'", SwitchButton.class);
    // Click targets only need a View, so they are looked up without a type check.
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f080095 = view;
    // The debouncing listener suppresses rapid repeat clicks, and both click views forward the
    // clicked view to the same onClick.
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
    ChangeAudioActivity target = this.target;
    // A second unbind fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to the bound views.
    target.mTitleTv = null;
    target.mAudioImg = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mAudioNameTv = null;
    target.mSpeedSb = null;
    target.mSpeedTv = null;
    target.mToneSb = null;
    target.mToneTv = null;
    target.lottieAnimationView = null;
    target.mRecycleView = null;
    target.mSpeedLayout = null;
    target.mToneLayout = null;
    target.mChangeSwitch = null;

    // The anonymous listeners capture target, so detaching them breaks the link from the views
    // back to the activity.
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f080127.setOnClickListener(null);
    view7f080127 = null;
  }
}
