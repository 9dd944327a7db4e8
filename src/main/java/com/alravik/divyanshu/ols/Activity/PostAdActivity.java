/*
 * Creates a new ad or, when started with "from" set to "edit", updates an existing one from the
 * intent extras. The spinner is filled from FiltersActivity.getList with its first entry dropped,
 * and the spinner position indexes that same list when the category id is sent. The picked photo
 * is read through readPhoto, which EdiProfileActivity also uses. postAd sends every field as JSON
 * to post_ad.php and closes the screen on status "1".
 */
package com.alravik.divyanshu.ols.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alravik.divyanshu.ols.Model.FilterItems;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.SessionManager;
import com.alravik.divyanshu.ols.Utility.MessageBox;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PostAdActivity extends AppCompatActivity {
    EditText title, description, price, address, city;
    Spinner category;
    ImageView photo;
    Button choose, post;
    /**
     * A field initializer, so it is read before onCreate. The same list backs both the spinner
     * names and the category id lookup in postAd, so their indices line up.
     */
    ArrayList<FilterItems> list = FiltersActivity.getList();
    /**
     * Photo bytes from the picker. While null it blocks posting a new ad, but not an edit.
     */
    byte[] bytes;
    /**
     * True when editing: the category is hidden, the photo is optional, and ad_id comes from the
     * "id" extra.
     */
    boolean edit;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ad);
        sessionManager = new SessionManager(this);
        title = (EditText) findViewById(R.id.title);
        description = (EditText) findViewById(R.id.description);
        price = (EditText) findViewById(R.id.price);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
        category = (Spinner) findViewById(R.id.category);
        photo = (ImageView) findViewById(R.id.photo);
        choose = (Button) findViewById(R.id.choose);
        post = (Button) findViewById(R.id.post);
        // Dropping the first entry shifts every position by one: for a list [A, B, C] the spinner
        // shows B and C, and position 1 sends C's id.
        list.remove(0);
        ArrayList<String> names = new ArrayList<>();
        for (FilterItems item : list) {
            names.add(item.getName());
        }
        category.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // equals is called on the literal, so a missing "from" extra gives false instead of
        // throwing.
        edit = "edit".equals(getIntent().getStringExtra("from"));
        if (edit) {
            Bundle b = getIntent().getExtras();
            title.setText(b.getString("ad_title"));
            description.setText(b.getString("desc"));
            price.setText(b.getString("price"));
            address.setText(b.getString("address"));
            city.setText(b.getString("city"));
            // The extras carry no category: the ad keeps its own ("" is sent).
            category.setVisibility(View.GONE);
            // The existing photo is only displayed. bytes stays null unless a new one is picked,
            // so an unchanged edit sends an empty image.
            Picasso.with(this).load(Server.UPLOAD_URL + b.getString("image")).into(photo);
            post.setText("Update");
        }
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.getText().toString().isEmpty()) {
                    title.setError("Please Enter Title.");
                } else if (description.getText().toString().isEmpty()) {
                    description.setError("Please Enter Description.");
                } else if (price.getText().toString().isEmpty()) {
                    price.setError("Please Enter Price.");
                } else if (!edit && bytes == null) {
                    Toast.makeText(PostAdActivity.this, "Please select a photo.", Toast.LENGTH_SHORT).show();
                } else {
                    postAd();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the previous bytes and preview.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            bytes = readPhoto(this, data.getData(), photo);
        }
    }

    /**
     * Reads the picked content URI fully into memory, shows it decoded in view, and returns the
     * bytes. Any failure prints the trace and returns null, so the caller's bytes goes back to
     * null.
     */
    static byte[] readPhoto(Context context, Uri uri, ImageView view) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports no more data.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoding from the copied bytes lets one read of the stream serve both the preview
            // and the upload.
            byte[] bytes = out.toByteArray();
            view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void postAd() {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", sessionManager.getString("user_id"));
            // A new ad sends an empty ad_id.
            jsonObject.put("ad_id", edit ? getIntent().getStringExtra("id") : "");
            jsonObject.put("ad_title", title.getText().toString());
            jsonObject.put("ad_description", description.getText().toString());
            jsonObject.put("price", price.getText().toString());
            jsonObject.put("address", address.getText().toString());
            jsonObject.put("city", city.getText().toString());
            // The spinner position maps straight into list because both come from it after the
            // removal. An edit sends "" for the category.
            jsonObject.put("main_category_id", edit ? "" : "" + list.get(category.getSelectedItemPosition()).getId());
            jsonObject.put("image", bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP));
            pDialog.show();
            Server.fetchPost(this, Server.URL + "post_ad.php", jsonObject, "", new Server.OnResponseListener() {
                @Override
                public void onJSONResponse(Response response, String code) {
                    pDialog.dismiss();
                    String msg = response.data.optString("msg");
                    // Only status "1" counts as success. Any other status, including a missing one
                    // (optString gives ""), keeps the screen open and shows the server's msg.
                    if (response.data.optString("status").equals("1")) {
                        Toast.makeText(PostAdActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        MessageBox.showMessageDialog(PostAdActivity.this, msg);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the JSON fails; no request is sent.
            e.printStackTrace();
        }
    }
}
