/*
 * Connects ProfileFragment's bound fields to views found in source and sends clicks on btnLogin
 * and btnChangeAccount to loginFunction and changeAccount; unbind undoes all of it. The
 * description string passed with each id goes into the error ButterKnife raises when a required
 * view is missing or has the wrong type.
 */
package com.tms.pandavpn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Kept so unbind can detach the click listeners after the fragment's fields have been nulled.
   */
  private View btnLoginView;

  private View btnChangeAccountView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.clFragmentList = Utils.findRequiredViewAsType(source, R.id.clFragmentList, "field 'clFragmentList'", LinearLayout.class);
    target.profile_items = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'profile_items'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'loginFunction'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops repeat clicks arriving in quick succession before handing
    // one to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginFunction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeAccount, "field 'btnChangeAccount' and method 'changeAccount'");
    target.btnChangeAccount = Utils.castView(view, R.id.btnChangeAccount, "field 'btnChangeAccount'", Button.class);
    btnChangeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clFragmentList = null;
    target.profile_items = null;
    target.loading = null;
    target.btnLogin = null;
    target.btnChangeAccount = null;

    // Detaching the listeners stops them from calling into the fragment after its view fields have
    // been released.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnChangeAccountView.setOnClickListener(null);
    btnChangeAccountView = null;
  }
}
