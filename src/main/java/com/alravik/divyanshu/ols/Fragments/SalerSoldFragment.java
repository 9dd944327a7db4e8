/*
 * Shows one seller's ads requested with ad_status=S in a two-column grid. The seller id travels
 * through newInstance's arguments into onCreate. onCreateView builds the grid and calls getData.
 * The Server.fetchMain callback either shows the "no result" text or passes the data array to
 * getJsonData, which builds AdsData items for a new StaggeredAdapter. Unlike SalerSellingFragment
 * it keeps no SessionManager and sends no location, yet it still reads a distance field from every
 * item. Loading happens once per created view.
 */
package com.alravik.divyanshu.ols.Fragments;

import android.app.ProgressDialog;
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

import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.StaggeredAdapter;
import com.alravik.divyanshu.ols.Utility.Response;
import com.alravik.divyanshu.ols.Utility.Server;
import com.alravik.divyanshu.ols.Utility.SpacesItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalerSoldFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Has no default value; onCreate sets it before onCreateView's getData can read it.
     */
    String id;
    private String mParam1;
    private String mParam2;
    ArrayList<AdsData> UserData;
    StaggeredAdapter adapter;
    GridView gridView,
            gridSelling;
    TextView noresult;
    RecyclerView recyclerView;
    int spacingInPixels;
    int spanCount;
    int spacing;
    boolean includeEdge;


    public SalerSoldFragment() {
        // Required empty public constructor
    }

    public static SalerSoldFragment newInstance(String user_id) {
        SalerSoldFragment fragment = new SalerSoldFragment();
        // The seller's id goes in the arguments bundle, so each fragment keeps its own, also when
        // the system recreates it.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, user_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires newInstance: getArguments() is not null-checked, so a fragment created any
        // other way throws here.
        id = getArguments().getString(ARG_PARAM1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sold, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noresult = (TextView) view.findViewById(R.id.tv);
        spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dim_10);
        spanCount = 2;
        spacing = 50;
        includeEdge = false;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Same spacing values as SalerSellingFragment: a span count of 2 to match the two columns,
        // a spacing of 50 and no outer edge.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, includeEdge));
        getData();

        return view;
    }


    private void getData() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");

        // For seller id 7 the query ends in user_id=7&ad_status=S.
        String url = Server.URL + "user_ad_show.php?user_id=" + id + "&ad_status=S";
        Server.fetchMain(getActivity(), url, null, new Server.OnResponseListener() {
            @Override
            public void onJSONResponse(Response response, String code) {
                try {
                    // Only "0", compared ignoring case, counts as empty. A missing status or data
                    // key throws into the catch, which shows the empty text as well.
                    if (response.data.getString("status").equalsIgnoreCase("0")) {
                        Log.e("sold", "enter");
                        recyclerView.setVisibility(View.GONE);
                        noresult.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noresult.setVisibility(View.GONE);
                        // Neither this callback nor getJsonData checks for an empty array, so an
                        // empty one shows the list with no items rather than the text.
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
     * All seven keys are read with getString, which throws when a key is absent. One bad item
     * therefore stops the whole list, and setAdapter is never reached.
     */
    private void getJsonData(JSONArray array) {


        UserData = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);

                AdsData adsData = new AdsData();
                adsData.setCat_id(jsonObject.getString("main_category"));
                adsData.setId(jsonObject.getString("ad_id"));
                adsData.setTitle(jsonObject.getString("ad_title"));
                adsData.setPhoto(jsonObject.getString("image"));
                adsData.setPrice(jsonObject.getString("price"));
                adsData.setDistance(jsonObject.getString("distance"));
                adsData.setModel(jsonObject.getString("model"));
                UserData.add(adsData);
            }

            // A new adapter per response, holding the freshly built UserData.
            StaggeredAdapter customAdapter = new StaggeredAdapter(getActivity(), UserData);
            recyclerView.setAdapter(customAdapter);
            customAdapter.setOnBottomReachedListener(new StaggeredAdapter.OnBottomReachedListener() {
                @Override
                public void onBottomReached(int position) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
