/*
 * Opens the Item detail screen for seeded ads and checks its fields and every action, each of
 * which starts an intent or shows a toast or dialog. The call action first requests CALL_PHONE and
 * dials only after the permission result arrives. WhatsApp falls back to a toast when no app
 * resolves the intent. A Discover banner opens its link, and an ad that fails to load gives an
 * empty gallery. The seller profile lists Selling and Sold ads, and separately made seller
 * fragments keep their own seller.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Activity.SalerProfileActivity;
import com.alravik.divyanshu.ols.Fragments.SalerSellingFragment;
import com.alravik.divyanshu.ols.Fragments.SalerSoldFragment;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;

import eu.fiskur.simpleviewpager.SimpleViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ItemTest extends AppTest {
    /**
     * The ad loads asynchronously, so this waits until the owner name is filled in.
     */
    private Item open(String id) {
        logIn();
        Item item = Robolectric.buildActivity(Item.class, new Intent(app, Item.class).putExtra("id", id)).setup().get();
        waitFor(() -> text(item, R.id.itemOwnwerName).length() > 0);
        return item;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Ad detail fields, Read more/Less, gallery, call, WhatsApp, Facebook, terms; a banner opens its link.
    @Test
    public void itemShowsAdAndItsActions() {
        Item item = open("1");
        // Ad 1 shows title, price prefixed "Rs. ", owner, description, area and distance with " KM
        // Away".
        assertEquals("Samsung LED TV 32 inch|Rs. 12000|Ravi Kumar|Smart TV with remote, wall mount included.|Raja Park|3.5 KM Away",
                text(item, R.id.itemDesc) + "|" + text(item, R.id.itemAmountDesc) + "|" + text(item, R.id.itemOwnwerName)
                        + "|" + text(item, R.id.itemDetail) + "|" + text(item, R.id.addressDesc) + "|" + text(item, R.id.kmDesc));

        TextView details = (TextView) item.findViewById(R.id.itemDetail);
        Button more = (Button) item.findViewById(R.id.readmore);
        // Read more toggles between unlimited lines labelled "Less" and two lines labelled "Read
        // more".
        more.performClick();
        assertEquals("Less " + Integer.MAX_VALUE, more.getText() + " " + details.getMaxLines());
        more.performClick();
        assertEquals("Read more 2", more.getText() + " " + details.getMaxLines());

        // Tapping the photo opens a dialog whose pager shows the ad's three photos.
        item.findViewById(R.id.image).performClick();
        SimpleViewPager pager = (SimpleViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.simple_view_pager);
        assertEquals(3, pager.getViewPager().getAdapter().getCount());

        // Without the permission, tapping call only requests CALL_PHONE; after it is granted and
        // the result arrives with request code 10, ACTION_CALL dials tel:9876543210.
        item.findViewById(R.id.call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(item).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(item).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        item.onRequestPermissionsResult(10, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9876543210", call.getAction() + " " + call.getData());

        item.findViewById(R.id.whatsapp).performClick();
        Intent wa = shadowOf(item).getNextStartedActivity();
        // The share text ends with the ad's id and main category.
        assertEquals(Intent.ACTION_SEND + " com.whatsapp", wa.getAction() + " " + wa.getPackage());
        assertTrue(wa.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=1&main_category=1"));
        // With checkActivities on, intents must resolve to an installed app, so the WhatsApp tap
        // gets no app and shows the toast; it is turned off again so later starts are not
        // rejected.
        shadowOf(app).checkActivities(true);
        item.findViewById(R.id.whatsapp).performClick();
        assertEquals("There are no whatsapp applications installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The Facebook SDK starts from its content provider, which is set up by hand here before
        // the share tap.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.alravik.divyanshu.ols.FacebookInitProvider");
        item.findViewById(R.id.fb).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());

        item.findViewById(R.id.terms).performClick();
        assertEquals("http://marketplace.example/terms", shadowOf(item).getNextStartedActivity().getDataString());

        Dashboard dash = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView list = (RecyclerView) FiltersSearchTest.discover(dash).findViewById(R.id.recyclerView);
        // View type 1 is a banner, and position 6 is where the first page's banner sits, so its
        // click must open the offer link.
        RecyclerView.ViewHolder banner = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(banner, 6);
        banner.itemView.performClick();
        Intent link = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://example.com/offer1", link.getAction() + " " + link.getDataString());

        // An ad that fails to load: the photo opens an empty gallery.
        Item gone = Robolectric.buildActivity(Item.class, new Intent(app, Item.class).putExtra("id", "999")).setup().get();
        // Id 999 fails to load; once the loading dialog closes, the photo opens a gallery with no
        // pages.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        gone.findViewById(R.id.image).performClick();
        pager = (SimpleViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.simple_view_pager);
        assertEquals(0, pager.getViewPager().getAdapter().getCount());
    }

    // View Profile opens the seller with their Selling (A) and Sold (S) ads.
    @Test
    public void sellerProfileListsSellingAndSold() {
        Item item = open("18");
        item.findViewById(R.id.ViewProfile).performClick();
        // View Profile starts the seller's profile for a result; it is built from that intent.
        Intent intent = shadowOf(item).getNextStartedActivityForResult().intent;
        assertEquals(SalerProfileActivity.class.getName(), intent.getComponent().getClassName());
        SalerProfileActivity seller = Robolectric.buildActivity(SalerProfileActivity.class, intent).setup().get();
        // Shows the seller's name and address.
        assertEquals("Anita Sharma|Tonk Road, Jaipur", text(seller, R.id.salerName) + "|" + text(seller, R.id.salerAddress));
        RecyclerView selling = null, sold = null;
        // The profile holds one fragment of each kind; each list is found by the fragment's type.
        for (Fragment f : seller.getSupportFragmentManager().getFragments()) {
            RecyclerView r = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            if (f instanceof SalerSellingFragment) {
                selling = r;
            } else if (f instanceof SalerSoldFragment) {
                sold = r;
            }
        }
        // Effectively final copies are needed for the lambda below.
        RecyclerView a = selling, s = sold;
        waitFor(() -> a.getAdapter() != null && s.getAdapter() != null);
        // Selling lists the seller's A ads and Sold lists the S ones, each newest id first.
        assertEquals("[40, 38, 37, 35, 34, 32, 30, 29, 27, 26, 23, 21, 18, 14, 13, 11, 10, 8, 7, 5, 4, 2]", FiltersSearchTest.ids(a).toString());
        assertEquals("[24, 20]", FiltersSearchTest.ids(s).toString());

        // Two sellers' lists made in turn each keep their own seller.
        SalerSellingFragment first = SalerSellingFragment.newInstance("2");
        // Instances for seller "1" made after those for "2" must not change what the first ones
        // list, which must equal the profile's lists above.
        SalerSoldFragment firstSold = SalerSoldFragment.newInstance("2");
        SalerSellingFragment.newInstance("1");
        SalerSoldFragment.newInstance("1");
        for (Fragment f : new Fragment[]{first, firstSold}) {
            host(f);
            RecyclerView r = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            waitFor(() -> r.getAdapter() != null);
            assertEquals(FiltersSearchTest.ids(f == first ? a : s), FiltersSearchTest.ids(r));
        }
    }
}
