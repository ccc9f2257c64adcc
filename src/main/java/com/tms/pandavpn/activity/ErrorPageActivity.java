/*
 * Retry replaces this screen with SplashActivity and finishes it, so the start-up runs once more
 * from its first step.
 */
package com.tms.pandavpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.BaseActivity;

/**
 * Shown when no server answered; retry runs the start-up again.
 */
public class ErrorPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_page);

        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ErrorPageActivity.this, SplashActivity.class));
                // Finishing takes the error page off the back stack, so Back from the new start-up
                // cannot come back here.
                finish();
            }
        });
    }
}
