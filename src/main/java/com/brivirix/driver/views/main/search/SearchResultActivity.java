/*
 * Shows search results passed in the intent, either orders or card-transfer records, chosen by the
 * "type" extra. initViews builds both adapters, attaches the one matching the type and copies the
 * parcelled bean's rows into that adapter's backing list. Order rows offer bill details, station
 * details with a computed straight-line distance, route navigation and dialling the station
 * hotline. Card rows open transfer details. Leaving by back or the up arrow always reports
 * RESULT_OK. Of the navigation callbacks, only onStartNavi has a body: it fetches the AMapNavi
 * instance.
 */
package com.brivirix.driver.views.main.search;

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
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.CardOutRecordAdapter;
import com.brivirix.driver.base.adapter.OrderListAdapter;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.bean.OrderBean;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.card.TransferDetailActivity;
import com.brivirix.driver.views.main.station.StationDetailActivity;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultActivity extends AppCompatActivity implements INaviInfoCallback {

    private Toolbar toolbar;
    private TextView titleView;
    private ListView listView;
    private OrderListAdapter orderAdapter;
    private CardOutRecordAdapter cardAdapter;

    private String type;
    private OrderBean orderBean;
    private CardOutRecordBean cardRecordBean;
    private AMapNavi naviInstance;

    /**
     * Both lists are final and given to their adapters once. The load methods clear and refill
     * them in place rather than replacing them.
     */
    private final List<OrderBean.ContentBean> orderBeans = new ArrayList<>();
    private final List<CardOutRecordBean.ContentBean> cardRecords = new ArrayList<>();

    private void initViews() {
        type = getIntent().getStringExtra("type");
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);
        listView = findViewById(R.id.list_view_search_result);
        if (listView != null) {
            listView.setFastScrollEnabled(true);
        }
        orderAdapter = new OrderListAdapter(SearchResultActivity.this, orderBeans);
        if (orderAdapter != null) {
            orderAdapter.setItemClickListener(position -> {
                Intent intent = new Intent(SearchResultActivity.this, BillDetailActivity.class);
                // position indexes orderBeans, the same list the adapter was built with.
                intent.putExtra("guid", orderBeans.get(position).getOrderGuid());
                startActivity(intent);
            });
        }
        if (orderAdapter != null) {
            orderAdapter.setDetailClickListener(position -> {
                Intent intent = new Intent(SearchResultActivity.this, StationDetailActivity.class);
                intent.putExtra("stationNo", orderBeans.get(position).getOrderStationNo());
                // Station coordinates are stored as strings. Double.parseDouble throws on a
                // malformed value and on null, so a row without coordinates fails here.
                intent.putExtra("latitude", Double.parseDouble(orderBeans.get(position).getStationLatitude()));
                intent.putExtra("longitude", Double.parseDouble(orderBeans.get(position).getStationLongitude()));
                // calculateLineDistance gives metres between the app's current position and the
                // station. Dividing by 1000 and formatting to two decimals gives kilometres, e.g.
                // 1234.5 m → "1.23km". The decimal separator follows the default locale.
                intent.putExtra("distance", String.format("%.2f", AMapUtils.calculateLineDistance(new LatLng(App.AppState.getLatitude(), App.AppState.getLongitude()),
                        new LatLng(Double.parseDouble(orderBeans.get(position).getStationLatitude()),
                                Double.parseDouble(orderBeans.get(position).getStationLongitude())))/1000) + "km");
                startActivity(intent);
            });
        }
        if (orderAdapter != null) {
            // Plans a route from the app's stored current position to the station of the tapped
            // row.
            orderAdapter.setNavigationClickListener(position -> NavigationHelper.INSTANCE.startRouteActivity(SearchResultActivity.this,
                    App.AppState.getLatitude(), App.AppState.getLongitude(),
                    Double.parseDouble(orderBeans.get(position).getStationLatitude()),
                    Double.parseDouble(orderBeans.get(position).getStationLongitude()), true, false, false, false,false));
        }
        if (orderAdapter != null) {
            orderAdapter.setContactClickListener(position -> {
                // A null or empty hotline shows a toast instead of opening the dialler.
                if (TextUtils.isEmpty(orderBeans.get(position).getStationHotline())) {
                    ToastUtils.showToast(SearchResultActivity.this, SearchResultActivity.this, R.string.have_no_phone_number, Toast.LENGTH_SHORT);
                } else {
                    NavigationHelper.INSTANCE.dialPhone(SearchResultActivity.this, orderBeans.get(position).getStationHotline());
                }
            });
        }
        cardAdapter = new CardOutRecordAdapter(this, cardRecords);
        // A null or unrecognised type attaches no adapter, so the list stays empty, although the
        // toolbar is still set up.
        if (type != null) {
            switch (type) {
                case "order":
                    // loadOrders reads orderBean without a null check, so this branch needs the
                    // "bean" extra to be present.
                    orderBean = getIntent().getParcelableExtra("bean");
                    if (listView != null)
                        listView.setAdapter(orderAdapter);
                    loadOrders();
                    break;
                case "card_transfer":
                    cardRecordBean = getIntent().getParcelableExtra("bean");
                    if (listView != null)
                        listView.setAdapter(cardAdapter);
                    loadCardRecords();
                    if (listView != null)
                        listView.setOnItemClickListener((parent, view, position, id) -> {
                            Intent intent = new Intent(SearchResultActivity.this, TransferDetailActivity.class);
                            intent.putExtra("data", cardRecords.get(position));
                            startActivity(intent);
                        });
                    break;
            }
        }
        setupToolbar();
    }

    private void setupToolbar() {
        this.setSupportActionBar(toolbar);
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setDisplayShowTitleEnabled(false);
        ActionBar supportActionBar1 = this.getSupportActionBar();
        if (supportActionBar1 != null)
            supportActionBar1.setDisplayHomeAsUpEnabled(true);
        if (titleView != null)
            titleView.setText(this.getString(R.string.result_of_search));
    }

    private void loadOrders() {
        orderBeans.clear();
        // Rows are copied only when the bean's count is positive, so a count of 0 yields an empty
        // list even if content is present. The adapter is refreshed either way.
        if (orderBean.getCount() > 0) {
            List<OrderBean.ContentBean> content = orderBean.getContent();
            if (content != null) {
                for (OrderBean.ContentBean bean : content) {
                    orderBeans.add(bean);
                }
            }
        }
        if (orderAdapter != null)
            orderAdapter.notifyDataSetChanged();
    }

    private void loadCardRecords() {
        cardRecords.clear();
        // Same rule as loadOrders: a count of 0 or null content leaves the list empty.
        if (cardRecordBean.getCount() > 0) {
            List<CardOutRecordBean.ContentBean> content = cardRecordBean.getContent();
            if (content != null) {
                for (CardOutRecordBean.ContentBean cardRecord : content) {
                    cardRecords.add(cardRecord);
                }
            }
        }
        if (cardAdapter != null)
            cardAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back and the up arrow both report RESULT_OK, so the caller sees the same outcome from
        // either exit.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home) {
            this.setResult(RESULT_OK);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onInitNaviFailure() { }

    @Override
    public void onGetNavigationText(String s) { }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) { }

    @Override
    public void onArriveDestination(boolean b) { }

    @Override
    public void onStartNavi(int i) {
        // The navigation instance is fetched lazily, once, when navigation starts.
        if (naviInstance == null)
            naviInstance = AMapNavi.getInstance(this);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) { }

    @Override
    public void onCalculateRouteFailure(int i) { }

    @Override
    public void onReCalculateRoute(int i) { }

    @Override
    public void onExitPage(int i) { }

    @Override
    public void onStopSpeaking() { }

}
