/*
 * Fills the pager with the intro slides. The adapter's button callback records that the intro was
 * seen and moves on to MainActivity.
 */
package com.tms.pandavpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.tms.pandavpn.R;
import com.tms.pandavpn.adapter.WelcomeItemAdapter;
import com.tms.pandavpn.helper.BaseActivity;
import com.tms.pandavpn.helper.SessionManager;

/**
 * Intro slides, shown until the last slide's Next marks the intro skipped.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        WelcomeItemAdapter adapter = new WelcomeItemAdapter(this);
        adapter.setListener(new WelcomeItemAdapter.onButtonClickListener() {
            @Override
            public void onButtonClick() {
                // This flag is what SessionManager.isSkippedIntro reads.
                new SessionManager(WelcomeActivity.this).save("skip_intro", true);
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                // Finishing removes the intro from the back stack, so Back from the main tabs does
                // not reopen it.
                finish();
            }
        });
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(adapter);
    }
}
