/*
 * Shows the signed-in user's card transfer records in a pull-to-refresh list and lets the user
 * open one record or go to a search screen. The refresh listener set in initViews calls
 * loadRecords, which asks DriverCardApi for the records of the current user id, works on the io
 * scheduler and delivers the reply on the main thread. A reply with code 100 replaces the contents
 * of the records list, which the adapter shares, and then notifies the adapter. Any other reply
 * shows the server message as a toast. Either way the refresh spinner is stopped.
 */
package com.brivirix.driver.views.main.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.DriverCardApi;
import com.brivirix.driver.base.adapter.CardOutRecordAdapter;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.views.main.search.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 车币卡流转记录列表页
 */
public final class CardRecordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private ImageView rightImage;
    private ListView listView;

    private CardOutRecordAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private DriverCardApi service;

    /**
     * Passed to the adapter by reference and changed only in place, so the list view, the adapter
     * and the click handler all index the same rows.
     */
    private final List<CardOutRecordBean.ContentBean> records = new ArrayList<>();

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);
        rightImage = findViewById(R.id.iv_right_toolbar);

        // Created before autoRefresh is called at the end of initViews, so the first loadRecords
        // finds a non-null service.
        service = ServiceFactory.getInstance(this).create(DriverCardApi.class);

        refreshLayout = findViewById(R.id.refresh_layout_card_record);
        if (refreshLayout != null) {
            refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(this));
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadRecords();
                }
            });
        }
        listView = findViewById(R.id.list_view_card_record);
        // The adapter gets the records list itself rather than a copy, which is why updateRecords
        // only needs notifyDataSetChanged.
        adapter = new CardOutRecordAdapter(this, records);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CardRecordActivity.this, TransferDetailActivity.class);

                    // The click position indexes records directly, which is valid because the
                    // adapter was built on this same list.
                    intent.putExtra("data", records.get(position));
                    startActivity(intent);
                }
            });
        }

        // Runs after the list and refresh listeners are set, and before autoRefresh starts the
        // first load.
        setupToolbar();

        if (refreshLayout != null) {
            // Starts a refresh that goes through the OnRefreshListener above into loadRecords, so
            // the first data arrives without a user pull.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_record);

        initViews();
    }

    /**
     * Replaces every row with the reply's content; an empty content list leaves the screen with no
     * rows.
     */
    private void updateRecords(CardOutRecordBean cardOutRecordList) {
        records.clear();

        for (CardOutRecordBean.ContentBean it : cardOutRecordList.getContent()) {
            records.add(it);
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadRecords() {
        if (null != service) {
            // A missing user id is sent as an empty string rather than null.
            String userId = App.AppState.getUserId();
            if (null == userId) {
                userId = "";
            }
            Observable<CardOutRecordBean> call = service.getCardDistributionRecords(userId);
            if (call != null) {
                call.subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CardOutRecordBean>() {
                            @Override
                            public void onError(Throwable e) {
                                // On a failed request only the spinner is stopped; the rows from
                                // the last successful load stay on screen.
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.finishRefresh();
                                }
                            }

                            @Override
                            public void onNext(CardOutRecordBean cardOutRecordList) {
                                // Code 100 is treated as success; a null reply or any other code
                                // shows the reply's message, or an empty toast text when there is
                                // none.
                                if (null != cardOutRecordList && cardOutRecordList.getCode() == 100) {
                                    updateRecords(cardOutRecordList);
                                } else {
                                    String message = null == cardOutRecordList ? null : cardOutRecordList.getMessage();
                                    ToastUtils.showToast(CardRecordActivity.this, CardRecordActivity.this, null == message ? "" : message, Toast.LENGTH_SHORT);
                                }

                                // Done after both branches so the spinner stops whether the reply
                                // was accepted or rejected.
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.finishRefresh();
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is the up arrow enabled in setupToolbar; it closes the screen and still
        // passes the event to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the layout's toolbar the action bar, hides the built-in title so the custom title view
     * is used, and turns the right-hand image into a search button.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }

        if (titleText != null) {
            titleText.setText(getString(R.string.transform_record));
        }

        if(rightImage != null) {
            rightImage.setImageResource(R.drawable.search_detail);
        }

        if(rightImage != null) {
            rightImage.setVisibility(View.VISIBLE);
        }

        if(rightImage != null) {
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CardRecordActivity.this, SearchActivity.class);
                    // The "card_transfer" type is passed to SearchActivity so it can tell which
                    // kind of search was opened from here.
                    intent.putExtra("type", "card_transfer");
                    startActivity(intent);
                }
            });
        }
    }
}
