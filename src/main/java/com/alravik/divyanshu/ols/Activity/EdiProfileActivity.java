/*
 * Lets the signed-in user edit name, address, phone and photo, with the fields prefilled from
 * SessionManager. Tapping the photo opens the system picker, and onActivityResult keeps the picked
 * bytes through PostAdActivity.readPhoto. Save checks the fields and calls update, which posts
 * everything to profile_update.php. A reply with status "2" hands off to OtpScreen, and this
 * screen closes only when that screen returns OK. Any other success stores the returned phone and
 * closes at once. Both exits set RESULT_OK for the caller.
 */
package com.alravik.divyanshu.ols.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alravik.divyanshu.ols.OtpScreen;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.SessionManager;
import com.alravik.divyanshu.ols.Utility.MessageBox;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class EdiProfileActivity extends AppCompatActivity {
    EditText name, address, phone;
    CircleImageView photo;
    Button save;
    /**
     * Raw bytes of a newly picked photo. It stays null until the user picks one, and update then
     * sends an empty image string.
     */
    byte[] bytes;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edi_profile);
        sessionManager = new SessionManager(this);
        name = (EditText) findViewById(R.id.name);
        address = (EditText) findViewById(R.id.address);
        phone = (EditText) findViewById(R.id.phone);
        photo = (CircleImageView) findViewById(R.id.profile_image);
        save = (Button) findViewById(R.id.save);
        name.setText(sessionManager.getString("user_name"));
        address.setText(sessionManager.getString("user_address"));
        phone.setText(sessionManager.getString("phone"));
        // The stored image path is appended to Server.UPLOAD_URL; the user drawable shows if
        // loading fails.
        Picasso.with(this).load(Server.UPLOAD_URL + sessionManager.getString("image")).error(R.drawable.user).into(photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks the picker result that onActivityResult turns into bytes.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().isEmpty()) {
                    name.setError("Please Enter Your Name.");
                } else if (phone.getText().toString().length() < 10) {
                    phone.setError("Please Enter Valid Mobile No.");
                } else {
                    update();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (result not OK) leaves the earlier photo bytes and preview untouched.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            bytes = PostAdActivity.readPhoto(this, data.getData(), photo);
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void update() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // Captured before the request so the OtpScreen intent carries the number that was actually
        // sent.
        final String newPhone = phone.getText().toString();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", sessionManager.getString("user_id"));
            jsonObject.put("user_name", name.getText().toString());
            jsonObject.put("user_address", address.getText().toString());
            jsonObject.put("phone", newPhone);
            // NO_WRAP keeps the Base64 on one line inside the JSON string; without a new photo, ""
            // is sent.
            jsonObject.put("image", bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP));
            pDialog.show();
            Server.fetchPost(this, Server.URL + "profile_update.php", jsonObject, "", new Server.OnResponseListener() {
                @Override
                public void onJSONResponse(Response response, String code) {
                    // The dialog cannot be cancelled, so it blocks the screen until this callback
                    // runs.
                    pDialog.dismiss();
                    JSONObject data = response.data;
                    // On failure the server's msg is shown and the session is left unchanged.
                    if (!response.success) {
                        MessageBox.showMessageDialog(EdiProfileActivity.this, data.optString("msg"));
                        return;
                    }
                    // Name, address and image are taken from the reply rather than from the
                    // fields.
                    sessionManager.addString("user_name", data.optString("user_name"));
                    sessionManager.addString("user_address", data.optString("user_address"));
                    sessionManager.addString("image", data.optString("image"));
                    // Status "2" routes to OtpScreen. This screen stays open until that screen
                    // returns to onActivityResult with code 124.
                    if (data.optString("status").equals("2")) {
                        // The new phone is stored by OtpScreen once otp_verify accepts the code.
                        Intent intent = new Intent(EdiProfileActivity.this, OtpScreen.class);
                        intent.putExtra("from", "update");
                        intent.putExtra("phone", newPhone);
                        intent.putExtra("otp", data.optString("otp"));
                        startActivityForResult(intent, 124);
                    } else {
                        // Without the OTP step, the phone from the reply is stored directly.
                        sessionManager.addString("phone", data.optString("phone"));
                        Toast.makeText(EdiProfileActivity.this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the JSON lands here before the dialog is shown, and nothing
            // is sent.
            e.printStackTrace();
        }
    }
}
