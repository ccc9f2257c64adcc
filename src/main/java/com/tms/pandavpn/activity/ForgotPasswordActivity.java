/*
 * Reuses the VIPSecurityActivity form and its binding, but swaps in its own title and sends the
 * same three fields to the password-reset request instead of binding an email.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.tms.pandavpn.R;
import com.tms.pandavpn.network.helper.Request;

/**
 * The bind-email form (email, code, new password), sent as a password reset instead.
 */
public class ForgotPasswordActivity extends VIPSecurityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(getString(R.string.title_forgot_password));
    }

    @Override
    void bindEmail(String email, String password, String code) {
        // The spinner is shown before the request because this class's loading() callback does
        // nothing.
        loading.setVisibility(View.VISIBLE);
        new Request(this).resetPassword(email, code, password, new Request.OnRequestCallback() {
            @Override
            public void loading() {
            }

            @Override
            public void onSuccess(@Nullable Object... results) {
                showToast(getString(R.string.info_password_reset));
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                // The null check covers the case where unbinding has already cleared loading by
                // the time a late failure arrives.
                if (loading != null) loading.setVisibility(View.GONE);
            }
        });
    }
}
