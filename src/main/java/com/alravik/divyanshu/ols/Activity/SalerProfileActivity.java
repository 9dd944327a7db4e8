/*
 * Shows a seller's name, address with city, and photo from the intent extras, plus Selling and
 * Sold tabs for that seller's ads. Both tab fragments get the same user_id. PagesAdapter pairs
 * them with the titles, which the TabLayout shows once setupWithViewPager links it to the pager.
 */
package com.alravik.divyanshu.ols.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Adapter.PagesAdapter;
import com.alravik.divyanshu.ols.Fragments.SalerSellingFragment;
import com.alravik.divyanshu.ols.Fragments.SalerSoldFragment;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.Utility.Server;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SalerProfileActivity extends AppCompatActivity {
    TextView name, address;
    CircleImageView profile;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saler_profile);
        name = (TextView) findViewById(R.id.salerName);
        address = (TextView) findViewById(R.id.salerAddress);
        profile = (CircleImageView) findViewById(R.id.salerImage);
        viewPager = (ViewPager) findViewById(R.id.salerPager);
        // The caller must supply name, address, city, profile and user_id in the extras.
        Bundle extras = getIntent().getExtras();
        name.setText(extras.getString("name"));
        // Address and city are joined with a comma, so "Street 4" and "Town" become "Street 4,
        // Town".
        address.setText(extras.getString("address") + ", " + extras.getString("city"));
        Picasso.with(this).load(Server.UPLOAD_URL + extras.getString("profile")).error(R.drawable.user).into(profile);
        // Each fragment keeps the user id in its arguments, set by newInstance.
        Fragment[] pages = {SalerSellingFragment.newInstance(extras.getString("user_id")), SalerSoldFragment.newInstance(extras.getString("user_id"))};
        // Titles are matched to the pages by index.
        String[] titles = {"Selling", "Sold"};
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager(), pages, titles));
        ((TabLayout) findViewById(R.id.salerTabs)).setupWithViewPager(viewPager);
    }
}
