/*
 * Checks Dashboard's three bottom pages, the Sell button and double back to exit. Between the two
 * back presses the filter keys must keep the values the test set; after the second they must be
 * back to their defaults. It also walks the ten category tabs, building each screen they start
 * from its intent, plus Mobiles' close controls and Cars' panel height.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Activity.PostAdActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {
    /**
     * Logs in before building Dashboard, so the session holds the seeded user and filters.
     */
    private Dashboard dash() {
        logIn();
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /**
     * Tabs use a custom view, so the title is read from its titleTab text.
     */
    private static String title(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.titleTab)).getText().toString();
    }

    // Three pages with bottom tabs, Sell opens PostAdActivity, back twice resets filters and leaves.
    @Test
    public void pagesSellAndDoubleBack() {
        Dashboard d = dash();
        TabLayout tabs = (TabLayout) d.findViewById(R.id.tablayout2);
        ViewPager pager = (ViewPager) d.findViewById(R.id.viewPagerDash);
        Class<?>[] pages = {com.alravik.divyanshu.ols.Fragments.MainFragment.class, MyAds.class, Profile.class};
        String[] titles = {"Discover", "My Ads", "Profile"};
        assertEquals(3, tabs.getTabCount());
        // Walks from the last tab to the first, so every select changes page, including the final
        // return to page 0.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], title(tabs, i));
            assertEquals(i, pager.getCurrentItem());
            // The fragment the adapter hands out for each page must be the instance that is
            // actually added.
            assertEquals(pages[i], ((Dashboard.ViewPagerAdapter) pager.getAdapter()).getItem(i).getClass());
            assertTrue(((Dashboard.ViewPagerAdapter) pager.getAdapter()).getItem(i).isAdded());
        }

        d.findViewById(R.id.but).performClick();
        Intent sell = shadowOf(d).getNextStartedActivity();
        assertEquals(PostAdActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("main", sell.getStringExtra("from"));

        // Changes the filter keys before pressing back, to see when they are reset.
        SessionManager s = new SessionManager(app);
        s.addString("distance", "5");
        s.addString("from", "100");
        s.addString("to", "200");
        s.addString("lat", "19.0");
        s.addString("user_address_temp", "Mumbai");
        d.onBackPressed();
        // The first press only warns with a toast and changes nothing in the session.
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertEquals("5", s.getString("distance"));
        d.onBackPressed();
        assertTrue(d.isFinishing());
        // The second press finishes the activity and resets distance to 30, prices to 0 and
        // 90000000, and lat, lng and the temporary address to the logged-in user's values.
        assertEquals("30", s.getString("distance"));
        assertEquals("0", s.getString("from"));
        assertEquals("90000000", s.getString("to"));
        assertEquals("26.9124", s.getString("lat"));
        assertEquals("75.7873", s.getString("lng"));
        assertEquals("12 MI Road, Jaipur", s.getString("user_address_temp"));
    }

    // The category tabs open the ten screens; Mobiles' close controls go back; Cars' panel height.
    @Test
    public void categoryTabsOpenTheirScreens() {
        Dashboard d = dash();
        TabLayout tabs = (TabLayout) d.findViewById(R.id.tablayout_cat);
        // Tab i must start screens[i]; building each from its intent shows the screen can start
        // with what the tab sends.
        Class<?>[] screens = {Electronics.class, Furniture.class, Jobs.class, Mobiles.class, Properties.class,
                Cars.class, Books.class, Fashion.class, Pets.class, Services.class};
        assertEquals(10, tabs.getTabCount());
        for (int i = 0; i < 10; i++) {
            tabs.getTabAt(i).select();
            Intent next = shadowOf(d).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup();
        }
        // Tab 3 is titled "Mobile" while its screen class is Mobiles.
        assertEquals("Mobile", title(tabs, 3));

        Mobiles m = Robolectric.buildActivity(Mobiles.class).setup().get();
        // Both close controls of Mobiles start Dashboard.
        for (int id : new int[]{R.id.close1_Mobiles, R.id.close2_Mobiles}) {
            m.findViewById(id).performClick();
            assertEquals(Dashboard.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        // Cars' sliding panel height must equal the dim_300 dimension in pixels.
        Cars c = Robolectric.buildActivity(Cars.class).setup().get();
        assertEquals(c.getResources().getDimensionPixelSize(R.dimen.dim_300),
                ((SlidingUpPanelLayout) c.findViewById(R.id.sliding_layout)).getPanelHeight());
    }
}
