/*
 * Gives each test an isolated backend, started before the test and stopped after it. Server's
 * static BASE, URL and UPLOAD_URL are pointed at it, unless the ols.server property is set, in
 * which case those fields keep their existing values and no backend is started. Subclasses call
 * logIn to fill the session before building screens and host to attach a fragment. They use
 * waitFor or waitForStarted to pump the main looper until answers from the backend thread have
 * been delivered.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alravik.divyanshu.ols.Utility.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the app's tests: a fresh backend stand-in per test (unless -Dols.server names a running one),
 * and helpers to let its asynchronous answers land on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * PHONE is the number the item screen's call action dials in ItemTest.
     */
    protected static final String PHONE = "9876543210", PASSWORD = "secret1";
    protected Application app;
    /**
     * Stays null when ols.server is set, which is why stopBackend checks it.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        app = RuntimeEnvironment.getApplication();
        if (System.getProperty("ols.server") == null) {
            // Port 0 gives a free port; port() reports the one actually bound.
            backend = Backend.start(0);
            // Server's fields are static, so every test overwrites them; URL and UPLOAD_URL are
            // built from BASE and must follow it.
            Server.BASE = "http://localhost:" + backend.port() + "/";
            Server.URL = Server.BASE + "api/";
            Server.UPLOAD_URL = Server.BASE + "upload_new/";
        }
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Fills the session as Login does for the seeded verified user 1 (Ravi Kumar, Jaipur). */
    protected void logIn() {
        SessionManager session = new SessionManager(app);
        // latitude/longitude and lat/lng hold the same point, and from 0, to 90000000 and distance
        // 70 are the filter values that FiltersSearchTest expects to see again after Clear.
        String[][] values = {{"user_id", "1"}, {"user_name", "Ravi Kumar"}, {"image", "u1.png"}, {"phone", PHONE},
                {"password", PASSWORD}, {"user_address", "12 MI Road, Jaipur"}, {"user_address_temp", "12 MI Road, Jaipur"},
                {"latitude", "26.9124"}, {"longitude", "75.7873"}, {"lat", "26.9124"}, {"lng", "75.7873"},
                {"from", "0"}, {"to", "90000000"}, {"distance", "70"}};
        for (String[] value : values) {
            session.addString(value[0], value[1]);
        }
    }

    /** Shows the fragment alone in an activity; returns that activity's fragment manager. */
    protected static android.support.v4.app.FragmentManager host(Fragment fragment) {
        // setup() runs the activity through create, start and resume, and commitNow attaches the
        // fragment synchronously, so its view exists once this returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.getSupportFragmentManager();
    }

    /** Runs the main looper until the condition holds (the backend answers on another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds; each pass first runs pending main-thread tasks and only then
        // tests the condition, then sleeps 20 ms so the backend thread can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in the array, which the lambda can assign unlike a local.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
