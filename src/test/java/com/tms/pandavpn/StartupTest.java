/*
 * Covers start-up as this suite sees it. SplashActivity checks permissions and a running VPN,
 * finds an address that answers, and activates the account. It then moves to WelcomeActivity on a
 * first run, to MainActivity once the intro was skipped, or to ErrorPageActivity when nothing
 * answers. splash builds the activity after granting six runtime permissions when asked, and
 * filled turns a session key into a condition for waitFor. Address lookup is steered through route
 * and the pandavpn.hosts system property, which map hosts to local ports; vpnOff resets the static
 * VpnConfig.IsRunning after each test.
 */
package com.tms.pandavpn;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tms.pandavpn.activity.ErrorPageActivity;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.activity.SplashActivity;
import com.tms.pandavpn.activity.WelcomeActivity;
import com.tms.pandavpn.core.VpnConfig;
import com.tms.pandavpn.helper.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void vpnOff() {
        VpnConfig.IsRunning = false;
    }

    private SplashActivity splash(boolean grant) {
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Becomes true once the key holds a non-empty value.
     */
    private static Callable<Boolean> filled(final String key) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !stored(key).isEmpty();
            }
        };
    }

    @Test
    public void firstRunActivatesAccountStoresTokenAndShowsWelcome() throws Exception {
        // A first run lands on the welcome screen; the user type and push token arrive later, so
        // both are awaited before the checks.
        next(splash(true), WelcomeActivity.class);
        waitFor(filled("user_type"));
        waitFor(filled("gcm_token"));
        assertEquals("203.0.113.10", stored("ip"));
        assertFalse(stored("uuid").isEmpty());
        assertEquals("free", stored("user_type"));
        assertTrue(stored("user_name").startsWith("user"));
    }

    @Test
    public void lastSlideNextSkipsIntroAndLaterRunGoesToMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // Next is hidden on earlier slides and shows once the last slide is current.
        assertFalse(nextButton(pager).isShown());
        // false jumps without animation, so the scroll reaches the last page at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitFor(() -> nextButton(pager).isShown());
        nextButton(pager).performClick();
        next(welcome, MainActivity.class);
        assertTrue(new SessionManager(app).isSkippedIntro());

        // With the intro skipped, the next start goes to MainActivity and still stores a uuid.
        next(splash(true), MainActivity.class);
        waitFor(filled("uuid"));
    }

    private static View nextButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages laid out as children too; the one whose left edge
            // equals the scroll offset is on screen.
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.btn_next);
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void refusedFixedAddressesFallBackToSinaThenTxtPage() throws Exception {
        // Routes all three fixed addresses to a port where connections are refused.
        String fixed = "203.0.113.10=127.0.0.1:9,203.0.113.11=127.0.0.1:9,203.0.113.12=127.0.0.1:9,";
        route(fixed);
        next(splash(true), WelcomeActivity.class);
        // The first fallback address is stored instead.
        assertEquals("198.51.100.1", stored("ip"));
        waitFor(filled("uuid"));

        new SessionManager(app).clearByKey("ip");
        // With the session address cleared and the first three fallback addresses also refused,
        // the address comes from the text page.
        route(fixed + "198.51.100.1=127.0.0.1:9,198.51.100.2=127.0.0.1:9,198.51.100.3=127.0.0.1:9,");
        next(splash(true), WelcomeActivity.class);
        assertEquals("198.51.100.4", stored("ip"));
    }

    @Test
    public void everythingRefusedEndsOnErrorPageWhoseRetryRestarts() throws Exception {
        // Only the pages host reaches the test server; every other host is refused.
        System.setProperty("pandavpn.hosts", "pages.example.com=127.0.0.1:" + server.port() + ",*=127.0.0.1:9");
        SplashActivity splash = splash(true);
        ErrorPageActivity error = next(splash, ErrorPageActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("", stored("ip"));
        // The fallback page is asked for six times and the text page three times before giving up.
        assertEquals(6, count(server.log(), "GET /sina.html"));
        assertEquals(3, count(server.log(), "GET /ip.txt"));
        assertEquals(app.getString(R.string.info_failed_connect), ((TextView) error.findViewById(R.id.tv_error)).getText().toString());

        // Retry must start SplashActivity again and finish the error page.
        error.findViewById(R.id.btn_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
    }

    @Test
    public void noNetworkOrNoAnswerAtAllEndsOnErrorPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error page comes without a single request, so the server log
        // stays empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = splash(true);
        next(splash, ErrorPageActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("", server.log());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Network back, but every host refused, still ends on the error page.
        System.setProperty("pandavpn.hosts", "*=127.0.0.1:9");
        next(splash(true), ErrorPageActivity.class);
    }

    @Test
    public void turnOffVpnDialogYesGoesOnAndCancelCloses() throws Exception {
        // While the VPN runs, splash shows a dialog and starts nothing until it is answered.
        VpnConfig.IsRunning = true;
        SplashActivity splash = splash(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(splash, WelcomeActivity.class);
        assertFalse(VpnConfig.IsRunning);
        // contains shows smart_mode was really written as false, not just read back as the
        // default.
        assertTrue(app.getSharedPreferences("session", 0).contains("smart_mode"));
        assertFalse(new SessionManager(app).getBoolean("smart_mode"));

        VpnConfig.IsRunning = true;
        splash = splash(true);
        // Cancel closes splash without starting anything and leaves the VPN flag on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(VpnConfig.IsRunning);
    }

    @Test
    public void permissionDenialShowsToastAndCloses() throws Exception {
        SplashActivity splash = splash(false);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Denying every requested permission shows a toast and closes splash before any address
        // lookup, so ip stays empty.
        splash.onRequestPermissionsResult(101, asked, results);
        assertEquals(app.getString(R.string.info_permissions_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertEquals("", stored("ip"));
    }
}
