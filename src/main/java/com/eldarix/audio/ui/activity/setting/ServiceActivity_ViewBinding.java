/*
 * Binds ServiceActivity's title, two rows and ad switch to fields, and sends clicks from six
 * views, the back button included, to the activity's single onClick handler. The constructor looks
 * up each view by id and stores it on the target. It keeps every clickable view in a private field
 * so that unbind can later detach its listener and drop the reference. Lookups need the activity's
 * layout to be in place already, and unbind may run only once.
 */
package com.eldarix.audio.ui.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.audio.R;
import com.eldarix.audio.ui.customerview.SwitchButton;

public class ServiceActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private ServiceActivity target;

  /**
   * Each of these view fields is held only so unbind can remove its click listener.
   */
  private View payXieyiView;

  private View backView;

  private View autoPayXieyiView;

  private View douyinView;

  private View kefuView;

  private View destroyUserView;

  public ServiceActivity_ViewBinding(ServiceActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ServiceActivity_ViewBinding(final ServiceActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a lookup and a click listener.
    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // The description string ends up in the error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ll_pay_xieyi, "field 'mPayXieyi' and method 'onClick'");
    target.mPayXieyi = Utils.castView(view, R.id.ll_pay_xieyi, "field 'mPayXieyi'", LinearLayout.class);
    payXieyiView = view;
    // The debouncing listener suppresses repeat clicks that arrive before the first has been
    // dispatched, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // mAdSet and mAdSwitch are only looked up; they get no listener here.
    target.mAdSet = Utils.findRequiredViewAsType(source, R.id.ll_ad_set, "field 'mAdSet'", LinearLayout.class);
    target.mAdSwitch = Utils.findRequiredViewAsType(source, R.id.switch_ad, "field 'mAdSwitch'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auto_pay_xieyi, "method 'onClick'");
    autoPayXieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_douyin, "method 'onClick'");
    douyinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_kefu, "method 'onClick'");
    kefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_destroy_user, "method 'onClick'");
    destroyUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceActivity target = this.target;
    // A second unbind fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so the check above trips on any later call.
    this.target = null;

    target.mTitleTv = null;
    target.mPayXieyi = null;
    target.mAdSet = null;
    target.mAdSwitch = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    payXieyiView.setOnClickListener(null);
    payXieyiView = null;
    backView.setOnClickListener(null);
    backView = null;
    autoPayXieyiView.setOnClickListener(null);
    autoPayXieyiView = null;
    douyinView.setOnClickListener(null);
    douyinView = null;
    kefuView.setOnClickListener(null);
    kefuView = null;
    destroyUserView.setOnClickListener(null);
    destroyUserView = null;
  }
}
