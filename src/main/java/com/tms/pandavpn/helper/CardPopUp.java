/*
 * A dialog fragment that the user cannot cancel, showing one of three card layouts picked by an
 * int type in its arguments: a VIP banner card, a titled continue card, or a card with three
 * password fields. Callers build it with instance(), set listeners, then show it. onCreateView
 * inflates the layout and binds it through CardPopUp_ViewBinding, so only widgets in that layout
 * become non-null. Clicks on the prompt buttons reach OnPromptClickListener as type codes. Cancel,
 * submit and the password show/hide icons depend on OnValidationListener, which receives the three
 * typed passwords as strings.
 */
package com.tms.pandavpn.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.tms.pandavpn.R;

import java.util.Objects;

public class CardPopUp extends DialogFragment {

    // pop-up types
    public static final int POP_UP_CONTINUE = 1;
    public static final int POP_UP_BUY_VIP = 2;
    public static final int POP_UP_WITH_INPUT = 3;
    /**
     * POP_UP_CLOSE picks no layout in onCreateView; it is the code the close icon reports through
     * onButtonClick.
     */
    public static final int POP_UP_CLOSE = 4;

    /**
     * Argument keys written by instance() and read back in onCreateView.
     */
    public static final String POP_UP_TYPE = "type";
    public static final String VALIDATION_TITLE = "title";

    /**
     * Tags for showing a card in a fragment manager; dismiss(String) finds a card again by one of
     * these.
     */
    public static final String CONTINUE_CARD_TAG = "continue_card";
    public static final String BUY_VIP_CARD_TAG = "buy_vip_card";
    public static final String WITH_INPUT_CARD_TAG = "with_input_card";


    @Nullable @BindView(R.id.banner) ImageView banner;

    @Nullable @BindView(R.id.btn_watch_video) Button btn_watch_video;
    @Nullable @BindView(R.id.btn_continue) Button btn_continue;
    @Nullable @BindView(R.id.btn_cancel) Button btn_cancel;
    @Nullable @BindView(R.id.btn_submit) Button btn_submit;
    @Nullable @BindView(R.id.title) TextView title;
    @Nullable @BindView(R.id.old_password_input) EditText old_password_input;
    @Nullable @BindView(R.id.retype_password_input) EditText retype_password_input;
    @Nullable @BindView(R.id.new_password_input) EditText new_password_input;
    @Nullable @BindView(R.id.img_view_old_pass) ImageView img_view_old_pass;
    @Nullable @BindView(R.id.img_hide_old_pass) ImageView img_hide_old_pass;
    @Nullable @BindView(R.id.img_view_new_pass) ImageView img_view_new_pass;
    @Nullable @BindView(R.id.img_hide_new_pass) ImageView img_hide_new_pass;
    @Nullable @BindView(R.id.img_view_retype_pass) ImageView img_view_retype_pass;
    @Nullable @BindView(R.id.img_hide_retype_pass) ImageView img_hide_retype_pass;
    @Nullable @BindView(R.id.img_close_popup) ImageView img_close_popup;
    private Context context ;

    // listener
    private OnPromptClickListener onPromptClickListener;
    private OnValidationListener onValidationListener;
    private int resId;

    public CardPopUp() {
        // Back presses and outside touches do not close the card; only code calling dismiss does.
        setCancelable(false);
    }

    /**
     * Type and title go in the arguments Bundle, which Android keeps when it recreates the
     * fragment. The title is read only for POP_UP_CONTINUE and may be null.
     */
    public static CardPopUp  instance(int type, @Nullable String title) {

        CardPopUp base = new CardPopUp();
        Bundle args = new Bundle();
        args.putInt(POP_UP_TYPE, type);
        args.putString(VALIDATION_TITLE, title);
        base.setArguments(args);
        return base;
    }

    /**
     * Listeners are plain fields and are not in the arguments, so a recreated instance has none
     * until they are set again.
     */
    public void setOnPromptClickListener(OnPromptClickListener listener){
        this.onPromptClickListener = listener;
    }

    public void setOnValidationListener(OnValidationListener listener){
        this.onValidationListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = null;
        // Expects arguments set by instance(); the type decides which branch below runs.
        Bundle bundle = getArguments();

        // Card with Ads
        if (bundle.getInt(POP_UP_TYPE) == POP_UP_BUY_VIP) {

            // Inflated with no parent, so the dialog window supplies the sizing; onResume then
            // widens it.
            view = inflater.inflate(R.layout.layout_card_ads, null);
            // Fills the @BindView fields and click handlers for the ids this layout contains.
            ButterKnife.bind(this, view);

            // Set banner image
            banner.setImageResource(R.drawable.ic_img_card_vip);
        }

        // Card with Validation
        else if (bundle.getInt(POP_UP_TYPE) == POP_UP_CONTINUE) {

            view = inflater.inflate(R.layout.layout_card_validation, null);
            ButterKnife.bind(this, view);

            // Set title
            title.setText(bundle.getString(VALIDATION_TITLE));
        }

        // Card with password inputs
        else if (bundle.getInt(POP_UP_TYPE) == POP_UP_WITH_INPUT) {

            view = inflater.inflate(R.layout.layout_card_with_input, null);
            ButterKnife.bind(this, view);
        }

        // Remove default title bar
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the card layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }


    @Override
    public void onResume() {
        // Once super.onResume has run the dialog window exists; it is stretched to full width,
        // with height following the content.
        super.onResume();

        // Set width to match parent
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Toggles password visibility, but only when an OnValidationListener is set; otherwise the
     * icons do nothing. In each pair the "view" icon masks its field and swaps in the "hide" icon,
     * and the "hide" icon shows plain text and swaps back, so one icon per field is visible.
     */
    @Optional
    @OnClick({R.id.img_view_old_pass, R.id.img_hide_old_pass, R.id.img_view_new_pass,
            R.id.img_hide_new_pass, R.id.img_view_retype_pass, R.id.img_hide_retype_pass})
    void onImageViewClick(View view) {

        if (onValidationListener != null) {
            switch (view.getId()) {

                case R.id.img_view_old_pass:

                    // Example: tapping img_view_old_pass puts the old password back to dots, hides
                    // that icon and shows img_hide_old_pass.
                    old_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_hide_old_pass.setVisibility(View.VISIBLE);
                    img_view_old_pass.setVisibility(View.GONE);
                    break;

                case R.id.img_hide_old_pass:

                    // HideReturnsTransformationMethod shows the characters as typed.
                    old_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_hide_old_pass.setVisibility(View.GONE);
                    img_view_old_pass.setVisibility(View.VISIBLE);
                    break;

                case R.id.img_view_new_pass:

                    new_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_hide_new_pass.setVisibility(View.VISIBLE);
                    img_view_new_pass.setVisibility(View.GONE);
                    break;

                case R.id.img_hide_new_pass:

                    new_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_hide_new_pass.setVisibility(View.GONE);
                    img_view_new_pass.setVisibility(View.VISIBLE);
                    break;

                case R.id.img_view_retype_pass:

                    retype_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_hide_retype_pass.setVisibility(View.VISIBLE);
                    img_view_retype_pass.setVisibility(View.GONE);
                    break;

                case R.id.img_hide_retype_pass:

                    retype_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_hide_retype_pass.setVisibility(View.GONE);
                    img_view_retype_pass.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    /**
     * Maps the tapped view to a type code: btn_watch_video gives 2, btn_continue gives 1 and the
     * close icon gives 4. The card is not dismissed here; the listener decides.
     */
    @Optional //Because I use multiple layout to use this click event.
    @OnClick({R.id.btn_watch_video, R.id.btn_continue, R.id.img_close_popup})
    void OnButtonClick(View view) {

        if (onPromptClickListener != null){
            switch (view.getId()) {

                case R.id.btn_watch_video:
                    onPromptClickListener.onButtonClick(POP_UP_BUY_VIP);
                    break;

                case R.id.btn_continue:
                    onPromptClickListener.onButtonClick(POP_UP_CONTINUE);
                    break;

                case R.id.img_close_popup:
                    onPromptClickListener.onButtonClick(POP_UP_CLOSE);
                    break;
            }
        }

    }

    /**
     * Cancel reports onDismiss. Submit passes the raw text of all three fields with no checks, so
     * comparing the new and retyped passwords is left to the listener.
     */
    @Optional //Because I use multiple layout to use this click event.
    @OnClick({R.id.btn_cancel, R.id.btn_submit})
    void OnValidationClick(View view) {

        if (onValidationListener != null){
            switch (view.getId()) {

                case R.id.btn_cancel:
                    onValidationListener.onDismiss();
                    break;

                case R.id.btn_submit:
                    // These inputs exist only in the POP_UP_WITH_INPUT layout.
                    onValidationListener.onResult(old_password_input.getText().toString(),
                            new_password_input.getText().toString(),
                            retype_password_input.getText().toString());
                    break;

            }
        }
    }

    public interface OnPromptClickListener {

        /**
         * btnType is one of POP_UP_CONTINUE, POP_UP_BUY_VIP or POP_UP_CLOSE.
         */
        void onButtonClick(int btnType);
    }

    public interface OnValidationListener {

        void onResult(String oldPassword, String newPassword, String retypePassword);
        void onDismiss();
    }

    /**
     * Looks up the fragment with this tag in the host activity's support fragment manager, which
     * may be a different card than this one, and dismisses it. Nothing happens if none is found.
     * It throws if this fragment is not attached to an activity, or if the tag belongs to
     * something that is not a CardPopUp.
     */
    public void dismiss(String tag)
    {
        Fragment prev = Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            CardPopUp df = (CardPopUp) prev;
            df.dismiss();
        }
    }
}
