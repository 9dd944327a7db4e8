/*
 * Checks the filter screen and toolbar search against Discover's listing. FiltersActivity is built
 * from the intent Discover starts for a result. Its choices are made through the grid, the
 * category dialogs, the price fields and the seek bar, and its result is fed back to Dashboard,
 * after which Discover must relist. The session holds the same filter values, and Clear must
 * restore the listing and the session defaults. The static discover and ids helpers are also used
 * by ItemTest.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alravik.divyanshu.ols.Activity.FiltersActivity;
import com.alravik.divyanshu.ols.Fragments.MainFragment;
import com.alravik.divyanshu.ols.Model.AdsData;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class FiltersSearchTest extends AppTest {
    private Dashboard dash;
    private View main;

    /**
     * Returns the view of the last MainFragment attached to dash, once its list has its first
     * adapter.
     */
    static View discover(Dashboard dash) {
        View main = null;
        for (Fragment f : dash.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                main = f.getView();
            }
        }
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        return main;
    }

    /**
     * Also stores dash and main for the test's later lookups.
     */
    private RecyclerView discover() {
        dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        main = discover(dash);
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    /**
     * Records getId of every entry, with no special case for banners, unlike BrowseTest's helper.
     */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (AdsData ad : ((StaggeredAdapter) list.getAdapter()).list) {
            ids.add(ad.getId());
        }
        return ids;
    }

    /**
     * The category dialogs open asynchronously, so this waits for a showing dialog that contains
     * listv before clicking a row.
     */
    private static void pick(int position) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listv) != null);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listv)).performItemClick(position);
    }

    // Main/sub/child category dialogs, price and distance; Apply lists the match on Discover; Clear resets.
    @Test
    public void filtersListMatchingAdsAndClearResets() {
        logIn();
        RecyclerView list = discover();
        List<String> initial = ids(list);
        main.findViewById(R.id.filter).performClick();
        Intent started = shadowOf(dash).getNextStartedActivityForResult().intent;
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, started).setup().get();
        // Grid item 1 gives main 1; in the dialogs that follow, position 1 gives sub 4 and
        // position 0 gives child 3, so the positions differ from the ids sent.
        shadowOf((GridView) filters.findViewById(R.id.filterGrid)).performItemClick(1);
        pick(1);
        pick(0);
        ((EditText) filters.findViewById(R.id.from)).setText("5000");
        ((EditText) filters.findViewById(R.id.to)).setText("20000");
        ((SeekBar) ((LinearLayout) filters.findViewById(R.id.seekbarWithIntervals)).getChildAt(0)).setProgress(3);
        // With prices 5000 to 20000 and seek bar progress 3, Apply sends distance "50" and writes
        // every value into the session.
        filters.findViewById(R.id.apply).performClick();
        ShadowActivity f = shadowOf(filters);
        assertEquals(Activity.RESULT_OK, f.getResultCode());
        Intent result = f.getResultIntent();
        assertEquals("1 4 3 50", result.getIntExtra("main", -1) + " " + result.getIntExtra("sub", -1) + " "
                + result.getIntExtra("child", -1) + " " + result.getStringExtra("distance"));
        SessionManager session = new SessionManager(app);
        assertEquals("5000 20000 50 1 4 3", session.getString("from") + " " + session.getString("to") + " " + session.getString("distance")
                + " " + session.getString("main") + " " + session.getString("sub") + " " + session.getString("child"));

        Object before = list.getAdapter();
        // Feeds the result to Dashboard, which relists Discover; only ad 8 matches and the Clear
        // control appears.
        shadowOf(dash).receiveResult(started, Activity.RESULT_OK, result);
        waitFor(() -> list.getAdapter() != before);
        assertEquals("[8]", ids(list).toString());
        View clear = main.findViewById(R.id.clear);
        assertEquals(View.VISIBLE, clear.getVisibility());

        // A tab lists its category within the price and distance, without the filter's sub- and child-category.
        Object dell = list.getAdapter();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(6).select();
        // Tab 6 relists within the same price and distance but without sub 4 and child 3, giving
        // only ad 35.
        waitFor(() -> list.getAdapter() != dell);
        assertEquals("[35]", ids(list).toString());

        Object filtered = list.getAdapter();
        // Clear hides itself at once; the relisting arrives later and must match the first
        // listing, with session prices and distance back to 0, 90000000 and 70.
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        waitFor(() -> list.getAdapter() != filtered);
        assertEquals(initial, ids(list));
        assertEquals("0 90000000 70", session.getString("from") + " " + session.getString("to") + " " + session.getString("distance"));
    }

    // Untouched Apply sends "Auto" as 70 and the default prices; a new main category drops old sub/child picks.
    @Test
    public void filtersDefaultsSendAutoDistance() {
        // Built with no intent and no login; Apply without changes sends 0 for all categories and
        // distance 70.
        FiltersActivity f = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        f.findViewById(R.id.apply).performClick();
        Intent result = shadowOf(f).getResultIntent();
        assertEquals("0 0 0 70", result.getIntExtra("main", -1) + " " + result.getIntExtra("sub", -1) + " "
                + result.getIntExtra("child", -1) + " " + result.getStringExtra("distance"));
        SessionManager session = new SessionManager(app);
        assertEquals("0 90000000 70", session.getString("from") + " " + session.getString("to") + " " + session.getString("distance"));

        f = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        GridView grid = (GridView) f.findViewById(R.id.filterGrid);
        shadowOf(grid).performItemClick(1);
        pick(1);
        pick(0);
        // Choosing main 7 after sub and child picks under main 1 returns sub and child to 0.
        shadowOf(grid).performItemClick(7);
        f.findViewById(R.id.apply).performClick();
        result = shadowOf(f).getResultIntent();
        assertEquals("7 0 0", result.getIntExtra("main", -1) + " " + result.getIntExtra("sub", -1) + " " + result.getIntExtra("child", -1));
    }

    // The toolbar search lists the ads whose text matches; no match lists none.
    @Test
    public void searchListsMatchingAds() {
        logIn();
        RecyclerView list = discover();
        MaterialSearchView search = (MaterialSearchView) main.findViewById(R.id.search_view);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The toolbar's search action opens the search view.
        assertEquals(View.VISIBLE, search.getVisibility());
        Object before = list.getAdapter();
        // Submitting "laptop" lists ads 10, 5 and 2 in that order; "zzz" still installs a new
        // adapter, but one with no items.
        search.setQuery("laptop", true);
        waitFor(() -> list.getAdapter() != before);
        assertEquals("[10, 5, 2]", ids(list).toString());
        Object found = list.getAdapter();
        search.setQuery("zzz", true);
        waitFor(() -> list.getAdapter() != found);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
