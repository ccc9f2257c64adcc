/*
 * Wires the two views of a protocol list row into its view holder and clears them again. The
 * constructor looks up each view by id inside the row's root view and stores it on the holder.
 * Unbind may run at most once, because it nulls the stored target before clearing every field it
 * set.
 */
package com.tms.pandavpn.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class ProtocolItemAdapter$ProtocolItemViewHolder_ViewBinding implements Unbinder {
  private ProtocolItemAdapter.ProtocolItemViewHolder target;

  @UiThread
  public ProtocolItemAdapter$ProtocolItemViewHolder_ViewBinding(ProtocolItemAdapter.ProtocolItemViewHolder target,
      View source) {
    this.target = target;

    // An optional lookup leaves the field null when the row layout has no view with that id, which
    // is why the holder marks these fields nullable.
    target.rating_status = Utils.findOptionalViewAsType(source, R.id.rating_status, "field 'rating_status'", RatingBar.class);
    target.title_country = Utils.findOptionalViewAsType(source, R.id.title_country, "field 'title_country'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProtocolItemAdapter.ProtocolItemViewHolder target = this.target;
    // A second unbind call fails here, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rating_status = null;
    target.title_country = null;
  }
}
