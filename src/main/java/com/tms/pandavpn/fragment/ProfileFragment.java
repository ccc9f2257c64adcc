/*
 * Shows the account screen: a list of profile entries plus either a login or a change-account
 * button. onCreateView only binds the views through ButterKnife and creates the SessionManager;
 * the state is refreshed in onResume, which runs getUser, then initList, then checks the
 * "refreshIsLogin" flag left by a successful login. getUser caches the stored email in a field
 * that showToastAt reads later, so the email check on item clicks reflects the last resume. List
 * clicks go through onItemClick to showToastAt, which maps a position to an entry title and opens
 * the matching screen.
 */
package com.tms.pandavpn.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.pandavpn.R;
import com.tms.pandavpn.activity.CustomerServiceActivity;
import com.tms.pandavpn.activity.FeedbackActivity;
import com.tms.pandavpn.activity.ForgotPasswordActivity;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.activity.PurchaseHistoryActivity;
import com.tms.pandavpn.activity.RecoveryAccountActivity;
import com.tms.pandavpn.activity.RedeemActivity;
import com.tms.pandavpn.activity.SignInActivity;
import com.tms.pandavpn.activity.VIPSecurityActivity;
import com.tms.pandavpn.adapter.ProfileItemAdapter;
import com.tms.pandavpn.core.VpnConfig;
import com.tms.pandavpn.helper.Constant;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;

import java.util.Objects;

public class ProfileFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView profile_items;

    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.btnChangeAccount)
    Button btnChangeAccount;
    @BindView(R.id.clFragmentList)
    LinearLayout clFragmentList;
    /**
     * The string "null" is the marker for no bound email, checked together with "" both in getUser
     * and in the bind-email branch.
     */
    private String email = "null";

    private SessionManager sessionManager;

    @Nullable
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list_profile, container, false);
        ButterKnife.bind(this, v);

        sessionManager = new SessionManager(Objects.requireNonNull(getActivity()));

        return v;
    }

    private void getUser() {
        try{
            // Any exception in this block, including one from the expiry popup, is only logged, so
            // the buttons then keep whatever visibility they had before.
            Utils.expiredDatePopup(getActivity());
            Log.i("RJ", "email = "+sessionManager.getString("email"));
            email = sessionManager.getString("email");

            // Exactly one of the two buttons ends up visible: btnLogin when no email is stored,
            // btnChangeAccount otherwise.
            if(email.equals("null") || email.equals("")){
                btnLogin.setVisibility(View.VISIBLE);
                btnChangeAccount.setVisibility(View.GONE);
            }else{
                btnChangeAccount.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.GONE);
            }
        } catch ( Exception e ){
            e.printStackTrace();
        }
    }

    private void initList() {
        // onResume calls this on every resume; the guard keeps the layout manager and divider from
        // being added again, since each addItemDecoration call would stack another divider.
        if(profile_items.getLayoutManager()==null){
            profile_items.setLayoutManager( new LinearLayoutManager(getActivity()));
            profile_items.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        }

        // A fresh adapter and listener replace the previous ones on each resume.
        ProfileItemAdapter adapter = new ProfileItemAdapter();
        profile_items.setAdapter(adapter);
        adapter.setListener(new ProfileItemAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int i) {
                try {
                    // Position 2 copies the stored "user_name" to the clipboard and then still
                    // goes on to showToastAt(2), which also handles title index 1.
                    if (i == 2 ){
                        String createUsername = sessionManager.getString("user_name");
                        if ( createUsername != null ) {
                            // Stored as a plain-text clip labelled "username", replacing whatever
                            // the clipboard held.
                            ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("username", createUsername);
                            clipboard.setPrimaryClip(clip);
                            Utils.showToast(getActivity(), getString(R.string.text_copy_username_success));
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.text_copy_username_failed));
                        }
                    }
                    showToastAt(i);
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both buttons refuse to open SignInActivity while VpnConfig.IsRunning is set and show a
     * turn-off toast instead; the "key" extra is 1 here and 2 for btnLogin.
     */
    @OnClick(R.id.btnChangeAccount)
    void changeAccount(){
        if(!VpnConfig.IsRunning) {
            Intent login = new Intent(getActivity(), SignInActivity.class);
            login.putExtra("key",1);
            startActivity(login);
        } else {
            Toast.makeText(getContext(),  getString(R.string.info_turn_off_vpn), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btnLogin)
    void loginFunction(){
        if(!VpnConfig.IsRunning) {
            Intent login = new Intent(getActivity(), SignInActivity.class);
            login.putExtra("key",2);
            startActivity(login);
        } else {
            Toast.makeText(getContext(),  getString(R.string.info_turn_off_vpn), Toast.LENGTH_SHORT).show();
        }
    }

    private void showToastAt(int i) {
        // Position 0 is the VIP entry handled below, so list positions are shifted by one against
        // Constant.profileItemsTitle: position 3 reads profileItemsTitle[2]. Negative positions do
        // nothing.
        if( i > 0) {
            // Cases match string resource ids, so an entry whose title is not listed here falls to
            // default and opens nothing.
            switch (Constant.profileItemsTitle[i-1]) {
                case R.string.text_customer_service:
                    Intent cs = new Intent(getActivity(), CustomerServiceActivity.class);
                    cs.putExtra("type", "cs");
                    cs.putExtra("link", "https://support.example/kchat/0#/");
                    startActivity(cs);
                    break;
                case R.string.title_forgot_password:
                    moveTo(ForgotPasswordActivity.class);
                    break;
                case R.string.title_recovery_account:
                    moveTo(RecoveryAccountActivity.class);
                    break;
                case R.string.title_feedback:
                    moveTo(FeedbackActivity.class);
                    break;
                case R.string.title_purchase_history:
                    moveTo(PurchaseHistoryActivity.class);
                    break;
                case R.string.title_bind_email:
                    try{
                        // Opens the binding screen only while no email is stored, judged by the
                        // value cached at the last getUser.
                        if(email.equals("null") || email.equals("")){
                            moveTo(VIPSecurityActivity.class);
                        }else{
                            Utils.showToast(getContext(), getString(R.string.info_have_binded));
                        }
                    }catch (Exception e){
                        Utils.showToast(getContext(), getString(R.string.info_format_failed));
                        e.printStackTrace();
                    }
                    break;
                case R.string.text_reedem_code:
                    moveTo(RedeemActivity.class);
                    break;
                default:
                    break;
            }
        } else if(i == 0) {
            ((MainActivity)getActivity()).goToVIPMenu();
        }

    }

    /**
     * Starts aClass with no extras.
     */
    private void moveTo(Class aClass) {
        Intent profile = new Intent(getActivity(), aClass);
        startActivity(profile);
    }

    @Override
    public void onResume() {
        super.onResume();
        getUser();
        initList();

        // The flag is removed after one use so later resumes stay on this screen; it is only
        // checked after getUser and initList have already run.
        if(sessionManager.getBoolean("refreshIsLogin")){
            ((MainActivity) getActivity()).goToHome();
            sessionManager.clearByKey("refreshIsLogin");
        }
    }
}
