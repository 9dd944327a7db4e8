/*
 * Shows a feed of ads in a two-column staggered grid, chosen by a strip of category tabs, a
 * category picker activity, a filter activity and a search box. Each of these sets the category,
 * sub-category and child-category state, resets last_id to 0 and calls selectCat. selectCat builds
 * the show_ads request, merges listings with banner entries into adsList, and pages by passing the
 * last listing id back when the adapter reports the bottom. The Properties category is handled
 * differently: a PropertiesFragment is swapped into the frame and the grid is hidden. adsList,
 * last_id, bannerIndex, subcat and childcat are shared by all these paths, and a fresh load needs
 * last_id set to 0 before selectCat is called.
 */
package com.alravik.divyanshu.ols.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Activity.FiltersActivity;
import com.alravik.divyanshu.ols.AllCategories;
import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.Model.AdsDataMain;
import com.alravik.divyanshu.ols.Model.FilterItems;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.SessionManager;
import com.alravik.divyanshu.ols.StaggeredAdapter;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    ArrayList<String> personNames = new ArrayList<>(Arrays.asList("Rs. 2000", "Person2", "person3", "person4", "person5", "person6", "person7", "person8", "person9", "person10", "person11", "person12", "person13", "person14", "person15"));
    ArrayList<Integer> personImages = new ArrayList<>(Arrays.asList(R.drawable.ic_food, R.drawable.ic_discount, R.drawable.two, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount, R.drawable.ic_discount));
    RecyclerView recyclerView;
    Fragment fragmentOne;
    Fragment fragmentTwo;
    TabLayout tabLayout;
    FrameLayout frame;
    LinearLayout categories;
    TextView tv, cat, address, clear;
    /**
     * Static, so it is shared by every instance of this fragment. It holds the 1-based category
     * last chosen by a tab, the picker or the filter screen.
     */
    public static int cat_model;
    /**
     * A value of 0 means no sub- or child-category filter. Both values go into every selectCat
     * request.
     */
    int subcat, childcat;
    int cat_id = 1;
    ImageView filter;
    boolean includeEdge;
    int spanCount;
    int spacingInPixels;
    int spacing;
    /**
     * Holds listings (type 0) and banners (type 1) in display order. The adapter is built on this
     * list, so rows appended for a later page appear after notifyDataSetChanged.
     */
    ArrayList<AdsData> adsList;
    StaggeredAdapter customAdapter;
    MaterialSearchView searchView;
    /**
     * Paging cursor. 0 means a first page: a new list, a progress dialog and a new adapter. Any
     * other value asks the server for ads after that id.
     */
    int last_id;
    String latt, lng;
    SessionManager sessionManager;
    /**
     * Position of the next banner to insert from the advertisement_data array.
     */
    int bannerIndex = 0;
    /**
     * 1-based category returned by the picker, which gets it back when it is opened again.
     */
    int result_ct;
    String city;
    ArrayList<AdsDataMain> adsMainList = new ArrayList<>();
    /**
     * These defaults are replaced by the values the filter screen returns.
     */
    String distance = "30";
    ImageView search;
    ListView listv;
    String max = "90000000";
    String min = "0";
int page=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called for this fragment, and the search
        // view would get no menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Starts at 0 so that the load below builds a new list and a new adapter.
        last_id = 0;
        sessionManager = new SessionManager(getActivity());
        tv = (TextView) view.findViewById(R.id.tv);
        frame = (FrameLayout) view.findViewById(R.id.frame);
        setHasOptionsMenu(true);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        filter = (ImageView) view.findViewById(R.id.filter);
        // Coordinates and city come from the session. The picker result can replace them later.
        latt = sessionManager.getString("latitude");
        lng = sessionManager.getString("longitude");
        city = sessionManager.getString("city");
        // pos -1 makes selectCat send category_id=0 and store main-cat "0". This is the load shown
        // before any category is picked.
        selectCat(-1);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        clear = (TextView) view.findViewById(R.id.clear);

        cat = (TextView) view.findViewById(R.id.cat);

        address = (TextView) view.findViewById(R.id.dashboardAddress);
        categories = (LinearLayout) view.findViewById(R.id.categories);

        recyclerView.setHasFixedSize(true);
        // Needs tabLayout to be assigned first. The twelve tabs are added here, before the
        // listener below is registered.
        setTabIcons();

        Log.e("address", sessionManager.getString("user_address"));
        address.setText("" + sessionManager.getString("user_address_temp"));
        // Opens the category picker with request code 1. The current address text, the category
        // label and result_ct are passed along, and the choice comes back in onActivityResult.
        categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), AllCategories.class);
                i.putExtra("location", address.getText().toString());
                i.putExtra("cat", cat.getText().toString());
                i.putExtra("result", result_ct);
                startActivityForResult(i, 1);
            }
        });
        // Request code 2. The returned category, sub-category, child-category, distance and price
        // range are read in onActivityResult.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), FiltersActivity.class);
                startActivityForResult(i, 2);
            }
        });


        // Stays hidden until a filter result is applied.
        clear.setVisibility(View.GONE);

        // Writes back the session keys "from", "to" and "distance" that selectCat reads, clears
        // the sub- and child-category, and reloads the category-0 feed from its first page.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                last_id = 0;
                sessionManager.addString("from", "0");
                sessionManager.addString("to", "90000000");
                sessionManager.addString("distance", "70");
                subcat = 0;
                childcat = 0;
                selectCat(-1);
                clear.setVisibility(View.GONE);
            }
        });
        // The first tab is selected when it is added, but the listener is registered after the
        // tabs exist, so that default selection does not start a load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow setTabIcons, and pos + 1 is the category id sent to the server.
                // For example, Mobile sits at pos 3 and requests category_id=4.
                int pos = tab.getPosition();
                TextView v = (TextView) tab.getCustomView().findViewById(R.id.titleTab);

                cat.setText("" + v.getText().toString());
                last_id = 0;
                // Position 4 is Properties. It is shown through PropertiesFragment in the frame
                // instead of the grid, and no show_ads request is made.
                if (pos == 4) {
                    frame.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    getFragmentManager().beginTransaction().replace(R.id.frame, new PropertiesFragment(), "Properties").commit();


                } else {


                    frame.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    cat_model = pos + 1;
                    // A tab lists its whole category: the sub- and child-category of a filter go.
                    subcat = 0;
                    childcat = 0;
                    selectCat(pos);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again runs the same steps as selecting it, so its list
                // reloads from the first page.
                int pos = tab.getPosition();
                TextView v = (TextView) tab.getCustomView().findViewById(R.id.titleTab);

                cat.setText("" + v.getText().toString());
                last_id = 0;
                if (pos == 4) {
                    frame.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    getFragmentManager().beginTransaction().replace(R.id.frame, new PropertiesFragment(), "Properties").commit();


                } else {


                    frame.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    subcat = 0;
                    childcat = 0;
                    selectCat(pos);

                }
            }
        });

        searchView = (MaterialSearchView) view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the search view's own submit handling in place after the
                // search starts.
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // A 1-based category id. It indexes the label list below and is passed to
                // selectCat minus one.
                result_ct = data.getIntExtra("result", 0);
                city = data.getStringExtra("city");
                // A latitude of "0.0" means the picker chose no new location, so the earlier
                // coordinates stay.
                if (!data.getStringExtra("lat").equalsIgnoreCase("0.0")) {
                    latt = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");

                }
                clear.setVisibility(View.GONE);

                // The label is taken from FiltersActivity's list at index result_ct, so that
                // list's order has to match the category ids.
                ArrayList<FilterItems> li = FiltersActivity.getList();
                cat.setText("" + li.get(result_ct).getName());

                address.setText("" + sessionManager.getString("user_address_temp"));
                // Category 5 is Properties, the same category as tab position 4. The frame is
                // shown instead of the grid.
                if (result_ct == 5) {
                    frame.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    getFragmentManager().beginTransaction().replace(R.id.frame, new PropertiesFragment(), "Properties").commit();
                } else {
                    frame.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    last_id = 0;
                    cat_model = result_ct;
                    subcat = 0;
                    childcat = 0;


                    // Subtracting one makes selectCat send category_id equal to result_ct. For
                    // example, 3 becomes pos 2 and then category_id=3.
                    selectCat(result_ct - 1);
                }
            }
        }

        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                // 1-based like result_ct. selectCat(main - 1) below makes the request carry
                // category_id=main.
                int main = data.getIntExtra("main", 0);
                cat_model = main;

                subcat = data.getIntExtra("sub", 0);
                childcat = data.getIntExtra("child", 0);
                // These are kept in fields. The request in selectCat reads its distance and price
                // bounds from the session instead.
                distance = data.getStringExtra("distance");
                min = data.getStringExtra("min");
                max = data.getStringExtra("max");
                last_id = 0;
                // Shown so the user can drop the filter and return to the category-0 feed.
                clear.setVisibility(View.VISIBLE);

                selectCat(main - 1);
            }
        }

    }

    /**
     * Loads one page of the category at 0-based pos, or category 0 when pos is -1. With last_id 0
     * it replaces the list and adapter; otherwise it appends to adsList and notifies the existing
     * adapter. It calls itself through the bottom-reached listener to get later pages.
     */
    private void selectCat(final int pos) {
        if (last_id == 0) {
            // Later pages reuse the list the adapter already holds, so they append rather than
            // replace.
            adsList = new ArrayList<>();
        }
        // Resetting bannerIndex here means banner order restarts on every page rather than
        // continuing from the previous one.
        bannerIndex = 0;
        // This local instance shadows the field and is the one used to build the request.
        final SessionManager sessionManager = new SessionManager(getActivity());
        // Stored 1-based, for example pos -1 gives "0" and pos 3 gives "4".
        sessionManager.addString("main-cat", "" + (pos + 1));
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Only a first page blocks the screen. Later pages load quietly while the user scrolls.
        if (last_id == 0) {
            progressDialog.show();
        }

        // The page size is fixed at 11 listings and ad_limits at 2. Distance, coordinates and
        // price bounds come from the session keys distance, lat, lng, from and to.
        Server.fetchMain(getActivity(), Server.URL + "show_ads.php?category_id=" + (pos + 1) + "&sub_category_id=" + subcat + "&child_category_id=" + childcat + "&last_ad_id=" + last_id + "&limit=11&ad_limits=2&distance=" + sessionManager.getString("distance") + "&latitude=" + sessionManager.getString("lat") + "&longitude=" + sessionManager.getString("lng") + "&min_price=" + sessionManager.getString("from") + "&max_price=" + sessionManager.getString("to"), null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {

                // The dialog was shown only when last_id was 0, so it is dismissed under the same
                // condition.
                if (last_id == 0) {
                    progressDialog.dismiss();
                }


                try {
                    // A page is used only when status is "1" and data has at least one entry. Any
                    // other reply goes to the else branch.
                    if (response.data.getString("status").equalsIgnoreCase("1") && response.data.getJSONArray("data").length() > 0 && response.data.getJSONArray("data") != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        JSONArray jsonArray = response.data.getJSONArray("data");
                        // getJSONArray throws if advertisement_data is missing. That happens
                        // before anything is added, so such a reply adds nothing and ends in the
                        // catch below.
                        JSONArray jsonArray1 = response.data.getJSONArray("advertisement_data");
                        AdsDataMain addsMain = new AdsDataMain();
                        // The loop runs one step past the last listing so that a banner can follow
                        // a listing count that is a multiple of six. With 12 listings, i = 6 puts
                        // a banner before listing 6, and i = 12 adds a banner at the end with no
                        // listing. With 11 listings only i = 6 adds one.
                        for (int i = 0; i <= jsonArray.length(); i++) {
                            // Insert a banner ad after every sixth listing, cycling through the ads
                            if (i != 0 && i % 6 == 0) {
                                // Banners are added only while the advertisement array has
                                // entries. bannerIndex wraps to 0 so the banners cycle. It is
                                // reset in every selectCat call, so each page starts again from
                                // the first banner.
                                if (bannerIndex < jsonArray1.length()) {


                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(bannerIndex);

                                    AdsData adsData = new AdsData();
                                    adsData.setType(1);
                                    adsData.setTitle("" + jsonObject1.getString("href_link"));
                                    adsData.setAdsPhoto("" + jsonObject1.getString("advert_image"));

                                    adsList.add(adsData);


                                    bannerIndex++;
                                    if (bannerIndex >= jsonArray1.length()) {
                                        bannerIndex = 0;
                                    }

                                }

                            }


                            // This guard skips the extra final step of the loop, which exists only
                            // for a trailing banner.
                            if (i < jsonArray.length()) {
                                AdsData adsData = new AdsData();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                adsData.setType(0);
                                adsData.setModel(jsonObject.getString("model"));
                                adsData.setCat_id(jsonObject.getString("main_category"));
                                adsData.setId(jsonObject.getString("ad_id"));
                                adsData.setTitle(jsonObject.getString("ad_title"));
                                adsData.setPhoto(jsonObject.getString("image"));
                                adsData.setPrice(jsonObject.getString("price"));
                                adsData.setDistance(jsonObject.getString("distance"));


                                adsList.add(adsData);
                            }


                        }


                        // On a first page the grid gets a two-column vertical staggered layout and
                        // a new adapter bound to adsList.
                        if (last_id == 0) {
                            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                            customAdapter = new StaggeredAdapter(getActivity(), adsList);
                            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setAdapter(customAdapter);
                            // Reaching the bottom moves the cursor to the last listing's id and
                            // fetches the next page of the same category.
                            customAdapter.setOnBottomReachedListener(new StaggeredAdapter.OnBottomReachedListener() {
                                @Override
                                public void onBottomReached(int position) {

                                    // A page can end with a banner, which has no ad id. In that
                                    // case the entry before it is used; a banner is never followed
                                    // by another banner, so that entry is a listing.
                                    if (adsList.get(adsList.size() - 1).getType() == 0) {
                                        last_id = Integer.parseInt(adsList.get(adsList.size() - 1).getId());
                                    } else {
                                        last_id = Integer.parseInt(adsList.get(adsList.size() - 2).getId());
                                    }

                                    // pos is captured from this call, so every page stays in the
                                    // category the first page used.
                                    selectCat(pos);
                                }
                            });
                        } else {
                            Log.e("enter", "notify");
                            // Rows were appended to the same list the adapter holds, so a full
                            // refresh shows them.
                            customAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Log.e("enter", "no");
                        // An empty first page swaps the grid for the tv message. An empty later
                        // page leaves the list already shown.
                        if (last_id == 0) {
                            recyclerView.setVisibility(View.GONE);
                            tv.setVisibility(View.VISIBLE);

                        }

                    }
                } catch (Exception e) {
                    // On a JSON error the stack trace is printed. Entries added before the error
                    // stay in adsList, but no adapter is attached or notified for this reply.
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Runs a one-shot text search near the session coordinates and shows the results in a new
     * adapter, replacing the category feed.
     */
    private void search(String inp) {
        SessionManager sessionManager = new SessionManager(getActivity());
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new list, so the search results do not mix with the paged feed.
        adsList = new ArrayList<>();
        // The query text is URI-encoded. The distance is fixed at 2000 and the limit at 10.
        Server.fetch(getActivity(), Server.URL + "search_product.php?input_text=" + Uri.encode(inp) + "&latitude=" + sessionManager.getString("lat") + "&longitude=" + sessionManager.getString("lng") + "&distance=" + "2000&limit=" + "10", null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {
                progressDialog.dismiss();
                try {
                    // Unlike show_ads, this reply is read as a top-level array through
                    // response.array.
                    for (int i = 0; i < response.array.length(); i++) {
                        AdsData adsData = new AdsData();
                        JSONObject jsonObject = response.array.getJSONObject(i);
                        adsData.setId(jsonObject.getString("ad_id"));
                        adsData.setTitle(jsonObject.getString("ad_title"));
                        adsData.setPhoto(jsonObject.getString("image"));
                        adsData.setPrice(jsonObject.getString("price"));

                        adsData.setType(0);
                        adsData.setModel(jsonObject.getString("model"));
                        adsData.setCat_id(jsonObject.getString("main_category"));
                        adsData.setDistance(jsonObject.getString("distance"));
                        adsList.add(adsData);

                    }

                    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(mLayoutManager);
                    StaggeredAdapter adapter = new StaggeredAdapter(getActivity(), adsList);
                    recyclerView.setAdapter(adapter);
                    // An empty listener: scrolling to the bottom of search results loads nothing
                    // more.
                    adapter.setOnBottomReachedListener(new StaggeredAdapter.OnBottomReachedListener() {
                        @Override
                        public void onBottomReached(int position) {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds twelve tabs with placeholder text, then gives each a custom view with its real title
     * and icon. The tab listener reads the title from that custom view, so index to title here
     * decides which category each position requests.
     */
    private void setTabIcons() {
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));
        tabLayout.addTab(tabLayout.newTab().setText("abc"));

        // Inflated with a null parent because the view belongs to the tab, not to any container
        // here.
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv1 = (TextView) tabOne.findViewById(R.id.titleTab);
        ImageView iv1 = (ImageView) tabOne.findViewById(R.id.iconTab);

        tv1.setText("Electronics");

        iv1.setImageResource(R.drawable.electronics);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv2 = (TextView) tabTwo.findViewById(R.id.titleTab);
        ImageView iv2 = (ImageView) tabTwo.findViewById(R.id.iconTab);
        tv2.setText("Furniture");
        iv2.setImageResource(R.drawable.furniture);
        tabLayout.getTabAt(5).setCustomView(tabTwo);

        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv3 = (TextView) tabThree.findViewById(R.id.titleTab);
        ImageView iv3 = (ImageView) tabThree.findViewById(R.id.iconTab);
        tv3.setText("Jobs");
        iv3.setImageResource(R.drawable.job);
        tabLayout.getTabAt(9).setCustomView(tabThree);

        LinearLayout tabFour = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv4 = (TextView) tabFour.findViewById(R.id.titleTab);
        ImageView iv4 = (ImageView) tabFour.findViewById(R.id.iconTab);
        tv4.setText("Mobile");
        iv4.setImageResource(R.drawable.mobile);
        tabLayout.getTabAt(3).setCustomView(tabFour);

        LinearLayout tabFive = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv5 = (TextView) tabFive.findViewById(R.id.titleTab);
        ImageView iv5 = (ImageView) tabFive.findViewById(R.id.iconTab);
        tv5.setText("Properties");
        iv5.setImageResource(R.drawable.home);
        tabLayout.getTabAt(4).setCustomView(tabFive);

        LinearLayout tabSix = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv6 = (TextView) tabSix.findViewById(R.id.titleTab);
        ImageView iv6 = (ImageView) tabSix.findViewById(R.id.iconTab);
        tv6.setText("Cars");
        iv6.setImageResource(R.drawable.car);
        tabLayout.getTabAt(1).setCustomView(tabSix);

        LinearLayout tabSeven = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv7 = (TextView) tabSeven.findViewById(R.id.titleTab);
        ImageView iv7 = (ImageView) tabSeven.findViewById(R.id.iconTab);
        tv7.setText("Books");
        iv7.setImageResource(R.drawable.book);
        tabLayout.getTabAt(7).setCustomView(tabSeven);

        LinearLayout tabEight = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv8 = (TextView) tabEight.findViewById(R.id.titleTab);
        ImageView iv8 = (ImageView) tabEight.findViewById(R.id.iconTab);
        tv8.setText("Fashion");
        iv8.setImageResource(R.drawable.faison);
        tabLayout.getTabAt(10).setCustomView(tabEight);

        LinearLayout tabNine = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv9 = (TextView) tabNine.findViewById(R.id.titleTab);
        ImageView iv9 = (ImageView) tabNine.findViewById(R.id.iconTab);
        tv9.setText("Pets");
        iv9.setImageResource(R.drawable.pet);
        tabLayout.getTabAt(6).setCustomView(tabNine);

        LinearLayout tabTen = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv10 = (TextView) tabTen.findViewById(R.id.titleTab);
        ImageView iv10 = (ImageView) tabTen.findViewById(R.id.iconTab);
        tv10.setText("Services");
        iv10.setImageResource(R.drawable.service);
        tabLayout.getTabAt(8).setCustomView(tabTen);

        LinearLayout tabEleven = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv11 = (TextView) tabEleven.findViewById(R.id.titleTab);
        ImageView iv11 = (ImageView) tabEleven.findViewById(R.id.iconTab);
        tv11.setText("Bikes");
        iv11.setImageResource(R.drawable.bike);
        tabLayout.getTabAt(2).setCustomView(tabEleven);

        LinearLayout tabTwelve = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_tabs, null);
        TextView tv12 = (TextView) tabTwelve.findViewById(R.id.titleTab);
        ImageView iv12 = (ImageView) tabTwelve.findViewById(R.id.iconTab);
        tv12.setText("Tour & Travels");
        iv12.setImageResource(R.drawable.tour);
        tabLayout.getTabAt(11).setCustomView(tabTwelve);
    }

    /**
     * Creates the Selling and Sold fragments and stores them in the two Fragment fields.
     */
    private void setupFragments() {
        fragmentOne = new Selling();
        fragmentTwo = new Sold();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items added by the host activity or by an earlier call from
        // building up.
        menu.clear();

        inflater.inflate(R.menu.home, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // Uses the searchView assigned in onCreateView, so the view has to exist before this menu
        // is built.
        searchView.setMenuItem(item);
    }

}
