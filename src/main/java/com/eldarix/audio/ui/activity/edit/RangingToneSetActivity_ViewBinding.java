/*
 * Binds RangingToneSetActivity's seven view fields from its layout and forwards clicks on the back
 * and set views to the activity's onClick. The constructor finds each id under the given root,
 * failing if one is missing, and keeps the two clickable views. unbind may run only once; it nulls
 * every field and removes both listeners.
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

public class RangingToneSetActivity_ViewBinding implements Unbinder {
  private RangingToneSetActivity target;

  private View backClickView;

  private View setClickView;

  public RangingToneSetActivity_ViewBinding(RangingToneSetActivity target) {
    // Searches the whole window from its decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public RangingToneSetActivity_ViewBinding(final RangingToneSetActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFileNameTv = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'mFileNameTv'", TextView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.mRangingRv = Utils.findRequiredViewAsType(source, R.id.rv_ranging, "field 'mRangingRv'", RecyclerView.class);
    // Back and set are bound only for clicks. The activity's onClick tells them apart by id, and
    // Butter Knife's debouncing listener drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set, "method 'onClick'");
    setClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a repeated unbind throw instead of running twice.
    RangingToneSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFileNameTv = null;
    target.playCheck = null;
    target.mMomentTv = null;
    target.mDurationTv = null;
    target.mPlaySeekbar = null;
    target.mRangingRv = null;

    // Clearing the listeners removes the views' reference to the activity that the anonymous
    // listeners held.
    backClickView.setOnClickListener(null);
    backClickView = null;
    setClickView.setOnClickListener(null);
    setClickView = null;
  }
}
