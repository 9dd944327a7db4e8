/*
 * Shows a two-column feed of listings from show_ads.php with category_id 5 and sub_category_id 1,
 * with advertisement banners mixed in. The feed is filtered by the distance, location and price
 * range stored in SessionManager. onCreateView resets last_id and calls selectCat, which requests
 * one page; the response callback appends listings and banners to adsList, and on the first page
 * builds a StaggeredAdapter over that same list. When the adapter binds its last item, it calls
 * back, which stores the last listing's ad_id in last_id and calls selectCat again. last_id is
 * therefore the state that separates a first load from a later page.
 */
package com.alravik.divyanshu.ols;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.Model.AdsDataMain;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.alravik.divyanshu.ols.Utility.SpacesItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rent extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static String id;
    private String mParam1;
    private String mParam2;

    RecyclerView recyclerView;
    ArrayList<AdsData> adsList;
    StaggeredAdapter customAdapter;
    TextView tv;
    int spanCount;
    int spacing;                         // 50px
    boolean includeEdge;
    int spacingInPixels;
    /**
     * 0 until the bottom of the list is first reached, and again for each new view. After that it
     * holds the ad_id of the last listing shown, which is sent as last_ad_id.
     */
    int last_id;
    /**
     * Index into the current response's advertisement_data array; reset at the start of every
     * selectCat, so each page starts again from the first banner.
     */
    int bannerIndex=0;
    SessionManager sessionManager;
    public Rent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sale, container, false);
        tv = (TextView)view.findViewById(R.id.tv);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dim_10);
        spanCount = 2;
        spacing = 50;
        includeEdge = false;
        sessionManager = new SessionManager(getActivity());
        // This grid manager only holds the list until the first page arrives, when the callback
        // installs a StaggeredGridLayoutManager; the adapter gives every item staggered layout
        // params, so items need that manager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));
        // A new view has no adapter yet, so it loads from the first page.
        last_id = 0;
        selectCat(id);
        return view;
    }

    /**
     * Requests the page after last_id and adds its items to adsList; results are handled in
     * onJSONResponse, not before this method returns.
     */
    private void selectCat(String pos) {
        // Only the first page gets a new list; later pages must add to the same object, because
        // the adapter holds a reference to it.
        if (last_id == 0) {
            adsList = new ArrayList<>();
        }
        bannerIndex=0;

         // Query values are SessionManager strings concatenated as they are, without URL encoding;
         // the fetchMain call below builds the same URL again for the request.
         String url = Server.URL+"show_ads.php?category_id=5&sub_category_id=1&child_category_id=0&last_ad_id=" + last_id + "&ad_limits=2&limit=10&distance="+sessionManager.getString("distance")+"&latitude="+sessionManager.getString("lat")+"&longitude="+sessionManager.getString("lng")+"&min_price="+sessionManager.getString("from")+"&max_price="+sessionManager.getString("to");
        Log.e("url sale",""+url);

        Server.fetchMain(getActivity(), Server.URL+"show_ads.php?category_id=5&sub_category_id=" + 1 + "&child_category_id=0&last_ad_id=" + last_id + "&ad_limits=2&limit=10&distance="+sessionManager.getString("distance")+"&latitude="+sessionManager.getString("lat")+"&longitude="+sessionManager.getString("lng")+"&min_price="+sessionManager.getString("from")+"&max_price="+sessionManager.getString("to"),
                null, new Server.OnResponseListener() {
                    @Override
                    public void onJSONResponse(Response response, String code) {
                        try {
                            // Any status other than "1" goes to the else branch; a missing status
                            // key throws and lands in the catch.
                            if (response.data.getString("status").equals("1")) {
                                recyclerView.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.GONE);
                                JSONArray jsonArray = response.data.getJSONArray("data");
                                JSONArray adsArray = response.data.getJSONArray("advertisement_data");

                                AdsDataMain adsDataMain = new AdsDataMain();

                                // i runs up to jsonArray.length() so that a banner due after the
                                // final listing is still added: with 12 listings, i = 12 adds the
                                // second banner and then skips the listing step. With 10 listings
                                // the result is 6 listings, a banner, then 4 listings, 11 items.
                                for (int i = 0; i <= jsonArray.length(); i++) {

                                    // an advertisement is inserted after every sixth listing
                                    if (i != 0 && i % 6 == 0 && bannerIndex<adsArray.length()) {

                                        JSONObject jsonObject1 = adsArray.getJSONObject(bannerIndex);
                                        AdsData adsData1 = new AdsData();
                                        adsData1.setType(1);
                                        adsData1.setTitle("" + jsonObject1.getString("href_link"));
                                        adsData1.setAdsPhoto("" + jsonObject1.getString("advert_image"));

                                        adsList.add(adsData1);

                                        bannerIndex++;
                                        // When the advertisements run out they wrap around and
                                        // repeat. An empty advertisement array adds none, because
                                        // bannerIndex < 0 never holds.
                                        if(bannerIndex>=adsArray.length()) {
                                            bannerIndex=0;
                                        }
                                    }

                                    // Guards the extra i == length pass, which has no listing to
                                    // read.
                                    if (i<jsonArray.length()){
                                        AdsData adsData = new AdsData();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        adsData.setType(0);
                                        adsData.setModel(jsonObject.getString("model"));
                                        adsData.setCat_id(jsonObject.getString("main_category"));
                                        // Kept as a string here, but paging later runs it through
                                        // Integer.parseInt, so ad_id must be a decimal integer.
                                        adsData.setId(jsonObject.getString("ad_id"));
                                        adsData.setTitle(jsonObject.getString("ad_title"));
                                        adsData.setPhoto(jsonObject.getString("image"));
                                        adsData.setPrice(jsonObject.getString("price"));
                                        adsData.setDistance(jsonObject.getString("distance"));
                                        adsList.add(adsData);

                                    }
                                }

                                // last_id is still 0 only on the first page, so the adapter is
                                // created once per view and later pages take the else branch.
                                if (last_id == 0) {

                                    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    customAdapter = new StaggeredAdapter(getActivity(), adsList);
                                    recyclerView.setAdapter(customAdapter);

                                    customAdapter.setOnBottomReachedListener(new StaggeredAdapter.OnBottomReachedListener() {

                                        @Override
                                        public void onBottomReached(int position) {

                                            Log.e("list size", "" + adsList.size());
                                            // the last listing id is used for paging; skip a trailing advertisement
                                            if(adsList.get(adsList.size() - 1).getType()==0){
                                                last_id = Integer.parseInt(adsList.get(adsList.size() - 1).getId());
                                            }
                                            else{
                                                last_id = Integer.parseInt(adsList.get(adsList.size() - 2).getId());
                                            }

                                            // selectCat now sees last_id != 0, so it keeps adsList
                                            // and the response takes the notifyDataSetChanged
                                            // branch.
                                            selectCat("0");
                                        }
                                    });
                                } else {
                                    Log.e("enter", "notify");
                                    // adsList is the adapter's own list, so notifying is enough to
                                    // show the appended items.
                                    customAdapter.notifyDataSetChanged();
                                }
                            } else {

                                Log.e("enter", "no");
                                // An empty first page swaps the list for the tv message; on later
                                // pages a non-"1" status leaves the shown items and last_id as
                                // they are.
                                if (last_id == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
                                }

                            }
                        }catch (Exception e){
                            // A JSONException from a missing key stops the loop: items already
                            // appended stay in adsList, but the adapter is neither created nor
                            // notified for this response.
                            e.printStackTrace();
                        }
                    }
                });

    }
}
