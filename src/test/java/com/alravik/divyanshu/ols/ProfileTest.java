/*
 * Tests the Dashboard profile page and EdiProfileActivity. profile() switches viewPagerDash to
 * page 2 and returns that page's view. ask() clicks a button that opens a confirmation dialog,
 * answers it and returns the dialog's message. photo() keeps idling the main looper until the
 * profile ImageView shows a bitmap equal to the given PNG bytes. user() reads user_id from the
 * session, which becomes empty after logout or deactivation. The edit test chains Dashboard,
 * EdiProfileActivity and OtpScreen by hand, building each activity from the intent the previous
 * one started and sending results back with receiveResult.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alravik.divyanshu.ols.Activity.EdiProfileActivity;
import com.alravik.divyanshu.ols.Activity.LogRegActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ProfileTest extends AppTest {
    static View profile(Activity d) {
        ((ViewPager) d.findViewById(R.id.viewPagerDash)).setCurrentItem(2, false);
        return MyAdsTest.page(d, R.id.viewPagerDash, 2);
    }

    static String ask(View v, int id, boolean yes) {
        v.findViewById(id).performClick();
        // The buttons and the message are looked up from the dialog window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(yes ? R.id.msg_diag_yes_button : R.id.msg_diag_no_button).performClick();
        return PostAdTest.text(dialog.findViewById(R.id.msg_diag_message));
    }

    String user() {
        return new SessionManager(app).getString("user_id");
    }

    static void photo(View p, byte[] png) {
        ImageView pro = (ImageView) p.findViewById(R.id.profile);
        Bitmap want = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Each poll advances the main looper by 300 ms so that queued image loading can run;
        // sameAs compares size, config and pixels rather than object identity.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return pro.getDrawable() instanceof BitmapDrawable && want.sameAs(((BitmapDrawable) pro.getDrawable()).getBitmap());
        });
    }

    // Name in capitals and photo; Feedback opens its page; Logout asks, No stays, Yes clears and opens the launcher.
    @Test
    public void profileShowsUserFeedbackAndLogout() throws Exception {
        logIn();
        Activity d = MyAdsTest.dashboard();
        View p = profile(d);
        assertEquals("RAVI KUMAR", PostAdTest.text(p.findViewById(R.id.proName)));
        // u1.png from the stub folder must appear as the logged-in user's photo.
        photo(p, PostAdTest.png("u1.png"));
        p.findViewById(R.id.feedback).performClick();
        Intent f = shadowOf(d).getNextStartedActivity();
        // Feedback must start an ACTION_VIEW intent for the feedback page.
        assertEquals(Intent.ACTION_VIEW + " http://service.example/feedback", f.getAction() + " " + f.getData());
        // Answering No leaves the Dashboard open and keeps the session user at "1".
        assertEquals("Are you sure, Do you want to logout?", ask(p, R.id.logout, false));
        assertFalse(d.isFinishing());
        assertEquals("1", user());
        ask(p, R.id.logout, true);
        assertTrue(d.isFinishing());
        // After Yes, user_id is empty so the joined string starts with the bar, and the launcher
        // LogRegActivity is started.
        assertEquals("|" + LogRegActivity.class.getName(), user() + "|" + shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    // Deactivate asks; Yes deactivates, clears the session, opens the launcher; Login then refuses the number.
    @Test
    public void deactivatedAccountCannotLogIn() {
        logIn();
        Activity d = MyAdsTest.dashboard();
        assertEquals("Do you want to Deactivate your account?", ask(profile(d), R.id.deact, true));
        waitFor(d::isFinishing);
        assertEquals("|" + LogRegActivity.class.getName(), user() + "|" + shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // A fresh Login with the same number and password must then be refused with the
        // deactivated message.
        Activity l = Robolectric.buildActivity(Login.class).setup().get();
        PostAdTest.set(l, R.id.login_mobile, PHONE, R.id.login_pass, PASSWORD);
        l.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "Your account has been deactivated.".equals(LoginTest.msg()));
    }

    // Name, address, photo saved to session and Profile; a new phone is stored only after OtpScreen's right code.
    @Test
    public void editProfileSavesAndNewPhoneNeedsTheCode() throws Exception {
        logIn();
        SessionManager s = new SessionManager(app);
        Activity d = MyAdsTest.dashboard();
        View p = profile(d);
        p.findViewById(R.id.profile).performClick();
        // Tapping the photo starts EdiProfileActivity for a result, and the test builds that
        // activity from the captured intent.
        ShadowActivity.IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
        Activity e = Robolectric.buildActivity(EdiProfileActivity.class, r.intent).setup().get();
        assertEquals("Ravi Kumar|" + PHONE, PostAdTest.text(e.findViewById(R.id.name)) + "|" + PostAdTest.text(e.findViewById(R.id.phone)));
        PostAdTest.set(e, R.id.name, "Ravi Verma", R.id.address, "5 Tonk Road, Jaipur");
        byte[] png = PostAdTest.png("p6.png");
        PostAdTest.pick(e, R.id.profile_image, png);
        e.findViewById(R.id.save).performClick();
        waitFor(e::isFinishing);
        // -1 is Activity.RESULT_OK.
        assertEquals("-1 Your profile has been updated successfully.", shadowOf(e).getResultCode() + " " + ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi Verma|5 Tonk Road, Jaipur", s.getString("user_name") + "|" + s.getString("user_address"));
        // The session's image value must name a server file whose bytes equal the picked PNG.
        assertArrayEquals(png, PostAdTest.served(s.getString("image")));
        // Once RESULT_OK is handed back to Dashboard, the profile page must show the new photo and
        // the new name in capitals.
        shadowOf(d).receiveResult(r.intent, Activity.RESULT_OK, null);
        photo(p, png);
        assertEquals("RAVI VERMA", PostAdTest.text(p.findViewById(R.id.proName)));

        // A second edit screen, built without an intent; changing only the phone must not store it
        // yet but instead start OtpScreen for a result.
        Activity e2 = Robolectric.buildActivity(EdiProfileActivity.class).setup().get();
        PostAdTest.set(e2, R.id.phone, "9111111111");
        e2.findViewById(R.id.save).performClick();
        ShadowActivity.IntentForResult[] o = new ShadowActivity.IntentForResult[1];
        // The lambda stores the polled result in an array because it cannot assign a local
        // variable.
        waitFor(() -> (o[0] = shadowOf(e2).getNextStartedActivityForResult()) != null);
        Intent i = o[0].intent;
        // The OtpScreen intent must carry from "update", the new phone and request code 124.
        assertEquals("update 9111111111 124", i.getStringExtra("from") + " " + i.getStringExtra("phone") + " " + o[0].requestCode);
        assertEquals(PHONE, s.getString("phone"));
        Activity otp = Robolectric.buildActivity(OtpScreen.class, i).setup().get();
        PostAdTest.set(otp, R.id.otp, "000000");
        otp.findViewById(R.id.submitOtp).performClick();
        assertEquals("Wrong OTP.", LoginTest.msg());
        assertEquals(PHONE, s.getString("phone"));
        PostAdTest.set(otp, R.id.otp, i.getStringExtra("otp"));
        otp.findViewById(R.id.submitOtp).performClick();
        waitFor(otp::isFinishing);
        // The right code finishes OtpScreen with RESULT_OK and only then stores the new phone.
        assertEquals("-1 9111111111", shadowOf(otp).getResultCode() + " " + s.getString("phone"));
        // Passing that result back to the edit screen must finish it with RESULT_OK as well.
        shadowOf(e2).receiveResult(i, Activity.RESULT_OK, new Intent());
        assertEquals("true -1", e2.isFinishing() + " " + shadowOf(e2).getResultCode());
    }
}
