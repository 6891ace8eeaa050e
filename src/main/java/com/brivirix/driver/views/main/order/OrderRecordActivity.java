/*
 * Shows the bill records of the single station whose number arrives as the "stationNo" intent
 * extra, with the same row actions as the order tabs. onCreate calls initViews, which binds the
 * views, the adapter and its click handlers, sets up the toolbar and finally auto-refreshes. The
 * refresh listener runs fetchOrders, which creates the order service on first use and requests the
 * station's orders. Only a code-100 reply that holds at least one order reaches updateOrderList,
 * which refills the list the adapter shares. Every row handler reads its order from that list by
 * position.
 */
package com.brivirix.driver.views.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderApi;
import com.brivirix.driver.base.adapter.OrderListAdapter;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastHelper;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.OrderBean;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.station.StationDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 站点账单记录页
 */
public final class OrderRecordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private OrderApi orderService;
    private String stationNo;
    private OrderListAdapter adapter;
    private OrderBean orderBean;

    private List<OrderBean.ContentBean> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
        // The station number is read once and reused on every refresh; if the extra is absent it
        // stays null and is sent as is.
        stationNo = getIntent().getStringExtra("stationNo");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the page; the item is
        // still passed to super afterwards.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);
        refreshLayout = findViewById(R.id.refresh_layout_order_record);
        listView = findViewById(R.id.list_view_order_record);
        if (refreshLayout != null) {
            // Both a manual pull and the autoRefresh at the end of initViews reach fetchOrders
            // through this listener.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                    fetchOrders();
                }
            });
        }
        // The adapter is built on the same orders list that updateOrderList clears and refills, so
        // the list object must stay the same for rows to appear.
        adapter = new OrderListAdapter(this, orders);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        if (listView != null) {
            listView.setFastScrollEnabled(true);
        }
        setupToolbar();

        if (adapter != null) {
            // Opening a row passes the order's guid to the bill detail page.
            adapter.setItemClickListener(new OrderListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(OrderRecordActivity.this, BillDetailActivity.class);
                    intent.putExtra("guid", orders.get(position).getOrderGuid());
                    startActivity(intent);
                }
            });
        }
        if (adapter != null) {
            adapter.setDetailClickListener(new OrderListAdapter.OnDetailClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        // Straight-line metres from the current position to the station are
                        // divided by 1000 and shown to two decimals: 850.4 m becomes "0.85km".
                        float distance = AMapUtils.calculateLineDistance(
                                new LatLng(App.AppState.getLatitude(), App.AppState.getLongitude()),
                                new LatLng(Double.parseDouble(orders.get(position).getStationLatitude()), Double.parseDouble(orders.get(position).getStationLongitude())));
                        String dis = String.format("%.2f", distance / 1000) + "km";
                        Intent intent = new Intent(OrderRecordActivity.this, StationDetailActivity.class);
                        intent.putExtra("stationNo", orders.get(position).getOrderStationNo());
                        intent.putExtra("latitude", Double.parseDouble(orders.get(position).getStationLatitude()));
                        intent.putExtra("longitude", Double.parseDouble(orders.get(position).getStationLongitude()));
                        intent.putExtra("distance", dis);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast(OrderRecordActivity.this, OrderRecordActivity.this, R.string.lat_lng_error, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        if (adapter != null) {
            adapter.setNavigationClickListener(new OrderListAdapter.OnNavigationClickListener() {
                @Override
                public void onClick(int position) {
                    try {
                        // The current position comes from App.AppState; only the station side is
                        // parsed, so only that side can raise the caught error.
                        NavigationHelper.INSTANCE.startRouteActivity(
                                OrderRecordActivity.this,
                                App.AppState.getLatitude(),
                                App.AppState.getLongitude(),
                                Double.parseDouble(orders.get(position).getStationLatitude()),
                                Double.parseDouble(orders.get(position).getStationLongitude()),
                                true, false, false, false, false
                        );
                    } catch (Exception e) {
                        ToastUtils.showToast(OrderRecordActivity.this, OrderRecordActivity.this, R.string.lat_lng_error, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        if (adapter != null) {
            adapter.setContactClickListener(new OrderListAdapter.OnContactClickListener() {
                @Override
                public void onClick(int position) {
                    // A null or empty hotline shows a toast instead of dialling.
                    if (TextUtils.isEmpty(orders.get(position).getStationHotline())) {
                        ToastHelper.INSTANCE.showToast(OrderRecordActivity.this, R.string.have_no_phone_number, Toast.LENGTH_SHORT);
                    } else {
                        NavigationHelper.INSTANCE.dialPhone(OrderRecordActivity.this, orders.get(position).getStationHotline());
                    }
                }
            });
        }

        if (refreshLayout != null) {
            // The first load is started last, so the adapter and all click handlers are in place
            // before any rows arrive.
            refreshLayout.autoRefresh();
        }
    }

    private void setupToolbar() {
        // The built-in title is hidden so that the custom title view shows the bill record text.
        // The up arrow enabled here is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false); // 不显示应用程序名称
            actionBar.setDisplayHomeAsUpEnabled(true);  // 显示返回按钮
        }
        if (titleView != null) {
            titleView.setText(getString(R.string.bill_record));
        }
    }

    private void fetchOrders() {
        // The service is created on the first refresh and reused by later ones.
        if (orderService == null) {
            orderService = ServiceFactory.getInstance(this).create(OrderApi.class);
        }
        if (orderService != null) {
            // The first subscribeOn (io) decides where the request runs, and the results are
            // observed on the main thread, which touches the views.
            orderService.getOrdersByStation(App.AppState.getUserId(), stationNo)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<OrderBean>() {
                        @Override
                        public void onNext(OrderBean orderBean) {
                            // The spinner is stopped on every reply, including ones that are not
                            // applied.
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                            // Unlike the order tabs, a reply with no orders or with another code
                            // leaves the previous rows on screen.
                            if (orderBean != null && orderBean.getCode() == 100 && orderBean.getCount() > 0) {
                                OrderRecordActivity.this.orderBean = orderBean;
                                updateOrderList();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the current rows are kept; only the spinner stops and the
                            // network toast appears.
                            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                            ToastUtils.showToast(OrderRecordActivity.this, OrderRecordActivity.this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    private void updateOrderList() {

        // count stays null when no reply has been stored; both null and 0 leave the list empty
        // after the clear.
        Integer count = null;
        if (orderBean != null) {
            count = orderBean.getCount();
        }

        orders.clear();

        if (count != null && count != 0) {
            // Copies the first count entries of the content in order; this relies on count not
            // exceeding the size of the content list.
            for (int i = 0; i < count; i++) {
                orders.add(orderBean.getContent().get(i));
            }
        }

        if (adapter != null) {
            // Notifying the adapter redraws the rows from the refilled shared list.
            adapter.notifyDataSetChanged();
        }
    }
}
