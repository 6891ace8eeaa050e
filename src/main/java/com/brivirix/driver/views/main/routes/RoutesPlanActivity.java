/*
 * Lets the driver search destinations by keyword with AMap's paged POI search and pick one to plan
 * a route to. Typing schedules a delayed search, while the search button and pull-to-refresh
 * restart at page 0 and load-more asks for the next page. Every path funnels into searchPois,
 * which fires an asynchronous query whose answer arrives in onPoiSearched. The fields keyword,
 * pageNum and poiItems are shared by all these callbacks: onPoiSearched replaces or appends rows
 * and steps pageNum back when a page fails or is empty. Tapping a row passes its coordinates,
 * title and area name to CalculateRoutesActivity.
 */
package com.brivirix.driver.views.main.routes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.PoiAdapter;
import com.brivirix.driver.base.common.ToastHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoutesPlanActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener {

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView searchButton;
    private EditText keywordInput;
    private SmartRefreshLayout refreshLayout;
    private ListView resultList;

    private PoiAdapter adapter;
    /**
     * Handed to PoiAdapter once and afterwards only cleared or appended to, never reassigned, each
     * change followed by notifyDataSetChanged.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private String keyword;
    private int pageSize = 10;
    /**
     * Zero-based index of the page last requested, with pageSize rows per page.
     */
    private int pageNum = 0;

    private Timer timer;
    private TimerTask timerTask;

    private void initViews() {

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);
        searchButton = findViewById(R.id.iv_search_routes_plan);
        keywordInput = findViewById(R.id.et_search_routes_plan);
        refreshLayout = findViewById(R.id.refresh_layout_routes_plan);
        resultList = findViewById(R.id.list_result_routes_plan);

        adapter = new PoiAdapter(this, poiItems);
        resultList.setAdapter(adapter);

        searchButton.setOnClickListener(view -> {
            // A button search restarts at page 0; onPoiSearched puts its rows in place of the
            // current ones.
            pageNum = 0;
            searchPois();
        });

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke cancels any pending search, so only text that stays unchanged for
                // the whole delay triggers a query.
                cancelScheduledSearch();
                // Whitespace-only input counts as empty: the keyword and rows are cleared and no
                // search is scheduled.
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    keyword = "";
                    poiItems.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    keyword = charSequence.toString().trim();
                    // The list is emptied at once and the page reset, so the delayed search starts
                    // from page 0.
                    pageNum = 0;
                    poiItems.clear();
                    adapter.notifyDataSetChanged();
                    scheduleSearch();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets to page 0, whose rows replace the existing ones.
                pageNum = 0;
                searchPois();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before searching. If that page fails or comes back empty,
                // onPoiSearched decrements it again, so the next load-more retries the same index,
                // e.g. 2 → 3 → empty → 2.
                pageNum++;
                searchPois();
            }
        });

        resultList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CalculateRoutesActivity.class);
            // position indexes poiItems directly. The address extra carries the item's area name,
            // and addMarkers is always true from this screen.
            intent.putExtra("latitude", poiItems.get(position).getLatLonPoint().getLatitude());
            intent.putExtra("longitude", poiItems.get(position).getLatLonPoint().getLongitude());
            intent.putExtra("name", poiItems.get(position).getTitle());
            intent.putExtra("address", poiItems.get(position).getAdName());
            intent.putExtra("addMarkers", true);
            startActivity(intent);
        });

        setupToolbar();
    }

    // Runs the search once typing has paused for a short delay
    private void scheduleSearch() {
        // Both objects are rebuilt after every cancel, because a cancelled Timer cannot schedule
        // again and a TimerTask cannot be rescheduled.
        if (timer == null)
            timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    searchPois();
                }
            };
        }
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 600);
    }

    private void cancelScheduledSearch() {
        if (timer != null) {
            // Timer.cancel drops the pending task and ends the timer thread. Nulling both fields
            // makes the next scheduleSearch create fresh ones.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void searchPois() {
        // With no keyword, a prompt is shown instead of a query, and pageNum is left as it is.
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.INSTANCE.showToast(this, R.string.enter_destination, Toast.LENGTH_SHORT);
        } else {
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
            query.setPageSize(pageSize);
            query.setPageNum(pageNum);

            PoiSearch search = new PoiSearch(this, query);
            // Registering this activity means the result comes back asynchronously through
            // onPoiSearched.
            search.setOnPoiSearchListener(this);
            search.searchPOIAsyn();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView.setText(R.string.route_plan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routes_plan);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Whichever spinner started the query is stopped first, so it also stops on the failure
        // paths below.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
        if (refreshLayout.isLoading())
            refreshLayout.finishLoadMore();
        if (poiResult == null) {
            ToastHelper.INSTANCE.showToast(this, R.string.network_error_no_result, Toast.LENGTH_SHORT);
            // A null result is treated as a network error and undoes the page step. After a failed
            // first page pageNum is -1, so the next load-more asks for page 0 again.
            pageNum--;
        } else {
            List<PoiItem> items = poiResult.getPois();
            if (!items.isEmpty()) {
                // Page 0 starts the list afresh; later pages are appended.
                if (pageNum == 0)
                    poiItems.clear();
                poiItems.addAll(items);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page means the results ran out, while an empty page 0 means
                // nothing matched. Either way, pageNum is stepped back.
                if (pageNum != 0)
                    ToastHelper.INSTANCE.showToast(this, R.string.no_more_result, Toast.LENGTH_SHORT);
                else
                    ToastHelper.INSTANCE.showToast(this, R.string.no_result_were_found, Toast.LENGTH_SHORT);
                pageNum--;
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

}
