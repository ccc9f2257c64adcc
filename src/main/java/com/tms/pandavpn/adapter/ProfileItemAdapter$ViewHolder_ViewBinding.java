/*
 * Fills the seven view fields of ProfileItemAdapter.ViewHolder by id. Any field whose view is
 * missing from the inflated layout is left null, because one holder class serves the banner,
 * spacer and account layouts. unbind nulls every field and the target; a second call throws
 * IllegalStateException.
 */
package com.tms.pandavpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class ProfileItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileItemAdapter.ViewHolder target;

  @UiThread
  public ProfileItemAdapter$ViewHolder_ViewBinding(ProfileItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups return null instead of failing, which is why the adapter null-checks holder
    // views such as img_icon, arrow and secondary before it uses them.
    target.img_icon = Utils.findOptionalViewAsType(source, R.id.img_icon, "field 'img_icon'", ImageView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondary = Utils.findOptionalViewAsType(source, R.id.secondary, "field 'secondary'", TextView.class);
    target.arrow = Utils.findOptionalViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.account_icon = Utils.findOptionalViewAsType(source, R.id.account_icon, "field 'account_icon'", ImageView.class);
    target.account_title = Utils.findOptionalViewAsType(source, R.id.account_title, "field 'account_title'", TextView.class);
    target.tv_buy_vip = Utils.findOptionalViewAsType(source, R.id.tv_buy_vip, "field 'tv_buy_vip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileItemAdapter.ViewHolder target = this.target;
    // After the first unbind target is null, so a repeated call throws here and does not reach the
    // field resets.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_icon = null;
    target.title = null;
    target.secondary = null;
    target.arrow = null;
    target.account_icon = null;
    target.account_title = null;
    target.tv_buy_vip = null;
  }
}
