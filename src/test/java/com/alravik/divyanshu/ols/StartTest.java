package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alravik.divyanshu.ols.Activity.LogRegActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher opens Login without a session and Dashboard with one. */
public class StartTest extends AppTest {
    @Test
    public void launcherOpensLoginWithoutSessionAndDashboardWithOne() {
        ActivityController<LogRegActivity> first = Robolectric.buildActivity(LogRegActivity.class).setup();
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(first.get().isFinishing());

        new SessionManager(app).addString("user_id", "1");
        ActivityController<LogRegActivity> second = Robolectric.buildActivity(LogRegActivity.class).setup();
        next = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }
}
