/*
 * Hosts a two-tab station list: a ViewPager of two StationListFragment pages, "all" and
 * "cooperation", with matching titles shown in a TabLayout. onCreate inflates the layout and calls
 * initViews, which fills the title and fragment lists, attaches the pager adapter, links the tabs
 * to the pager, records the selected page and configures the toolbar.
 */
package com.brivirix.driver.views.main.station;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.TitledPagerAdapter;
import com.brivirix.driver.views.main.search.StationListFragment;

import java.util.ArrayList;
import java.util.List;

public final class StationListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int currentPage;
    /**
     * titles and fragments are paired by index, so entries must be added in the same order; the
     * adapter reads both lists by reference.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Built during construction over the two still-empty lists; initViews fills them before the
     * adapter is attached to the pager.
     */
    private final TitledPagerAdapter pagerAdapter = new TitledPagerAdapter(this.getSupportFragmentManager(), this, this.titles, this.fragments);

    public StationListActivity() {
    }

    private final void initViews() {
        this.toolbar = this.findViewById(R.id.toolbar);
        this.titleView = this.findViewById(R.id.tv_title_toolbar);
        this.tabLayout = this.findViewById(R.id.tab_layout_station_list);
        this.viewPager = this.findViewById(R.id.view_pager_station_list);
        this.titles.add(this.getString(R.string.all));
        this.titles.add(this.getString(R.string.cooperation));
        this.fragments.add(new StationListFragment(this, "all", true));
        // Each page gets the activity, its filter key and true.
        this.fragments.add(new StationListFragment(this, "cooperation", true));
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        }

        if (this.tabLayout != null) {
            // Passing true keeps the tabs in step if the adapter's data set changes later.
            this.tabLayout.setupWithViewPager(this.viewPager, true);
        }

        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Holds the index of the last selected page, 0 for all and 1 for cooperation;
                    // onPageSelected is not called for the initial page, so the default 0 stands
                    // until the user switches.
                    StationListActivity.this.currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        this.setupActionBar();
    }

    private final void setupActionBar() {
        // Hides the default title, shows the up arrow and puts station_list into the custom
        // toolbar title.
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (this.titleView != null) {
            this.titleView.setText(this.getString(R.string.station_list));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_station_list);
        this.initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                // The up arrow closes the activity; the item still goes on to the superclass.
                this.finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
