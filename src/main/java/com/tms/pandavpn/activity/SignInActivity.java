/*
 * Collects an email and password, checks them locally and sends them through Request.login,
 * showing a progress bar while the call runs. The intent extra "key" chooses between
 * change-account and plain login labels for both the title and the button. On success it stores
 * the "refreshIsLogin" flag, runs Utils.activateUser with its SessionManager and closes itself.
 * The back arrow finishes the screen and the forgot link opens ForgotPasswordActivity.
 */
package com.tms.pandavpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;
import com.tms.pandavpn.network.helper.Request;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText txtEmail, txtPassword;
    private TextView txtTitle, txtForgot;
    private CheckBox chkRemember;
    private Button btnLogin;
    private Request request;
    private ProgressBar loading;
    private SessionManager manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        imgBack = findViewById(R.id.img_ic_back);
        txtTitle = findViewById(R.id.tv_tittle);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        chkRemember = findViewById(R.id.chkRemember);
        txtForgot = findViewById(R.id.txtForgot);
        btnLogin = findViewById(R.id.btnLogin);
        loading = findViewById(R.id.loading);

        // Both helpers are built before any click listener is attached, so the login path can rely
        // on them being set.
        manager = new SessionManager(this);
        request = new Request(this);

        startUpSetup();

        imgBack.setOnClickListener(this);
        txtForgot.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    private void startUpSetup() {
        // A missing extra reads as 0, so only an explicit 1 switches the labels to change-account;
        // any other value, e.g. 2, gets the login labels.
        if (getIntent().getIntExtra("key", 0) == 1) {
            btnLogin.setText(getString(R.string.change_account));
            txtTitle.setText(getString(R.string.change_account));
        } else {
            btnLogin.setText(getString(R.string.title_login));
            txtTitle.setText(getString(R.string.title_login));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_ic_back:
                OnImgBack();
                break;

            case R.id.txtForgot:
                OnTxtForgot();
                break;

            case R.id.btnLogin:
                OnBtnLogin();
                break;
        }
    }

    private void OnImgBack() {
        finish();
    }

    private void OnTxtForgot() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    private void OnBtnLogin() {
        validLogin();
    }

    private void validLogin() {
        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();
        // The email format check runs first, and the emptiness check on both fields is reached
        // only after it passes. The request is sent only when neither check shows a toast.
        if (Utils.isEmailValid(email)) {
            if (Utils.areFieldsEmpty(txtEmail, txtPassword)) {
                Toast.makeText(this, getString(R.string.info_empty_email), Toast.LENGTH_LONG).show();
            } else {
                loginFunc(email, password);
            }
        } else {
            Toast.makeText(this, getString(R.string.info_correct_email), Toast.LENGTH_LONG).show();
        }
    }

    private void loginFunc(String email, String password) {
        // Request.login takes the password before the email, the reverse of this method's
        // parameter order.
        request.login(password, email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... args) {
                loading.setVisibility(View.GONE);

                // The login flag is stored and the user activated before finish(), so both are in
                // place by the time this screen is gone.
                manager.save("refreshIsLogin", true);
                Utils.activateUser(SignInActivity.this, manager);
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                // A failure only logs the stack trace and hides the spinner; no message is shown
                // and the fields keep their text, so the user can retry.
                if (e != null) e.printStackTrace();
                if (loading != null) loading.setVisibility(View.GONE);
            }
        });
    }
}
