/*
 * Binds SpaceAudioActivity's views. The constructor looks up each required view under the source
 * root by resource id and stores it in the activity's field. It then attaches debounced click
 * listeners to three views, each forwarding to target.onClick. unbind() reverses this: it clears
 * the activity's fields, detaches the three listeners and drops its own references, so each
 * binding can be unbound only once. The lookups need the activity's layout to be inflated already.
 */
package com.eldarix.audio.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.MyTextView;
import com.eldarix.audio.ui.customerview.Space3DView;
import com.eldarix.audio.ui.customerview.SpaceRenderPositionView;
import com.eldarix.audio.ui.customerview.SwitchButton;

/**
 * Written by hand in the form Butter Knife generates: fills the @BindView fields of
 * SpaceAudioActivity and routes its @OnClick views to target.onClick.
 */
public class SpaceAudioActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is what marks the binding as already released.
   */
  private SpaceAudioActivity target;

  /**
   * The three click views are kept only so unbind can detach their listeners later.
   */
  private View backClick;

  private View saveClick;

  private View startClick;

  /**
   * Uses the window's decor view as the root, so an id anywhere in the activity's content is
   * found; the content view must already be set when this runs.
   */
  public SpaceAudioActivity_ViewBinding(SpaceAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpaceAudioActivity_ViewBinding(final SpaceAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id, or a view of another class, makes Butter Knife throw
    // here instead of leaving a null field. The quoted text only names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_huawei, "field 'recyclerView'", RecyclerView.class);
    target.mHeadSetTv = Utils.findRequiredViewAsType(source, R.id.tv_headset_status, "field 'mHeadSetTv'", TextView.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
    target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
    target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
    target.renderFront = Utils.findRequiredViewAsType(source, R.id.render_front, "field 'renderFront'", SpaceRenderPositionView.class);
    target.renderTop = Utils.findRequiredViewAsType(source, R.id.render_top, "field 'renderTop'", SpaceRenderPositionView.class);
    target.mSpaceSb = Utils.findRequiredViewAsType(source, R.id.sb_space_control, "field 'mSpaceSb'", SeekBar.class);
    target.mSpaceRSb = Utils.findRequiredViewAsType(source, R.id.sb_space_r_control, "field 'mSpaceRSb'", SeekBar.class);
    target.mSpaceArcSb = Utils.findRequiredViewAsType(source, R.id.sb_space_arc_control, "field 'mSpaceArcSb'", SeekBar.class);
    target.mSpaceTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_space_time, "field 'mSpaceTimeTv'", TextView.class);
    target.mSpaceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_space, "field 'mSpaceSwitch'", SwitchButton.class);
    target.mSpaceRTv = Utils.findRequiredViewAsType(source, R.id.tv_space_r, "field 'mSpaceRTv'", TextView.class);
    target.mSpaceArcTv = Utils.findRequiredViewAsType(source, R.id.tv_space_arc, "field 'mSpaceArcTv'", TextView.class);
    target.mSpace3DView = Utils.findRequiredViewAsType(source, R.id.space3d, "field 'mSpace3DView'", Space3DView.class);
    target.mSpace1Layout = Utils.findRequiredViewAsType(source, R.id.ll_space_1, "field 'mSpace1Layout'", LinearLayout.class);
    target.mSpace2D3Layout = Utils.findRequiredViewAsType(source, R.id.ll_space_2_3d, "field 'mSpace2D3Layout'", LinearLayout.class);
    target.mSpace01Layout = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'mSpace01Layout'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // The description names the method, not a field, because these views are not stored on the
    // activity; they are only wired to onClick.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backClick = view;
    // Butter Knife's debouncing listeners share one enabled flag, so a second tap before the main
    // thread re-enables it is dropped, even if it lands on another of the three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share one handler; target.onClick tells them apart by view id.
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
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
    startClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled before anything else, so a second call hits the
    // exception below instead of touching views that are already cleared.
    SpaceAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that reads any of these fields gets null, so nothing may use the
    // views after unbind.
    target.recyclerView = null;
    target.mHeadSetTv = null;
    target.mAudioNameTv = null;
    target.mDurationTv = null;
    target.mMomentTv = null;
    target.playCheck = null;
    target.mPlaySeekbar = null;
    target.renderFront = null;
    target.renderTop = null;
    target.mSpaceSb = null;
    target.mSpaceRSb = null;
    target.mSpaceArcSb = null;
    target.mSpaceTimeTv = null;
    target.mSpaceSwitch = null;
    target.mSpaceRTv = null;
    target.mSpaceArcTv = null;
    target.mSpace3DView = null;
    target.mSpace1Layout = null;
    target.mSpace2D3Layout = null;
    target.mSpace01Layout = null;
    target.mTitleTv = null;

    // Detaching the listeners matters because each anonymous listener holds target; left in place,
    // the views would keep the activity reachable.
    backClick.setOnClickListener(null);
    backClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
    startClick.setOnClickListener(null);
    startClick = null;
  }
}
