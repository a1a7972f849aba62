/*
 * Connects the view fields of VideoAddAudioActivity to views in its layout, sends clicks on three
 * views to the activity's onClick, and undoes all of it in unbind. The one-argument constructor
 * searches the activity window's decor view. If a required view is missing from that tree, the
 * lookup fails at construction. The three clickable views are kept in fields so that unbind can
 * remove their listeners. Unbind works once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package com.eldarix.audio.ui.activity.edit.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.SwitchButton;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;

public class VideoAddAudioActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. A null value marks the binding as already cleared.
   */
  private VideoAddAudioActivity target;

  /**
   * Kept only so unbind can reach this clickable view again and detach its listener.
   */
  private View view7f0901bf;

  private View view7f090223;

  private View view7f0901af;

  public VideoAddAudioActivity_ViewBinding(VideoAddAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoAddAudioActivity_ViewBinding(final VideoAddAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mAudioMsg = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioMsg'", MyTextView.class);
    target.mBgmLoopLayout = Utils.findRequiredViewAsType(source, R.id.ll_bgm_loop, "field 'mBgmLoopLayout'", LinearLayout.class);
    target.mLoopSwitch = Utils.findRequiredViewAsType(source, R.id.switch_loop, "field 'mLoopSwitch'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.iv_find_file, "method 'onClick'");
    view7f0901bf = view;
    // Each listener passes the clicked view to the same target.onClick, which gets the view it
    // must tell apart. The debouncing base class drops a repeat click that arrives while one is
    // already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    view7f090223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
  public void unbind() {
    VideoAddAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind stops at the check above instead
    // of running twice.
    this.target = null;

    target.mTitleTv = null;
    target.mFrameRv = null;
    target.videoPlayProgressView = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.surfaceView = null;
    target.mVideoRelative = null;
    target.mPlayIv = null;
    target.mAudioMsg = null;
    target.mBgmLoopLayout = null;
    target.mLoopSwitch = null;

    // Removing the listeners stops these views from calling back into an activity whose fields are
    // now null.
    view7f0901bf.setOnClickListener(null);
    view7f0901bf = null;
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
