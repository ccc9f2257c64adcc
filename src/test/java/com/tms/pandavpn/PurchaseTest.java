/*
 * Checks the VIP goods list, the two payment paths and the purchase history against the test
 * server. goods opens the VIP tab for a new account. pick clicks a package's buy button and
 * returns the Intent aimed at PurchaseMethodActivity, and buy builds that activity from the second
 * package's Intent. Gateway payment runs through pay, which opens the payment page as a
 * WebViewActivity, and then returnFrom, which clears the token and user type and waits until
 * returning from the page restores both. Tests change the static Constant.DEVICE_LANGUAGE to
 * switch currency, and restoreLanguage puts back the value read when the test instance was made.
 */
package com.tms.pandavpn;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.activity.PurchaseHistoryActivity;
import com.tms.pandavpn.activity.PurchaseMethodActivity;
import com.tms.pandavpn.activity.WebViewActivity;
import com.tms.pandavpn.helper.Constant;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.network.helper.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String language = Constant.DEVICE_LANGUAGE;
    /**
     * Set only by the googlePay success callback; the history test waits on it before opening the
     * history screen.
     */
    private boolean sent;

    @After
    public void restoreLanguage() {
        Constant.DEVICE_LANGUAGE = language;
    }

    @Test
    public void goodsFollowPriceRulesAndPickOpensPaymentMethods() throws Exception {
        // In English the first two packages cost $4.99 and $9.99.
        Constant.DEVICE_LANGUAGE = "en";
        MainActivity main = goods("g1");
        RecyclerView list = rows(main, 3);
        assertEquals("1 Month VIP " + app.getString(R.string.text_vip_package), text(row(list, 0), R.id.package_description));
        assertEquals("$4.99", text(row(list, 0), R.id.package_price));
        assertEquals("$9.99", text(row(list, 1), R.id.package_price));
        Constant.DEVICE_LANGUAGE = "zh";
        // Rebinding after the switch shows yuan prices, ¥30.00 and ¥68.00, and a Chinese
        // description.
        list.getAdapter().notifyDataSetChanged();
        waitFor(() -> text(row(list, 0), R.id.package_price).startsWith("¥"));
        assertEquals("¥30.00", text(row(list, 0), R.id.package_price));
        assertEquals("¥68.00", text(row(list, 1), R.id.package_price));
        assertTrue(text(row(list, 0), R.id.package_description).startsWith("1\u4e2a\u6708VIP "));

        // The Intent for package 1 carries the local price 68.00 next to the USD price 9.99, goods
        // id 2, the uuid and the position.
        Intent pick = pick(main, list, 1);
        assertEquals("3 Months VIP", pick.getStringExtra("goods_name"));
        assertEquals("68.00", pick.getStringExtra("goods_price"));
        assertEquals("9.99", pick.getStringExtra("goods_price_usd"));
        assertEquals("2", pick.getStringExtra("goods_id"));
        assertEquals("g1", pick.getStringExtra("uuid"));
        assertEquals(1, pick.getIntExtra("position", -1));
        // The list is fetched again for a second pick; the language is still Chinese, so package 0
        // sends 30.00 and 4.99.
        pick = pick(main, rows(main, 3), 0);
        assertEquals("30.00", pick.getStringExtra("goods_price"));
        assertEquals("4.99", pick.getStringExtra("goods_price_usd"));
    }

    @Test
    public void gatewayPaymentMakesVipOnlyWhenTheOrderIsPaid() throws Exception {
        PurchaseMethodActivity buy = buy("p1");
        Intent page = pay(buy);
        // Returning while the order is unpaid leaves the restored user type free.
        returnFrom(buy, page);
        assertEquals("free", stored("user_type"));

        page = pay(buy);
        // The order id is the part of the page URL after /pay/; once it is marked paid, the next
        // return restores a VIP user type.
        server.markPaid(page.getStringExtra("url").replaceAll(".*/pay/", ""));
        returnFrom(buy, page);
        assertEquals("vip", stored("user_type"));
        // With no order in progress, back finishes the screen.
        buy.onBackPressed();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void googlePlayNeedsTheStoreAndAVerifiedToken() throws Exception {
        PurchaseMethodActivity buy = buy("gp1");
        row(rows(buy, 3), 1).performClick();
        // The Play row answers with a toast naming the Play Store instead of buying.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("play store"));

        // Calling the billing callback directly: the server refuses an unknown token, then accepts
        // the same purchase after acceptGoogleToken.
        buy.onProductPurchased("vip_quarter", purchase("gp-token"));
        waitFor(() -> "Purchase not verified".equals(ShadowToast.getTextOfLatestToast()));
        server.acceptGoogleToken("gp-token");
        buy.onProductPurchased("vip_quarter", purchase("gp-token"));
        waitFor(() -> app.getString(R.string.info_now_vip).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyListsPaidOrdersAndCopiesTheNumber() throws Exception {
        account("h1");
        Activity empty = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        // A new account has no orders, so the empty text shows.
        waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        server.acceptGoogleToken("h-token");
        // Records a paid Google order straight through Request, so the history has one row.
        new Request(app).googlePay("h-token", "1", "vip_month", app.getPackageName(), "h1", new Request.OnRequestCallback() {
            public void loading() {
            }

            public void onSuccess(Object... results) {
                sent = true;
            }

            public void onFailed(Throwable e) {
            }
        });
        waitFor(() -> sent);
        Activity history = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
        View row = row(rows(history, 1), 0);
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("1 Month VIP", text(row, R.id.duration_text));
        // The buy time must read as a two-digit day, a three-letter month and a four-digit year,
        // then hours:minutes.
        assertTrue(text(row, R.id.buy_time_text).matches("\\d{2} \\w{3} \\d{4}, \\d{2}:\\d{2}"));
        String number = text(row, R.id.order_no_text);
        assertFalse(number.isEmpty());
        row.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private MainActivity goods(String uuid) throws Exception {
        account(uuid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.goToVIPMenu();
        return main;
    }

    private PurchaseMethodActivity buy(String uuid) throws Exception {
        MainActivity main = goods(uuid);
        // Package 1 is the three-month package; waiting for three method rows means the screen is
        // ready.
        PurchaseMethodActivity buy = Robolectric.buildActivity(PurchaseMethodActivity.class, pick(main, rows(main, 3), 1)).setup().get();
        rows(buy, 3);
        return buy;
    }

    private Intent pick(MainActivity main, RecyclerView list, int position) {
        row(list, position).findViewById(R.id.btnBuy).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseMethodActivity.class.getName(), pick.getComponent().getClassName());
        return pick;
    }

    /** Gateway pay: back is refused while the order is made, then the page opens for result. */
    private Intent pay(PurchaseMethodActivity buy) throws Exception {
        // Row 0 is the gateway method; while the order is being made, back only toasts please
        // wait.
        row(rows(buy, 3), 0).performClick();
        buy.onBackPressed();
        assertEquals(app.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        Intent[] page = new Intent[1];
        // getNextStartedActivity pops the Intent, so it is kept as it is read and a second call
        // would not miss it.
        waitFor(() -> (page[0] = shadowOf(buy).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        String url = page[0].getStringExtra("url");
        // The page must point at the local test server's /pay/ path.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/pay/"));
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page[0]).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        return page[0];
    }

    private void returnFrom(PurchaseMethodActivity buy, Intent page) throws Exception {
        SessionManager session = new SessionManager(app);
        // Clearing both values first means the wait below passes only after the return fetched
        // them again, not on old values.
        session.clearByKey("token");
        session.clearByKey("user_type");
        shadowOf(buy).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitFor(() -> !stored("token").isEmpty() && !stored("user_type").isEmpty());
    }

    private static TransactionDetails purchase(String token) throws Exception {
        // A purchase record for vip_quarter, in the JSON shape PurchaseInfo parses, with the given
        // token.
        JSONObject data = new JSONObject().put("orderId", "GPA.1").put("packageName", "com.tms.pandavpn")
                .put("productId", "vip_quarter").put("purchaseTime", 1L).put("purchaseState", 0).put("purchaseToken", token);
        return new TransactionDetails(new PurchaseInfo(data.toString(), "signature"));
    }

    private static RecyclerView rows(Activity activity, int count) throws Exception {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // A holder at position count-1 means all count rows are bound; for count 3 that is
            // position 2.
            return list != null && list.isShown() && list.findViewHolderForAdapterPosition(count - 1) != null;
        });
        return activity.findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // Throws when the holder is missing, so callers wait with rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
