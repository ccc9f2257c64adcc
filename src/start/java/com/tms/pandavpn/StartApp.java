/*
 * Robolectric run that drives the app from its launcher entry through its first screens and
 * records each one. It starts an ApiServer on a free port and routes every host to it through
 * pandavpn.hosts. It then launches SplashActivity with a launcher intent, grants the permissions
 * it last requested and replays the grant result. follow() pumps the main looper until an activity
 * start appears and builds that activity. If the screen reached has a view pager, the Next button
 * on its last slide is tapped and the following screen is followed too.
 */
package com.tms.pandavpn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.tms.pandavpn.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the API stand-in, launches SplashActivity as a device's launcher would, grants
 * the permissions it asks for as a user would, follows the app's own flow and prints each screen
 * it reaches with its visible texts; a screenshot of each goes to target/. Run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts screenshots so file names are numbered in the order screens were reached.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        // Set before launch so that the splash screen's first requests already go to the local
        // server; the interceptor reads the property on each request.
        System.setProperty("pandavpn.hosts", "*=127.0.0.1:" + server.port());
        // Registers Picasso's provider under the app's authority before any activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tms.pandavpn.com.squareup.picasso");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Null when SplashActivity requested nothing, in which case no grant and no result
        // callback happen.
        String[] asked = shadowOf(splash).getLastRequestedPermission() == null ? null
                : shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("Permissions asked and granted: " + Arrays.toString(asked));
            // Grants in the shadow application first, so permission checks made during
            // onRequestPermissionsResult see them granted; the result array matches the request in
            // length and is all PERMISSION_GRANTED.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(101, asked, granted);
        }
        Activity screen = follow(splash);
        View next = screen.findViewById(R.id.view_pager);
        if (next instanceof ViewPager) {
            ViewPager pager = (ViewPager) next;
            // Jumps to the last page without animation; the idle rounds let the pager lay out that
            // page before the screenshot.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            idle(200);
            show(screen);
            View button = null;
            // The pager holds several page views as children, each with its own btn_next; the loop
            // keeps the last one actually visible on screen.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View b = pager.getChildAt(i).findViewById(R.id.btn_next);
                if (b.isShown() && b.getGlobalVisibleRect(new Rect())) button = b;
            }
            System.out.println("Tapping Next on the last slide");
            button.performClick();
            follow(screen);
        }
        server.stop();
    }

    private Activity follow(Activity from) throws Exception {
        // Polls up to 1000 times, each pass one looper idle plus about 15 ms of sleep, so at least
        // about 15 s before the AssertionError.
        for (int i = 0; i < 1000; i++) {
            idle(1);
            Intent started = shadowOf(from).getNextStartedActivity();
            // The permission request is an intent too, with no component.
            if (started != null && started.getComponent() != null) {
                // The start is only recorded by the shadow, so the named class is built here with
                // the same intent, which keeps its extras.
                Class<?> type = Class.forName(started.getComponent().getClassName());
                Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class), started).setup().get();
                // Lets the new screen's posted work and network replies land before it is printed
                // and captured.
                idle(100);
                show(screen);
                return screen;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen followed " + from.getClass().getSimpleName());
    }

    private void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private void show(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        System.out.println("== Screen: " + name);
        View root = screen.getWindow().getDecorView();
        print(root);
        // Uses the decor view's laid-out size; native graphics mode makes draw produce real
        // pixels, and the target directory must already exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + (++shots) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private void print(View view) {
        // Skips a view that is not shown or is fully clipped, together with its whole subtree, so
        // only texts on screen are printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
