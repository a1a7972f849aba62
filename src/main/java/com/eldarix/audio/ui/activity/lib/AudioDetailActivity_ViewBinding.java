/*
 * Butter Knife binding for AudioDetailActivity: the constructor looks up each bound view by id
 * under a root view, assigns it to the activity's fields, and hooks the share and back views to
 * the activity's onClick through debouncing listeners. unbind reverses this once, clearing the
 * fields and the two click listeners.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;

public class AudioDetailActivity_ViewBinding implements Unbinder {
  private AudioDetailActivity target;

  private View viewBack;

  private View viewShare;

  public AudioDetailActivity_ViewBinding(AudioDetailActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must be
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public AudioDetailActivity_ViewBinding(final AudioDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mAudioImg = Utils.findRequiredViewAsType(source, R.id.iv_audio_img, "field 'mAudioImg'", ImageView.class);
    // The share view is looked up once and used both as the mShareIv field and as the click
    // target; findRequiredView fails if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ic_share, "field 'mShareIv' and method 'onClick'");
    target.mShareIv = Utils.castView(view, R.id.ic_share, "field 'mShareIv'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_detail, "field 'recyclerView'", RecyclerView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad, "field 'adLayout'", RelativeLayout.class);
    // The back view has no field; only viewBack keeps it, so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioDetailActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAudioImg = null;
    target.mShareIv = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mAudioNameTv = null;
    target.recyclerView = null;
    target.adLayout = null;

    // Listeners are detached so the views no longer hold references back to the activity.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
