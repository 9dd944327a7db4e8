/*
 * Shows activity_services as a plain screen. The class wires no handlers or logic of its own.
 */
package com.alravik.divyanshu.ols;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

public class Services extends AppCompatActivity {
Button close1;
    TextView close2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
    }
}
