/*
 * Binds VIPFragment's three view fields by id; each lookup fails if the view is missing or has the
 * wrong type. unbind nulls those fields and drops the target, so any later call to unbind throws.
 */
package com.tms.pandavpn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class VIPFragment_ViewBinding implements Unbinder {
  private VIPFragment target;

  @UiThread
  public VIPFragment_ViewBinding(VIPFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.vip_list_items = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vip_list_items'", RecyclerView.class);
    target.lineFooter = Utils.findRequiredViewAsType(source, R.id.lineFooter, "field 'lineFooter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPFragment target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.vip_list_items = null;
    target.lineFooter = null;
  }
}
