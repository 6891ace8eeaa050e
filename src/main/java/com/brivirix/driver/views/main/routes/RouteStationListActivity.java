/*
 * Shows the stations of one route, reading everything from the starting intent: the "name" and
 * "address" strings go into two text views, and the parcelled "data" bean supplies the list rows
 * through RouteStationAdapter. onCreate must inflate the layout before initViews, because every
 * view lookup depends on it. initViews finishes by configuring the toolbar, whose up arrow closes
 * the screen.
 */
package com.brivirix.driver.views.main.routes;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.RouteStationAdapter;
import com.brivirix.driver.bean.RouteStationBean;

public final class RouteStationListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private TextView nameView;
    private TextView addressView;
    private ListView listView;
    private RouteStationAdapter adapter;
    private RouteStationBean routeStation;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);
        nameView = findViewById(R.id.tv_name_route_station_list);
        addressView = findViewById(R.id.tv_address_route_station_list);
        listView = findViewById(R.id.list_view_route_station_list);
        if (nameView != null)
            nameView.setText(getIntent().getStringExtra("name"));
        if (addressView != null)
            addressView.setText(getIntent().getStringExtra("address"));
        routeStation = getIntent().getParcelableExtra("data");
        // When the "data" extra is missing, the adapter is still created, but with null content
        // instead of the bean's list.
        adapter = new RouteStationAdapter(this, routeStation != null ? routeStation.getContent() : null);
        if (listView != null)
            listView.setAdapter(adapter);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Runs last because it uses toolbar and titleView, which are only assigned by the lookups
        // above.
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setDisplayShowTitleEnabled(false);
        ActionBar supportActionBar1 = getSupportActionBar();
        if (supportActionBar1 != null)
            supportActionBar1.setDisplayHomeAsUpEnabled(true);
        if (titleView != null)
            titleView.setText(getString(R.string.station_list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_station_list);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Boxing the id lets a null item become null, so only a real up-arrow press
        // (android.R.id.home) closes the screen; every item still reaches super.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }

}
