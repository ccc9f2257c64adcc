/*
 * Decides at launch whether the app can go on and which screen comes next. When no VPN is running
 * it fetches a Firebase instance token, checks permissions and connectivity, then probes a chain
 * of server addresses through Request.checkIPAddress; when one is running it first asks the user
 * to turn it off. checkIP's failure callback drives the chain: each failure bumps shared counters
 * and moves to the next source, first fixed addresses, then lists fetched by getIPFromSina and
 * getIPFromTXT, and finally the error page. The first address that answers is saved as "ip", the
 * user is activated and handleSession routes to MainActivity or WelcomeActivity.
 */
package com.tms.pandavpn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tms.pandavpn.R;
import com.tms.pandavpn.core.ProxyConfig;
import com.tms.pandavpn.core.VpnConfig;
import com.tms.pandavpn.helper.BaseActivity;
import com.tms.pandavpn.helper.Constant;
import com.tms.pandavpn.helper.Decryptor;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;
import com.tms.pandavpn.network.helper.Internet;
import com.tms.pandavpn.network.helper.OkGoHttp;
import com.tms.pandavpn.network.helper.Request;
import com.tms.pandavpn.network.helper.ThirdPartyDomainBean;
import com.tms.pandavpn.service.ResultCallBack;

import io.fabric.sdk.android.Fabric;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "RJ";

    /**
     * Set true by every checkIP failure and false on success; getIPFromSina picks a list entry
     * only while it is true.
     */
    private Boolean failSina = false;
    private SessionManager sessionManager;
    /**
     * Counts every checkIP failure across all stages and is never reset, so it alone chooses the
     * next fallback step.
     */
    private int countFailStaticIP = 0;
    /**
     * Number of getIPFromSina calls so far, 1 to 6; it is passed as countFail and selects which
     * list entry is used.
     */
    private int countFailSina = 0;
    /**
     * Number of getIPFromTXT calls so far, 1 to 3, passed as countFail in the same way.
     */
    private int countFailTXT = 0;
    /**
     * The one loading dialog currently tracked; showCustomDialog dismisses the old one before
     * replacing it.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());

        sessionManager = new SessionManager(this);
        // Written to true on every launch, before either branch runs.
        sessionManager.save("show_popup_expired", true);

        // IsRunning is static state on VpnConfig, so it reflects a tunnel started earlier in the
        // same process.
        if (!VpnConfig.IsRunning) {
            checkPermission();
            initCloudMessage();
        } else {
            dialogTurnOffVPN();
        }
    }


    private void initCloudMessage() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // The rest of startup does not wait for this callback; a failure is only
                        // logged, and on success the token is stored under "gcm_token".
                        String token = Objects.requireNonNull(task.getResult()).getToken();
                        sessionManager.save("gcm_token", token);
                    }
                });
    }

    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // With every permission already granted, an offline device goes straight to the error
            // page without starting the address probes.
            if (Internet.isConnected(this)) {
                checkIP("203.0.113.10");
            } else {
                startActivity(new Intent(this, ErrorPageActivity.class));
                finish();
            }
        } else {
            // Request code 101 routes the answer to onRequestPermissionsResult, which starts the
            // probe chain itself if the permissions come back granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE}, 101);
        }
    }

    private void dialogTurnOffVPN() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.info_turn_off_vpn);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Accepting turns smart mode off, clears the static running flag and goes straight
                // to handleSession without probing any address.
                sessionManager.save("smart_mode", false);
                ProxyConfig.getSessionManager(SplashActivity.this);
                VpnConfig.IsRunning = false;

                handleSession();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The colours are set after show(), because getButton returns the buttons only once the
        // dialog has been created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorRed));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            // The grant results follow the order of the array passed to requestPermissions; the
            // first four must be granted to start the probe chain, otherwise a toast is shown and
            // the activity closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                checkIP("203.0.113.10");
            } else {
                showToast(getString(R.string.info_permissions_denied));
                finish();
            }
        }
    }

    private void checkIP(final String IPAddress) {
        showCustomDialog();
        Request request = new Request(this);
        request.checkIPAddress(IPAddress, new Request.OnRequestCallback() {
            @Override
            public void onSuccess(@Nullable Object... args) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The address that answered is persisted before activateUser runs.
                sessionManager.save("ip", IPAddress);
                Log.d("IP ADDRESSSSSS : ", IPAddress);
                Utils.activateUser(SplashActivity.this, sessionManager);

                failSina = false;
                handleSession();
            }

            @Override
            public void loading() {

            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Try the backup addresses first, then the remote address lists, then give up
                countFailStaticIP += 1;
                // Worked sequence: failure 1 tries the second fixed address and failure 2 the
                // third. Failures 3 to 8 call getIPFromSina with 1 to 6, failures 9 to 11 call
                // getIPFromTXT with 1 to 3, and failure 12 opens the error page. Each fetch stage
                // calls checkIP again, and that call's own failure advances the counter.
                failSina = true;
                if (countFailStaticIP == 1) {
                    checkIP("203.0.113.11");
                } else if (countFailStaticIP == 2) {
                    checkIP("203.0.113.12");
                } else if (countFailStaticIP >= 3 && countFailStaticIP <= 8) {
                    countFailSina += 1;
                    getIPFromSina(countFailSina);
                } else if (countFailStaticIP >= 9 && countFailStaticIP <= 11) {
                    countFailTXT += 1;
                    getIPFromTXT(countFailTXT);
                } else { //error server
                    startActivity(new Intent(SplashActivity.this, ErrorPageActivity.class));
                    finish();
                }
            }
        });
    }


    private void showCustomDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A plain Dialog with a transparent window background, so only the custom_dialog layout
        // shows.
        dialog = new Dialog(this);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.show();
    }

    private void handleSession() {
        if (sessionManager.isSkippedIntro()) {
            startIntent(MainActivity.class);
        } else {
            startIntent(WelcomeActivity.class);
        }
    }

    private void startIntent(Class className) {
        Intent intent = new Intent(SplashActivity.this, className);
        // finish() removes the splash after starting the next screen, so Back from there does not
        // return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void getIPFromSina(final int countFail) {
        showCustomDialog();
        // A non-empty "txt_1" in the session overwrites the static DOMAIN_SINA, and the change
        // stays on Constant for the rest of the process.
        if (!sessionManager.getString("txt_1").isEmpty()) {
            Constant.DOMAIN_SINA = sessionManager.getString("txt_1");
        }
        new OkGoHttp<ThirdPartyDomainBean>().getThirdDomain(Constant.DOMAIN_SINA, new ResultCallBack<ThirdPartyDomainBean>() {
            @Override
            public void successFromString(String s) {
                super.successFromString(s);
                try {
                    // All whitespace and then every HTML tag are removed, leaving one continuous
                    // string in which the payload can be found by its markers.
                    s = Pattern.compile("\\s*|\t|\r|\n").matcher(s).replaceAll("");
                    Pattern p = Pattern.compile("<[^>]*>");
                    Matcher m = p.matcher(s);

                    s = m.replaceAll("");

                    int index = s.indexOf("\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7#######");
                    int endIndex = s.indexOf("#######.......");

                    // If either marker is missing, indexOf returns -1 and substring throws, which
                    // lands in the catch. The first 15 characters of the slice are dropped before
                    // the rest is passed to Decryptor.fromDes.
                    s = s.substring(index, endIndex);
                    String jsonSrc = s.substring(15);

                    String json = Decryptor.fromDes(jsonSrc);

                    JSONArray jsonArray = new JSONArray(json);
                    String ip = null;
                    // countFail 1, 2 and 3 take entries 0, 1 and 2. For countFail 4 to 6, or while
                    // failSina is false, ip stays null and checkIP(null) is called. An index past
                    // the end of the list makes JSONArray.get throw, which goes to the catch.
                    if (jsonArray.get(0) != null && failSina && countFail == 1) {

                        ip = jsonArray.getString(0);

                    } else if (jsonArray.get(1) != null && failSina && countFail == 2) {

                        ip = jsonArray.getString(1);

                    } else if (jsonArray.get(2) != null && failSina && countFail == 3) {

                        ip = jsonArray.getString(2);

                    }
                    checkIP(ip);

                } catch (Exception e) {
                    // Parse errors and HTTP errors both re-enter checkIP with null, so the chain
                    // carries on from checkIP's callbacks.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Log.e(TAG, "error sina Exception = " + e.getMessage());
                    checkIP(null);
                }
            }

            @Override
            public void error() {
                super.error();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.e(TAG, "error sina HTTP = ");
                checkIP(null);
            }
        });
    }

    public void getIPFromTXT(final int countFail) {
        showCustomDialog();
        // A non-empty "txt_2" overwrites the static DOMAIN_TXT for the rest of the process.
        if (!sessionManager.getString("txt_2").isEmpty()) {
            Constant.DOMAIN_TXT = sessionManager.getString("txt_2");
        }
        new OkGoHttp<ThirdPartyDomainBean>().getThirdDomain(Constant.DOMAIN_TXT, new ResultCallBack<ThirdPartyDomainBean>() {
            @Override
            public void successFromString(String s) {
                super.successFromString(s);
                try {
                    // The whole response body goes to Decryptor.fromDes, without the whitespace,
                    // tag and marker stripping done in getIPFromSina.
                    String json = Decryptor.fromDes(s);

                    JSONArray jsonArray = new JSONArray(json);
                     String ip = null;
                    // Only countFail 1 takes an entry (index 0); calls 2 and 3 pass null to
                    // checkIP.
                    if (jsonArray.get(0) != null && countFail == 1) {
                        ip = jsonArray.getString(0);
                    }
                    checkIP(ip);

                } catch (Exception e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Log.e(TAG, "error getIPFromTXT Exception = " + e.getMessage());
                    checkIP(null);
                }
            }

            @Override
            public void error() {
                super.error();
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.e(TAG, "error getIPFromTXT HTTP = ");
                checkIP(null);
            }
        });
    }

}
