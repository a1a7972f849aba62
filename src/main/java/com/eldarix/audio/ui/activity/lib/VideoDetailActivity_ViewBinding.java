/*
 * Finds the views of VideoDetailActivity's layout, stores them in its fields, and sends taps on
 * the share and back views to its onClick; unbind undoes all of this. The two-argument constructor
 * does the work, and the one-argument form searches from the activity window's decor view. Each
 * lookup uses ButterKnife's required-view helpers, so a missing id or a view of the wrong type
 * makes the constructor throw, with the quoted field or method text in the message. The two
 * clickable views are kept in fields so that unbind can detach their listeners.
 */
package com.eldarix.audio.ui.activity.lib;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.VideoPlayProgressView;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private VideoDetailActivity target;

  private View view7f09017c;

  private View view7f0901af;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Searches from the decor view, so the activity's content view must already be set or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFrameRv = Utils.findRequiredViewAsType(source, R.id.rv_video_progress, "field 'mFrameRv'", RecyclerView.class);
    target.videoPlayProgressView = Utils.findRequiredViewAsType(source, R.id.video_play_progress, "field 'videoPlayProgressView'", VideoPlayProgressView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mPlayIv'", ImageView.class);
    target.mVideoRelative = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'mVideoRelative'", RelativeLayout.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    // The share view needs both a typed field and a click listener, so it is found once as a plain
    // View and then cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.ic_share, "field 'mShareIv' and method 'onClick'");
    target.mShareIv = Utils.castView(view, R.id.ic_share, "field 'mShareIv'", ImageView.class);
    view7f09017c = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoNameTv = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mVideoNameTv'", MyTextView.class);
    // The back view has no field on the activity, only a listener, so the description names just
    // the method.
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
    VideoDetailActivity target = this.target;
    // A second unbind is rejected, because the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFrameRv = null;
    target.videoPlayProgressView = null;
    target.surfaceView = null;
    target.mPlayIv = null;
    target.mVideoRelative = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mShareIv = null;
    target.mVideoNameTv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous classes that refer to the activity.
    view7f09017c.setOnClickListener(null);
    view7f09017c = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
