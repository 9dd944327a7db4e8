/*
 * Feeds one row per FilterItems entry to a list view, each row showing the item's name, its image
 * and a radio button. The button starts checked when the name matches the category passed in at
 * construction, ignoring case.
 */
package com.alravik.divyanshu.ols;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Model.FilterItems;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    ArrayList<FilterItems> list = new ArrayList<FilterItems>();
    Context c;
    LayoutInflater Inflater;
    String cat = "";


    /**
     * The adapter keeps the caller's list itself rather than a copy, so later changes to that list
     * show once the view is refreshed; a lastcat that matches no name leaves every button
     * unchecked.
     */
    public CategoryAdapter(Context context, ArrayList<FilterItems> items,String lastcat) {
        c = context;
        list = items;
        cat = lastcat;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position in the list.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so no radio button
        // can keep a checked state left over from another row.
        View v = inflater.inflate(R.layout.categoryitemlist, parent, false);


        TextView tv = (TextView) v.findViewById(R.id.text1);
        RadioButton rb = (RadioButton) v.findViewById(R.id.categorySelect);
        ImageView iv = (ImageView) v.findViewById(R.id.categoryImage);
        tv.setText(""+list.get(position).getName());
        // mark the previously selected category
        if(list.get(position).getName().equalsIgnoreCase(cat)){
            rb.setChecked(true);
        }
        iv.setImageResource(list.get(position).getPhoto());


        return v;
    }

}
