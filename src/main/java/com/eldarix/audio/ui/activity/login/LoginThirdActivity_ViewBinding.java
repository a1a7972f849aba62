/*
 * Connects LoginThirdActivity's view fields and click handler to the views of a given root and
 * later disconnects them. The constructor looks up each id, casts it to the field's type and, for
 * the login, register and forget-password views, installs debouncing listeners that forward to
 * onViewClicked; unbind clears the fields and listeners again. Binding must happen after the
 * layout is in place, and unbind may be called once per binding.
 */
package com.eldarix.audio.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;

public class LoginThirdActivity_ViewBinding implements Unbinder {
  private LoginThirdActivity target;

  private View tvLoginView;

  private View tvRegisteredView;

  private View tvForgetView;

  @UiThread
  public LoginThirdActivity_ViewBinding(LoginThirdActivity target) {
    // Uses the window's decor view as root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginThirdActivity_ViewBinding(final LoginThirdActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // findRequiredView throws if the id is absent, so a layout without any of these ids fails at
    // bind time rather than later.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    // The raw view is kept so unbind can detach its listener even after the field is cleared.
    tvLoginView = view;
    // The debouncing listener drops repeated taps arriving in quick succession, so one burst of
    // taps starts one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_registered, "field 'tvRegistered' and method 'onViewClicked'");
    target.tvRegistered = Utils.castView(view, R.id.tv_registered, "field 'tvRegistered'", TextView.class);
    tvRegisteredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvReadProtocol = Utils.findRequiredViewAsType(source, R.id.tv_read_protocol, "field 'tvReadProtocol'", TextView.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImg'", ImageView.class);
    // Forget-password has a click handler but no field; the listener is the only thing bound here.
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'onViewClicked'");
    tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginThirdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, since target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPassword = null;
    target.tvLogin = null;
    target.tvRegistered = null;
    target.tvReadProtocol = null;
    target.cbProtocol = null;
    target.logoImg = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvRegisteredView.setOnClickListener(null);
    tvRegisteredView = null;
    tvForgetView.setOnClickListener(null);
    tvForgetView = null;
  }
}
