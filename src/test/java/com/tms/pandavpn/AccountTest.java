/*
 * Robolectric tests for the account screens, run against the ApiServer from AppTestBase: binding
 * an email, signing in with it, and resetting or changing the password. Each test first activates
 * an account through Utils.activateUser. It then drives activities by typing into fields and
 * clicking with fill, and waits on the main looper for toasts, finishing activities or session
 * values. code() takes the latest verification code for an email from the server's log. Tests that
 * sign in check that the stored uuid switches to the account owning the email.
 */
package com.tms.pandavpn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.tms.pandavpn.activity.ForgotPasswordActivity;
import com.tms.pandavpn.activity.RecoveryAccountActivity;
import com.tms.pandavpn.activity.SignInActivity;
import com.tms.pandavpn.activity.VIPSecurityActivity;
import com.tms.pandavpn.helper.CardPopUp;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    private static final String EMAIL = "ann@example.com";
    /**
     * Field order for the verification forms, password then code, matching the order of values
     * passed to fill.
     */
    private static final int[] FORM = {R.id.user_password_field, R.id.verification_code_field};
    /**
     * Old, new and retyped password inputs of the change-password card, in the order the values
     * are passed.
     */
    private static final int[] CARD = {R.id.old_password_input, R.id.new_password_input, R.id.retype_password_input};

    @Test
    public void bindEmailThenSignInWithIt() throws Exception {
        // Two accounts: the first gets the email bound, and the second is active when sign-in
        // starts, so a successful login has to switch the stored uuid back to the first.
        String owner = activate();
        bind(EMAIL, "secret1");
        String other = activate();
        SignInActivity a = signIn();
        fill(a, R.id.btnLogin, new int[]{R.id.txtEmail, R.id.txtPassword}, EMAIL, "wrong");
        // The wrong password is refused by the server, so the screen stays open and the session
        // keeps the second account.
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(other, stored("uuid"));

        // Only the password is retyped, and the email field keeps its earlier text.
        fill(a, R.id.btnLogin, new int[]{R.id.txtPassword}, "secret1");
        waitFor(() -> a.isFinishing() && EMAIL.equals(stored("email")));
        assertEquals(owner, stored("uuid"));
        assertTrue(new SessionManager(app()).getBoolean("refreshIsLogin"));
    }

    @Test
    public void bindEmailRefusesWrongCodeAndTogglesPassword() throws Exception {
        activate();
        VIPSecurityActivity a = form(VIPSecurityActivity.class, EMAIL);
        EditText password = a.findViewById(R.id.user_password_field);
        // An empty id array makes fill only click: first the hide icon, which shows the password
        // as plain text, then the view icon, which masks it again.
        fill(a, R.id.img_hide_pass, new int[0]);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(View.GONE, a.findViewById(R.id.img_hide_pass).getVisibility());
        fill(a, R.id.img_view_pass, new int[0]);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_hide_pass).getVisibility());

        // A wrong six-digit code and a malformed one must both end in the same toast; the reset
        // each round keeps an earlier toast from satisfying the wait.
        for (String code : new String[]{"000000", "12 34"}) {
            ShadowToast.reset();
            fill(a, R.id.btn_submit, FORM, "secret1", code);
            waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(a.isFinishing());
        // stored gives "" for a missing key, so this shows no email was saved.
        assertEquals("", stored("email"));
    }

    @Test
    public void signInChecksFieldsBeforeSending() throws Exception {
        activate();
        SignInActivity a = signIn();
        int[] fields = {R.id.txtEmail, R.id.txtPassword};
        // Email and password pairs, each matched to the expected toast at the same index; a
        // password of spaces must get the same toast as an empty one.
        String[][] cases = {{"not-an-email", "pw"}, {"", "pw"}, {EMAIL, ""}, {EMAIL, "   "}};
        int[] toasts = {R.string.info_correct_email, R.string.info_correct_email, R.string.info_empty_email, R.string.info_empty_email};
        for (int i = 0; i < cases.length; i++) {
            ShadowToast.reset();
            fill(a, R.id.btnLogin, fields, cases[i]);
            // Checked right after fill without waitFor, since the validation toast must come from
            // the click itself.
            assertEquals(cases[i][0] + "/" + cases[i][1], app().getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Runs any posted work before the server log is searched for a login call.
        shadowOf(getMainLooper()).idle();
        assertFalse(server.log().contains("/api/login"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        String owner = activate();
        bind(EMAIL, "secret1");
        activate();
        ForgotPasswordActivity f = form(ForgotPasswordActivity.class, EMAIL);
        // The code is taken from the server log after form() asked for it.
        fill(f, R.id.btn_submit, FORM, "secret2", code(EMAIL));
        waitFor(f::isFinishing);
        assertEquals(app().getString(R.string.info_password_reset), ShadowToast.getTextOfLatestToast());
        // Signing in with the new password and getting the first account's uuid back shows the
        // reset applied to that account.
        logIn("secret2");
        assertEquals(owner, stored("uuid"));
    }

    @Test
    public void changePasswordThroughTheCard() throws Exception {
        activate();
        bind(EMAIL, "secret1");
        RecoveryAccountActivity r = Robolectric.buildActivity(RecoveryAccountActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The card is a fragment found under WITH_INPUT_CARD_TAG; fill works on its view directly.
        View card = ((CardPopUp) r.getSupportFragmentManager().findFragmentByTag(CardPopUp.WITH_INPUT_CARD_TAG)).getView();

        // Mismatched new and retyped passwords must be rejected on the device, with no request
        // reaching /api/password.
        fill(card, R.id.btn_submit, CARD, "secret1", "secret2", "secret3");
        assertEquals(app().getString(R.string.info_password_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(server.log().contains("/api/password"));

        // Matching new passwords with a wrong old one are sent, and the server refuses them.
        fill(card, R.id.btn_submit, CARD, "wrong", "secret2", "secret2");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());

        fill(card, R.id.btn_submit, CARD, "secret1", "secret2", "secret2");
        waitFor(r::isFinishing);
        assertEquals(app().getString(R.string.info_password_changed), ShadowToast.getTextOfLatestToast());
        logIn("secret2");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Activates a new account for this install, as start-up does, and returns its uuid. */
    private String activate() throws Exception {
        // Sets a non-empty server address, which the interceptor reroutes anyway, and drops any
        // uuid so that activation makes a new account; the wait ends once a uuid is stored.
        SessionManager session = new SessionManager(app());
        session.save("ip", "203.0.113.10");
        session.clearByKey("uuid");
        Utils.activateUser(app(), session);
        waitFor(() -> !stored("uuid").isEmpty());
        return stored("uuid");
    }

    private <T extends VIPSecurityActivity> T form(Class<T> type, String email) throws Exception {
        T a = Robolectric.buildActivity(type).setup().get();
        // Requests a code for the email and returns only after the submit button becomes enabled.
        fill(a, R.id.btn_get_code, new int[]{R.id.user_email}, email);
        waitFor(() -> a.findViewById(R.id.btn_submit).isEnabled());
        return a;
    }

    private void bind(String email, String password) throws Exception {
        VIPSecurityActivity a = form(VIPSecurityActivity.class, email);
        fill(a, R.id.btn_submit, FORM, password, code(email));
        waitFor(a::isFinishing);
    }

    private String code(String email) {
        // Keeps the last match, so after several requests for one email the newest code is used;
        // null when none was logged.
        Matcher m = Pattern.compile("code " + Pattern.quote(email) + " (\\d+)").matcher(server.log());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private SignInActivity signIn() {
        Intent intent = new Intent(app(), SignInActivity.class).putExtra("key", 2);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /** Logs in and waits until the account is refreshed. */
    private void logIn(String password) throws Exception {
        // Clearing the stored email makes the wait below depend on this login saving it again.
        new SessionManager(app()).clearByKey("email");
        SignInActivity a = signIn();
        fill(a, R.id.btnLogin, new int[]{R.id.txtEmail, R.id.txtPassword}, EMAIL, password);
        waitFor(() -> a.isFinishing() && EMAIL.equals(stored("email")));
    }

    private static void fill(Activity a, int button, int[] ids, String... values) {
        fill(a.getWindow().getDecorView(), button, ids, values);
    }

    /** Types the values into the fields, clicks the button and lets the main looper run. */
    private static void fill(View root, int button, int[] ids, String... values) {
        // ids and values pair up by index: extra values are ignored, and fewer values than ids
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) ((EditText) root.findViewById(ids[i])).setText(values[i]);
        // The idle runs only work already posted, so replies from the server still need waitFor.
        root.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
