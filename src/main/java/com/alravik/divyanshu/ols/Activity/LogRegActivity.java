/*
 * Picks the start screen once per launch from the stored user_id. It then finishes itself so it is
 * not left on the back stack.
 */
package com.alravik.divyanshu.ols.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alravik.divyanshu.ols.Dashboard;
import com.alravik.divyanshu.ols.Login;
import com.alravik.divyanshu.ols.SessionManager;

/**
 * The launcher: Dashboard when the session holds a user, else Login.
 */
public class LogRegActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString returns "" for a missing key, so a first launch goes to Login.
        if (new SessionManager(this).getString("user_id").isEmpty()) {
            startActivity(new Intent(this, Login.class));
        } else {
            startActivity(new Intent(this, Dashboard.class));
        }
        finish();
    }
}
