/*
 * Signs a user in with a phone number and password. The login button checks the phone field, then
 * posts both values as JSON to the login endpoint. A failed response shows the server's message.
 * Status "2" sends the user to OtpScreen. Any other success saves the profile and starting filter
 * values in SessionManager and opens Dashboard. The forgot link runs the same phone checks and
 * asks for confirmation; only the dialog's yes button calls forgotPassword, which posts the phone
 * to forgot_password.php and shows the reply.
 */
package com.alravik.divyanshu.ols;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Utility.MessageBox;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    Button logIn;
    TextView register_intent, forgot;
    EditText phone, pass;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        sessionManager = new SessionManager(this);
        phone = (EditText) findViewById(R.id.login_mobile);
        pass = (EditText) findViewById(R.id.login_pass);
        forgot = (TextView) findViewById(R.id.forgot);
        // The checks run in order and stop at the first failure: spaces, the literal text "null"
        // in any case, empty, then fewer than 10 characters. Example: "98765" passes the first
        // three and fails with "Please Enter Valid Mobile No.".
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile1 = phone.getText().toString();
                if (mobile1.contains(" ")) {
                    phone.setError("No Spaces Allowed");
                } else if (mobile1.equalsIgnoreCase("null")) {
                    phone.setError("Please Enter Your Mobile No.");
                } else if (mobile1.isEmpty()) {
                    phone.setError("Please Enter Your Mobile No.");
                } else if (mobile1.length() < 10) {
                    phone.setError("Please Enter Valid Mobile No.");
                } else {
                    showMessageDialog("We will Send Your Password on Your Registered Mobile No.", "Yes", "No");
                }

            }
        });
        logIn = (Button) findViewById(R.id.login_btn);
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile1 = phone.getText().toString();
                final String pass1 = pass.getText().toString();
                if (mobile1.contains(" ")) {
                    phone.setError("No Spaces Allowed");
                } else if (mobile1.equalsIgnoreCase("null")) {
                    phone.setError("Please Enter Your Mobile No.");
                } else if (mobile1.isEmpty()) {
                    phone.setError("Please Enter Your Mobile No.");
                } else if (mobile1.length() < 10) {
                    phone.setError("Please Enter Valid Mobile No.");
                } else if (pass1.isEmpty()) {
                    pass.setError("Please Enter Your Password.");
                } else {

                    final ProgressDialog pDialog = new ProgressDialog(Login.this);
                    pDialog.setMessage("Loading...");
                    pDialog.show();
                    JSONObject jsonObject = null;
                    try {
                        // create a JSON object to put your request data into
                        jsonObject = new JSONObject();
                        jsonObject.put("phone", mobile1);
                        jsonObject.put("password", pass1);
                    } catch (Exception e) {
                    }

                    // The phone and password go in the POST body, not in the URL.
                    String url = Server.URL + "login";
                    Log.e("on request", Server.URL + "login?phone=" + mobile1);
                    Server.fetchPost(getApplicationContext(), url, jsonObject, "", new Server.OnResponseListener() {
                        @Override
                        public void onJSONResponse(Response response, String code) {

                            // Dismissed before parsing so the spinner closes even if reading the
                            // response throws.
                            pDialog.dismiss();

                            try {

                                // When success is false, the server's msg is shown and the user
                                // stays on this screen.
                                if (!response.success) {
                                    MessageBox.showMessageDialog(Login.this, "" + response.data.getString("msg"));
                                } else {

                                    // Status "2" goes to OtpScreen with the otp from the response,
                                    // the entered phone and from set to "register", and this
                                    // activity finishes so back does not return to it.
                                    if (response.data.getString("status").equalsIgnoreCase("2")) {

                                        Intent intent = new Intent(getApplicationContext(), OtpScreen.class);
                                        intent.putExtra("otp", response.data.getString("otp"));
                                        intent.putExtra("from", "register");
                                        intent.putExtra("phone", mobile1);
                                        startActivity(intent);
                                        finish();
                                    } else {

                                        // Copies the profile into SessionManager. Latitude and
                                        // longitude are also stored as lat and lng, the keys
                                        // Item's ad request reads, and the address is also kept as
                                        // user_address_temp.
                                        JSONObject jsonObject = response.data;

                                        sessionManager.addString("user_id", jsonObject.getString("user_id"));
                                        sessionManager.addString("user_name", jsonObject.getString("user_name"));
                                        sessionManager.addString("image", jsonObject.getString("image"));
                                        sessionManager.addString("phone", jsonObject.getString("phone"));
                                        sessionManager.addString("password", jsonObject.getString("password"));
                                        sessionManager.addString("user_address", jsonObject.getString("user_address"));
                                        sessionManager.addString("latitude", jsonObject.getString("latitude"));
                                        sessionManager.addString("longitude", jsonObject.getString("longitude"));
                                        sessionManager.addString("lat", jsonObject.getString("latitude"));
                                        sessionManager.addString("lng", jsonObject.getString("longitude"));
                                        sessionManager.addString("user_address_temp", jsonObject.getString("user_address"));
                                        // Sets from, to and distance to fixed starting values on
                                        // every successful login.
                                        sessionManager.addString("from", "0");
                                        sessionManager.addString("to", "90000000");
                                        sessionManager.addString("distance", "70");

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
        });

    }

    /**
     * Builds a non-cancelable yes/no dialog with the given texts. Whatever the texts, the yes
     * button always calls forgotPassword, so this dialog serves only the forgot flow.
     */
    public void showMessageDialog(String msg, String yes, String no) {
        final Dialog dialog;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.message_dialog_yes_no);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ((TextView) dialog.findViewById(R.id.msg_diag_message)).setText(msg);
        ((Button) dialog.findViewById(R.id.msg_diag_yes_button)).setText(yes);
        ((Button) dialog.findViewById(R.id.msg_diag_no_button)).setText(no);

        dialog.findViewById(R.id.msg_diag_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forgotPassword runs before the dismiss and reads the phone field itself instead
                // of receiving it.
                forgotPassword();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.msg_diag_no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows a non-cancelable message whose Ok button opens Dashboard and finishes this activity.
     */
    private void showDialog(String msg, String phone, final int from) {
        final Dialog dialog;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.loginsuccess);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ((TextView) dialog.findViewById(R.id.msg_diag_message)).setText(msg);
        ((Button) dialog.findViewById(R.id.msg_diag_yes_button)).setText("Ok");

        dialog.findViewById(R.id.msg_diag_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });
        dialog.show();
    }

    /**
     * Checks the phone again, shows the progress dialog only after the checks pass and posts the
     * phone to forgot_password.php. The server's msg is shown whatever the status.
     */
    private void forgotPassword() {

        final ProgressDialog pg = new ProgressDialog(this);
        pg.setMessage("Loading...");
        pg.setCancelable(false);

        String mobile1 = phone.getText().toString();
        if (mobile1.contains(" ")) {
            phone.setError("No Spaces Allowed");
        }
        if (mobile1.equalsIgnoreCase("null")) {
            phone.setError("Please Enter Your Mobile No.");
        } else if (mobile1.isEmpty()) {
            phone.setError("Please Enter Your Mobile No.");
        } else if (mobile1.length() < 10) {
            phone.setError("Please Enter Valid Mobile No.");
        } else {

            try {

                pg.show();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", "" + mobile1);

                Server.fetchPost(this, Server.URL + "forgot_password.php", jsonObject, "", new Server.OnResponseListener() {
                    @Override
                    public void onJSONResponse(Response response, String code) {
                        try {

                            // Dismissed inside the try, before the status is read, so a parse
                            // failure still closes the spinner.
                            pg.dismiss();
                            if (response.data.getString("status").equalsIgnoreCase("1")) {
                                MessageBox.showMessageDialog(Login.this, response.data.getString("msg"));
                            } else {
                                MessageBox.showMessageDialog(Login.this, response.data.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
