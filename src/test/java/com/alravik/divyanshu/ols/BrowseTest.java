/*
 * Drives the Discover page of Dashboard against the seeded backend and compares the listed ad ids
 * with fixed expectations. Category picks go through the real result flow: Discover starts
 * AllCategories for a result, a row is clicked there, and that activity's result is fed back to
 * Dashboard. It also checks the Properties Sale and Rent pages, Sale and Rent fragments whose
 * views are rebuilt, and MainListAdapter's banner groups.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Adapter.MainListAdapter;
import com.alravik.divyanshu.ols.Fragments.MainFragment;
import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.Model.AdsDataMain;
import com.alravik.divyanshu.ols.Utility.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every test logs in first, because the listings depend on the session's location and filters.
 */
public class BrowseTest extends AppTest {
    private Dashboard dash;
    private RecyclerView list;

    /**
     * Looks the id up in the view of the first MainFragment attached to Dashboard; returns null
     * when none is attached.
     */
    private View view(int id) {
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /**
     * The session is filled before Dashboard is built, so it is in place when the activity is
     * created.
     */
    private void open() {
        logIn();
        dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        list = (RecyclerView) view(R.id.recyclerView);
    }

    /**
     * Each reload installs a fresh adapter, so this waits for one different from old; banner
     * entries (type 1) are recorded by photo name and ads by id, so "b1.png" marks a banner's
     * place.
     */
    private static List<String> ids(RecyclerView r, Object old) {
        waitFor(() -> r.getAdapter() != null && r.getAdapter() != old);
        List<String> out = new ArrayList<>();
        for (AdsData a : ((StaggeredAdapter) r.getAdapter()).list) {
            out.add(a.getType() == 1 ? a.getAdsPhoto() : a.getId());
        }
        return out;
    }

    private static List<String> ids(String s) {
        return Arrays.asList(s.split(","));
    }

    private String cat() {
        return ((TextView) view(R.id.cat)).getText().toString();
    }

    /**
     * Requests made from a fragment carry extra bits above the low 16, so only the low half is
     * compared with 1.
     */
    private void pick(int row) {
        view(R.id.categories).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(AllCategories.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode & 0xffff);
        AllCategories all = Robolectric.buildActivity(AllCategories.class, started.intent).setup().get();
        shadowOf((ListView) all.findViewById(R.id.categoryList)).performItemClick(row);
        // Hands AllCategories' result back to Dashboard, then idles the looper so the resulting
        // relisting is posted.
        shadowOf(dash).receiveResult(started.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Properties hides the main list and shows a frame with Sale and Rent pages, which list ads
     * 31,30 and 29,28 respectively.
     */
    private void checkProperties() {
        assertEquals(View.VISIBLE, view(R.id.frame).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Properties", cat());
        ViewPager pager = (ViewPager) view(R.id.propertiesPager);
        TabLayout tabs = (TabLayout) view(R.id.propertiesTabs);
        assertEquals("Sale", tabs.getTabAt(0).getText().toString());
        assertEquals("Rent", tabs.getTabAt(1).getText().toString());
        assertEquals(ids("31,30"), ids((RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView), null));
        assertEquals(ids("29,28"), ids((RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView), null));
    }

    // Discover lists nearby ads with banners, pages at the bottom, category tabs and the empty text.
    @Test
    public void discoverListsPagesAndCategories() throws Exception {
        open();
        // The first page holds twelve entries, eleven ads and banner b1.png at index 6, in a
        // two-column staggered grid.
        assertEquals(ids("40,39,38,37,36,35,b1.png,33,32,31,30,29"), ids(list, null));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Entry 11 is not laid out yet; scrolling to it triggers loading the next page, which is
        // waited for by item count.
        assertNull(list.findViewHolderForAdapterPosition(11));
        list.scrollToPosition(11);
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        // Entries 12 to 23 form the second page, again with the banner at its index 6 (overall
        // index 18).
        assertEquals(ids("28,26,25,23,22,21,b1.png,19,18,14,13,12"), ids(list, null).subList(12, 24));

        Object[] sold = new Object[1];
        // Marks ad 36 as sold through the same Server call the app uses; the array lets the
        // callback's result be polled.
        Server.fetchPost(app, Server.URL + "ad_status_update.php", new JSONObject().put("ad_id", "36").put("user_id", "1")
                .put("status", "S"), "", (response, code) -> sold[0] = response);
        waitFor(() -> sold[0] != null);
        TabLayout tabs = (TabLayout) view(R.id.tablayout);
        tabs.getTabAt(7).select();
        // After that sale, the Books tab at index 7 shows the empty text and hides the list.
        waitFor(() -> view(R.id.tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Books", cat());

        Object old = list.getAdapter();
        // old is the current adapter, so ids waits for the Cars listing instead of reading the
        // Books one.
        tabs.getTabAt(1).select();
        assertEquals(ids("21,19,18"), ids(list, old));
        assertEquals("Cars", cat());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(R.id.tv).getVisibility());
    }

    // The Properties tab and All Categories' Properties pick show the Sale and Rent lists.
    @Test
    public void propertiesShowsSaleAndRent() {
        open();
        ((TabLayout) view(R.id.tablayout)).getTabAt(4).select();
        // Tab 4 is Properties; idling runs the posted tab switch before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        checkProperties();
        // Picks Cars and then Properties, showing that the Sale and Rent view comes back after
        // another category was shown.
        pick(2);
        pick(5);
        checkProperties();
    }

    // Each Sale list keeps its own sub-category; Sale and Rent list again when their view is rebuilt after paging.
    @Test
    public void saleAndRentListAgainWhenTheirViewIsRebuilt() {
        logIn();
        Sale sale = Sale.newInstance("2");
        // A second instance made with "1" after sale must not change the sub-category that sale
        // lists.
        Sale.newInstance("1");
        Rent rent = new Rent();
        for (Fragment f : new Fragment[]{sale, rent}) {
            android.support.v4.app.FragmentManager m = host(f);
            List<String> want = ids(f == sale ? "31,30" : "29,28");
            assertEquals(want, ids((RecyclerView) f.getView().findViewById(R.id.recyclerView), null));
            // Waits for last_id to become nonzero before detaching, so the rebuild happens after
            // the first listing has paged.
            waitFor(() -> (f == sale ? sale.last_id : rent.last_id) != 0);
            // Detach and attach destroy and recreate the fragment's view, which must then list the
            // same ads again.
            m.beginTransaction().detach(f).commitNow();
            m.beginTransaction().attach(f).commitNow();
            assertEquals(want, ids((RecyclerView) f.getView().findViewById(R.id.recyclerView), null));
        }
    }

    // A pick in All Categories names that category on Discover and lists it.
    @Test
    public void allCategoriesPickListsIt() {
        open();
        // Waits for the first listing, so old is the loaded adapter and the label still shows the
        // default category.
        ids(list, null);
        Object old = list.getAdapter();
        assertEquals("All Categories", cat());
        pick(2);
        assertEquals("Cars", cat());
        assertEquals(ids("21,19,18"), ids(list, old));
    }

    // MainListAdapter shows each group's grid of ads and loads its banner.
    @Test
    public void mainListAdapterShowsGroups() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AdsDataMain> groups = new ArrayList<>();
        // Each string is "ids:banner", giving group one with ads 1,2,3 and banner b1.png, and
        // group two with ad 4 and banner b2.png.
        for (String g : new String[]{"1,2,3:b1.png", "4:b2.png"}) {
            AdsDataMain group = new AdsDataMain();
            group.setAdsphoto(g.split(":")[1]);
            for (String id : g.split(":")[0].split(",")) {
                AdsData ad = new AdsData();
                ad.setId(id);
                ad.setTitle("Ad " + id);
                ad.setPrice("100");
                ad.setCat_id("1");
                ad.setDistance("2");
                ad.setPhoto("p1.png");
                group.getList().add(ad);
            }
            groups.add(group);
        }
        ListView rows = new ListView(activity);
        rows.setAdapter(new MainListAdapter(activity, groups));
        // A height of 3000 px lets both rows and every grid cell lay out, so child counts equal
        // the list sizes.
        activity.setContentView(rows, new ViewGroup.LayoutParams(-1, 3000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            RecyclerView grid = (RecyclerView) row.findViewById(R.id.recyclerView);
            // assertSame shows the grid's adapter holds the group's own list object.
            assertSame(groups.get(i).getList(), ((StaggeredAdapter) grid.getAdapter()).list);
            assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(groups.get(i).getList().size(), grid.getChildCount());
            assertEquals("Ad " + groups.get(i).getList().get(0).getId(),
                    ((TextView) grid.getChildAt(0).findViewById(R.id.productName)).getText().toString());
            ImageView ads = (ImageView) row.findViewById(R.id.ads);
            // The banner image arrives asynchronously; each poll also advances the main looper
            // clock by 300 ms so that delayed posts run.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                return ads.getDrawable() != null;
            });
            assertNotNull(ads.getDrawable());
        }
    }
}
