/*
 * Feeds a ViewPager with message-list fragments and their tab titles, taking both from parallel
 * lists supplied by the caller and indexing them by page position.
 */
package com.brivirix.driver.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivirix.driver.views.main.message.MessageListFragment;

import java.util.ArrayList;

public class MessagePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MessageListFragment>      fragments;
    private ArrayList<String>                   titles;

    public MessagePagerAdapter(FragmentManager fm, ArrayList<MessageListFragment> fragments,
                               ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * FragmentPagerAdapter asks for a page only when its fragment is not already held by the
     * FragmentManager, and gets the instance kept in the list.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Each page index is looked up in both lists, so titles needs at least as many entries as
     * fragments.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
