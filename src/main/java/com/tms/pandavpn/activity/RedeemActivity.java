/*
 * Takes a redeem code, sends it trimmed with the stored uuid, and on success refreshes the stored
 * account by calling Utils.activateUser before closing. The spinner follows the request's
 * callbacks.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.BaseActivity;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;
import com.tms.pandavpn.network.helper.Request;

/**
 * Sends a redeem code; a valid one changes the account, which is then fetched again.
 */
public class RedeemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        initToolbar(findViewById(R.id.toolbar), getString(R.string.text_reedem_code), true);

        final EditText redeemCode = findViewById(R.id.redeem_code);
        final ProgressBar loading = findViewById(R.id.loading);
        final SessionManager sessionManager = new SessionManager(this);
        findViewById(R.id.btn_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only code is ignored without a message, unlike the
                // feedback screen.
                if (Utils.areFieldsEmpty(redeemCode)) return;
                // The code is trimmed before sending, so surrounding spaces from a paste do not
                // reach the server.
                new Request(RedeemActivity.this).redeem(sessionManager.getString("uuid"), redeemCode.getText().toString().trim(), new Request.OnRequestCallback() {
                    @Override
                    public void loading() {
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(@Nullable Object... results) {
                        loading.setVisibility(View.GONE);
                        showToast(getString(R.string.info_redeem_success));
                        // The refresh is asynchronous and this screen finishes straight away. Its
                        // results are written only to the session through sessionManager, and the
                        // screens pick them up when they read it again.
                        Utils.activateUser(RedeemActivity.this, sessionManager);
                        finish();
                    }

                    @Override
                    public void onFailed(@Nullable Throwable e) {
                        // A failed redeem hides the spinner and keeps the screen, with the entered
                        // code, open.
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
