/*
 * Checks routing from the launcher LogRegActivity. Built before logIn(), it must start Login and
 * finish; built after logIn(), it must start Dashboard. The Dashboard is then built from that same
 * intent, and its recyclerView is polled until an adapter with at least one item appears.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alravik.divyanshu.ols.Activity.LogRegActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher opens Login without a session and Dashboard with one. */
public class StartTest extends AppTest {
    @Test
    public void launcherOpensLoginWithoutSessionAndDashboardWithOne() {
        ActivityController<LogRegActivity> first = Robolectric.buildActivity(LogRegActivity.class).setup();
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The launcher must also finish itself after starting Login.
        assertTrue(first.get().isFinishing());

        logIn();
        ActivityController<LogRegActivity> second = Robolectric.buildActivity(LogRegActivity.class).setup();
        next = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        // Building Dashboard from the captured intent runs it as the launcher would start it, so
        // the ads check uses the same extras.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        RecyclerView ads = (RecyclerView) dashboard.findViewById(R.id.recyclerView);
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > 0);
    }
}
