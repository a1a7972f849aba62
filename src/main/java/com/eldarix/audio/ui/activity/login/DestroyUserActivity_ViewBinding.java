/*
 * Finds DestroyUserActivity's six view fields in its layout and sends taps on the verification,
 * destroy and back views to its single onClick, which tells them apart by view id. The
 * verification and destroy views are both fields and click targets, so each is found once and then
 * cast. The back view only has a listener. The three views with listeners are kept in fields so
 * unbind can detach them after clearing the activity's fields.
 */
package com.eldarix.audio.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class DestroyUserActivity_ViewBinding implements Unbinder {
  private DestroyUserActivity target;

  private View view7f090498;

  private View view7f090412;

  private View view7f0901af;

  @UiThread
  public DestroyUserActivity_ViewBinding(DestroyUserActivity target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DestroyUserActivity_ViewBinding(final DestroyUserActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_verification, "field 'tvVerification' and method 'onClick'");
    target.tvVerification = Utils.castView(view, R.id.tv_verification, "field 'tvVerification'", TextView.class);
    view7f090498 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a double tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEdVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'mEdVerification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_destroy_user, "field 'mDestroyUserTv' and method 'onClick'");
    target.mDestroyUserTv = Utils.castView(view, R.id.tv_destroy_user, "field 'mDestroyUserTv'", TextView.class);
    view7f090412 = view;
    // Setting a click listener makes the view clickable, so the activity's setClickable(false) in
    // initData must run after this to keep destroy disabled until a code is sent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDestroyName = Utils.findRequiredViewAsType(source, R.id.tv_destroy_name, "field 'mDestroyName'", TextView.class);
    // The back view has no field, only a listener kept for unbind.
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
    DestroyUserActivity target = this.target;
    // A second unbind is rejected, because the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.logoImg = null;
    target.tvVerification = null;
    target.mEdVerification = null;
    target.mDestroyUserTv = null;
    target.mDestroyName = null;

    // Each listener is removed before its view reference is dropped, so the views stop referring
    // to the activity through the anonymous listeners.
    view7f090498.setOnClickListener(null);
    view7f090498 = null;
    view7f090412.setOnClickListener(null);
    view7f090412 = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
