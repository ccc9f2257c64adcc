/*
 * Collects a free-text message and posts it with the install's stored uuid. The spinner follows
 * the request's loading, success and failure callbacks, and the screen closes only when the server
 * accepts the message.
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
 * Sends a feedback text to the server.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar(findViewById(R.id.toolbar), getString(R.string.title_feedback), true);

        final EditText feedbackText = findViewById(R.id.feedback_text);
        final ProgressBar loading = findViewById(R.id.loading);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only message is stopped here with a toast, so no request
                // is sent.
                if (Utils.areFieldsEmpty(feedbackText)) {
                    showToast(getString(R.string.info_empty_feedback));
                    return;
                }
                // The uuid is the one Utils.activateUser stored. If none has been saved yet it
                // reads as "" and is sent as that.
                String uuid = new SessionManager(FeedbackActivity.this).getString("uuid");
                new Request(FeedbackActivity.this).feedback(uuid, feedbackText.getText().toString(), new Request.OnRequestCallback() {
                    @Override
                    public void loading() {
                        loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(@Nullable Object... results) {
                        loading.setVisibility(View.GONE);
                        showToast(getString(R.string.info_feedback_sent));
                        // The screen closes only on success, so after a failure the typed text is
                        // still there to send again.
                        finish();
                    }

                    @Override
                    public void onFailed(@Nullable Throwable e) {
                        // Failure only hides the spinner. This screen shows nothing else, so any
                        // error message has to come from Request.
                        loading.setVisibility(View.GONE);
                    }
                });
            }
        });
    }
}
