/*
 * Binds each AdsData of the user's list into a myads_row cell showing title, price and photo. A
 * tap opens MyAdsDescActivity for that ad with its id and the list code.
 */
package com.alravik.divyanshu.ols.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Activity.MyAdsDescActivity;
import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.Utility.Server;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One cell per ad of the user. from is the list it shows (0 Selling, 1 Sold, 2 Pending,
 * 3 Deactivated) and is passed on to MyAdsDescActivity.
 */
public class MyAdsStaggeredAdapter extends RecyclerView.Adapter<MyAdsStaggeredAdapter.MyViewHolder> {
    /**
     * The caller's list is held, not copied; changes to it appear after a notify call on this
     * adapter.
     */
    ArrayList<AdsData> list;
    Context context;
    /**
     * Passed unchanged to MyAdsDescActivity as the "from" extra.
     */
    int from;

    public MyAdsStaggeredAdapter(Context context, ArrayList<AdsData> list, int from) {
        this.context = context;
        this.list = list;
        this.from = from;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myads_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getTitle());
        // The price gets a "Rs. " prefix, so "500" shows as "Rs. 500".
        holder.amount.setText("Rs. " + list.get(position).getPrice());
        // The photo path is appended to Server.UPLOAD_URL.
        Picasso.with(context).load(Server.UPLOAD_URL + list.get(position).getPhoto()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyAdsDescActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("from", from);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three views once per cell, so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView amount, name;
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.myAdsPrice);
            name = (TextView) itemView.findViewById(R.id.myAdsTitle);
            image = (ImageView) itemView.findViewById(R.id.myAdsImage);
        }
    }
}
