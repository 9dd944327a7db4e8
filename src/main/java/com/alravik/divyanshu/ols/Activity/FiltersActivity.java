/*
 * Lets the user choose a category filter, a price range and a distance step, then hands them back
 * to the calling screen and saves them in the session. A fixed grid of top-level categories starts
 * a chain. Tapping one fetches its sub-categories from the server into a dialog, and picking one
 * of those fetches its child categories into a second dialog. The chosen ids live in the string
 * fields id, subcatid and childcatid, and each step resets the levels below it. Apply parses those
 * ids into ints for the result Intent, stores them with the price bounds and distance through
 * SessionManager, and finishes.
 */
package com.alravik.divyanshu.ols.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.CategoryAdapter;
import com.alravik.divyanshu.ols.Model.FilterItems;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.SessionManager;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.SeekbarWithIntervals;
import com.alravik.divyanshu.ols.Utility.Server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FiltersActivity extends AppCompatActivity {
    /**
     * Backing list for the grid, replaced in onCreate by getList(). Grid click positions index
     * straight into it.
     */
    ArrayList<FilterItems> list = new ArrayList<>();
    GridView grid;
    Button apply;
    TextView from, to;
    TextView catname;
    /**
     * Sub-categories from the latest fetch, rebuilt on every response.
     */
    ArrayList<FilterItems> adsList;
    /**
     * Child categories from the latest fetch, rebuilt on every response.
     */
    ArrayList<FilterItems> childlist;
    /**
     * seekbarWithIntervals stays null until getSeekbarWithIntervals() runs, so onCreate must call
     * that before the apply listener reads the field.
     */
    SessionManager sessionManager;private SeekbarWithIntervals seekbarWithIntervals = null;
    /**
     * Price bounds are kept as strings. Apply sets each one back to its default when its box is
     * empty, so a cleared box never keeps an earlier value.
     */
    String max = "90000000";
    String min = "0";
    /**
     * Selected main-category id. "0" matches the "All Categories" entry of getList(). Apply runs
     * it through Integer.parseInt, so it must stay an integer string.
     */
    String id = "0";
    /**
     * Name of the tapped main category. Both the sub-category and the child-category dialog use it
     * as their title.
     */
    String value = "";
    /**
     * "0" in subcatid or childcatid means no pick at that level. The value strings hold the names
     * of the picked entries.
     */
    String subcatid = "0", childcatid = "0",
            subcatvalue, childcatvalue;
    /**
     * Copies of the ids taken at apply time, then written to the session.
     */
    String main, sub, child, selectValue, selectId;

    /**
     * Builds the grid from the static category list, loads the seekbar steps, and wires the apply
     * button and grid taps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        sessionManager = new SessionManager(this);
        apply = (Button) findViewById(R.id.apply);
        catname = (TextView) findViewById(R.id.cat_name);
        // The list must be assigned before the adapter is built, because the item-click listener
        // reads this same list and grid positions must match.
        list = getList();
        grid = (GridView) findViewById(R.id.filterGrid);
        // from and to are EditText views held in TextView fields. Only getText() is used on them.
        from = (EditText) findViewById(R.id.from);
        to =
                (EditText) findViewById(R.id.to);
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, list, "");
        grid.setAdapter(categoryAdapter);
        // The index of each label in this list is a seekbar progress value. Apply looks a label up
        // by getProgress(), so the seekbar and the apply handler must see the same order.
        final List<String> seekbarIntervals = getIntervals();
        getSeekbarWithIntervals().setIntervals(seekbarIntervals);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list built by getIntervals(). It has the same content and order, so the
                // progress index maps to the same label.
                final List<String> seekbarIntervals = getIntervals();
                Intent snd = new Intent();
                // The category ids go out as ints, while distance goes out as a String. All three
                // ids come from int getId() values or "0", so the parse succeeds.
                snd.putExtra("main", Integer.parseInt(id));
                snd.putExtra("sub", Integer.parseInt(subcatid));
                snd.putExtra("child", Integer.parseInt(childcatid));
                // Example: progress 0 reads "Auto" and sends "70"; progress 3 reads "50" and sends
                // "50".
                if (seekbarIntervals.get(seekbarWithIntervals.getProgress()).equalsIgnoreCase("Auto")) {
                    snd.putExtra("distance", "70");

                } else {
                    snd.putExtra("distance", seekbarIntervals.get(seekbarWithIntervals.getProgress()));

                }
                main = id;
                sub = subcatid;
                child = childcatid;
                sessionManager.addString("main", "" + main);
                sessionManager.addString("sub", sub);
                sessionManager.addString("child", child);
                // Example: an empty from box and a to box holding "5000" give min "0" and max
                // "5000". Non-empty text is stored as typed, without a numeric check.
                if (from.getText().toString().equalsIgnoreCase("")) {
                    min = "0";

                } else {
                    min = from.getText().toString();
                }
                if (to.getText().toString().equalsIgnoreCase("")) {
                    max = "90000000";

                } else {
                    max = to.getText().toString();
                }
                // The price bounds go only to the session, not into the result Intent.
                sessionManager.addString("from", min);
                sessionManager.addString("to", max);
                // Same Auto mapping as above, repeated for the session copy of distance.
                if (seekbarIntervals.get(seekbarWithIntervals.getProgress()).equalsIgnoreCase("Auto")) {
                    sessionManager.addString("distance", "70");

                } else {
                    sessionManager.addString("distance", seekbarIntervals.get(seekbarWithIntervals.getProgress()));

                }
                // The caller gets main, sub, child and distance as extras with RESULT_OK.
                setResult(RESULT_OK, snd);
                finish();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new main category drops the sub- and child-category picked for the old one.
                id = "" + list.get(i).getId();
                subcatid = "0";
                childcatid = "0";
                // Kept for the dialog titles of both later fetches.
                value = list.get(i).getName();
                Log.e("id", id + value);
                catname.setText("" + value);

                // getCategories() builds its query from the id field, so id must be set before
                // this call.
                getCategories();
            }
        });

    }

    /**
     * Shows a non-cancelable progress dialog and fetches the sub-categories of the current main
     * id. On success it opens the pick dialog.
     */
    private void getCategories() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        try {
            // If show() throws, the exception is printed and the fetch still runs.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Server.fetch(this, Server.URL + "sub_main_category.php?main_category_id=" + id, null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response res, String str) {
                // The dialog is dismissed before parsing, so it closes even when parsing fails.
                progressDialog.dismiss();
                try {
                    adsList = new ArrayList<>();

                    // An empty array opens no dialog, and subcatid stays "0". An exception on any
                    // element, such as a non-numeric id, drops the whole list and opens no dialog.
                    if ((res.array.length() > 0)) {
                        for (int i = 0; i < res.array.length(); i++) {
                            JSONObject jsonObject1 = res.array.getJSONObject(i);
                            FilterItems filterItems = new FilterItems();
                            filterItems.setId(Integer.parseInt(jsonObject1.getString("sub_main_category_id")));
                            filterItems.setName(jsonObject1.getString("sub_main_category_name"));
                            adsList.add(filterItems);
                        }
                        alert(value, adsList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Same flow as getCategories(), keyed on subcatid. The dialog title is the main-category name
     * held in value, not the sub-category name.
     */
    private void getChildCategories() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Server.fetch(this, Server.URL + "child_main_category.php?sub_main_category_id=" + subcatid, null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response res, String str) {
                progressDialog.dismiss();
                try {
                    childlist = new ArrayList<>();

                    // An empty array ends the chain with childcatid left at "0".
                    if ((res.array.length() > 0)) {
                        for (int i = 0; i < res.array.length(); i++) {
                            JSONObject jsonObject1 = res.array.getJSONObject(i);
                            FilterItems filterItems = new FilterItems();
                            filterItems.setId(Integer.parseInt(jsonObject1.getString("child_main_category_id")));
                            filterItems.setName(jsonObject1.getString("child_main_category_name"));
                            childlist.add(filterItems);
                        }
                        alertChild(value, childlist);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Shows a non-cancelable list dialog of sub-category names, so only tapping a row closes it.
     * The parameter list hides the grid field of the same name.
     */
    public void alert(String title1, final ArrayList<FilterItems> list) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.list_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        ListView lv = (ListView) dialog.findViewById(R.id.listv);
        // Names are copied in the same order as list, so a row position indexes both lists.
        final ArrayList<String> list1 = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            list1.add(list.get(j).getName());
        }
        tv.setText("" + title1);
        lv.setAdapter(new ArrayAdapter(FiltersActivity.this, android.R.layout.simple_list_item_1, list1));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                dialog.dismiss();

                // A new sub-category clears any earlier child pick, then the child fetch starts
                // for the new subcatid.
                subcatid = "" + list.get(position).getId();
                childcatid = "0";
                subcatvalue = "" + list1.get(position);
                catname.setText("" + list1.get(position));
                getChildCategories();
            }
        });

        dialog.show();
    }

    /**
     * Child-category version of alert(). A pick here ends the chain and starts no further fetch.
     */
    public void alertChild(String title1, final ArrayList<FilterItems> list) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.list_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv = (TextView) dialog.findViewById(R.id.title);
        ListView lv = (ListView) dialog.findViewById(R.id.listv);
        final ArrayList<String> list1 = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            list1.add(list.get(j).getName());
        }
        tv.setText("" + title1);
        lv.setAdapter(new ArrayAdapter(FiltersActivity.this, android.R.layout.simple_list_item_1, list1));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                dialog.dismiss();

                // Only the child id and name change; the main and sub selections stay as they
                // were.
                childcatid = "" + list.get(position).getId();
                childcatvalue = "" + list1.get(position);
                catname.setText("" + list1.get(position));

            }
        });

        dialog.show();
    }

    /**
     * Returns a new list on every call, built with an instance initializer in an anonymous
     * subclass. Position 0 is "Auto", and the apply handler relies on that label.
     */
    private List<String> getIntervals() {
        return new ArrayList<String>() {
            {
                add("Auto");
                add("05");
                add("15");
                add("50");
                add("100");
                add("300");
                add("500");
            }
        };
    }

    /**
     * Looks the view up once and caches it in the field that the apply listener reads.
     */
    private SeekbarWithIntervals getSeekbarWithIntervals() {
        if (seekbarWithIntervals == null) {
            seekbarWithIntervals = (SeekbarWithIntervals) findViewById(R.id.seekbarWithIntervals);
        }
        return seekbarWithIntervals;
    }

    /**
     * Static list of the grid's categories. Ids run from 0 to 12 in grid order, so position i
     * holds id i. That id is later sent as main_category_id.
     */
    public static ArrayList<FilterItems> getList() {
        ArrayList<FilterItems> list = new ArrayList<>();
        FilterItems filterItems = new FilterItems();
        filterItems.setId(0);
        filterItems.setName("All Categories");
        filterItems.setPhoto(R.drawable.dthgo);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(1);
        filterItems.setName("Electronics");
        filterItems.setPhoto(R.drawable.electronics);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(2);
        filterItems.setName("Cars");
        filterItems.setPhoto(R.drawable.car);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(3);
        filterItems.setName("Bikes");
        filterItems.setPhoto(R.drawable.bike);
        list.add(filterItems);


        filterItems = new FilterItems();
        filterItems.setId(4);
        filterItems.setName("Mobile");
        filterItems.setPhoto(R.drawable.mobile);
        list.add(filterItems);


        filterItems = new FilterItems();
        filterItems.setId(5);
        filterItems.setName("Properties");
        filterItems.setPhoto(R.drawable.home);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(6);
        filterItems.setName("Furniture");
        filterItems.setPhoto(R.drawable.furniture);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(7);
        filterItems.setName("Pets");
        filterItems.setPhoto(R.drawable.pet);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(8);
        filterItems.setName("Books");
        filterItems.setPhoto(R.drawable.book);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(9);
        filterItems.setName("Services");
        filterItems.setPhoto(R.drawable.service);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(10);
        filterItems.setName("Jobs");
        filterItems.setPhoto(R.drawable.job);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(11);
        filterItems.setName("Fashion");
        filterItems.setPhoto(R.drawable.faison);
        list.add(filterItems);

        filterItems = new FilterItems();
        filterItems.setId(12);
        filterItems.setName("Tour & Travels");
        filterItems.setPhoto(R.drawable.tour);
        list.add(filterItems);

        return list;
    }


}
