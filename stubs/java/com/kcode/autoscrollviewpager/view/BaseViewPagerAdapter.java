// Stand-in for the AutoScrollViewPager library (com.kcode.autoscrollviewpager), written from this project's calls.
package com.kcode.autoscrollviewpager.view;

public abstract class BaseViewPagerAdapter {
    public interface OnAutoViewPagerItemClickListener<T> {
        void onItemClick(int position, T t);
    }
}
