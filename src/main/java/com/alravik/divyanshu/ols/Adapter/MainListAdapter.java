/*
 * Fills a list widget with one row per AdsDataMain entry. Each row inflates its own layout and
 * fills an inner two-column staggered RecyclerView through a StaggeredAdapter built from that
 * entry's nested list. It also loads the entry's banner image with Picasso. The list given to the
 * constructor is kept by reference, so the row count follows its size whenever getCount runs.
 */
package com.alravik.divyanshu.ols.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Model.AdsDataMain;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.StaggeredAdapter;
import com.alravik.divyanshu.ols.Utility.Server;
import com.alravik.divyanshu.ols.Utility.SpacesItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainListAdapter  extends BaseAdapter {
    ArrayList<AdsDataMain> list = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    int spacingInPixels;
    int spanCount;
    int spacing;
    boolean includeEdge;


    public MainListAdapter(Context context, ArrayList<AdsDataMain> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        // One row per outer entry, so an empty list shows no rows and getView is never asked for a
        // position.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row builds
        // its own RecyclerView, decoration and inner adapter from scratch.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_layout_ads_list, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ImageView ads = (ImageView) view.findViewById(R.id.ads);


        spacingInPixels = context.getResources().getDimensionPixelSize(R.dimen.dim_10);
        spanCount = 2;
        spacing = 10;
        includeEdge = true;

        // Spacing between the two spans uses the literal values set just above, with the edge flag
        // passed as false.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spanCount, spacing, false));

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The row's position picks the outer entry, and its getList() supplies the cards shown
        // inside this row.
        StaggeredAdapter customAdapter = new StaggeredAdapter(context, list.get(position).getList());
        recyclerView.setAdapter(customAdapter);
        // Reaching the bottom of the inner list triggers nothing here, because the callback body
        // is empty.
        customAdapter.setOnBottomReachedListener(new StaggeredAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
            }
        });

        // The image address is Server.UPLOAD_URL with the entry's photo path appended directly,
        // with no separator added.
        Picasso.with(context).load(Server.UPLOAD_URL + list.get(position).getAdsphoto()).into(ads);


        return view;
    }
}
