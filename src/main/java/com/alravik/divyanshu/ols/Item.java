/*
 * Shows one classified ad. onCreate reads the ad id from the launching intent. getData then
 * requests the ad's details using that id and the lat and lng stored in SessionManager. setData
 * fills the views and the shared fields: phone number, address, city, seller id, profile image,
 * image list, share image URL and main category. The click handlers read those fields to call the
 * seller, open the seller's profile, show the image gallery and share the ad. setData runs only
 * when the response callback fires, so a handler used before then sees the initial field values.
 */
package com.alravik.divyanshu.ols;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alravik.divyanshu.ols.Activity.SalerProfileActivity;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kcode.autoscrollviewpager.view.AutoScrollViewPager;
import com.kcode.autoscrollviewpager.view.BaseViewPagerAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.fiskur.simpleviewpager.ImageURLLoader;
import eu.fiskur.simpleviewpager.SimpleViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class Item extends AppCompatActivity {

    private String[] paths = {
            "https://ss3.baidu.com/-fo3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=c493b482b47eca800d053ee7a1229712/8cb1cb1349540923abd671df9658d109b2de49d7.jpg",
            "https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=45fbfa5555da81cb51e684cd6267d0a4/2f738bd4b31c8701491ea047237f9e2f0608ffe3.jpg",
            "https://ss2.baidu.com/-vo3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=ae0e95c0fc1986185e47e8847aec2e69/0b46f21fbe096b63eb314ef108338744ebf8ac62.jpg",
            "https://ss3.baidu.com/9fo3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=1fad2b46952397ddc9799f046983b216/dc54564e9258d109c94bbb13d558ccbf6d814de2.jpg",
            "https://ss1.baidu.com/9vo3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=ff0999f6d4160924c325a51be406359b/86d6277f9e2f070861ccd4a0ed24b899a801f241.jpg"};

    TextView owner, time, price, desc, details, km, addressdesc, brand, view_pro, terms;

    Button call, readmoretext;

    ImageView image, image11, wa, fb;

    /**
     * imageUrl is set by setData from image1, and main_cat starts as "0" until the response
     * replaces it; both go into the share links.
     */
    String imageUrl = "", main_cat = "0";

    SessionManager sessionManager;

    /**
     * Every field except id is filled by setData from the server response; id comes from the
     * intent extras.
     */
    String id = "", number = "", address = "", city = "", image1 = "", image2 = "", image3 = "", image4 = "", user_id = "";
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds relative image paths; each is joined to Server.UPLOAD_URL only at the moment Picasso
     * loads it.
     */
    ArrayList<String> imageArray = new ArrayList<String>();

    /**
     * Kept as a field so onRequestPermissionsResult can start the same call intent after
     * CALL_PHONE is granted.
     */
    Intent callIntent;

    SlidingUpPanelLayout layout;

    String profile;
    CircleImageView profileImage;

    DialogPlus dialog;

    ArrayList<String> alName;
    ArrayList<Integer> alImage;

    private AutoScrollViewPager mViewPager;

    /**
     * Shows the clicked page's URL as a toast.
     */
    private BaseViewPagerAdapter.OnAutoViewPagerItemClickListener listener1 = new BaseViewPagerAdapter.OnAutoViewPagerItemClickListener<String>() {
        @Override
        public void onItemClick(int position, String url) {
            Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
        }
    };

    private BaseViewPagerAdapter.OnAutoViewPagerItemClickListener listener = new BaseViewPagerAdapter.OnAutoViewPagerItemClickListener<String>() {
        @Override
        public void onItemClick(int position, String url) {
            Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        image = (ImageView) findViewById(R.id.image);

        image11 = (ImageView) findViewById(R.id.image1);
        wa = (ImageView) findViewById(R.id.whatsapp);
        fb = (ImageView) findViewById(R.id.fb);
        call = (Button) findViewById(R.id.call);
        owner = (TextView) findViewById(R.id.itemOwnwerName);
        time = (TextView) findViewById(R.id.time);
        readmoretext = (Button) findViewById(R.id.readmore);
        price = (TextView) findViewById(R.id.itemAmountDesc);
        brand = (TextView) findViewById(R.id.brandDesc);
        desc = (TextView) findViewById(R.id.itemDesc);
        details = (TextView) findViewById(R.id.itemDetail);
        view_pro = (TextView) findViewById(R.id.ViewProfile);
        km = (TextView) findViewById(R.id.kmDesc);
        addressdesc = (TextView) findViewById(R.id.addressDesc);
        profileImage = (CircleImageView) findViewById(R.id.updateProfileImage);
        terms = (TextView) findViewById(R.id.terms);

        sessionManager = new SessionManager(this);

        layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // setPanelHeight sets how much of the sliding panel stays visible while it is collapsed,
        // taken here from the dim_300 dimension resource.
        layout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.dim_300));

        // Without extras, id keeps its initial value, and the request in getData goes out with
        // that as ad_id.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
        }

        // readmorebtn compares the button text with these exact strings, so setting "Read more"
        // with two lines here starts the toggle in its collapsed state.
        readmoretext.setText("Read more");
        details.setMaxLines(2);
        getData();

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://marketplace.example/terms"));
                startActivity(browserIntent);
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });

        view_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Item.this, SalerProfileActivity.class);
                intent.putExtra("name", owner.getText().toString());
                intent.putExtra("address", address);
                intent.putExtra("city", city);
                intent.putExtra("user_id", user_id);
                intent.putExtra("profile", profile);
                // Sends the seller fields captured by setData; the name is read back from the
                // owner view rather than kept in a field.
                startActivityForResult(intent, 111);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagesDialog();
            }
        });

        wa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWa();
            }
        });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFb();
            }
        });

    }

    /**
     * Switches the details text between two lines and unlimited lines, keyed on the button's
     * current text; any other text changes nothing. The public (View) signature is the form
     * Android needs for a handler named in a layout's onClick attribute.
     */
    public void readmorebtn(View view) {
        if (readmoretext.getText().toString().equals("Read more")) {
            details.setMaxLines(Integer.MAX_VALUE);
            readmoretext.setText("Less");
        } else if (readmoretext.getText().toString().equals("Less")) {
            details.setMaxLines(2);
            readmoretext.setText("Read more");
        }
    }

    /**
     * Sends the ad link as plain text straight to the one app whose package is set, skipping the
     * chooser; if that app is absent, startActivity throws ActivityNotFoundException and a toast
     * is shown. Example: id "42" and main_cat "3" give a link ending in
     * item?id=42&main_category=3.
     */
    public void shareWa() {
        Intent share = new Intent();
        share.setType("text/plain");
        share.setAction(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        share.putExtra(Intent.EXTRA_TEXT, "http://www.marketplace.example/item?id=" + id + "&main_category=" + main_cat);
        try {
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(Item.this, "There are no whatsapp applications installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shares a link built from id and main_cat, with imageUrl from setData as the preview image,
     * through the Facebook SDK's ShareDialog.
     */
    public void shareFb() {
        ShareDialog shareDialog;
        shareDialog = new ShareDialog(this);
        FacebookSdk.sdkInitialize(this);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("Android Facebook Integration and Login Tutorial")
                .setContentUrl(Uri.parse("http://www.marketplace.example/item?id=" + id + "&main_category=" + main_cat))
                .setImageUrl(Uri.parse(imageUrl))
                .build();

        shareDialog.show(content);
    }

    /**
     * Opens a full-width dialog that pages through imageArray. setCancelable(false) also blocks
     * the back key and outside taps, so only the close button dismisses it.
     */
    public void showImagesDialog() {
        final Dialog dialog;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.all_images);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        SimpleViewPager simpleViewPager = (SimpleViewPager) dialog.findViewById(R.id.simple_view_pager);

        // Construct the URL array

        String[] urlArray = new String[imageArray.size()];
        // Copies the list into the array form setImageUrls takes; with no images the array has
        // length 0.
        for (int i = 0; i < imageArray.size(); i++) {
            urlArray[i] = imageArray.get(i);
        }

// Set the image URLs
        simpleViewPager.setImageUrls(urlArray, new ImageURLLoader() {
            @Override
            public void loadImage(ImageView imageView, String imageURL) {
                // Entries are relative paths, so each is prefixed with Server.UPLOAD_URL here, the
                // same way setData loads the main image.
                Picasso.with(Item.this)
                        .load(Server.UPLOAD_URL + imageURL)
                        .into(imageView);
            }
        });

// Indicator colour
        int indicatorColour = Color.WHITE;
        // The selected page's indicator uses colorPrimary; the others are white.
        int selectedIndicatorColour = getResources().getColor(R.color.colorPrimary);
        simpleViewPager.showIndicator(indicatorColour, selectedIndicatorColour);

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows a non-cancelable progress dialog and requests ad_info.php with the ad id and the
     * session's lat and lng. It then passes the first element of the response array to setData.
     */
    private void getData() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Server.fetch(Item.this, Server.URL + "ad_info.php?ad_id=" + id + "&latitude=" + sessionManager.getString("lat") + "&longitude=" + sessionManager.getString("lng"), null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {

                // Dismissed before parsing so the spinner closes even when reading the response
                // throws.
                progressDialog.dismiss();

                try {

                    // An empty or missing array throws here; the catch only prints it, and the
                    // screen keeps its initial values.
                    JSONObject j = response.array.getJSONObject(0);

                    setData(j);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each getString throws JSONException for a missing key. The catch then skips everything after
     * that key, so fields read earlier stay set and later ones keep their old values.
     */
    private void setData(JSONObject j) {

        try {

            // Replaced rather than cleared, so a second response never adds to images from an
            // earlier one.
            imageArray = new ArrayList<String>();

            main_cat = j.getString("main_category_id");
            owner.setText("" + j.getString("user_name"));
            price.setText("Rs. " + j.getString("price"));
            time.setText("" + j.getString("ad_create_date"));
            desc.setText("" + j.getString("ad_title"));
            details.setText("" + j.getString("ad_description"));
            km.setText(j.getString("distance") + " KM Away");
            // A JSON null reads back from getString as the text "null", which is shown as a dash;
            // the address field below still stores the raw value.
            if (j.getString("address").equalsIgnoreCase("null")) {
                addressdesc.setText("-");
            } else {
                addressdesc.setText("" + j.getString("address").trim());
            }

            number = j.getString("user_phone");
            address = j.getString("address");
            city = j.getString("city");

            user_id = j.getString("user_id");
            profile = j.getString("profile_image");

            // Checks image1 through image4 and keeps those whose value is not "false". Example:
            // image1 and image2 set, image3 and image4 "false" gives a two-entry list.
            for (int i = 1; i <= 4; i++) {
                if (!j.getString("image" + i).equalsIgnoreCase("false")) {
                    imageArray.add(j.getString("image" + i));
                }
            }

            // The main picture always uses image1, even when its value was "false" and it was left
            // out of imageArray.
            Picasso.with(this)
                    .load(Server.UPLOAD_URL + j.getString("image1"))
                    .into(image);

            imageUrl = Server.UPLOAD_URL + j.getString("image1");

            Picasso.with(this)
                    .load(Server.UPLOAD_URL + j.getString("profile_image"))
                    .into(profileImage);

            if (j.getString("child_category").equalsIgnoreCase("null")) {
                brand.setText("-");
            } else {
                brand.setText("" + j.getString("child_category").trim());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dial intent from number first. If CALL_PHONE is not granted, it asks for it with
     * request code 10, and onRequestPermissionsResult starts the stored callIntent.
     */
    private void call() {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + number));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
        } else {
            try {
                startActivity(callIntent);
            } catch (ActivityNotFoundException activityException) {
                Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns a new list holding the paths entries in their declared order.
     */
    private ArrayList<String> initData() {
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++)
            data.add(paths[i]);

        return data;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 10 is handled here, and only a single granted result starts the call; a denial
        // does nothing. Other codes go to the superclass.
        if (requestCode == 10) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
