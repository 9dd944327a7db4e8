/*
 * Tests posting and editing ads through PostAdActivity. png() reads image bytes from the stub
 * backend folder, and served() downloads a file by name from Server.UPLOAD_URL, so a test can
 * check that an uploaded image arrives byte for byte. pick() answers the activity's image chooser
 * with a content URI whose stream is registered on the shadow content resolver. set() fills text
 * views from id and text pairs, and text() reads a view's text for this and other tests. The first
 * test posts a new ad from Dashboard and finds it in the discover list; the second edits a pending
 * ad and checks the change after a refresh.
 */
package com.alravik.divyanshu.ols;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Activity.MyAdsDescActivity;
import com.alravik.divyanshu.ols.Activity.PostAdActivity;
import com.alravik.divyanshu.ols.Utility.Server;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PostAdTest extends AppTest {
    static byte[] png(String name) throws Exception {
        // The path is relative to the directory the tests run in.
        return Files.readAllBytes(Paths.get("stubs/backend/upload_new/" + name));
    }

    static byte[] served(String name) throws Exception {
        // Opens a network stream to the upload URL and reads it to the end, so the backend must be
        // serving that file.
        return new URL(Server.UPLOAD_URL + name).openStream().readAllBytes();
    }

    static void pick(Activity a, int button, byte[] bytes) {
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The click must start an ACTION_GET_CONTENT request with request code 1; both are
        // compared as one string.
        assertEquals(Intent.ACTION_GET_CONTENT + " 1", r.intent.getAction() + " " + r.requestCode);
        Uri uri = Uri.parse("content://media/photo/1");
        // The stream is registered before the result is delivered, so the activity can read the
        // bytes when it opens the URI while handling the result.
        shadowOf(a.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Expects an even count of alternating Integer ids and String texts.
     */
    static void set(Activity a, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) ((TextView) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
    }

    // Sell opens the form; an empty title is refused; a form with a photo posts an ad listed in its category.
    @Test
    public void sellPostsAnAdThatListsWithItsPhoto() throws Exception {
        logIn();
        Activity d = MyAdsTest.dashboard();
        View discover = MyAdsTest.page(d, R.id.viewPagerDash, 0);
        RecyclerView rv = (RecyclerView) discover.findViewById(R.id.recyclerView);
        // The discover list must have an adapter before the sell click, so that the later item
        // count check runs against a loaded list.
        waitFor(() -> rv.getAdapter() != null);
        d.findViewById(R.id.but).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        // The sell button's intent must carry from "main".
        assertEquals("main", i.getStringExtra("from"));
        PostAdActivity a = Robolectric.buildActivity(PostAdActivity.class, i).setup().get();
        set(a, R.id.description, "Alto LXi, single owner.", R.id.price, "150000", R.id.address, "Bapu Nagar", R.id.city, "Jaipur");
        ((Spinner) a.findViewById(R.id.category)).setSelection(1);
        byte[] png = png("p6.png");
        pick(a, R.id.choose, png);
        // With every field except the title filled, posting must set the title error and leave the
        // form open.
        a.findViewById(R.id.post).performClick();
        assertEquals("Please Enter Title.", ((TextView) a.findViewById(R.id.title)).getError().toString());
        assertFalse(a.isFinishing());
        set(a, R.id.title, "Maruti Alto 2012");
        a.findViewById(R.id.post).performClick();
        waitFor(a::isFinishing);
        assertEquals("Your Ad has been posted successfully.", ShadowToast.getTextOfLatestToast());

        ((TabLayout) discover.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting discover tab 1 must reload the list to 4 items, with the new ad first.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        View c = MyAdsTest.cell(rv, 0);
        assertEquals("Maruti Alto 2012", text(c.findViewById(R.id.productName)));
        c.performClick();
        String image = shadowOf(d).getNextStartedActivity().getStringExtra("image");
        // The image extra must differ from the local file name, yet the bytes served under it must
        // equal the picked file.
        assertNotEquals("p6.png", image);
        assertArrayEquals(png, served(image));
    }

    // A pending ad's Edit opens the form filled; a new price saves, the photo stays.
    @Test
    public void editFromPendingSavesTheNewPrice() {
        logIn();
        Activity d = MyAdsTest.dashboard();
        // Row 0 of my-ads tab 2 is the pending ad whose edit opens the filled form.
        MyAdsDescActivity m = MyAdsTest.desc(MyAdsTest.open(d, 2, 0));
        m.findViewById(R.id.edit).performClick();
        PostAdActivity a = Robolectric.buildActivity(PostAdActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // All five form fields are joined with bars and compared in one assertion.
        assertEquals("Bluetooth headphones|Noise cancelling, one year warranty left.|3500|MI Road|Jaipur", text(a.findViewById(R.id.title)) + "|"
                + text(a.findViewById(R.id.description)) + "|" + text(a.findViewById(R.id.price)) + "|" + text(a.findViewById(R.id.address)) + "|" + text(a.findViewById(R.id.city)));
        set(a, R.id.price, "2999");
        a.findViewById(R.id.post).performClick();
        waitFor(a::isFinishing);
        assertEquals("Your Ad has been updated successfully.", ShadowToast.getTextOfLatestToast());
        // Pulling tab 2 reloads it so its first row shows the new price.
        MyAdsTest.pull(d, 2);
        assertEquals("Rs. 2999", text(MyAdsTest.cell(MyAdsTest.list(d, 2), 0).findViewById(R.id.myAdsPrice)));
        m = MyAdsTest.desc(MyAdsTest.open(d, 2, 0));
        m.findViewById(R.id.edit).performClick();
        // Reopening edit still passes the earlier image name, which shows the price update left
        // the photo unchanged.
        assertEquals("p4.png", shadowOf(m).getNextStartedActivity().getStringExtra("image"));
    }
}
