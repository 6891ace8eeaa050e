/*
 * Feeds a ViewPager a fixed set of fragments with tab titles: page i shows fragments[i] under
 * titles[i].
 */
package com.brivirix.driver.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 *description 带标题的pager adapter
 */

public class TitledPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<String> titles;
    private List<Fragment> fragments;
    public TitledPagerAdapter(FragmentManager fragmentManager,Context context,List<String> titles,List<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already held by the
        // FragmentManager. The instance from the list is used as it is.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from titles, so fragments needs at least as many entries as titles.
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
