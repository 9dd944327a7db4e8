/*
 * Shows the signed-in user's ads whose status is d in a two-column staggered grid. It fetches them
 * when the view is created and again on every pull-to-refresh. onCreateView wires the refresh
 * layout, session, grid and empty-text views, then calls getData. getData shows a progress dialog
 * and requests ads for the session's user_id. A reply with status "0" switches to the empty-text
 * view; any other reply passes its data array to getJsonData, which builds AdsData objects and
 * installs a new MyAdsStaggeredAdapter.
 */
package com.alravik.divyanshu.ols.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.alravik.divyanshu.ols.Utility.SpacesItemDecorationn;
import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeactivateFragment extends Fragment {

    GridView gridView, gridSelling;
    RecyclerView recyclerView;
    ArrayList<AdsData> UserData;
    SessionManager sessionManager;

    TextView noresult;

    PullRefreshLayout layout;



    int spacingInPixels;
    int spanCount;
    int spacing;
    boolean includeEdge;
    StaggeredAdapter adapter;
    public DeactivateFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selling, container, false);

        layout= (PullRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        // A pull gesture re-runs the same fetch, and the refresh spinner is cleared in the
        // response callback, not here.
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // This must exist before getData runs below, because getData reads user_id from it to
        // build the request URL.
        sessionManager=new SessionManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noresult = (TextView) view.findViewById(R.id.tv);

        spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dim_10);
        spanCount = 2;
        spacing = 50;
        includeEdge = false;


        // The layout manager and spacing decoration are set once per view creation, so reloads
        // only swap the adapter.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpacesItemDecorationn(16));

        // The first load happens while the view is being built, so every time the view is
        // recreated the ads are fetched again.
        getData();
        return view;

    }

    private void getData() {


        // The dialog cannot be cancelled, so it stays up until the response callback dismisses it.
        final ProgressDialog pDialog=new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        // With a stored user_id of 42 the query becomes user_ad_show.php?user_id=42&ad_status=d
        // appended to Server.URL.
        String url = Server.URL + "user_ad_show.php?user_id="+sessionManager.getString("user_id")+"&ad_status=d";
        Server.fetchMain(getActivity(), url,null, new Server.OnResponseListener() {

            @Override
            public void onJSONResponse(Response response, String tag) {
                // Both loading indicators are cleared before any parsing, so they stop even when
                // reading the reply throws.
                pDialog.dismiss();
                layout.setRefreshing(false);
                try {
                    // The status is compared to "0" ignoring case and means no ads; every other
                    // status is treated as having a data array.
                    if (response.data.getString("status").equalsIgnoreCase("0")) {
                        recyclerView.setVisibility(View.GONE);
                        noresult.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.VISIBLE);
                    }
                    else {
                        Log.e("enter deact","yes");
                        layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        noresult.setVisibility(View.GONE);

                        getJsonData(response.data.getJSONArray("data"));
                    }

                }catch (Exception e){
                    // A missing status field or data array lands here and shows the empty-text
                    // view instead of the grid.
                    noresult.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    e.printStackTrace();
                }
            }
        });



    }

    private void getJsonData(JSONArray array) {
        // A fresh list on every load means a refresh replaces the earlier results rather than
        // appending to them.
        UserData=new ArrayList<>();
        try {


            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                AdsData info = new AdsData();
                // Each element must have ad_id, ad_title, image and price. A missing key throws
                // and skips the adapter swap, so the grid keeps whatever it showed before.
                info.setId(jsonObject.getString("ad_id"));
                info.setTitle(jsonObject.getString("ad_title"));
                info.setPhoto(jsonObject.getString("image"));
                info.setPrice(jsonObject.getString("price"));

                UserData.add(info);
            }




            // A new adapter is created per load and replaces the RecyclerView's previous one
            // outright.
            MyAdsStaggeredAdapter customAdapter = new MyAdsStaggeredAdapter(getActivity(), UserData, 3);
            recyclerView.setAdapter(customAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }


    }



}
