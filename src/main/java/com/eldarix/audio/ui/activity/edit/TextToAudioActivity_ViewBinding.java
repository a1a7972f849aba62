/*
 * Binds TextToAudioActivity's views and two click handlers to the activity, and clears them again
 * on unbind. The constructor looks up each view in the given root, which defaults to the activity
 * window's decor view, and writes it into the activity's fields. Clicks on the save row and the
 * back button are routed to the activity's onClick through a DebouncingOnClickListener. Both
 * clickable views are kept in fields so unbind can detach their listeners, and unbind may run only
 * once after construction.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.EditText;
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
import com.eldarix.audio.ui.customerview.SwitchButton;

public class TextToAudioActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private TextToAudioActivity target;

  private View view7f090223;

  private View view7f0901af;

  @UiThread
  public TextToAudioActivity_ViewBinding(TextToAudioActivity target) {
    // Uses the whole window as the lookup root, so each required id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextToAudioActivity_ViewBinding(final TextToAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_text_to_audio, "field 'mRecycleView'", RecyclerView.class);
    target.mEdHuaweiAi = Utils.findRequiredViewAsType(source, R.id.ed_huawei_ai, "field 'mEdHuaweiAi'", EditText.class);
    // The save row is both a field and a click source, so it is found once, then cast, and the
    // same view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onClick'");
    target.llSave = Utils.castView(view, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    view7f090223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSpeedBar = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mSpeedBar'", SeekBar.class);
    target.mVolBar = Utils.findRequiredViewAsType(source, R.id.sb_vol_control, "field 'mVolBar'", SeekBar.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    target.mVolTv = Utils.findRequiredViewAsType(source, R.id.tv_vol, "field 'mVolTv'", TextView.class);
    target.mSpeakerSwitch = Utils.findRequiredViewAsType(source, R.id.switch_speaker, "field 'mSpeakerSwitch'", SwitchButton.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);
    // The back button is only a click source, so the activity gets no field for it.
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
  @CallSuper
  public void unbind() {
    TextToAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a repeated call fail on the check above instead of
    // touching the views again.
    this.target = null;

    target.mTitleTv = null;
    target.mRecycleView = null;
    target.mEdHuaweiAi = null;
    target.llSave = null;
    target.mSpeedBar = null;
    target.mVolBar = null;
    target.mSpeedTv = null;
    target.mVolTv = null;
    target.mSpeakerSwitch = null;
    target.lottieAnimationView = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
