/*
 * Collects an email and password and signs the user in. onCreateView finds the form views, labels
 * the sign-in button from a stored preference and wires the two clicks; checkLogin validates the
 * input and only then calls login. A successful login saves the "refreshIsLogin" flag, activates
 * the user through Utils and finishes the host activity, and ProfileFragment.onResume later reads
 * and clears that flag.
 */
package com.tms.pandavpn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tms.pandavpn.R;
import com.tms.pandavpn.activity.ForgotPasswordActivity;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;
import com.tms.pandavpn.network.helper.Request;

public class LoginFragment extends Fragment {

    private TextInputEditText txtEmail, txtPassword;
    private TextView txtForgot;
    private ProgressBar loading;
    private Button btnSignIn;

    private Request request;
    private SessionManager manager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        inflater.inflate(R.layout.activity_sign_in, container, false);

        this.txtEmail = v.findViewById(R.id.txtEmail);
        this.txtPassword = v.findViewById(R.id.txtPassword);
        this.txtForgot = v.findViewById(R.id.txtForgot);
        this.loading = v.findViewById(R.id.loading);
        this.btnSignIn = v.findViewById(R.id.btnSignIn);

        manager = new SessionManager(getActivity());
        request = new Request(getActivity());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("logchange", Context.MODE_PRIVATE);
        // The label comes from key "logchange2" in the "logchange" preferences file; when that key
        // was never written, the default "" leaves the button without text.
        String logchange = sharedPreferences.getString("logchange2", "");

        btnSignIn.setText(logchange);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLogin();
            }
        });

        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
            }
        });

        return v;
    }

    private void checkLogin() {
        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();

        // The format check runs first, so the empty-fields message only appears once the email
        // passes isEmailValid, for example a well-formed email with an empty password.
        if(!Utils.isEmailValid(email)){
            Toast.makeText(getActivity(), getString(R.string.info_correct_email), Toast.LENGTH_LONG).show();
        } else if(Utils.areFieldsEmpty(txtEmail, txtPassword)){
            Toast.makeText(getActivity(), getString(R.string.info_empty_email),Toast.LENGTH_LONG).show();
        } else {
            login(email, password);
        }
    }

    private void login(String email, String password) {
        // Request.login takes the password before the email, the reverse of this method's own
        // parameter order.
        request.login(password, email, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                loading.setVisibility(View.GONE);

                // Saved before the activity finishes so that ProfileFragment, on its next resume,
                // switches the main screen home and removes the key.
                manager.save("refreshIsLogin", true);

                Utils.activateUser(getActivity(), manager);

                getActivity().finish();
            }

            // A failure only logs and hides the progress bar; the typed fields are left as they
            // are, so the user can retry with the same input.
            @Override
            public void onFailed(@Nullable Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                if(loading!=null){
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

}
