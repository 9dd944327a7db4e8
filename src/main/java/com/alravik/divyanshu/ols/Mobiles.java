/*
 * Shows the mobiles category screen; the close button and the close text view both lead to
 * Dashboard.
 */
package com.alravik.divyanshu.ols;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Mobiles extends AppCompatActivity {

    Button close1;
    TextView close2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobiles);

        // Each close control starts a new Dashboard activity without finishing this one or setting
        // intent flags, so this screen stays on the back stack beneath it.
        close1 = (Button) findViewById(R.id.close1_Mobiles);
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home1 = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(home1);
            }
        });
        close2 = (TextView) findViewById(R.id.close2_Mobiles);
        close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home2 = new Intent(getApplicationContext(), Dashboard.class);
                startActivity(home2);
            }
        });
    }
}
