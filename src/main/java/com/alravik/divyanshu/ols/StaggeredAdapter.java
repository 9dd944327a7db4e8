/*
 * Binds a mixed list of AdsData to a two-column staggered grid. Items of type 0 are listing cards
 * that open the Item activity; any other type is a banner that spans both columns and opens its
 * link through ACTION_VIEW. The list is the caller's own ArrayList, so items the caller appends
 * appear after notifyDataSetChanged. Binding the last position calls OnBottomReachedListener,
 * which the fragments use to load the next page.
 */
package com.alravik.divyanshu.ols;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Model.AdsData;
import com.alravik.divyanshu.ols.Utility.Server;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StaggeredAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same object,
     * not a copy.
     */
    ArrayList<AdsData> list = new ArrayList<>();
    Context context;
    ArrayList<String> personNames;
    ArrayList<Integer> personImages;
    StaggeredAdapter.OnBottomReachedListener onBottomReachedListener;

    public StaggeredAdapter(Context context, ArrayList<AdsData> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnBottomReachedListener(
            StaggeredAdapter.OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 0 or 1 is returned, so onCreateViewHolder's exception branch is not reached through
        // this adapter's own types.
        return isPositionHeader(position) ? 1 : 0;
    }

    // advertisements (type != 0) use the full-width header layout
    private boolean isPositionHeader(int position) {
        return list.get(position).getType()!=0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Type 0 inflates the dashrow card layout; type 1 inflates the ads_image_layout banner.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashrow, viewGroup, false);
            holder = new StaggeredAdapter.MyViewHolder(view);

        }
        else if (viewType == 1) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ads_image_layout, viewGroup, false);
            holder = new StaggeredAdapter.HeaderViewHolder(view);

        }
        else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Every item gets StaggeredGridLayoutManager params, so the RecyclerView must use that
        // manager when items are bound; the fragments switch to it before setting the adapter.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);

        if (holder instanceof StaggeredAdapter.MyViewHolder) {

            ((StaggeredAdapter.MyViewHolder)holder).name.setText(list.get(position).getTitle());
            ((StaggeredAdapter.MyViewHolder)holder).amount.setText("Rs. "+list.get(position).getPrice());

            // Category ids 2 and 3 show the model line, and other ids hide it; both branches set
            // visibility because holders are recycled between items.
            if(list.get(position).getCat_id().equalsIgnoreCase("2") || list.get(position).getCat_id().equalsIgnoreCase("3")) {
                ((StaggeredAdapter.MyViewHolder) holder).model.setVisibility(View.VISIBLE);
                ((StaggeredAdapter.MyViewHolder) holder).model.setText("" + list.get(position).getModel());
                ((StaggeredAdapter.MyViewHolder) holder).distance.setText(list.get(position).getDistance() + " Km Away");
            }
            else{
                ((StaggeredAdapter.MyViewHolder)holder).model.setVisibility(View.GONE);
                ((StaggeredAdapter.MyViewHolder)holder).distance.setText(list.get(position).getDistance()+" Km Away");
            }
            // Photo names are relative to Server.UPLOAD_URL.
            Picasso.with(context).load(Server.UPLOAD_URL+list.get(position).getPhoto())
                    .into(((StaggeredAdapter.MyViewHolder)holder).image);

            // position is captured at bind time; the click sends that item's id and photo name to
            // Item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(context,Item.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("image", list.get(position).getPhoto());
                    context.startActivity(intent);

                }
            });

        }
        else if (holder instanceof HeaderViewHolder) {
            StaggeredGridLayoutManager.LayoutParams fullSpanParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // Full span makes the banner occupy both columns instead of one cell.
            fullSpanParams.setFullSpan(true);
            holder.itemView.setLayoutParams(fullSpanParams);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For banners, the title holds href_link as set by the fragments, so it is
                    // parsed as the URI to open.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(""+list.get(position).getTitle()));
                    context.startActivity(browserIntent);
                }
            });

            Picasso.with(context).load(Server.UPLOAD_URL+list.get(position).getAdsPhoto())
                    .into(((HeaderViewHolder) holder).image);
        }


        // Runs on every bind of the last position, rebinds included, and has no null check, so a
        // listener must be set before that item is bound.
        if (position == list.size() - 1) {
            onBottomReachedListener.onBottomReached(position);
        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Looks up the card views once per holder, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView amount,name,distance,model;
        ImageView image;
        public MyViewHolder(View itemView) {
            super(itemView);
            amount=(TextView)itemView.findViewById(R.id.dashboardAmount);
            name = (TextView)itemView.findViewById(R.id.productName);
            distance = (TextView)itemView.findViewById(R.id.distance);
            model = (TextView)itemView.findViewById(R.id.model);
            image=(ImageView) itemView.findViewById(R.id.dashboardImage);
        }
    }

    /**
     * Banner holder; binding fills only the ads_image view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        public View view;
        ImageView image;
        public HeaderViewHolder(View itemView){
            super(itemView);
            view = itemView;
            image = (ImageView) view.findViewById(R.id.ads_image);
        }
    }

    /**
     * Implemented by Rent and Sale to request the page after the last listing; position is the
     * list's last index.
     */
    public interface OnBottomReachedListener {

        // Callback for when the bottom of the RecyclerView has been reached.
        void onBottomReached(int position);
    }
}
