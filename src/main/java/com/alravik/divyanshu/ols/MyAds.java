/*
 * Builds the My Ads tab screen: four pages, each its own fragment, in a pager with a bound
 * TabLayout. The pages use the child fragment manager because they live inside this fragment.
 */
package com.alravik.divyanshu.ols;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.divyanshu.ols.Adapter.PagesAdapter;
import com.alravik.divyanshu.ols.Fragments.DeactivateFragment;
import com.alravik.divyanshu.ols.Fragments.PendingFragment;
import com.alravik.divyanshu.ols.Fragments.Selling;
import com.alravik.divyanshu.ols.Fragments.Sold;

public class MyAds extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_ads, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.myAdsPager);
        // This order is the tab order and matches the titles by index.
        Fragment[] pages = {new Selling(), new Sold(), new PendingFragment(), new DeactivateFragment()};
        String[] titles = {"Selling", "Sold", "Pending", "Deactivated"};
        // All four pages stay alive, so each list loads once the page opens.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new PagesAdapter(getChildFragmentManager(), pages, titles));
        ((TabLayout) view.findViewById(R.id.myAdsTabs)).setupWithViewPager(viewPager);
        return view;
    }
}
