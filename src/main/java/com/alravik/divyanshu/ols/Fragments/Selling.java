/*
 * Shows the signed-in user's ads requested with ad_status=a in a two-column grid that can be
 * pulled to refresh. onCreateView attaches the refresh listener, sets up the grid and calls
 * getData, which builds the URL from SessionManager's user_id and calls Server.fetchMain. The
 * callback stops the refresh spinner, chooses between the list and the "no result" text, and
 * passes the data array to getJsonData. getJsonData maps each item to an AdsData and installs a
 * new MyAdsStaggeredAdapter, or shows the text when the array is empty. No progress dialog is
 * used; during a pull the spinner is the only loading cue.
 */
package com.alravik.divyanshu.ols.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Adapter.MyAdsStaggeredAdapter;
import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.SessionManager;
import com.alravik.divyanshu.ols.StaggeredAdapter;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.alravik.divyanshu.ols.Utility.SpacesItemDecoration;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Selling extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    ArrayList<AdsData> UserData;
    StaggeredAdapter adapter;
    GridView gridView,
            gridSelling;
    TextView noresult;
    SessionManager sessionManager;
    RecyclerView recyclerView;
    int spacingInPixels;
    int spanCount;
    int spacing;
    boolean includeEdge;
    PullRefreshLayout layout;


    public Selling() {
        // Required empty public constructor
    }

    /**
     * Stores both values under ARG_PARAM1 and ARG_PARAM2 so that onCreate can copy them back.
     */
    public static Selling newInstance(String param1, String param2) {
        Selling fragment = new Selling();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked because the fragment can also be built with the public constructor, which leaves
        // no arguments.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_selling, container, false);
        // Assigned before getData runs, because its callback calls setRefreshing(false) on this
        // layout.
        layout =(PullRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Must exist before the getData call below, because the URL reads user_id from it.
        sessionManager = new SessionManager(getActivity());
        noresult = (TextView) view.findViewById(R.id.tv);
        spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dim_10);
        spanCount = 2;
        spacing = 50;
        includeEdge = false;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A span count of 2 to match the two grid columns, a spacing of 50 and includeEdge false.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));
        getData();

        return view;
    }

    /**
     * Each call, from the first load or from a pull, sends a new request and, on success, replaces
     * the list and adapter.
     */
    private void getData() {

            // With a stored user_id of 42 the query reads user_id=42&ad_status=a.
            String url = Server.URL + "user_ad_show.php?user_id=" + sessionManager.getString("user_id") + "&ad_status=a";
            Server.fetchMain(getActivity(), url, null, new Server.OnResponseListener() {
                @Override
                public void onJSONResponse(Response response, String code) {
                    // Stops the spinner first, so it ends even when the parsing below fails.
                    layout.setRefreshing(false);
                    try {
                        // "0", in any case, means no ads. A missing status or data key throws into
                        // the catch, which shows the empty text too.
                        if (response.data.getString("status").equalsIgnoreCase("0")) {
                            recyclerView.setVisibility(View.GONE);
                            noresult.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            noresult.setVisibility(View.GONE);
                            getJsonData(response.data.getJSONArray("data"));
                        }

                    } catch (Exception e) {
                        noresult.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            });

    }

    /**
     * Needs ad_id, ad_title, image and price in every object. A missing key throws, ends the loop
     * and leaves the earlier adapter on the recycler.
     */
    private void getJsonData(JSONArray array) {


        UserData = new ArrayList<>();

        // An empty array puts the text in place of the grid, the same as a status of "0".
        if (array.length() == 0) {
            noresult.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            try {
                for (int i = 0; i < array.length(); i++) {

                    JSONObject jsonObject = array.getJSONObject(i);

                    AdsData adsData = new AdsData();
                    adsData.setId(jsonObject.getString("ad_id"));
                    adsData.setTitle(jsonObject.getString("ad_title"));
                    adsData.setPhoto(jsonObject.getString("image"));
                    adsData.setPrice(jsonObject.getString("price"));
                    UserData.add(adsData);
                }

                // The third argument is 0 here; PendingFragment passes 2 to the same adapter.
                MyAdsStaggeredAdapter customAdapter = new MyAdsStaggeredAdapter(getActivity(), UserData,0);
                recyclerView.setAdapter(customAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
