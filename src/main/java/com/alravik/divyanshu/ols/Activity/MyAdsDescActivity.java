/*
 * Shows one ad's details and offers the owner a single action chosen by the "from" extra: edit,
 * delete, activate, or deactivate and mark sold. onCreate reads the ad id and mode, starts an
 * asynchronous fetch, and sets button visibility. The response later fills the views and the
 * fields that Edit and updateStatus read. Status actions pass through a yes/no dialog into
 * updateStatus, which posts the ad id, the session user id and a status code. Tapping the main
 * image opens a pager over every image the response listed.
 */
package com.alravik.divyanshu.ols.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.SessionManager;
import com.alravik.divyanshu.ols.Utility.MessageBox;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.picasso.Picasso;

import eu.fiskur.simpleviewpager.ImageURLLoader;
import eu.fiskur.simpleviewpager.SimpleViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyAdsDescActivity extends AppCompatActivity {
    ImageView image,
            image11;
    Button edit, active, deact, sold, delete;
    LinearLayout sold_deact;
    TextView time, view_pro;
    TextView price;
    TextView brand;
    TextView desc;
    TextView details;
    TextView addressdesc, km;
    /**
     * id comes from the Intent and drives the fetch. ad_id and rate come from the response. Until
     * it arrives they are null, and "" + null gives "null" in Edit and updateStatus.
     */
    String id = "", number = "", address = "", city = "", image1 = "", image2 = "", image3 = "", image4 = "",
            user_id = "", ad_id, rate;
    TextView owner;
    DialogPlus dialog;
    /**
     * Relative image names, replaced on each setData() call.
     */
    ArrayList<String> imageArray = new ArrayList<>();
    SessionManager sessionManager;
    /**
     * Screen mode from the Intent. It is 0 when extras are absent, since getInt returns 0 for a
     * missing key.
     */
    int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ads_desc);
        image11 = (ImageView) findViewById(R.id.image1);
        edit = (Button) findViewById(R.id.edit);
        active = (Button) findViewById(R.id.active);
        deact = (Button) findViewById(R.id.deactivate);
        sold = (Button) findViewById(R.id.sold);
        delete = (Button) findViewById(R.id.delete);
        time = (TextView) findViewById(R.id.time);
        price = (TextView) findViewById(R.id.itemAmountDesc);
        brand = (TextView) findViewById(R.id.brandDesc);
        desc = (TextView) findViewById(R.id.itemDesc);
        details = (TextView) findViewById(R.id.itemDetail);
        addressdesc = (TextView) findViewById(R.id.addressDesc);
        km = (TextView) findViewById(R.id.kmDesc);
        view_pro = (TextView) findViewById(R.id.ViewProfile);
        sold_deact = (LinearLayout) findViewById(R.id.sold_deact);
        sessionManager = new SessionManager(this);
        // Without extras, id stays "" and from stays 0.
        if (getIntent().getExtras() != null) {
            id = getIntent().getExtras().getString("id");
            from = getIntent().getExtras().getInt("from");
        }
        // The fetch is asynchronous. The visibility below is set before the data arrives.
        getData();
        // Mode 0 shows the sold/deactivate row, 1 shows activate, 2 shows edit and 3 shows delete.
        // Any other value leaves the layout's own visibility.
        if (from == 0) {
            edit.setVisibility(View.GONE);
            sold_deact.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
            active.setVisibility(View.GONE);

        } else if (from == 1) {
            edit.setVisibility(View.GONE);
            sold_deact.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            active.setVisibility(View.VISIBLE);

        } else if (from == 2) {
            edit.setVisibility(View.VISIBLE);
            sold_deact.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            active.setVisibility(View.GONE);

        } else if (from == 3) {
            edit.setVisibility(View.GONE);
            sold_deact.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            active.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action passes its own status code ("DELETE", "A", "D" or "S"), which is
                // sent unchanged as the status field.
                confirmStatusChange("Do you want to Delete this Ad?", "Yes", "No", "DELETE");
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit();
            }
        });
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStatusChange("Do you want to Activate this Ad?", "Yes", "No", "A");
            }
        });
        deact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmStatusChange("Do you want to Deactivate this Ad?", "Yes", "No", "D");

            }
        });
        sold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStatusChange("Do you want to Mark As Sold this Ad?", "Yes", "No", "S");


            }
        });

        image11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagesDialog();
            }
        });

    }

    /**
     * imageArray is filled only by setData(). Opening this before the ad data has loaded finds it
     * empty.
     */
    public void showImagesDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.all_images);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        SimpleViewPager simpleViewPager = (SimpleViewPager) dialog.findViewById(R.id.simple_view_pager);
        // The list is copied into an array because setImageUrls takes a String array.
        String[] urlArray = new String[imageArray.size()];
        for (int i = 0; i < imageArray.size(); i++) {
            urlArray[i] = imageArray.get(i);
        }
        simpleViewPager.setImageUrls(urlArray, new ImageURLLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                // Stored image names are relative, so each one is prefixed with Server.UPLOAD_URL
                // before Picasso loads it.
                Picasso.with(MyAdsDescActivity.this).load(Server.UPLOAD_URL + url).into(imageView);
            }
        });
        int indicatorColor = Color.WHITE;
        int selectedIndicatorColor = getResources().getColor(R.color.colorPrimary);
        simpleViewPager.showIndicator(indicatorColor, selectedIndicatorColor);

        // The dialog is non-cancelable, so this close button is the only way out.
        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The ad id and the stored latitude and longitude go in the query. The response is read as an
     * array, and only its first element is used.
     */
    private void getData() {
        Server.fetch(this, Server.URL + "ad_info.php?ad_id=" + id + "&latitude=" + sessionManager.getString("lat") + "&longitude=" + sessionManager.getString("lng")
                , null,
                new Server.OnResponseListener() {
                    @Override
                    public void onJSONResponse(Response res, String str) {
                        try {
                            // An empty array makes getJSONObject(0) throw. The exception is
                            // caught, and the views keep their layout defaults.
                            JSONObject jsonObject = res.array.getJSONObject(0);
                            setData(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills the views and the fields from one ad object. A missing key throws partway through, and
     * every step after it is skipped.
     */
    private void setData(JSONObject obj) {
        try {
            imageArray = new ArrayList<>();
            rate = obj.getString("price");
            price.setText("Rs. " + obj.getString("price"));
            time.setText("" + obj.getString("ad_create_date"));
            desc.setText("" + obj.getString("ad_title"));
            // In edit mode (from == 2) the view-count field is hidden rather than filled.
            if (from == 2) {
                brand.setVisibility(View.GONE);
            } else {
                brand.setText("" + obj.getString("number_of_view"));
            }
            details.setText("" + obj.getString("ad_description"));
            number = obj.getString("user_phone");
            address = obj.getString("address");
            city = obj.getString("city");
            user_id = obj.getString("user_id");
            ad_id = obj.getString("ad_id");
            addressdesc.setText("" + address);
            km.setText("" + obj.getString("distance"));
            // Checks slots image1 to image4 and skips any slot holding "false". Example: "a.jpg",
            // "false", "b.jpg", "false" gives [a.jpg, b.jpg].
            for (int i = 1; i <= 4; i++) {
                if (!obj.getString("image" + i).equalsIgnoreCase("false")) {
                    imageArray.add(obj.getString("image"+i));
                }

            }
            // The header image always loads from the image1 slot.
            Picasso.with(this).load(Server.UPLOAD_URL + obj.getString("image1")).into(image11);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Opens PostAdActivity in edit mode with the current values. Title, description and address
     * are read back from the views, so they hold the loaded text only after setData() has run.
     */
    private void Edit() {
        Intent snd = new Intent(this, PostAdActivity.class);
        snd.putExtra("from", "edit");
        snd.putExtra("id", "" + ad_id);
        snd.putExtra("price", "" + rate);
        snd.putExtra("ad_title", "" + desc.getText().toString());
        snd.putExtra("desc", "" + details.getText().toString());
        snd.putExtra("address", "" + addressdesc.getText().toString());
        snd.putExtra("city", "" + city);
        // An ad with no image (or not loaded yet) sends "" as its image.
        snd.putExtra("image", imageArray.isEmpty() ? "" : imageArray.get(0));
        startActivity(snd);
    }

    /**
     * Shows a generic yes/no dialog. Yes closes it and posts the captured status code; No only
     * closes it.
     */
    public void confirmStatusChange(String message, String yes, String no, final String status) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.message_dialog_yes_no);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView text = (TextView) dialog.findViewById(R.id.msg_diag_message);
        text.setText(message);
        Button yesButton = (Button) dialog.findViewById(R.id.msg_diag_yes_button);
        yesButton.setText(yes);
        Button noButton = (Button) dialog.findViewById(R.id.msg_diag_no_button);
        noButton.setText(no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                updateStatus(status);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Posts the status change. A reply status of "1" shows the server message and closes the
     * screen. Any other reply shows nothing.
     */
    private void updateStatus(final String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_id", "" + ad_id);
            // The acting user comes from the session, not from the ad's own user_id.
            jsonObject.put("user_id", "" + sessionManager.getString("user_id"));
            jsonObject.put("status", "" + status);
            Server.fetchPost(this, Server.URL + "ad_status_update.php", jsonObject, "", new Server.OnResponseListener() {
                @Override
                public void onJSONResponse(Response res, String str) {
                    try {
                        if (res.data.getString("status").equalsIgnoreCase("1")) {
                            MessageBox.showMessageDialog(MyAdsDescActivity.this, res.data.getString("msg"));
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }
            });
        } catch (Exception e) {
            // Catches JSONException from building the request body; the request is then not sent.
            e.printStackTrace();
        }
    }
}
