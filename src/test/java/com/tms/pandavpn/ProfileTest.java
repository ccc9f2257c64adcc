/*
 * Exercises MainActivity's four tabs, the account screens reached from tabs 2 and 3, and the
 * feedback, redeem, rating and VIP-expiry flows. One MainActivity is kept in main: open builds it,
 * and tab selects a tab and returns the fragment in R.id.container. click and idle run the main
 * looper after each action, so fragment changes and started activities can be checked at once.
 * Screens read session values set through session() and account() when a tab is shown, so tests
 * reselect a tab after changing them. VpnConfig.IsRunning is a static flag some tests turn on, and
 * vpnOff clears it after each test.
 */
package com.tms.pandavpn;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tms.pandavpn.activity.*;
import com.tms.pandavpn.core.VpnConfig;
import com.tms.pandavpn.fragment.*;
import com.tms.pandavpn.helper.CardPopUp;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen, so the profile list lays out more of its rows as children, where row() can find
 * them.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileTest extends AppTestBase {

    private MainActivity main;

    @After
    public void vpnOff() {
        VpnConfig.IsRunning = false;
    }

    @Test
    public void tabsAndGoToSwitchFragments() throws Exception {
        open();
        assertTrue(shown() instanceof HomeFragment);
        Class<?>[] fragments = {HomeFragment.class, VIPFragment.class, ProfileFragment.class, ProfileModifFragment.class};
        // Going from the last tab down to the first checks each index against its fragment class
        // and ends on home.
        for (int i = 3; i >= 0; i--) assertSame(fragments[i], tab(i).getClass());
        main.goToVIPMenu();
        idle();
        assertTrue(shown() instanceof VIPFragment);
        // Leaves home first so goToHome really has to switch back.
        tab(3);
        main.goToHome();
        idle();
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void profileListBannerUsernameAndRows() throws Exception {
        // With a null value, account waits only until a uuid is stored.
        account("uuid", null);
        open();
        tab(2);
        // Position 0 of the profile list is the account banner, whose title shows free or VIP
        // status.
        View banner = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(main.getString(R.string.info_free_user), text(banner, R.id.account_title));
        // The username row copies the stored user name to the clipboard.
        click(row(R.string.text_username));
        ClipboardManager clip = main.getSystemService(ClipboardManager.class);
        assertEquals(stored("user_name"), clip.getPrimaryClip().getItemAt(0).getText().toString());
        int[] titles = {R.string.title_bind_email, R.string.title_recovery_account, R.string.title_forgot_password,
                R.string.title_purchase_history, R.string.title_feedback, R.string.text_reedem_code};
        Class<?>[] screens = {VIPSecurityActivity.class, RecoveryAccountActivity.class, ForgotPasswordActivity.class,
                PurchaseHistoryActivity.class, FeedbackActivity.class, RedeemActivity.class};
        // Each titled row must start its own screen; started() pops the next started Intent, so
        // each check sees only the latest click.
        for (int i = 0; i < titles.length; i++) {
            click(row(titles[i]));
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        click(row(R.string.text_customer_service));
        // The customer service screen is built for real so its WebView's loaded address can be
        // checked.
        CustomerServiceActivity cs = next(main, CustomerServiceActivity.class);
        assertEquals("https://support.example/kchat/0#/", shadowOf((WebView) cs.findViewById(R.id.webView)).getLastLoadedUrl());
        // For a free user the banner switches to the VIP tab.
        click(banner);
        assertTrue(shown() instanceof VIPFragment);

        // The server and the session both become VIP; account reactivates and waits until the
        // session's user type reads vip, and reopening tab 2 rebuilds the banner.
        server.setUserType(stored("uuid"), "vip");
        account("user_type", "vip");
        tab(2);
        banner = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(main.getString(R.string.info_vip_user), text(banner, R.id.account_title));
    }

    @Test
    public void signInOpensWithKeyUnlessVpnRuns() throws Exception {
        account("uuid", null);
        open();
        // The same checks run on the profile tab and then on tab 3.
        for (int t = 2; t <= 3; t++) {
            // With no email the login button asks for sign-in with key 2; with an email set it is
            // gone and the change-account button uses key 1.
            session().save("email", "");
            tab(t);
            opensSignIn(R.id.btnLogin, 2);
            session().save("email", "me@example.com");
            // Switching away and back rebuilds the tab so it reads the new email.
            tab(0);
            tab(t);
            assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
            opensSignIn(R.id.btnChangeAccount, 1);
        }
    }

    @Test
    public void refreshIsLoginGoesHomeOnce() throws Exception {
        account("uuid", null);
        open();
        for (int t = 2; t <= 3; t++) {
            // With refreshIsLogin set, showing the tab sends the user home and clears the flag, so
            // selecting the tab again stays on it.
            session().save("refreshIsLogin", true);
            tab(t);
            assertTrue(shown() instanceof HomeFragment);
            assertFalse(session().getBoolean("refreshIsLogin"));
            assertNotSame(HomeFragment.class, tab(t).getClass());
        }
    }

    @Test
    public void moreScreenShowsAccountAndOpensRows() throws Exception {
        account("uuid", null);
        session().save("email", "me@example.com");
        open();
        tab(3);
        // Besides the email, tab 3 shows version 1.0.0, the free status and "-" as the rating
        // before any rating exists.
        assertEquals("me@example.com", text(R.id.txtKananBlindEmail));
        assertEquals("1.0.0", text(R.id.txtKananBlindEmail7));
        assertEquals(main.getString(R.string.info_free_user), text(R.id.account_title));
        assertEquals("-", text(R.id.txtKananBlindEmail5));
        // An already bound email makes the bind row only toast, and nothing is started.
        click(main.findViewById(R.id.relaBindEmail));
        assertEquals(main.getString(R.string.info_have_binded), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        int[] rows = {R.id.relaChangePassword, R.id.relaFindPassword, R.id.relaPurchaseHistory, R.id.relaRedemCode, R.id.relaRate};
        Class<?>[] screens = {RecoveryAccountActivity.class, ForgotPasswordActivity.class, PurchaseHistoryActivity.class,
                RedeemActivity.class, RateActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // Share sends a plain-text Intent whose text carries the app's store page id.
        click(main.findViewById(R.id.relaShare));
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.tms.pandavpn"));
    }

    @Test
    public void ratingStoredShownAndStoreOpened() throws Exception {
        open();
        tab(3);
        click(main.findViewById(R.id.relaRate));
        RateActivity rate = next(main, RateActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4f);
        // Setting a rating finishes RateActivity at once, and tab 3 then shows the stored value as
        // 4.0.
        assertTrue(rate.isFinishing());
        tab(0);
        tab(3);
        assertEquals("4.0", text(R.id.txtKananBlindEmail5));
        // Once a rating exists, the rate row opens Rate2Activity, preset to it, and its begin
        // button opens the store listing through a market URI.
        click(main.findViewById(R.id.relaRate));
        Rate2Activity rate2 = next(main, Rate2Activity.class);
        assertEquals(4f, ((RatingBar) rate2.findViewById(R.id.ratingBar)).getRating(), 0f);
        click(rate2.findViewById(R.id.btnBegin));
        Intent store = shadowOf(rate2).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tms.pandavpn", store.getDataString());
    }

    @Test
    public void feedbackSentAndEmptyRefused() throws Exception {
        account("uuid", null);
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty text is refused with a toast before any request is sent.
        click(feedback.findViewById(R.id.btn_send));
        assertEquals(feedback.getString(R.string.info_empty_feedback), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Fast lines");
        click(feedback.findViewById(R.id.btn_send));
        waitFor(feedback::isFinishing);
        assertTrue(server.log().contains("feedback " + stored("uuid") + " Fast lines\n"));
        // split on the marker gives one more piece than occurrences when text follows the last
        // one, as the newline does, so this asserts exactly one feedback was sent.
        assertEquals(1, server.log().split("feedback ").length - 1);
    }

    @Test
    public void redeemUnknownRefusedValidMakesVip() throws Exception {
        account("uuid", null);
        final RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        EditText code = redeem.findViewById(R.id.redeem_code);
        code.setText("NOPE-1");
        click(redeem.findViewById(R.id.btn_redeem));
        // An unknown code shows the server's message, the screen stays and the user stays free.
        waitFor(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(redeem.isFinishing());
        assertEquals("free", stored("user_type"));
        // After the server knows the code, redeeming it makes the session VIP and finishes the
        // screen.
        server.addRedeemCode("GIFT-1");
        code.setText("GIFT-1");
        click(redeem.findViewById(R.id.btn_redeem));
        waitFor(() -> "vip".equals(stored("user_type")));
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void expiryPopupOnceForPastDateNotForFuture() throws Exception {
        account("uuid", null);
        // Past expiry on the server and in the session with the popup flag on, so showing tab 2
        // must bring up the expired card.
        server.setExpiry(stored("uuid"), "2020-01-01 00:00:00");
        account("vip_expired_date", "2020-01-01 00:00:00");
        session().save("show_popup_expired", true);
        open();
        tab(2);
        CardPopUp popUp = popUp();
        assertEquals(main.getString(R.string.info_vip_expired), text(popUp.getView(), R.id.title));
        // Continue closes the card and moves to the VIP tab; showing tab 2 again shows no card, so
        // the flag is used up.
        click(popUp.getView().findViewById(R.id.btn_continue));
        assertNull(popUp());
        assertTrue(shown() instanceof VIPFragment);
        tab(3);
        tab(2);
        assertNull(popUp());

        // With a future expiry no card appears even with the flag set.
        server.setExpiry(stored("uuid"), "2099-01-01 00:00:00");
        account("vip_expired_date", "2099-01-01 00:00:00");
        session().save("show_popup_expired", true);
        tab(3);
        assertNull(popUp());
    }

    private void opensSignIn(int button, int key) {
        // Resetting toasts first keeps an earlier message from passing the check; while the VPN
        // flag is on the button only toasts, and once it is off the same click starts
        // SignInActivity with the given key.
        VpnConfig.IsRunning = true;
        ShadowToast.reset();
        click(main.findViewById(button));
        assertEquals(main.getString(R.string.info_turn_off_vpn), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        VpnConfig.IsRunning = false;
        click(main.findViewById(button));
        Intent signIn = started();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(key, signIn.getIntExtra("key", 0));
    }

    private void account(final String key, final String value) throws Exception {
        // The address is saved before activateUser gets the session; the wait then ends when key
        // is non-empty, for a null value, or equals value.
        session().save("ip", "203.0.113.10");
        Utils.activateUser(RuntimeEnvironment.getApplication(), session());
        waitFor(() -> value == null ? !stored(key).isEmpty() : value.equals(stored(key)));
    }

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private Fragment tab(int i) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
        idle();
        return shown();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private CardPopUp popUp() {
        return (CardPopUp) main.getSupportFragmentManager().findFragmentByTag(CardPopUp.CONTINUE_CARD_TAG);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recyclerView);
    }

    /**
     * Scans only laid-out children, so a row that is not laid out throws instead of being found.
     */
    private View row(int title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View child = list().getChildAt(i);
            if (child.findViewById(R.id.title) != null && main.getString(title).equals(text(child, R.id.title))) return child;
        }
        throw new AssertionError("no row " + main.getString(title));
    }

    /**
     * Pops the next Intent main started, or null when none is left.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
