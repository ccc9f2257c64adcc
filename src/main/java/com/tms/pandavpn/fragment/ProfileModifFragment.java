/*
 * Shows the account profile screen and routes its rows and buttons to other activities.
 * onCreateView binds the views, reads the saved rating and attaches click listeners. Each onResume
 * then calls getUser, which sets userEmail and picks the login or change-account button, and
 * showUser, which fills in the email, version and account tier from the session. userEmail and
 * ratingValue are shared with the click listeners: the bind-email row checks the email, and the
 * rate row picks its activity from the rating. A one-shot "refreshIsLogin" session flag makes
 * onResume send the host to its home screen once.
 */
package com.tms.pandavpn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tms.pandavpn.R;
import com.tms.pandavpn.activity.ForgotPasswordActivity;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.activity.PurchaseHistoryActivity;
import com.tms.pandavpn.activity.Rate2Activity;
import com.tms.pandavpn.activity.RateActivity;
import com.tms.pandavpn.activity.RecoveryAccountActivity;
import com.tms.pandavpn.activity.RedeemActivity;
import com.tms.pandavpn.activity.SignInActivity;
import com.tms.pandavpn.activity.VIPSecurityActivity;
import com.tms.pandavpn.core.VpnConfig;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class ProfileModifFragment extends Fragment {
    /**
     * Null means no rating has been saved yet, which shows "-" and makes the rate row open
     * RateActivity instead of Rate2Activity.
     */
    private String ratingValue;
    private SessionManager session;
    private SharedPreferences pref;
    private RelativeLayout relaRedemCode, relaBindEmail, relaChangePassword,
            relaFindPassword, relaPurchaseHistory, relaRate, relaShare, relaVpnVersion;
    private TextView txtUsername, txtAccountTitle, txtBindEmail, txtRate, txtVpnVersion;
    private CircleImageView imgAccountIcon;
    /**
     * Written only by getUser(), so it holds the session email as of the most recent onResume.
     */
    private String userEmail;
    private Button btnLogin, btnChangeAccount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        txtUsername = view.findViewById(R.id.username);
        txtAccountTitle = view.findViewById(R.id.account_title);
        txtBindEmail = view.findViewById(R.id.txtKananBlindEmail);
        txtRate = view.findViewById(R.id.txtKananBlindEmail5);
        txtVpnVersion = view.findViewById(R.id.txtKananBlindEmail7);
        imgAccountIcon = view.findViewById(R.id.account_icon);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnChangeAccount = view.findViewById(R.id.btnChangeAccount);
        relaBindEmail = view.findViewById(R.id.relaBindEmail);
        relaChangePassword = view.findViewById(R.id.relaChangePassword);
        relaFindPassword = view.findViewById(R.id.relaFindPassword);
        relaPurchaseHistory = view.findViewById(R.id.relaPurchaseHistory);
        relaRate = view.findViewById(R.id.relaRate);
        relaShare = view.findViewById(R.id.relaShare);
        relaVpnVersion = view.findViewById(R.id.relaVpnVersion);
        relaRedemCode = view.findViewById(R.id.relaRedemCode);
        // requireNonNull throws if the fragment is not attached. This SessionManager is the one
        // that onResume, getUser and showUser read from.
        session = new SessionManager(Objects.requireNonNull(getActivity()));
        // The rating lives in its own "RatingApp" preferences file, not in the session. It is read
        // only here, so a rating saved later appears only once this view is recreated.
        pref = getActivity().getApplicationContext().getSharedPreferences("RatingApp", Context.MODE_PRIVATE);
        ratingValue = pref.getString("ratingValue", null);
        if (ratingValue == null) {
            txtRate.setText("-");
        } else {
            txtRate.setText(ratingValue);
        }
        // bindEmail relative layout click
        relaBindEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // userEmail is set by getUser() in onResume, which runs before any click can
                    // arrive. The literal string "null" counts as unbound, the same as empty.
                    // Anything thrown here is turned into a format-failed toast.
                    if (userEmail.equals("null") || userEmail.equals("")) {
                        moveTo(VIPSecurityActivity.class);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.info_have_binded), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.info_format_failed), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        // Like the other row handlers that use moveTo, this starts the activity with a bare Intent
        // and no extras.
        relaChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo(RecoveryAccountActivity.class);
            }
        });
        relaFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as moveTo(ForgotPasswordActivity.class), written out in full.
                startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));

            }
        });
        relaPurchaseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo(PurchaseHistoryActivity.class);
            }
        });
        relaRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the value captured in onCreateView, so a rating made during this view's
                // lifetime still opens RateActivity until the view is recreated.
                if (ratingValue == null) {
                    moveTo(RateActivity.class);
                } else {
                    moveTo(Rate2Activity.class);
                }
            }
        });

        relaShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is appended to the shared text so the message points at this
                // app's store page; ACTION_SEND with type text/plain lets the system offer apps
                // that accept plain text.
                String applicationName = getActivity().getApplicationContext().getPackageName();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Hey, this is the vpn panda plus application, download it " + "https://play.google.com/store/apps/details?id=" + applicationName);
                share.setType("text/plain");
                startActivity(share);
            }
        });

        relaVpnVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        relaRedemCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo(RedeemActivity.class);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VpnConfig.IsRunning is a static flag, so this check sees the VPN state shared
                // across the app.
                if (!VpnConfig.IsRunning) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    // This handler differs from btnChangeAccount's only in this extra: it sends 2,
                    // and the other sends 1.
                    intent.putExtra("key", 2);
                    startActivity(intent);
                } else {
                    // VPNService is Running, disconnect VPN before changing account
                    Toast.makeText(getContext(), getString(R.string.info_turn_off_vpn), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VpnConfig.IsRunning) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    intent.putExtra("key", 1);
                    startActivity(intent);
                } else {
                    // VPNService is Running, disconnect VPN before changing account
                    Toast.makeText(getContext(), getString(R.string.info_turn_off_vpn), Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUser must run before showUser and before any click, because it sets userEmail and the
        // button visibility. It also calls Utils.expiredDatePopup on every resume.
        getUser();
        showUser();
        // The cast requires the host activity to be MainActivity. Clearing the key after goToHome
        // makes the redirect happen once for each time the flag is set.
        if (session.getBoolean("refreshIsLogin")) {
            ((MainActivity) getActivity()).goToHome();
            session.clearByKey("refreshIsLogin");
        }
    }

    private void showUser() {
        // email is dereferenced without a null check, so the session must return a non-null string
        // for it; version and user_type are checked for null below.
        String email = session.getString("email");
        String version = session.getString("version");
        String userType = session.getString("user_type");
        // As in getUser(), the string "null" is treated as no email.
        if (!email.equals("null") && !email.isEmpty()) {
            txtBindEmail.setText(email);
        } else {
            txtBindEmail.setText(R.string.info_unbinded);
        }
        if (version != null) {
            txtVpnVersion.setText(version);
        } else {
            // A missing version falls back to the fixed text "0.0.1".
            txtVpnVersion.setText("0.0.1");
        }
        if (userType != null) {
            // Only the exact value "free" shows the free crown; any other non-null value, such as
            // "vip" or "", shows the VIP crown. Null falls back to free below.
            if (userType.equals("free")) {
                imgAccountIcon.setImageResource(R.drawable.ic_crown_free_user);
                txtAccountTitle.setText(getContext().getString(R.string.info_free_user));
            } else {
                imgAccountIcon.setImageResource(R.drawable.ic_crown_vip_user);
                txtAccountTitle.setText(getContext().getString(R.string.info_vip_user));
            }
        } else {
            imgAccountIcon.setImageResource(R.drawable.ic_crown_free_user);
            txtAccountTitle.setText(getContext().getString(R.string.info_free_user));
        }
    }

    private void getUser() {
        try {
            // Every step is inside the try, so if this popup call throws, the email and buttons
            // keep their previous state and only a stack trace is printed.
            Utils.expiredDatePopup(getActivity());
            userEmail = session.getString("email");
            if (userEmail.equals("") || userEmail.equals("null")) {
                btnLogin.setVisibility(View.VISIBLE);
                btnChangeAccount.setVisibility(View.GONE);
            } else {
                btnChangeAccount.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change parameter to Activity.class
     *
     * @param target {class name}
     */
    private void moveTo(Class target) {
        // Takes a raw Class and starts it with a plain Intent from the host activity, with no
        // extras.
        startActivity(new Intent(getActivity(), target));
    }
}
