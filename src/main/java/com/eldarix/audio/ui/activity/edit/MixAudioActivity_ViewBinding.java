/*
 * Looks up every view the mixing screen needs in the given root and stores each one in a field of
 * MixAudioActivity. It also hooks the back button and the save area to the activity's onClick. The
 * two clickable views are kept in fields here so that unbind can detach their listeners later.
 * Construction and unbind form one cycle: after unbind the binding holds no target, and a second
 * unbind throws.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MixAudioProgress;
import com.eldarix.audio.ui.customerview.MixMusicDurationView;
import com.eldarix.audio.ui.customerview.MyTextView;

public class MixAudioActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private MixAudioActivity target;

  /**
   * Back button view, held only so that unbind can remove its click listener.
   */
  private View view7f0901af;

  /**
   * Save area view, held for the same reason as the back button.
   */
  private View view7f090223;

  public MixAudioActivity_ViewBinding(MixAudioActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public MixAudioActivity_ViewBinding(final MixAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different class, and the quoted
    // text names the field in that error. All nineteen fields are required, so a layout without,
    // for example, rl_mix_2 fails here rather than later with a null field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mixMusicDurationView0 = Utils.findRequiredViewAsType(source, R.id.mix_view_0, "field 'mixMusicDurationView0'", MixMusicDurationView.class);
    target.mixMusicDurationView1 = Utils.findRequiredViewAsType(source, R.id.mix_view_1, "field 'mixMusicDurationView1'", MixMusicDurationView.class);
    target.mixMusicDurationView2 = Utils.findRequiredViewAsType(source, R.id.mix_view_2, "field 'mixMusicDurationView2'", MixMusicDurationView.class);
    target.mAudioName0 = Utils.findRequiredViewAsType(source, R.id.tv_audio_name_0, "field 'mAudioName0'", MyTextView.class);
    target.mAudioName1 = Utils.findRequiredViewAsType(source, R.id.tv_audio_name_1, "field 'mAudioName1'", MyTextView.class);
    target.mAudioName2 = Utils.findRequiredViewAsType(source, R.id.tv_audio_name_2, "field 'mAudioName2'", MyTextView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mMixVolTv0 = Utils.findRequiredViewAsType(source, R.id.tv_mix_vol_0, "field 'mMixVolTv0'", TextView.class);
    target.mMixVolSb0 = Utils.findRequiredViewAsType(source, R.id.sb_mix_vol_0, "field 'mMixVolSb0'", SeekBar.class);
    target.mMixVolTv1 = Utils.findRequiredViewAsType(source, R.id.tv_mix_vol_1, "field 'mMixVolTv1'", TextView.class);
    target.mMixVolSb1 = Utils.findRequiredViewAsType(source, R.id.sb_mix_vol_1, "field 'mMixVolSb1'", SeekBar.class);
    target.mMixVolTv2 = Utils.findRequiredViewAsType(source, R.id.tv_mix_vol_2, "field 'mMixVolTv2'", TextView.class);
    target.mMixVolSb2 = Utils.findRequiredViewAsType(source, R.id.sb_mix_vol_2, "field 'mMixVolSb2'", SeekBar.class);
    target.mMix2Layout = Utils.findRequiredViewAsType(source, R.id.rl_mix_2, "field 'mMix2Layout'", RelativeLayout.class);
    target.mixAudioProgress = Utils.findRequiredViewAsType(source, R.id.mix_progress, "field 'mixAudioProgress'", MixAudioProgress.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0901af = view;
    // The debouncing listener drops clicks that come in quick succession before it re-enables
    // itself, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both clickable views route to the same onClick, which must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f090223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MixAudioActivity target = this.target;
    // Guards against a double unbind: the first call nulls target, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields drops the activity's references into the view tree once the binding
    // is released.
    target.mTitleTv = null;
    target.mixMusicDurationView0 = null;
    target.mixMusicDurationView1 = null;
    target.mixMusicDurationView2 = null;
    target.mAudioName0 = null;
    target.mAudioName1 = null;
    target.mAudioName2 = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mMixVolTv0 = null;
    target.mMixVolSb0 = null;
    target.mMixVolTv1 = null;
    target.mMixVolSb1 = null;
    target.mMixVolTv2 = null;
    target.mMixVolSb2 = null;
    target.mMix2Layout = null;
    target.mixAudioProgress = null;

    // Removing the listeners cuts the path from the views back to the activity through the
    // anonymous listeners.
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
  }
}
