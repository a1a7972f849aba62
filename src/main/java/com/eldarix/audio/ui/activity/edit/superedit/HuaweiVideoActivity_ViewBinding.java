/*
 * Connects the video screen's fields (the surface, the frame strip, the progress view, the play
 * controls and the time labels) to views in its layout and wires back and save to the activity's
 * shared onClick. Construction needs the layout to be present already, because every lookup is
 * required and throws on a missing or wrongly typed view. unbind reverses the setup exactly once:
 * it nulls every field, detaches both click listeners, and throws if it is called again.
 */
package com.eldarix.audio.ui.activity.edit.superedit;

import android.view.SurfaceView;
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
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;

/**
 * Written by hand in the form Butter Knife generates: fills the @BindView fields of
 * HuaweiVideoActivity and routes its @OnClick views to target.onClick.
 */
public class HuaweiVideoActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbound, and checked by unbind to refuse a second call.
   */
  private HuaweiVideoActivity target;

  /**
   * Held so unbind can detach the back listener.
   */
  private View backClick;

  /**
   * Held so unbind can detach the save listener.
   */
  private View saveClick;

  public HuaweiVideoActivity_ViewBinding(HuaweiVideoActivity target) {
    // Searches from the window's decor view, so the whole activity layout is in scope.
    this(target, target.getWindow().getDecorView());
  }

  public HuaweiVideoActivity_ViewBinding(final HuaweiVideoActivity target, View source) {
    this.target = target;

    View view;
    // The quoted field name only appears in the exception thrown when the view is absent or of
    // another class.
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_huawei, "field 'recyclerView'", RecyclerView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    // Views used only for clicks are not stored on the activity; the binding keeps its own
    // reference.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClick = view;
    // Debounced, so a quick double tap on back or save is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Save and back share target.onClick, which must switch on the view's id.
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
    HuaweiVideoActivity target = this.target;
    // A second unbind fails here instead of with a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayIv = null;
    target.mPlaySeekbar = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.recyclerView = null;
    target.playCheck = null;
    target.surfaceView = null;
    target.mFrameRv = null;
    target.videoPlayProgressView = null;
    target.mTitleTv = null;
    target.mVideoRelative = null;

    // Without this, the listeners would keep a reference to the destroyed activity through the
    // view.
    backClick.setOnClickListener(null);
    backClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
  }
}
