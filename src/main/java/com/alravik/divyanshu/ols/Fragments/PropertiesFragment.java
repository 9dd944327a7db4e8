/*
 * Hosts the property tabs: a pager with Sale and Rent pages and a TabLayout bound to it. The child
 * fragment manager is used because the pages live inside this fragment, so they belong to it
 * rather than to the activity.
 */
package com.alravik.divyanshu.ols.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.divyanshu.ols.Adapter.PagesAdapter;
import com.alravik.divyanshu.ols.R;
import com.alravik.divyanshu.ols.Rent;
import com.alravik.divyanshu.ols.Sale;

public class PropertiesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_properties, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.propertiesPager);
        // Sale receives "2" through newInstance; Rent takes no argument.
        Fragment[] pages = {Sale.newInstance("2"), new Rent()};
        String[] titles = {"Sale", "Rent"};
        viewPager.setAdapter(new PagesAdapter(getChildFragmentManager(), pages, titles));
        ((TabLayout) view.findViewById(R.id.propertiesTabs)).setupWithViewPager(viewPager);
        return view;
    }
}
