/*
 * Shared static helpers for toasts, input checks, keyboard hiding and server-format dates. Two of
 * them go further. activateUser fetches the account and copies six fields into the session.
 * expiredDatePopup reads those stored fields to decide whether to show a one-time VIP-expired card
 * that can switch MainActivity to its VIP tab.
 */
package com.tms.pandavpn.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tms.pandavpn.R;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.network.helper.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Utils {

    // The server's date format, for create_time and vip_expired_date.
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses the short toast length. showError goes through here after turning its string resource
     * into text.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, int message) {
        showToast(context, context.getString(message));
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true as soon as any field is empty after trimming. For example, "  " counts as
     * empty. With no fields it returns false.
     */
    public static boolean areFieldsEmpty(EditText... fields) {
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) return true;
        }
        return false;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // When nothing has focus there is no window token, so the keyboard is left alone.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Parses with the US locale so the numeric server format always reads the same way, then
     * renders day, short month name, year, hour and minute in the device's locale. Input in any
     * other format throws ParseException.
     */
    public static String parseDate(String date) throws ParseException {
        Date parsed = new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date);
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(parsed);
    }

    /**
     * Fetches this install's account (the server makes a free one on first contact) and stores
     * what the screens read.
     */
    public static void activateUser(Context context, final SessionManager sessionManager) {
        // The uuid sent is whatever the session holds, which is "" on first launch.
        new Request(context).activateUser(sessionManager.getString("uuid"), new Request.OnRequestCallback() {
            @Override
            public void loading() {
            }

            @Override
            public void onSuccess(@Nullable Object... results) {
                // The first result is cast to a JSONObject. If Request hands over anything else,
                // this cast fails.
                JSONObject user = (JSONObject) results[0];
                for (String key : new String[]{"uuid", "user_name", "email", "user_type", "version", "vip_expired_date"}) {
                    // optString gives "" for a missing key, so a field absent from the reply
                    // overwrites the stored value with "".
                    sessionManager.save(key, user.optString(key));
                }
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                // A failure leaves the earlier stored values as they were and only prints the
                // error.
                if (e != null) e.printStackTrace();
            }
        });
    }

    /**
     * Once per launch (SplashActivity sets "show_popup_expired"), tells a user whose VIP expiry
     * date has passed; continue opens the VIP tab.
     */
    public static void expiredDatePopup(final FragmentActivity activity) throws ParseException {
        SessionManager sessionManager = new SessionManager(activity);
        String expiry = sessionManager.getString("vip_expired_date");
        // The card shows only when the launch flag is set, an expiry is stored, and that expiry is
        // not after the current time.
        if (!sessionManager.getBoolean("show_popup_expired") || expiry.isEmpty()
                || new SimpleDateFormat(SERVER_DATE, Locale.US).parse(expiry).after(new Date())) {
            return;
        }
        // The flag is cleared before the card is shown, so a second call in the same launch
        // returns early.
        sessionManager.clearByKey("show_popup_expired");
        final CardPopUp popUp = CardPopUp.instance(CardPopUp.POP_UP_CONTINUE, activity.getString(R.string.info_vip_expired));
        popUp.setOnPromptClickListener(new CardPopUp.OnPromptClickListener() {
            @Override
            public void onButtonClick(int btnType) {
                // The card is dismissed for every button, and only the continue button goes on to
                // the VIP tab.
                popUp.dismiss();
                // Casts to MainActivity, so the card should be shown only from that activity.
                if (btnType == CardPopUp.POP_UP_CONTINUE) ((MainActivity) activity).goToVIPMenu();
            }
        });
        popUp.show(activity.getSupportFragmentManager(), CardPopUp.CONTINUE_CARD_TAG);
    }
}
