/*
 * Lets the user confirm a one-time code sent to a phone number and, once it is confirmed, stores
 * the returned account in SessionManager. The expected code, the phone and a "from" mode arrive as
 * intent extras. The submit button compares the typed text with that code and only then calls
 * verify(), which asks the server and routes by mode. While the screen is resumed, a local
 * broadcast with action "otp" can fill the field and press submit automatically. A 30-second
 * countdown keeps the resend link idle until it reaches zero, and resendOtp() restarts it.
 */
package com.alravik.divyanshu.ols;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alravik.divyanshu.ols.Utility.MessageBox;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OtpScreen extends AppCompatActivity {
Button send;
    EditText otp;
    TextView number,time,resend;
    Timer timer;
    TimerTask timerTask;
    /**
     * Counter for the Timer path: myTimerTask lowers it by one per tick and updateLabel shows it.
     */
    int passedSeconds;
    Boolean isActivityRunning = false;
    int minutes = 0;
    /**
     * Mode read from the launching intent: "update" returns RESULT_OK to the caller after
     * verification, "register" opens Dashboard, and any other value leaves the user on this
     * screen.
     */
    String from = "";
    String phone1 = "";
    SessionManager sessionManager;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Code the local check matches against; it is read once from the intent and never reassigned
     * here, so a resend still compares against the same value.
     */
    String otpvalue = "";
    /**
     * Seconds left in the countdown run by startCountdown(); resendOtp() sets it back to 30.
     */
    int sec = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        sessionManager = new SessionManager(getApplicationContext());
        // This can run before the views are looked up because its first tick is posted one second
        // later, after onCreate has assigned time and resend.
        startCountdown();
        passedSeconds = 59;
        time = (TextView) findViewById(R.id.time);
        number = (TextView) findViewById(R.id.number);
        resend = (TextView) findViewById(R.id.resend);
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
                // The link stays disabled until the restarted countdown reaches zero and enables
                // it again.
                resend.setEnabled(false);
            }
        });
        // A launching intent without extras makes getExtras() return null and this line throw; the
        // caller must pass otp, from and phone.
        otpvalue = getIntent().getExtras().getString("otp");
        from = getIntent().getExtras().getString("from");
        phone1 = getIntent().getExtras().getString("phone");
        number.setText("OTP Sent to " + phone1);
        otp = (EditText) findViewById(R.id.otp);
        send = (Button) findViewById(R.id.submitOtp);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact, case-insensitive match with otpvalue reaches the server; an empty
                // field or a mismatch stops here with a toast or a dialog.
                if (otp.getText().toString().isEmpty())
                {
                    Toast.makeText(OtpScreen.this, "Please enter Otp.", Toast.LENGTH_SHORT).show();

                }
               else if (otpvalue.equalsIgnoreCase(otp.getText().toString()))
                {
                    verify();
                } else
                {
                    MessageBox.showMessageDialog(OtpScreen.this, "Wrong OTP.");
                }
            }
        });
        if (checkAndRequestPermissions()) {

        }
    }

    /**
     * Collects RECEIVE_SMS, READ_SMS and SEND_SMS when they are not granted and asks for all of
     * them in one system request with code 1. It returns true only when all three were already
     * granted; false means a request is now pending.
     */
    private boolean checkAndRequestPermissions() {

        int permissionSendMessage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;

        }
        return true;

    }
    /**
     * The message extra must hold at least 21 characters, or substring throws
     * StringIndexOutOfBoundsException. The six characters at indices 15 to 20 go into the field,
     * and submit is then clicked so the normal compare-then-verify path runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("otp")) {
                // the code sits at a fixed position in the incoming SMS text
                final String message = intent.getStringExtra("message").substring(15,21);
                otp.setText(message);
                if (otp.getText().toString().length() > 0) {
                    // callOnClick runs the submit listener directly, so the same empty and match
                    // checks apply to an auto-filled code.
                    send.callOnClick();
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Registered only between onResume and onPause, so an auto-filled code is never handled
        // while the screen is hidden; the filter lets only the "otp" action through.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter("otp")
        );
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Each call builds a new Timer that fires immediately and then every 1000 ms on its own
     * background thread.
     */
    public void reScheduleTimer() {
        timer = new Timer();
        timerTask = new myTimerTask();
        timer.schedule(timerTask, 0, 1000);
    }

    private class myTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread, so it only changes the counter and hands the view update to
         * updateLabel as a message.
         */
        @Override
        public void run() {
            passedSeconds--;
            updateLabel.sendEmptyMessage(0);
        }
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler updateLabel = new Handler() {
        public void handleMessage(Message msg) {

            if (passedSeconds == 0) {
                passedSeconds = 60;
                minutes = passedSeconds / 60;
            }
            time.setText(String.format("%02d : %02d", minutes, passedSeconds));
            if (minutes == 1) {
                resend.setEnabled(true);
                resend.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
    };

    /**
     * Posts a Runnable on the main thread once a second. With sec at 30, the label shows 30 after
     * one second and 29 after two; at 31 seconds it shows 0, enables resend and stops reposting.
     */
    private void startCountdown() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time.setText("" + sec);
                if (sec == 0) {
                    resend.setEnabled(true);
                    resend.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    sec--;
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Restarts the countdown, then asks the server to resend, passing the phone and the current
     * otpvalue as query parameters; the progress dialog stays up until the server replies.
     */
    public void resendOtp() {
        sec = 30;
        startCountdown();
        final ProgressDialog pDialog = new ProgressDialog(OtpScreen.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Server.URL + "resent_otp.php"+"?phone="+phone1+"&otp="+otpvalue;
        Log.e("on request", Server.URL + "resent_otp.php" + "  " + jsonObject.toString());
        Server.fetch2(getApplicationContext(), url, null, "", new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {
                // Dismissed before parsing, so it closes even when msg is missing from the
                // response.
                pDialog.dismiss();
                try {
                    // Sent again or refused, the server's msg is shown; resending logs nobody in:
                    // the code the user types still goes through verify().
                    MessageBox.showMessageDialog(OtpScreen.this, response.data.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Confirms the typed code with the server. On success it copies the account fields into
     * SessionManager and leaves the screen according to from.
     */
    public void verify() {
        final ProgressDialog pDialog = new ProgressDialog(OtpScreen.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server checks the code the user typed.
        String url = Server.URL + "otp_verify"+"?phone="+phone1+"&otp="+otp.getText().toString();
        Log.e("on request", Server.URL + "otp_verify" + "  " + jsonObject.toString());
        Server.fetch2(getApplicationContext(), url, null, "", new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {
                pDialog.dismiss();
                try {
                    // A failed response only shows the server's msg and stores nothing.
                    if (!response.success) {
                        MessageBox.showMessageDialog(OtpScreen.this, response.data.getString("msg"));
                    } else {
                        JSONObject jsonObject = response.data;
                        SessionManager sessionManager = new SessionManager(OtpScreen.this);
                        // getString throws when a key is missing; keys written before that point
                        // stay stored, and the catch below only prints the error.
                        sessionManager.addString("user_id", jsonObject.getString("user_id"));
                        sessionManager.addString("user_name", jsonObject.getString("user_name"));
                        sessionManager.addString("image", jsonObject.getString("image"));
                        sessionManager.addString("email", jsonObject.getString("email"));
                        sessionManager.addString("phone", jsonObject.getString("phone"));
                        sessionManager.addString("password", jsonObject.getString("password"));
                        sessionManager.addString("user_address", jsonObject.getString("user_address"));
                        sessionManager.addString("latitude", jsonObject.getString("latitude"));
                        sessionManager.addString("longitude", jsonObject.getString("longitude"));
                        // Fixed starting values that are not taken from the response.
                        sessionManager.addString("from", "0");
                        sessionManager.addString("to", "90000000");
                        sessionManager.addString("distance", "70");
                        // lat, lng and user_address_temp start as copies of the saved location and
                        // address.
                        sessionManager.addString("lat", jsonObject.getString("latitude"));
                        sessionManager.addString("lng", jsonObject.getString("longitude"));
                        sessionManager.addString("user_address_temp", jsonObject.getString("user_address"));
                        MessageBox.showMessageDialog(OtpScreen.this, jsonObject.getString("msg"));
                        // Both checks run, but from holds one value, so at most one branch fires;
                        // any other value keeps this screen open behind the dialog.
                        if (from.equalsIgnoreCase("update")) {
                            Intent intent = new Intent();
                            // The result Intent carries no extras; only RESULT_OK reaches the
                            // caller.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (from.equalsIgnoreCase("register")) {
                            Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
