/*
 * Binds HomeFragment to its layout. The constructor assigns the three grid RecyclerViews into the
 * fragment's fields with a type check, and puts debouncing listeners on four entry views that
 * forward to onClick. unbind clears the grid fields, removes the listeners and forgets every view.
 */
package com.eldarix.audio.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept so unbind can remove the listener from each of the four clickable views.
   */
  private View view2131296770;

  private View view2131296785;

  private View view2131297000;

  private View view2131296996;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView, naming
    // the field in the message.
    target.mAudioEditRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_audio_home, "field 'mAudioEditRecycleView'", RecyclerView.class);
    target.mVideoEditRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_video_home, "field 'mVideoEditRecycleView'", RecyclerView.class);
    target.mSuperEditRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_super_home, "field 'mSuperEditRecycleView'", RecyclerView.class);
    // The four clickable views are not fields on the fragment; only this binding holds them.
    view = Utils.findRequiredView(source, R.id.ll_audio_noise, "method 'onClick'");
    view2131296770 = view;
    // Each listener captures the fragment, which is why unbind must detach them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_get_audio, "method 'onClick'");
    view2131296785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_text_to_audio, "method 'onClick'");
    view2131297000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_record_screen, "method 'onClick'");
    view2131296996 = view;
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
    // Copying target to a local lets the guard and the field clearing below use one reference
    // after this.target is nulled.
    HomeFragment target = this.target;
    // A second unbind throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the grid fields lets the views be released while the fragment lives on; code that
    // uses them after unbind gets null.
    target.mAudioEditRecycleView = null;
    target.mVideoEditRecycleView = null;
    target.mSuperEditRecycleView = null;

    view2131296770.setOnClickListener(null);
    view2131296770 = null;
    view2131296785.setOnClickListener(null);
    view2131296785 = null;
    view2131297000.setOnClickListener(null);
    view2131297000 = null;
    view2131296996.setOnClickListener(null);
    view2131296996 = null;
  }
}
