/*
 * Connects NoiseAudioActivity's view fields to the views of its layout and sends clicks on the
 * save, back and find-file views to the activity's onClick. The constructor looks up each required
 * view by id, casts it and stores it in the activity. It also keeps the three clickable views so
 * that unbind can detach their listeners. unbind may run only once, after the activity is done
 * with its views, and it clears every bound field and listener.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.WaveAudioNoiseView;

public class NoiseAudioActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private NoiseAudioActivity target;

  private View saveClickView;

  private View backClickView;

  private View findFileClickView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public NoiseAudioActivity_ViewBinding(NoiseAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoiseAudioActivity_ViewBinding(final NoiseAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException whose message names the quoted field
    // when the id is absent or the view has the wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mSelectFileLayout = Utils.findRequiredViewAsType(source, R.id.ll_audio_noise_select_file, "field 'mSelectFileLayout'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave, "field 'waveView'", WaveAudioNoiseView.class);
    target.waveNoiseView = Utils.findRequiredViewAsType(source, R.id.wave_noise, "field 'waveNoiseView'", WaveAudioNoiseView.class);
    target.mPlayBar = Utils.findRequiredViewAsType(source, R.id.sb_player, "field 'mPlayBar'", SeekBar.class);
    target.mNoisePlayBar = Utils.findRequiredViewAsType(source, R.id.sb_noise_player, "field 'mNoisePlayBar'", SeekBar.class);
    target.mNoiseBar = Utils.findRequiredViewAsType(source, R.id.sb_noise, "field 'mNoiseBar'", SeekBar.class);
    // The save view is both a field and a click source, so it is found once without a type, then
    // cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'mSaveLayout' and method 'onClick'");
    target.mSaveLayout = Utils.castView(view, R.id.ll_save, "field 'mSaveLayout'", LinearLayout.class);
    saveClickView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks and passes the view on to the
    // activity's single onClick, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPlayControl = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlayControl'", SeekBar.class);
    target.mPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'mPlayCheckBox'", CheckBox.class);
    target.mHideNoiseTv = Utils.findRequiredViewAsType(source, R.id.tv_hide_noise, "field 'mHideNoiseTv'", TextView.class);
    // Back and find-file are bound only for clicks; no field of the activity holds them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_find_file, "method 'onClick'");
    findFileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target and then nulling it first makes a second unbind call fail fast instead of
    // clearing an activity that was already released.
    NoiseAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mSelectFileLayout = null;
    target.waveView = null;
    target.waveNoiseView = null;
    target.mPlayBar = null;
    target.mNoisePlayBar = null;
    target.mNoiseBar = null;
    target.mSaveLayout = null;
    target.mPlayControl = null;
    target.mPlayCheckBox = null;
    target.mHideNoiseTv = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity, so the
    // views no longer keep it reachable.
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    findFileClickView.setOnClickListener(null);
    findFileClickView = null;
  }
}
