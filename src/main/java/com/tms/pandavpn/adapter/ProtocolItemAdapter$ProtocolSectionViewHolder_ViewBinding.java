package com.tms.pandavpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class ProtocolItemAdapter$ProtocolSectionViewHolder_ViewBinding implements Unbinder {
  private ProtocolItemAdapter.ProtocolSectionViewHolder target;

  @UiThread
  public ProtocolItemAdapter$ProtocolSectionViewHolder_ViewBinding(
      ProtocolItemAdapter.ProtocolSectionViewHolder target, View source) {
    this.target = target;

    // The section holder attaches its checked-change listener to this field right after binding,
    // so a layout without this id leaves it null here.
    target.radioButton = Utils.findOptionalViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.title_district = Utils.findOptionalViewAsType(source, R.id.title_district, "field 'title_district'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolItemAdapter.ProtocolSectionViewHolder target = this.target;
    // Rejects a repeat unbind, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.title_district = null;
  }
}
