/*
 * Shared base for activities: it shows toasts and errors through Utils with fixed string resources
 * and sets up a toolbar whose title goes into a custom view. It maps the Up button to the back
 * action and releases any ButterKnife binding stored in unbinder when the activity is destroyed.
 */
package com.tms.pandavpn.helper;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.tms.pandavpn.R;

import java.util.Objects;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses assign this after binding; it may stay null, which onDestroy allows.
     */
    protected Unbinder unbinder;

    protected void showToast(String text) {
        Utils.showToast(this, text);
    }

    protected void showConnectionFailed() {
        showToast(getString(R.string.info_failed_connect));
    }

    protected void showFailedFormatting() {
        showToast(getString(R.string.info_format_failed));
    }

    protected void showError(int message) {
        Utils.showError(this, message);
    }

    protected void initToolbar(Toolbar toolbar, String title, Boolean back) {
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar, so the calls below can
        // skip the check.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(back);
        getSupportActionBar().setHomeButtonEnabled(back);
        // The built-in title is hidden; the text goes into the toolbar's own R.id.title TextView,
        // so the toolbar layout needs that view or the next line throws.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.title)).setText(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like the back key; returning true marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(unbinder != null) {
            unbinder.unbind();
        }
    }
}
