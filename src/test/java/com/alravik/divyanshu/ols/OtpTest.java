/*
 * Tests the one-time-code screen that Login opens for a number it does not yet know. otpScreen()
 * logs in, keeps the started intent in toOtp and builds OtpScreen from it; later steps read the
 * expected code from that intent's otp extra. submit() types a code and presses submit. sms()
 * broadcasts a received-SMS intent whose single PDU comes from pdu(), which packs the text as
 * 7-bit characters behind a fixed header. The tests cover typing the code, filling it from an SMS,
 * and the resend countdown.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OtpTest extends AppTest {
    /**
     * Set by otpScreen and read by the tests for the otp extra, so otpScreen must run first.
     */
    Intent toOtp;

    OtpScreen otpScreen(String phone, String pass) {
        Login login = LoginTest.login(phone, pass);
        login.findViewById(R.id.login_btn).performClick();
        toOtp = waitForStarted(login);
        assertEquals(OtpScreen.class.getName(), toOtp.getComponent().getClassName());
        // The intent must carry from "register" and the typed phone.
        assertEquals("register " + phone, toOtp.getStringExtra("from") + " " + toOtp.getStringExtra("phone"));
        return Robolectric.buildActivity(OtpScreen.class, toOtp).setup().get();
    }

    static void submit(OtpScreen screen, String code) {
        ((EditText) screen.findViewById(R.id.otp)).setText(code);
        screen.findViewById(R.id.submitOtp).performClick();
    }

    static void assertDashboard(OtpScreen screen) {
        assertEquals(Dashboard.class.getName(), waitForStarted(screen).getComponent().getClassName());
    }

    @Test
    public void newNumberRegistersWithTheRightCode() {
        OtpScreen screen = otpScreen("9000000099", "pass99");
        // An empty code is refused with a toast, a wrong code shows a dialog, and the code from
        // the intent opens Dashboard and stores the phone.
        submit(screen, "");
        assertEquals("Please enter Otp.", ShadowToast.getTextOfLatestToast());
        submit(screen, "000000");
        assertEquals("Wrong OTP.", LoginTest.msg());
        submit(screen, toOtp.getStringExtra("otp"));
        assertDashboard(screen);
        assertEquals("9000000099", new SessionManager(app).getString("phone"));
    }

    @Test
    public void incomingSmsFillsAndSubmitsTheCode() {
        OtpScreen screen = otpScreen("9000000001", "newpass");
        String code = toOtp.getStringExtra("otp");
        // An SMS with no code in it must leave the field empty and the screen open.
        sms("Call me at 5");
        assertFalse(screen.isFinishing());
        assertEquals("", ((EditText) screen.findViewById(R.id.otp)).getText().toString());
        sms("Your OLS OTP : " + code + " is valid for 10 minutes.");
        assertEquals(code, ((EditText) screen.findViewById(R.id.otp)).getText().toString());
        assertDashboard(screen);
    }

    @Test
    public void resendIsEnabledAfterCountdownAndResends() {
        OtpScreen screen = otpScreen("9000000099", "pass99");
        assertFalse(screen.findViewById(R.id.resend).isEnabled());
        // Advancing the main looper by 32 seconds runs the countdown past its end, which must
        // enable the resend button that was disabled when the screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertTrue(screen.findViewById(R.id.resend).isEnabled());
        screen.findViewById(R.id.resend).performClick();
        waitFor(() -> "OTP has been sent again.".equals(LoginTest.msg()));
        assertFalse(screen.isFinishing());
        // Resending must not log in, so the session user_id stays empty.
        assertEquals("", new SessionManager(app).getString("user_id"));
    }

    void sms(String text) {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The pdus extra is an array holding one byte array, and format names the 3gpp encoding
        // used to parse it.
        sms.putExtra("pdus", new Object[]{pdu(text)});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // idle runs the queued broadcast on the main looper, so the receiver has reacted before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] pdu(String text) {
        // The last header byte is the text length in characters.
        byte[] head = {0, 4, 12, (byte) 0x91, 0x19, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, 0, 0,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x22, (byte) text.length()};
        // The packed body takes ceil(7n/8) bytes; a 10-character text needs (70 + 7) / 8 = 9
        // bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit 7i, so it lands in body byte 7i/8, shifted left by 7i mod
            // 8; for i = 2, bit 14 puts it in body byte 1 shifted by 6.
            int bit = i * 7, at = head.length + bit / 8, c = text.charAt(i) << (bit % 8);
            pdu[at] |= c;
            // The compound |= narrows to a byte and keeps only the low 8 bits, so when the shift
            // pushes bits above 0xff, the high part is ORed into the next byte.
            if (c > 0xff) pdu[at + 1] |= c >> 8;
        }
        return pdu;
    }
}
