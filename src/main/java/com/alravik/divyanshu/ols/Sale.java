/*
 * Shows the paged listing feed for the sub category passed to newInstance. newInstance stores that
 * id in the arguments bundle, onCreate copies it into the id field, and onCreateView, which runs
 * after onCreate, resets last_id and calls selectCat. Each response appends listings and banners
 * to adsList; the first builds a StaggeredAdapter over that list. The adapter's bottom-reached
 * callback sets last_id to the last listing's ad_id and requests the next page.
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

/**
 * Same paging and advertisement interleaving as Rent, but sub_category_id comes from the id in the
 * fragment's arguments.
 */
public class Sale extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent as sub_category_id; when null, string concatenation puts the text null into the URL.
     */
    String id;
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
     * Decides both the last_ad_id that is sent and whether a response creates the adapter (0) or
     * appends to the existing one (any other value).
     */
    int last_id;
    /**
     * Points into the current response's advertisement_data; selectCat sets it back to 0, so every
     * page begins with the first banner again.
     */
    int bannerIndex =0;
    SessionManager sessionManager;
    public Sale() {
    }

    /**
     * Only ARG_PARAM1 is filled, so mParam2 reads back null in onCreate.
     */
    public static Sale newInstance(String subCategoryId) {
        Sale fragment = new Sale();
        // The sub category goes in the arguments bundle, so each Sale fragment keeps its own, also
        // when the system recreates it.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is made with the no-argument constructor; id then
        // stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            id = mParam1;
        }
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
        // Placeholder until the first page arrives; the callback then installs a
        // StaggeredGridLayoutManager, which the adapter's staggered layout params and full-span
        // banners rely on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));
        // A new view has no adapter yet, so it loads from the first page.
        last_id = 0;
        selectCat(id);
        return view;
    }

    /**
     * Requests the page after last_id for sub category id; the items are added in onJSONResponse.
     */
    private void selectCat(String pos) {

        // The adapter keeps a reference to this list, so only the first page may replace it.
        if (last_id == 0) {
            adsList = new ArrayList<>();
        }
        bannerIndex=0;

        // Only logged; the URL that is actually requested is built in the fetchMain call below,
        // with sub_category_id from id.
        String url = Server.URL+"show_ads.php?category_id=5&sub_category_id=2&child_category_id=0&last_ad_id=" + last_id + " &ad_limits=2&limit=10&distance="+sessionManager.getString("distance")+"&latitude="+sessionManager.getString("lat")+"&longitude="+sessionManager.getString("lng")+"&min_price="+sessionManager.getString("from")+"&max_price="+sessionManager.getString("to");
        Log.e("url sale",""+url);
        Server.fetchMain(getActivity(), Server.URL+"show_ads.php?category_id=5&sub_category_id=" + id + "&child_category_id=0&last_ad_id=" + last_id + "&ad_limits=2&limit=10&distance="+sessionManager.getString("distance")+"&latitude="+sessionManager.getString("lat")+"&longitude="+sessionManager.getString("lng")+"&min_price="+sessionManager.getString("from")+"&max_price="+sessionManager.getString("to"),
                null, new Server.OnResponseListener() {
                    @Override
                    public void onJSONResponse(Response response, String code) {

                        try {
                            // Any other status, including a value other than "1", shows the empty
                            // state on the first page; a missing key throws into the catch.
                            if (response.data.getString("status").equals("1")) {
                                recyclerView.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.GONE);
                                JSONArray jsonArray = response.data.getJSONArray("data");
                                JSONArray adsArray = response.data.getJSONArray("advertisement_data");

                                AdsDataMain adsDataMain = new AdsDataMain();
                                // i reaches jsonArray.length() so that a banner due after the last
                                // listing is still added. With 7 listings and one banner, i = 6
                                // adds the banner and wraps bannerIndex to 0, then adds listing 6,
                                // giving 8 items with the banner seventh.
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
                                        // With one banner, bannerIndex goes to 1 and back to 0, so
                                        // that banner is repeated after every sixth listing.
                                        if (bannerIndex >= adsArray.length()) {

                                            bannerIndex = 0;
                                        }
                                    }

                                    // The final pass, i == length, only places a banner; there is
                                    // no listing at that index.
                                    if (i < jsonArray.length()){
                                    AdsData adsData = new AdsData();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    adsData.setType(0);
                                    adsData.setModel(jsonObject.getString("model"));
                                    adsData.setCat_id(jsonObject.getString("main_category"));
                                    // Later parsed with Integer.parseInt for paging, so ad_id must
                                    // hold a decimal integer.
                                    adsData.setId(jsonObject.getString("ad_id"));
                                    adsData.setTitle(jsonObject.getString("ad_title"));
                                    adsData.setPhoto(jsonObject.getString("image"));
                                    adsData.setPrice(jsonObject.getString("price"));
                                    adsData.setDistance(jsonObject.getString("distance"));
                                    adsList.add(adsData);
                                }
                            }
                                // Only the first page of a view gets here with last_id 0; it
                                // switches to the staggered manager and creates the adapter around
                                // adsList.
                                if (last_id == 0) {

                                    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    customAdapter = new StaggeredAdapter(getActivity(), adsList);
                                    recyclerView.setAdapter(customAdapter);

                                    customAdapter.setOnBottomReachedListener(new StaggeredAdapter.OnBottomReachedListener() {
                                        @Override
                                        public void onBottomReached(int position) {
                                            // the last listing id is used for paging; skip a trailing advertisement
                                            if(adsList.get(adsList.size() - 1).getType()==0){
                                                last_id = Integer.parseInt(adsList.get(adsList.size() - 1).getId());
                                            }
                                            else{
                                                last_id = Integer.parseInt(adsList.get(adsList.size() - 2).getId());
                                            }

                                            // With last_id now set, selectCat keeps adsList and
                                            // the next response appends to it.
                                            selectCat("0");
                                        }
                                    });
                                } else {
                                    Log.e("enter", "notify");
                                    // The adapter shares adsList, so this shows the items just
                                    // appended.
                                    customAdapter.notifyDataSetChanged();
                                }
                            } else {

                                Log.e("enter", "no");
                                // Only an empty first page hides the list and shows tv; for a
                                // later page the items already shown remain.
                                if (last_id == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
                                }
                            }
                        }catch (Exception e){
                            // Items appended before a JSONException stay in adsList, but for this
                            // response the adapter is neither created nor notified.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
