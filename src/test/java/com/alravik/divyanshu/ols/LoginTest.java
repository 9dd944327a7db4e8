/*
 * Robolectric tests for the Login activity. Each test builds a fresh Login through login(), fills
 * the phone and password fields and clicks the login button. It then checks one of three things:
 * the next started activity, the inline EditText errors read through error(), or the text of the
 * latest dialog read through msg(). The helpers are static so that other test classes can drive
 * Login and read dialog text the same way. Field errors are checked straight after the click,
 * while server replies are checked through waitFor conditions.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    /**
     * setup() creates, starts and resumes the activity before its fields are written, but the
     * caller still has to click login_btn itself.
     */
    static Login login(String phone, String pass) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pass)).setText(pass);
        return login;
    }

    /**
     * Returns null when no dialog has been shown and also when the latest dialog has no
     * android.R.id.message view, so a waitFor condition that compares with it stays false instead
     * of throwing.
     */
    static String msg() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Returns null when the field has no error, which lets the case tables use null for a field
     * that must stay clean.
     */
    static String error(Login login, int id) {
        CharSequence e = ((EditText) login.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void verifiedNumberReachesDashboardWithSession() {
        Login login = login(PHONE, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Intent next = waitForStarted(login);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        SessionManager s = new SessionManager(app);
        // The four session values are joined by spaces into one assertion, so a mismatch shows all
        // of them together.
        assertEquals("1 Ravi Kumar 26.9124 75.7873",
                s.getString("user_id") + " " + s.getString("user_name") + " " + s.getString("lat") + " " + s.getString("lng"));
    }

    @Test // field errors send nothing; a wrong password shows the server's msg
    public void fieldErrorsAndWrongPassword() {
        // Each row holds the phone, the password, the expected mobile error and the expected
        // password error: an empty number, a too-short number, a number with a space, and an empty
        // password with a valid number.
        String[][] cases = {{"", "x", "Please Enter Your Mobile No.", null}, {"98765", "x", "Please Enter Valid Mobile No.", null},
                {"98765 43210", "x", "No Spaces Allowed", null}, {PHONE, "", null, "Please Enter Your Password."}};
        for (String[] c : cases) {
            Login login = login(c[0], c[1]);
            login.findViewById(R.id.login_btn).performClick();
            assertEquals(c[2], error(login, R.id.login_mobile));
            assertEquals(c[3], error(login, R.id.login_pass));
        }
        // No dialog after the loop shows that none of these field errors got as far as a server
        // reply.
        assertNull(ShadowDialog.getLatestDialog());
        // reset clears the previous dialog so that each waitFor can match only the dialog from its
        // own attempt; the second password is the right one with "&x" appended.
        for (String wrong : new String[]{"wrong", PASSWORD + "&x"}) {
            ShadowDialog.reset();
            login(PHONE, wrong).findViewById(R.id.login_btn).performClick();
            waitFor(() -> "Invalid password.".equals(msg()));
        }
    }

    @Test
    public void forgotPasswordAsksThenShowsServerMessage() {
        // Each row pairs a number with the server message expected after confirming; the second
        // number is not registered.
        String[][] cases = {{PHONE, "Your password has been sent to your registered mobile number."},
                {"9555555555", "This mobile number is not registered."}};
        for (String[] c : cases) {
            Login login = login(c[0], "");
            login.findViewById(R.id.forgot).performClick();
            // The forgot click only opens a confirmation dialog, and the request follows from its
            // yes button.
            ShadowDialog.getLatestDialog().findViewById(R.id.msg_diag_yes_button).performClick();
            waitFor(() -> c[1].equals(msg()));
        }
    }
}
