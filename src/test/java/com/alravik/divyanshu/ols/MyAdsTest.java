/*
 * Drives the Dashboard's my-ads pager through its four tabs: it reads each tab's RecyclerView,
 * opens ads into MyAdsDescActivity and acts on them through confirmation dialogs. page() takes a
 * tab's fragment view from the pager adapter, list() waits for that page to load, cell() binds one
 * row by hand, and open() clicks the row and captures the started intent. ids() chains these to
 * collect the id extra of every listed ad. pull() fakes a pull-to-refresh drag so a list reloads
 * after backend changes, and act() combines desc() with a dialog answer.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alravik.divyanshu.ols.Activity.MyAdsDescActivity;
import com.alravik.divyanshu.ols.Activity.PostAdActivity;
import com.alravik.divyanshu.ols.Utility.Server;
import com.baoyz.widget.PullRefreshLayout;

import eu.fiskur.simpleviewpager.SimpleViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyAdsTest extends AppTest {
    static Activity dashboard() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /**
     * Reads the fragment for the given tab of the given pager; this class passes myAdsPager and
     * other tests pass viewPagerDash.
     */
    static View page(Activity d, int pager, int tab) {
        return ((FragmentPagerAdapter) ((ViewPager) d.findViewById(pager)).getAdapter()).getItem(tab).getView();
    }

    static RecyclerView list(Activity d, int tab) {
        View page = page(d, R.id.myAdsPager, tab);
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.recyclerView);
        // A page counts as loaded once its list has an adapter or its tv empty-text view is
        // visible, so list returns for both filled and empty tabs.
        waitFor(() -> rv.getAdapter() != null || page.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
        return rv;
    }

    static View cell(RecyclerView rv, int pos) {
        // The holder is created and bound straight from the adapter instead of from laid-out
        // children, so any position can be read whether or not it would be on screen.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(pos));
        rv.getAdapter().bindViewHolder(h, pos);
        return h.itemView;
    }

    static Intent open(Activity d, int tab, int pos) {
        cell(list(d, tab), pos).performClick();
        // getNextStartedActivity consumes the intent, so each open must read the intent its own
        // click started.
        return shadowOf(d).getNextStartedActivity();
    }

    static String ids(Activity d, int tab) {
        String s = "";
        // Opens every row in turn and joins the id extras with spaces; an empty tab gives an empty
        // string after trim.
        for (int i = 0; i < list(d, tab).getAdapter().getItemCount(); i++) s += " " + open(d, tab, i).getStringExtra("id");
        return s.trim();
    }

    static void pull(Activity d, int tab) {
        PullRefreshLayout l = (PullRefreshLayout) page(d, R.id.myAdsPager, tab).findViewById(R.id.swipeRefreshLayout);
        // Three events at x 50 (down at y 10, move to y 400, up at y 400) form a 390-pixel
        // downward drag that the layout has to treat as a pull.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            l.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        // The layout must report refreshing right after the release; the helper then waits for
        // refreshing to end so that callers see the reloaded list.
        assertTrue(l.isRefreshing());
        waitFor(() -> !l.isRefreshing());
    }

    static MyAdsDescActivity desc(Intent i) {
        MyAdsDescActivity a = Robolectric.buildActivity(MyAdsDescActivity.class, i).setup().get();
        // The description screen counts as loaded once itemAmountDesc shows non-empty text.
        waitFor(() -> !PostAdTest.text(a.findViewById(R.id.itemAmountDesc)).isEmpty());
        return a;
    }

    /**
     * Opens the ad at pos in tab, clicks the action button and answers the dialog. With yes, the
     * screen must close and show the delete message or the status message; with no, it must stay
     * open.
     */
    static void act(Activity d, int tab, int pos, int button, boolean yes) {
        MyAdsDescActivity a = desc(open(d, tab, pos));
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.msg_diag_yes_button : R.id.msg_diag_no_button).performClick();
        if (yes) {
            waitFor(a::isFinishing);
            assertEquals(button == R.id.delete ? "Ad deleted successfully." : "Ad status updated successfully.", LoginTest.msg());
        }
        assertEquals(yes, a.isFinishing());
    }

    // The tabs list user 1's ads by state; pulling reloads; no ads shows the empty text.
    @Test
    public void tabsListAdsByStateAndPullReloads() throws Exception {
        logIn();
        Activity d = dashboard();
        // Tab 0 lists 13 ads in this order, and tabs 1 to 3 hold one ad each.
        assertEquals("39 36 33 31 28 25 22 19 12 9 6 3 1", ids(d, 0));
        assertEquals("15 16 17", ids(d, 1) + " " + ids(d, 2) + " " + ids(d, 3));
        View c = cell(list(d, 1), 0);
        assertEquals("Old CRT television Rs. 1500", PostAdTest.text(c.findViewById(R.id.myAdsTitle)) + " " + PostAdTest.text(c.findViewById(R.id.myAdsPrice)));
        // Opening an ad from tab 1 puts 1 in the from extra.
        assertEquals(1, open(d, 1, 0).getIntExtra("from", -1));
        boolean[] done = {false};
        // Sets ad 16 to status S directly on the server, so tab 1 shows it only after a pull; done
        // is an array so the callback lambda can set it.
        Server.fetchPost(app, Server.URL + "ad_status_update.php", new JSONObject().put("ad_id", "16").put("user_id", "1").put("status", "S"), "",
                (r, code) -> done[0] = true);
        waitFor(() -> done[0]);
        pull(d, 1);
        // After the pull, tab 1 lists 16 ahead of 15.
        assertEquals("16 15", ids(d, 1));

        // With the session user switched to 3, a new Dashboard shows the empty text on tab 1 and
        // hides its list.
        new SessionManager(app).addString("user_id", "3");
        View sold = page(dashboard(), R.id.myAdsPager, 1);
        waitFor(() -> sold.findViewById(R.id.tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sold.findViewById(R.id.recyclerView).getVisibility());
    }

    // Each action asks, updates the backend, shows its msg and closes; the ad moves lists; No changes nothing.
    @Test
    public void myAdActionsMoveTheAd() {
        logIn();
        Activity d = dashboard();
        // Positions count in the lists as first loaded: row 0 and then row 1 of tab 0 are ads 39
        // and 36, and row 0 of tab 1 is ad 15. The first call answers No and so changes nothing.
        act(d, 0, 2, R.id.deactivate, false);
        act(d, 0, 0, R.id.sold, true);
        act(d, 0, 1, R.id.deactivate, true);
        act(d, 1, 0, R.id.active, true);
        act(d, 3, 0, R.id.delete, true);
        // The tab 2 ad shows no sold_deact view, and its edit intent carries from "edit" and id
        // 16.
        MyAdsDescActivity pending = desc(open(d, 2, 0));
        assertEquals(View.GONE, pending.findViewById(R.id.sold_deact).getVisibility());
        pending.findViewById(R.id.edit).performClick();
        Intent e = shadowOf(pending).getNextStartedActivity();
        assertEquals(PostAdActivity.class.getName() + " edit 16", e.getComponent().getClassName() + " " + e.getStringExtra("from") + " " + e.getStringExtra("id"));
        // An id the server does not know, 999, still opens the screen; its image viewer then has
        // no pages, and its edit intent carries an empty image extra.
        MyAdsDescActivity gone = Robolectric.buildActivity(MyAdsDescActivity.class, new Intent(app, MyAdsDescActivity.class)
                .putExtra("id", "999").putExtra("from", 2)).setup().get();
        gone.findViewById(R.id.image1).performClick();
        assertEquals(0, ((SimpleViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.simple_view_pager)).getViewPager().getAdapter().getCount());
        gone.findViewById(R.id.edit).performClick();
        assertEquals("", shadowOf(gone).getNextStartedActivity().getStringExtra("image"));
        // Every tab is pulled so that all lists reflect the four Yes actions before the ids are
        // compared.
        for (int tab = 0; tab < 4; tab++) pull(d, tab);
        // 39 and 36 have left tab 0 and 15 has joined it; tabs 1 to 3 now hold 39, 16 and 36, and
        // 17 is gone.
        assertEquals("33 31 28 25 22 19 15 12 9 6 3 1", ids(d, 0));
        assertEquals("39 16 36", ids(d, 1) + " " + ids(d, 2) + " " + ids(d, 3));
    }
}
