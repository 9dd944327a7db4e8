/*
 * Runs the home screen, which has a strip of ten category tabs that each open their own category
 * screen, and a pager of three fragments switched by a second tab strip with custom icon tabs.
 * setTabIcons adds and labels the category tabs, and tabSelect maps their positions to activities,
 * so the two must keep the same order. A sell button opens the ad-posting screen. Leaving takes
 * two back presses, and the second one rewrites several session values before the activity
 * finishes.
 */
package com.alravik.divyanshu.ols;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alravik.divyanshu.ols.Activity.PostAdActivity;
import com.alravik.divyanshu.ols.Fragments.MainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Dashboard extends AppCompatActivity  {
    LinearLayout sell;
    Toolbar toolbar;
    private ViewPager viewPager;
    SearchView search;
    TextView filter;
    private Uri uri;
    Button sellButton;
    TextView allCat;
    private static final String IMAGE_DIRECTORY_NAME = "";
    String selectedPath;
    ArrayList<String> personNames = new ArrayList<>(
            Arrays.asList("Person 1", "Person2", "person3" ,"person4","person5","person6","person7"));

    ArrayList<Integer> personImages = new ArrayList<>(
            Arrays.asList(R.drawable.ic_food, R.drawable.ic_discount, R.drawable.two , R.drawable.ic_discount , R.drawable.ic_discount, R.drawable.ic_discount));
    private Uri outputUri;
    private Uri imageUri;
    /**
     * tabLayout holds the ten category tabs and pageTabLayout holds the three tabs tied to the
     * pager.
     */
    TabLayout tabLayout;
    TabLayout pageTabLayout;

    /**
     * Set to 1 by the first back press. Nothing in this class sets it back to 0, so every later
     * back press leaves the screen.
     */
    int back=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_dashboard);
        sell= (LinearLayout) findViewById(R.id.sell);
        sellButton= (Button) findViewById(R.id.but);
        viewPager = (ViewPager) findViewById(R.id.viewPagerDash);
        pageTabLayout = (TabLayout) findViewById(R.id.tablayout2);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_cat);
        setTabIcons();
        // The listener is added after setTabIcons, so TabLayout's automatic selection of the first
        // added tab does not open a screen at startup. Reselecting a tab opens its screen again,
        // and unselecting does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelect(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                tabSelect(tab.getPosition());
            }
        });
        // Order matters here. The adapter must be set before setupWithViewPager, which builds one
        // tab per page. setPageTabIcons must run last because it calls getTabAt(0..2), which
        // returns null until those tabs exist.
        setupViewPager(viewPager);
        pageTabLayout.setupWithViewPager(viewPager);
        setPageTabIcons();
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Dashboard.this,PostAdActivity.class);
                // Adds a from extra with the value main for the opened screen to read.
                i.putExtra("from","main");
                startActivity(i);
            }
        });
    }
    /**
     * Maps a category tab index to its activity in the same order setTabIcons labels the tabs. For
     * example, tab 5, labelled Cars, opens Cars. An index outside 0 to 9 starts nothing.
     */
    private void tabSelect(int pos) {
        if (pos == 0) {
            Intent intent = new Intent(getApplicationContext(),Electronics.class);
            startActivity(intent);
        } else if (pos==1) {
            Intent intent =new Intent(getApplicationContext(),Furniture.class);
            startActivity(intent);
        }else if (pos==2) {
            Intent intent =new Intent(getApplicationContext(),Jobs.class);
            startActivity(intent);
        }else if (pos==3) {
            Intent intent =new Intent(getApplicationContext(),Mobiles.class);
            startActivity(intent);
        }else if (pos==4) {
            Intent intent =new Intent(getApplicationContext(),Properties.class);
            startActivity(intent);
        }else if (pos==5) {
            Intent intent =new Intent(getApplicationContext(),Cars.class);
            startActivity(intent);
        }else if (pos==6) {
            Intent intent =new Intent(getApplicationContext(),Books.class);
            startActivity(intent);
        }else if (pos==7) {
            Intent intent =new Intent(getApplicationContext(),Fashion.class);
            startActivity(intent);
        }else if (pos==8) {
            Intent intent =new Intent(getApplicationContext(),Pets.class);
            startActivity(intent);
        }else if (pos==9) {
            Intent intent =new Intent(getApplicationContext(),Services.class);
            startActivity(intent);
        }
    }
    /**
     * Adds ten placeholder tabs first, because getTabAt returns null for an index not yet added.
     * Each tab is then given a custom view inflated from item_tabs with its own title and icon,
     * and that view takes the place of the default abc label.
     */
    private void setTabIcons() {
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        // Because the parent is null, the layout params on the XML root are not applied; the view
        // stays detached until setCustomView puts it into the tab.
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv1 = (TextView) tabOne.findViewById(R.id.titleTab);
        ImageView iv1 = (ImageView) tabOne.findViewById(R.id.iconTab);
        tv1.setText("Electronics");
        iv1.setImageResource(R.drawable.ic_electronics);
        // Index 0 must stay Electronics to match the first branch of tabSelect, and the same holds
        // for each later index.
        tabLayout.getTabAt(0).setCustomView(tabOne);
        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv2 = (TextView) tabTwo.findViewById(R.id.titleTab);
        ImageView iv2 = (ImageView) tabTwo.findViewById(R.id.iconTab);
        tv2.setText("Furniture");
        iv2.setImageResource(R.drawable.furniture);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv3 = (TextView) tabThree.findViewById(R.id.titleTab);
        ImageView iv3 = (ImageView) tabThree.findViewById(R.id.iconTab);
        tv3.setText("Jobs");
        iv3.setImageResource(R.drawable.jobs);
        tabLayout.getTabAt(2).setCustomView(tabThree);
        LinearLayout tabFour = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv4 = (TextView) tabFour.findViewById(R.id.titleTab);
        ImageView iv4 = (ImageView) tabFour.findViewById(R.id.iconTab);
        tv4.setText("Mobile");
        iv4.setImageResource(R.drawable.ic_action_phone);
        tabLayout.getTabAt(3).setCustomView(tabFour);
        LinearLayout tabFive = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv5 = (TextView) tabFive.findViewById(R.id.titleTab);
        ImageView iv5 = (ImageView) tabFive.findViewById(R.id.iconTab);
        tv5.setText("Properties");
        iv5.setImageResource(R.drawable.properties);
        tabLayout.getTabAt(4).setCustomView(tabFive);
        LinearLayout tabSix = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv6 = (TextView) tabSix.findViewById(R.id.titleTab);
        ImageView iv6 = (ImageView) tabSix.findViewById(R.id.iconTab);
        tv6.setText("Cars");
        iv6.setImageResource(R.drawable.ic_cars);
        tabLayout.getTabAt(5).setCustomView(tabSix);
        LinearLayout tabSeven = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv7 = (TextView) tabSeven.findViewById(R.id.titleTab);
        ImageView iv7 = (ImageView) tabSeven.findViewById(R.id.iconTab);
        tv7.setText("Books");
        iv7.setImageResource(R.drawable.book);
        tabLayout.getTabAt(6).setCustomView(tabSeven);
        LinearLayout tabEight = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv8 = (TextView) tabEight.findViewById(R.id.titleTab);
        ImageView iv8 = (ImageView) tabEight.findViewById(R.id.iconTab);
        tv8.setText("Fashion");
        iv8.setImageResource(R.drawable.fashion);
        tabLayout.getTabAt(7).setCustomView(tabEight);
        LinearLayout tabNine = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv9 = (TextView) tabNine.findViewById(R.id.titleTab);
        ImageView iv9 = (ImageView) tabNine.findViewById(R.id.iconTab);
        tv9.setText("Pets");
        iv9.setImageResource(R.drawable.pet);
        tabLayout.getTabAt(8).setCustomView(tabNine);
        LinearLayout tabTen = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv10 = (TextView) tabTen.findViewById(R.id.titleTab);
        ImageView iv10 = (ImageView) tabTen.findViewById(R.id.iconTab);
        tv10.setText("Services");
        iv10.setImageResource(R.drawable.services);
        tabLayout.getTabAt(9).setCustomView(tabTen);
    }
    /**
     * Replaces the page titles that setupWithViewPager put on the three pager tabs with Discover,
     * My Ads and Profile views, each with an icon. Indexes 0 to 2 follow the order in which
     * setupViewPager adds the fragments.
     */
    private void setPageTabIcons() {
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv1 = (TextView) tabOne.findViewById(R.id.titleTab);
        ImageView iv1 = (ImageView) tabOne.findViewById(R.id.iconTab);
        tv1.setText("Discover");
        iv1.setImageResource(R.drawable.ic_action_home);
        pageTabLayout.getTabAt(0).setCustomView(tabOne);
        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv2 = (TextView) tabTwo.findViewById(R.id.titleTab);
        ImageView iv2 = (ImageView) tabTwo.findViewById(R.id.iconTab);
        tv2.setText("My Ads");
        iv2.setImageResource(R.drawable.ic_drawer_mis_avisos);
        pageTabLayout.getTabAt(1).setCustomView(tabTwo);
        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tabs, null);
        TextView tv3 = (TextView) tabThree.findViewById(R.id.titleTab);
        ImageView iv3 = (ImageView) tabThree.findViewById(R.id.iconTab);
        tv3.setText("Profile");
        iv3.setImageResource(R.drawable.ic_drawer_perfil);
        pageTabLayout.getTabAt(2).setCustomView(tabThree);
    }
    /**
     * Fragments and titles are added in page order: the main fragment, then MyAds, then Profile.
     * The adapter is filled before setAdapter because ViewPager throws if the page count changes
     * later without notifyDataSetChanged.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MainFragment(), "DashBoard");
        adapter.addFragment(new MyAds(), "My Ads");
        adapter.addFragment(new Profile(), "Profile");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Builds the toolbar menu from the home menu resource; returning true lets it be shown.
       getMenuInflater().inflate(R.menu.home , menu);
       return true;
    }
    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so index i
     * matches in both. FragmentPagerAdapter keeps each fragment it creates in the fragment manager
     * and calls getItem only for a page it has not yet made.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager; a position past the list throws.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of fragments added, three here.
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles become the tab text when setupWithViewPager builds the tabs, until
            // setPageTabIcons replaces them with custom views.
            return mFragmentTitleList.get(position);

        }
    }

    @Override

    public void onBackPressed() {
        SessionManager sessionManager=new SessionManager(Dashboard.this);
        // The first press only arms the exit and shows a hint, and the activity stays open.
        if(back==0){
            back=1;

            Toast.makeText(this, "Press again to exit.", Toast.LENGTH_SHORT).show();
        }
        else{
            // reset the search filters to their defaults before leaving
            sessionManager.addString("lat",""+sessionManager.getString("latitude"));
            sessionManager.addString("lng",""+sessionManager.getString("longitude"));
            // All values are stored as text: from and to go back to 0 and 90000000, and distance
            // goes back to 30.
            sessionManager.addString("from","0");
            sessionManager.addString("to","90000000");
            sessionManager.addString("distance","30");
            // user_address_temp is overwritten with the saved user_address, in the same way lat
            // and lng are restored from latitude and longitude.
            sessionManager.addString("user_address_temp",""+sessionManager.getString("user_address"));
            // The default back handling finishes the activity only after the session values are
            // written.
            super.onBackPressed();

        }


    }

}
