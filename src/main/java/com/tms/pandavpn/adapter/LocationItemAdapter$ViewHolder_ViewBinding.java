/*
 * Connects the three view fields of LocationItemAdapter.ViewHolder to views found by id in the row
 * layout. Each lookup fails if its view is absent or has a different type. unbind clears those
 * fields and the stored target.
 */
package com.tms.pandavpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LocationItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationItemAdapter.ViewHolder target;

  @UiThread
  public LocationItemAdapter$ViewHolder_ViewBinding(LocationItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.icon_country = Utils.findRequiredViewAsType(source, R.id.icon_country, "field 'icon_country'", CircleImageView.class);
    target.title_country_line = Utils.findRequiredViewAsType(source, R.id.title_country_line, "field 'title_country_line'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationItemAdapter.ViewHolder target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon_country = null;
    target.title_country_line = null;
    target.radioButton = null;
  }
}
