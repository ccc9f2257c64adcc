/*
 * Wires the email/password/code form: five clickable views, each given a debouncing listener that
 * calls the activity, and eight plain views. The clickable views are also kept here so unbind can
 * remove their listeners after clearing every bound field. Binding fails at construction if any
 * required id is missing.
 */
package com.tms.pandavpn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

/**
 * Also binds ForgotPasswordActivity, which ButterKnife finds through its superclass.
 */
public class VIPSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null to detect a second call.
   */
  private VIPSecurityActivity target;

  /**
   * These keep the clicked views apart from the target's fields so that unbind can detach
   * listeners after the fields are nulled.
   */
  private View imgIcBackView;
  private View btnGetCodeView;
  private View btnSubmitView;
  private View imgViewPassView;
  private View imgHidePassView;

  @UiThread
  public VIPSecurityActivity_ViewBinding(final VIPSecurityActivity target, View source) {
    this.target = target;

    View view;
    // The error text names both the field and the method, so a missing img_ic_back reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.img_ic_back, "field 'imgBack' and method 'back'");
    target.imgBack = Utils.castView(view, R.id.img_ic_back, "field 'imgBack'", ImageView.class);
    imgIcBackView = view;
    // ButterKnife's debouncing listener ignores a further click on any debounced view until the
    // main thread has run again, so a double tap does not call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.linearAppIcon = Utils.findRequiredViewAsType(source, R.id.linear_app_icon, "field 'linearAppIcon'", LinearLayout.class);
    target.linearCsIcon = Utils.findRequiredViewAsType(source, R.id.linear_cs_icon, "field 'linearCsIcon'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tvTitle'", TextView.class);
    // Submit and get-code both call onButtonClick with the clicked view, so the activity has to
    // tell the two apart from that view.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onButtonClick'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btn_get_code' and method 'onButtonClick'");
    target.btn_get_code = Utils.castView(view, R.id.btn_get_code, "field 'btn_get_code'", Button.class);
    btnGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    // The countdown text is bound only as a field. Any timing logic is in the activity.
    target.count_down_timer_code = Utils.findRequiredViewAsType(source, R.id.count_down_timer_code, "field 'count_down_timer_code'", TextView.class);
    target.user_email = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'user_email'", EditText.class);
    target.user_password_field = Utils.findRequiredViewAsType(source, R.id.user_password_field, "field 'user_password_field'", EditText.class);
    target.verification_code_field = Utils.findRequiredViewAsType(source, R.id.verification_code_field, "field 'verification_code_field'", EditText.class);
    // Hide and show password each get their own method, so the activity can toggle which icon is
    // visible.
    view = Utils.findRequiredView(source, R.id.img_hide_pass, "field 'img_hide_pass' and method 'onHidePass'");
    target.img_hide_pass = Utils.castView(view, R.id.img_hide_pass, "field 'img_hide_pass'", ImageView.class);
    imgHidePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidePass();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_view_pass, "field 'img_view_pass' and method 'onViewPass'");
    target.img_view_pass = Utils.castView(view, R.id.img_view_pass, "field 'img_view_pass'", ImageView.class);
    imgViewPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewPass();
      }
    });
    // The progress bar is bound here as well, which lets subclasses such as ForgotPasswordActivity
    // show and hide it.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPSecurityActivity target = this.target;
    // After the first unbind, target is null and a repeat call throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All thirteen bound fields are nulled so the activity keeps no references to the views after
    // unbinding.
    target.imgBack = null;
    target.linearAppIcon = null;
    target.linearCsIcon = null;
    target.tvTitle = null;
    target.btn_submit = null;
    target.btn_get_code = null;
    target.count_down_timer_code = null;
    target.user_email = null;
    target.user_password_field = null;
    target.verification_code_field = null;
    target.img_hide_pass = null;
    target.img_view_pass = null;
    target.loading = null;

    // Removing each listener breaks the view-to-target link held by the anonymous listeners, which
    // capture target.
    imgIcBackView.setOnClickListener(null);
    imgIcBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    imgHidePassView.setOnClickListener(null);
    imgHidePassView = null;
    imgViewPassView.setOnClickListener(null);
    imgViewPassView = null;
  }
}
