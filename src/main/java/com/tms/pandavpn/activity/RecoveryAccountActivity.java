/*
 * Has no layout of its own. It shows the input card and reacts to its result: matching new
 * passwords go to the change-password request with the stored uuid, and dismissing the card closes
 * the screen.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.BaseActivity;
import com.tms.pandavpn.helper.CardPopUp;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.network.helper.Request;

/**
 * Change password: the password card; the server checks the old password.
 */
public class RecoveryAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The input card takes no message text, so null is passed.
        CardPopUp cardPopUp = CardPopUp.instance(CardPopUp.POP_UP_WITH_INPUT, null);
        cardPopUp.setOnValidationListener(new CardPopUp.OnValidationListener() {
            @Override
            public void onResult(String oldPassword, String newPassword, String retypePassword) {
                // The old password is not checked here. It goes to the server, and only the
                // retyped copy is compared locally.
                if (!newPassword.equals(retypePassword)) {
                    showToast(getString(R.string.info_password_not_match));
                    return;
                }
                // The uuid comes from the session that Utils.activateUser fills. Without it the
                // request carries "".
                String uuid = new SessionManager(RecoveryAccountActivity.this).getString("uuid");
                new Request(RecoveryAccountActivity.this).changePassword(uuid, oldPassword, newPassword, new Request.OnRequestCallback() {
                    @Override
                    public void loading() {
                    }

                    @Override
                    public void onSuccess(@Nullable Object... results) {
                        showToast(getString(R.string.info_password_changed));
                        finish();
                    }

                    // On failure the activity stays open and shows nothing itself.
                    @Override
                    public void onFailed(@Nullable Throwable e) {
                    }
                });
            }

            @Override
            public void onDismiss() {
                // Because the activity has no screen other than the card, closing the card ends
                // the activity too.
                finish();
            }
        });
        cardPopUp.show(getSupportFragmentManager(), CardPopUp.WITH_INPUT_CARD_TAG);
    }
}
