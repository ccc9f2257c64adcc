/*
 * Drives the line-picking flow under Robolectric. MainActivity opens ServerListActivity, which
 * fills a free page and a VIP page from the line API. A clicked row either stores the line in the
 * session or opens a VIP offer card. The first three tests chain openLines, row, card and result
 * in that order, then hand the result Intent back to main through receiveResult to check the home
 * screen. fake is a second local HTTP server that only one test starts, and stopFake shuts it down
 * after each test.
 */
package com.tms.pandavpn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.activity.ProtocolActivity;
import com.tms.pandavpn.activity.ServerListActivity;
import com.tms.pandavpn.fragment.FreeListFragment;
import com.tms.pandavpn.fragment.VIPFragment;
import com.tms.pandavpn.fragment.VIPListFragment;
import com.tms.pandavpn.helper.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LinesTest extends AppTestBase {

    /**
     * Tag of the fragment that holds the VIP offer card; card() and the dismissal check look it up
     * by this tag.
     */
    private static final String CARD = "buy_vip_card";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set whenever a test builds MainActivity, either in openLines or directly; the list's result
     * Intents are delivered to this instance.
     */
    private MainActivity main;
    /**
     * Only failedOrOddLineAnswersNeitherLoopNorCrash creates it, so it stays null in the other
     * tests and stopFake checks for that.
     */
    private HttpServer fake;

    @Test
    public void freeLineChosenIsShownOnHome() throws Exception {
        account("l1");
        ServerListActivity lines = openLines();
        // The test expects the first free row for this account to be the United States line, and
        // clicking it to finish the list with isValid true.
        row(lines, FreeListFragment.class).performClick();
        Intent result = result(lines, true);
        // The choice is stored before the list finishes: the name, a flag URL ending in us.png and
        // a JSON config carrying the area code.
        assertEquals("United States", stored("area_name"));
        assertTrue(stored("flag").endsWith("/flag/us.png"));
        assertTrue(stored("line_config").contains("\"area_code\":\"us\""));

        // Acts as the return from startActivityForResult, with the list's own launch Intent as the
        // request; the home label updates later, hence waitFor.
        shadowOf(main).receiveResult(lines.getIntent(), Activity.RESULT_OK, result);
        waitFor(() -> "United States".equals(((TextView) main.findViewById(R.id.tv_line)).getText().toString()));
    }

    @Test
    public void vipLineForAFreeAccountOffersVipAndLandsOnTheVipTab() throws Exception {
        account("l2");
        ServerListActivity lines = openLines();
        row(lines, VIPListFragment.class).performClick();
        // First pass: closing the card must remove its fragment but leave the list open so another
        // row can be picked.
        card(lines, R.id.img_close_popup).performClick();
        waitFor(() -> lines.getSupportFragmentManager().findFragmentByTag(CARD) == null);
        assertFalse(lines.isFinishing());

        // Second pass: the watch-video button finishes the list with isValid false and no stored
        // config, and MainActivity must then show VIPFragment with tab 1 selected.
        row(lines, VIPListFragment.class).performClick();
        card(lines, R.id.btn_watch_video).performClick();
        Intent result = result(lines, false);
        assertEquals("", stored("line_config"));
        shadowOf(main).receiveResult(lines.getIntent(), Activity.RESULT_OK, result);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VIPFragment);
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void vipLineNeedsAVipAccountOnTheServer() throws Exception {
        account("l3");
        // Only the local session says VIP; the server still treats this account as free, so the
        // click is refused with a toast and nothing is stored.
        new SessionManager(app).save("user_type", "vip");
        ServerListActivity lines = openLines();
        row(lines, VIPListFragment.class).performClick();
        waitFor(() -> "This line is for VIP users".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lines.isFinishing());
        assertEquals("", stored("line_config"));

        // Once the server also marks the account VIP, the same row finishes the list validly and
        // stores the Singapore line.
        server.setUserType("l3", "vip");
        row(lines, VIPListFragment.class).performClick();
        result(lines, true);
        assertEquals("Singapore", stored("area_name"));
        assertTrue(stored("line_config").contains("\"area_code\":\"sg\""));
    }

    @Test
    public void protocolListOpensFromHome() throws Exception {
        // No account is set up here; the protocol screen needs only its title and at least one
        // list row.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_protocol).performClick();
        ProtocolActivity protocols = next(main, ProtocolActivity.class);
        assertEquals(app.getString(R.string.title_protocol), ((TextView) protocols.findViewById(R.id.title)).getText().toString());
        waitFor(() -> ((RecyclerView) protocols.findViewById(R.id.recyclerView)).getChildCount() > 0);
    }

    @Test
    public void recreatedListViewsShowEachLineOnce() throws Exception {
        account("l4");
        // Built directly, without MainActivity, so no result is delivered anywhere.
        ServerListActivity lines = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // Waiting for a shown free row makes sure the first loads finished before the pages are
        // rebuilt.
        row(lines, FreeListFragment.class);
        FragmentManager fm = lines.getSupportFragmentManager();
        for (Fragment page : fm.getFragments()) {
            // Detaching and reattaching rebuilds each page's view; commitNow applies each step at
            // once, so pages are rebuilt one after another.
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
        }
        // Two pages, each loading once at start and once after reattach, give four line requests.
        waitFor(() -> count(server.log(), "GET /api/lines") == 4);
        row(lines, FreeListFragment.class);
        row(lines, VIPListFragment.class);
        for (Fragment page : fm.getFragments()) {
            // The rebuilt lists must still hold 2 free and 3 VIP rows, as after a single load, so
            // reloaded lines replace the old ones rather than being added to them.
            int expected = page instanceof FreeListFragment ? 2 : 3;
            assertEquals(expected, ((RecyclerView) page.getView().findViewById(R.id.recycVIP)).getAdapter().getItemCount());
        }
    }

    @Test
    public void failedOrOddLineAnswersNeitherLoopNorCrash() throws Exception {
        // One-element arrays let the handler lambda see a swapped answer and bump the counter,
        // since lambdas capture only effectively final locals.
        String[] answer = {"{\"code\":1,\"msg\":\"Busy\"}"};
        int[] calls = {0};
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // route.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the current answer with status 200; the handler runs on the server's
        // thread, and the test thread reads calls.
        fake.createContext("/", exchange -> {
            byte[] out = answer[0].getBytes("UTF-8");
            calls[0]++;
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        fake.start();
        // Routes the address saved on the next line to the fake server, so the lists' requests
        // reach it.
        route("198.51.100.9=127.0.0.1:" + fake.getAddress().getPort() + ",");
        new SessionManager(app).save("ip", "198.51.100.9");

        // Each list asks once and retries three times.
        Robolectric.buildActivity(ServerListActivity.class).setup();
        // Two list pages at four attempts each make eight calls.
        waitFor(() -> calls[0] >= 8);
        // About half a second of idling and sleeping gives any further retry time to run, so an
        // exact count of eight shows the retries stop instead of looping.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(8, calls[0]);

        // A success code whose only line has type trial and an empty flag; the lists must take it
        // without finishing the activity.
        answer[0] = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"type\":\"trial\",\"area_code\":\"xx\",\"area_name\":\"X\",\"flag\":\"\"}]}";
        ServerListActivity lines = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // The eight earlier calls plus one request per page of the new activity make ten.
        waitFor(() -> calls[0] == 10);
        waitFor(() -> lines.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertFalse(lines.isFinishing());
    }

    @After
    public void stopFake() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        if (fake != null) fake.stop(0);
    }

    private ServerListActivity openLines() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any choice the home label shows the choose-line text, so the session holds no
        // line yet.
        assertEquals(app.getString(R.string.text_choose_line), ((TextView) main.findViewById(R.id.tv_line)).getText().toString());
        main.findViewById(R.id.btn_choose_line).performClick();
        return next(main, ServerListActivity.class);
    }

    /** The first row of the list page of the given type, once shown. */
    private static View row(ServerListActivity lines, Class<? extends Fragment> page) throws Exception {
        View[] row = new View[1];
        waitFor(() -> {
            for (Fragment fragment : lines.getSupportFragmentManager().getFragments()) {
                if (!page.isInstance(fragment) || fragment.getView() == null) continue;
                RecyclerView list = fragment.getView().findViewById(R.id.recycVIP);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
                // Each matching page overwrites row[0], so the last one decides; a holder that
                // exists but is not shown yet counts as not found.
                row[0] = holder != null && holder.itemView.isShown() ? holder.itemView : null;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Waits until the offer card's view is on screen, then returns its child with the given id.
     */
    private static View card(ServerListActivity lines, int id) throws Exception {
        waitFor(() -> {
            Fragment card = lines.getSupportFragmentManager().findFragmentByTag(CARD);
            return card != null && card.getView() != null && card.getView().isShown();
        });
        return lines.getSupportFragmentManager().findFragmentByTag(CARD).getView().findViewById(id);
    }

    /**
     * Waits for the list to finish and checks RESULT_OK; the default given to getBooleanExtra is
     * the opposite of valid, so a missing isValid extra fails either way.
     */
    private static Intent result(Activity lines, boolean valid) throws Exception {
        waitFor(lines::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lines).getResultCode());
        Intent data = shadowOf(lines).getResultIntent();
        assertEquals(valid, data.getBooleanExtra("isValid", !valid));
        return data;
    }
}
