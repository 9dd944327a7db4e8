/*
 * Shows the ads in the session user's account that the server returns for ad_status s, laid out in
 * a two-column grid with pull-to-refresh. onCreateView inflates the layout, wires the refresh
 * gesture, builds the grid and starts the first load. getData requests the list, clears the
 * refresh spinner and switches between the no-result text and the grid. getJsonData turns the
 * returned JSON array into AdsData objects and attaches a new adapter. Every load, whether first
 * or refreshed, goes through the same getData path.
 */
package com.alravik.divyanshu.ols.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class Sold extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    PullRefreshLayout layout;
    SessionManager sessionManager;
    RecyclerView recyclerView;
    StaggeredAdapter adapter;
    GridView gridSelling, gridView;
    ArrayList<AdsData> UserData;
    TextView noresult;
    int spacing;
    int spacingInPixels;
    int spanCount;
    boolean includeEdge;

    public Sold() {

    }
    public static Sold newInstance(String param1, String param2) {
        Sold fragment = new Sold();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selling, container, false);

        layout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pulling down reruns the full load; the spinner it shows is only cleared inside the
        // response callback of getData.
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // Must be assigned before getData runs at the end of this method, because the request URL
        // reads user_id from it.
        sessionManager=new SessionManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noresult = (TextView) view.findViewById(R.id.tv);


        /*
        * spanCount -> number of columns in grid
        * spacing -> spacing passed to the item decoration
        * includeEdge -> to include edges or not
        * */
        spacingInPixels=getResources().getDimensionPixelSize(R.dimen.dim_10);
        spanCount=2;
        spacing=50;
        includeEdge=false;

        // The column count here must stay equal to spanCount, or the item decoration computes
        // spacing for a different number of columns than the grid draws.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));
        getData();
        return view;

    }

    private void getData() {

        // The user id is concatenated into the query string as is, with no URL encoding.
        String url = Server.URL + "user_ad_show.php?user_id=" + sessionManager.getString("user_id") + "&ad_status=s";
        Server.fetchMain(getActivity(), url, null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {
                // Runs first on every response, so the spinner stops whether the branch below
                // shows data, shows the empty state or throws.
                layout.setRefreshing(false);
                try {

                    // The status string "0", in any letter case, means nothing to show; any other
                    // value is treated as success and the "data" array is read.
                    if (response.data.getString("status").equalsIgnoreCase("0")) {
                        Log.e("user sold", "enter");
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
                    // A missing "status" or "data" key or bad JSON falls back to the same empty
                    // state as status "0".
                    noresult.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * Each call builds a fresh list, so a refresh never duplicates earlier items. If any element
     * lacks a key, for example the second of three has no "price", getString throws, the loop
     * stops and setAdapter is skipped, so the grid keeps whatever adapter it had before.
     */
    private void getJsonData(JSONArray array) {
        UserData = new ArrayList<AdsData>();

        try {

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                AdsData pojo = new AdsData();
                pojo.setId(jsonObject.getString("ad_id"));
                pojo.setTitle(jsonObject.getString("ad_title"));
                pojo.setPhoto(jsonObject.getString("image"));
                pojo.setPrice(jsonObject.getString("price"));
                UserData.add(pojo);

            }

            // A new adapter is attached on every successful load instead of updating the old one.
            MyAdsStaggeredAdapter customAdapter = new MyAdsStaggeredAdapter(getActivity(), UserData,1);
            recyclerView.setAdapter(customAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
