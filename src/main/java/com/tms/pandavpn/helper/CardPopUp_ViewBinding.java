/*
 * Links CardPopUp's view fields and click handlers to an inflated layout, then undoes it. The
 * constructor looks up each id in source; a missing id leaves the field null and sets no listener,
 * so one binder serves all three card layouts. Each clickable view that is found gets a
 * DebouncingOnClickListener that calls one of CardPopUp's three handlers with the clicked view.
 * The view is also kept in a private field so unbind can detach its listener later. unbind clears
 * every field and listener and works only once.
 */
package com.tms.pandavpn.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tms.pandavpn.R;

public class CardPopUp_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already cleared.
   */
  private CardPopUp target;

  /**
   * Each holds a view only if a listener was attached to it, so unbind knows which listeners to
   * remove.
   */
  private View btnWatchVideoView;
  private View btnContinueView;
  private View btnCancelView;
  private View btnSubmitView;
  private View imgViewOldPassView;
  private View imgHideOldPassView;
  private View imgViewNewPassView;
  private View imgHideNewPassView;
  private View imgViewRetypePassView;
  private View imgHideRetypePassView;
  private View imgClosePopupView;

  @UiThread
  public CardPopUp_ViewBinding(CardPopUp target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when the id is absent instead of throwing, matching the
    // @Nullable field.
    target.banner = Utils.findOptionalViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    View view;
    // The view is looked up first so the same reference can be cast into the field and then given
    // a listener.
    view = source.findViewById(R.id.btn_watch_video);
    // castView checks the type against Button, naming the field in the error; a null view passes
    // through as null.
    target.btn_watch_video = Utils.castView(view, R.id.btn_watch_video, "field 'btn_watch_video'", Button.class);
    // Only views present in this layout get a listener.
    if (view != null) {
      btnWatchVideoView = view;
      // The debouncing listener drops a click that comes too soon after another, so a fast double
      // tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Both prompt buttons go to OnButtonClick, which tells them apart by view id.
          target.OnButtonClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btn_continue);
    target.btn_continue = Utils.castView(view, R.id.btn_continue, "field 'btn_continue'", Button.class);
    if (view != null) {
      btnContinueView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnButtonClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btn_cancel);
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    if (view != null) {
      btnCancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Cancel and submit share OnValidationClick, which switches on the id.
          target.OnValidationClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btn_submit);
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    if (view != null) {
      btnSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnValidationClick(p0);
        }
      });
    }
    // Title and the three password fields are only looked up; they get no click listeners.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.old_password_input = Utils.findOptionalViewAsType(source, R.id.old_password_input, "field 'old_password_input'", EditText.class);
    target.retype_password_input = Utils.findOptionalViewAsType(source, R.id.retype_password_input, "field 'retype_password_input'", EditText.class);
    target.new_password_input = Utils.findOptionalViewAsType(source, R.id.new_password_input, "field 'new_password_input'", EditText.class);
    view = source.findViewById(R.id.img_view_old_pass);
    target.img_view_old_pass = Utils.castView(view, R.id.img_view_old_pass, "field 'img_view_old_pass'", ImageView.class);
    if (view != null) {
      imgViewOldPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All six show/hide icons route to onImageViewClick, which picks the field to change by
          // id.
          target.onImageViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_hide_old_pass);
    target.img_hide_old_pass = Utils.castView(view, R.id.img_hide_old_pass, "field 'img_hide_old_pass'", ImageView.class);
    if (view != null) {
      imgHideOldPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImageViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_view_new_pass);
    target.img_view_new_pass = Utils.castView(view, R.id.img_view_new_pass, "field 'img_view_new_pass'", ImageView.class);
    if (view != null) {
      imgViewNewPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImageViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_hide_new_pass);
    target.img_hide_new_pass = Utils.castView(view, R.id.img_hide_new_pass, "field 'img_hide_new_pass'", ImageView.class);
    if (view != null) {
      imgHideNewPassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImageViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_view_retype_pass);
    target.img_view_retype_pass = Utils.castView(view, R.id.img_view_retype_pass, "field 'img_view_retype_pass'", ImageView.class);
    if (view != null) {
      imgViewRetypePassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImageViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_hide_retype_pass);
    target.img_hide_retype_pass = Utils.castView(view, R.id.img_hide_retype_pass, "field 'img_hide_retype_pass'", ImageView.class);
    if (view != null) {
      imgHideRetypePassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onImageViewClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_close_popup);
    target.img_close_popup = Utils.castView(view, R.id.img_close_popup, "field 'img_close_popup'", ImageView.class);
    if (view != null) {
      imgClosePopupView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The close icon also goes to OnButtonClick and is reported as POP_UP_CLOSE.
          target.OnButtonClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and clearing the field makes a second unbind hit the exception.
    CardPopUp target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields return to null, the same state as a layout that lacks these views.
    target.banner = null;
    target.btn_watch_video = null;
    target.btn_continue = null;
    target.btn_cancel = null;
    target.btn_submit = null;
    target.title = null;
    target.old_password_input = null;
    target.retype_password_input = null;
    target.new_password_input = null;
    target.img_view_old_pass = null;
    target.img_hide_old_pass = null;
    target.img_view_new_pass = null;
    target.img_hide_new_pass = null;
    target.img_view_retype_pass = null;
    target.img_hide_retype_pass = null;
    target.img_close_popup = null;

    // Removing each listener drops the anonymous listener objects, and their hold on the target,
    // from views that may outlive the binding.
    if (btnWatchVideoView != null) {
      btnWatchVideoView.setOnClickListener(null);
      btnWatchVideoView = null;
    }
    if (btnContinueView != null) {
      btnContinueView.setOnClickListener(null);
      btnContinueView = null;
    }
    if (btnCancelView != null) {
      btnCancelView.setOnClickListener(null);
      btnCancelView = null;
    }
    if (btnSubmitView != null) {
      btnSubmitView.setOnClickListener(null);
      btnSubmitView = null;
    }
    if (imgViewOldPassView != null) {
      imgViewOldPassView.setOnClickListener(null);
      imgViewOldPassView = null;
    }
    if (imgHideOldPassView != null) {
      imgHideOldPassView.setOnClickListener(null);
      imgHideOldPassView = null;
    }
    if (imgViewNewPassView != null) {
      imgViewNewPassView.setOnClickListener(null);
      imgViewNewPassView = null;
    }
    if (imgHideNewPassView != null) {
      imgHideNewPassView.setOnClickListener(null);
      imgHideNewPassView = null;
    }
    if (imgViewRetypePassView != null) {
      imgViewRetypePassView.setOnClickListener(null);
      imgViewRetypePassView = null;
    }
    if (imgHideRetypePassView != null) {
      imgHideRetypePassView.setOnClickListener(null);
      imgHideRetypePassView = null;
    }
    if (imgClosePopupView != null) {
      imgClosePopupView.setOnClickListener(null);
      imgClosePopupView = null;
    }
  }
}
