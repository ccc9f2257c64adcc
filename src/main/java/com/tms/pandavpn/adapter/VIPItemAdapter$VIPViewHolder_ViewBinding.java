package com.tms.pandavpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class VIPItemAdapter$VIPViewHolder_ViewBinding implements Unbinder {
  private VIPItemAdapter.VIPViewHolder target;

  @UiThread
  public VIPItemAdapter$VIPViewHolder_ViewBinding(VIPItemAdapter.VIPViewHolder target, View source) {
    this.target = target;

    // The lookup checks the view against the support library CardView class that the holder field
    // declares.
    target.card_vip_package = Utils.findRequiredViewAsType(source, R.id.card_vip_package, "field 'card_vip_package'", CardView.class);
    target.package_description = Utils.findRequiredViewAsType(source, R.id.package_description, "field 'package_description'", TextView.class);
    target.package_price = Utils.findRequiredViewAsType(source, R.id.package_price, "field 'package_price'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", Button.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPItemAdapter.VIPViewHolder target = this.target;
    // Rejects a repeat unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card_vip_package = null;
    target.package_description = null;
    target.package_price = null;
    target.btnBuy = null;
    target.radioButton = null;
  }
}
