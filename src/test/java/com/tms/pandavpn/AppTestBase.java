package com.tms.pandavpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in for each test, points every address the app names at it, and waits on
 * the main looper for the app's asynchronous work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        route("");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tms.pandavpn.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Routes every address to the stand-in, after the given "host=target," entries. */
    protected void route(String entries) {
        System.setProperty("pandavpn.hosts", entries + "*=127.0.0.1:" + server.port());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Waits for the activity to start another one and starts that one. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null && started[0].getComponent() != null;
            }
        });
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            fail("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Activates the account with this uuid (the stand-in makes it on first contact), as start-up does. */
    protected static void account(String uuid) throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.save("ip", "203.0.113.10");
        session.save("uuid", uuid);
        Utils.activateUser(RuntimeEnvironment.getApplication(), session);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !stored("user_type").isEmpty();
            }
        });
    }

    protected static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    protected static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).getString(key, "");
    }
}
