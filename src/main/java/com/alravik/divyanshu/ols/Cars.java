/*
 * Shows the cars category screen, whose sliding-up panel is taken from the layout and given a
 * fixed collapsed height read from a dimension resource.
 */
package com.alravik.divyanshu.ols;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class Cars extends AppCompatActivity {

    Button close1;
    TextView close2;
    SlidingUpPanelLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars);
        layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);


        // getDimensionPixelSize turns the dimension resource into whole pixels for the current
        // screen density, which is the unit setPanelHeight expects.
        layout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.dim_300));
    }

}
