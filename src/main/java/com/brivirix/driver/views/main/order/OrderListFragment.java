/*
 * Shows one tab of the driver's payment orders, filtered by the status string it was built with,
 * and lets each row open the bill, open the station page, start a route or dial the station. When
 * loadData is called, it auto-refreshes the pull-to-refresh layout, whose listener runs
 * loadOrders. loadOrders maps the status to a state code, requests the orders off the main thread
 * and, on a code-100 reply, has updateList refill the orders list in place. The adapter was built
 * on that list, and every click handler reads the row at its position from it. Of the navigation
 * callbacks, only onStartNavi does any work.
 */
package com.brivirix.driver.views.main.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderApi;
import com.brivirix.driver.base.adapter.OrderListAdapter;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastHelper;
import com.brivirix.driver.base.widget.LazyLoadFragment;
import com.brivirix.driver.bean.OrderBean;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.station.StationDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("ValidFragment")
public class OrderListFragment extends LazyLoadFragment implements INaviInfoCallback {
    private String status;
    private android.view.View rootView;
    private Context context;
    private LayoutInflater inflater;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private OrderApi orderService;
    private OrderBean orderBean;
    private OrderListAdapter adapter;
    private AMapNavi naviManager;

    private List<OrderBean.ContentBean> orders = new ArrayList<>();

    /**
     * The system recreates a restored fragment with this constructor; onCreateView then takes the
     * context from the new host and the status from the arguments.
     */
    public OrderListFragment() {
    }

    /**
     * Stores the context and status in fields for immediate use, and also puts the status into the
     * arguments bundle so that a copy recreated through the empty constructor can read it back in
     * onCreateView.
     */
    public OrderListFragment(Context context, String status) {
        this.context = context;
        this.status = status;
        Bundle arguments = new Bundle();
        arguments.putString("status", status);
        setArguments(arguments);

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context means the empty constructor was used, so both the context and the status
        // have to be recovered from the host and the arguments.
        if (context == null) {
            context = getContext();
            status = getArguments().getString("status");
        }
        // The view and its listeners are built once and cached; a later call returns the same
        // rootView without binding the listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
            refreshLayout = rootView.findViewById(R.id.refresh_layout_my_order);
            refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(context));
            // Both a manual pull and the autoRefresh in loadData reach loadOrders through this
            // listener.
            refreshLayout.setOnRefreshListener(layout -> loadOrders());

            listView = rootView.findViewById(R.id.list_view_my_order);
            // The adapter holds this same orders list, which updateList clears and refills in
            // place; assigning a new list to orders would leave the adapter showing the old one.
            adapter = new OrderListAdapter(context, orders);
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);

            if (orderService == null) {
                orderService = ServiceFactory.getInstance(getContext()).create(OrderApi.class);
            }
            adapter.setItemClickListener(position -> {
                Intent intent = new Intent(getContext(), BillDetailActivity.class);
                intent.putExtra("guid", orders.get(position).getOrderGuid());
                startActivity(intent);
            });
            adapter.setDetailClickListener(position -> {
                try {
                    // This is the straight-line distance in metres from the position in
                    // App.AppState to the station. Dividing by 1000 and formatting to two decimals
                    // turns 2345.678 m into "2.35km".
                    float distance = AMapUtils.calculateLineDistance(
                            new LatLng(App.AppState.getLatitude(), App.AppState.getLongitude()),
                            new LatLng(Double.parseDouble(orders.get(position).getStationLatitude()), Double.parseDouble(orders.get(position).getStationLongitude())));
                    String dis = String.format("%.2f", distance / 1000) + "km";
                    Intent intent = new Intent(context, StationDetailActivity.class);
                    intent.putExtra("stationNo", orders.get(position).getOrderStationNo());
                    intent.putExtra("latitude", Double.parseDouble(orders.get(position).getStationLatitude()));
                    intent.putExtra("longitude", Double.parseDouble(orders.get(position).getStationLongitude()));
                    intent.putExtra("distance", dis);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    ToastHelper.INSTANCE.showToast(context, R.string.lat_lng_error, Toast.LENGTH_SHORT);
                }
            });
            // Starts a route from the current position in App.AppState to the station's parsed
            // coordinates. The five trailing flags are passed to NavigationHelper unchanged.
            adapter.setNavigationClickListener(position -> {
                try {
                    NavigationHelper.INSTANCE.startRouteActivity(
                            context,
                            App.AppState.getLatitude(),
                            App.AppState.getLongitude(),
                            Double.parseDouble(orders.get(position).getStationLatitude()),
                            Double.parseDouble(orders.get(position).getStationLongitude()),
                            true, false, false, false, false
                    );
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastHelper.INSTANCE.showToast(context, R.string.lat_lng_error, Toast.LENGTH_SHORT);
                }
            });
            adapter.setContactClickListener(position -> {
                // A null or empty hotline shows a toast instead of dialling.
                if (TextUtils.isEmpty(orders.get(position).getStationHotline())) {
                    ToastHelper.INSTANCE.showToast(context, R.string.have_no_phone_number, Toast.LENGTH_SHORT);
                } else {
                    NavigationHelper.INSTANCE.dialPhone(getContext(), orders.get(position).getStationHotline());
                }
            });
        }
        return rootView;
    }

    @Override
    public void loadData() {
        // This needs onCreateView to have run first, since refreshLayout is created there.
        // autoRefresh shows the header and fires the listener bound at creation.
        refreshLayout.autoRefresh();
    }

    private void loadOrders() {
        String state;
        // Maps the tab status to the state code sent to the server. For example, "to-pay" sends
        // "0". "all" and any unrecognised status send the same empty state.
        switch (status) {
            case "all":
                state = "";
                break;
            case "done":
                state = "1";
                break;
            case "to-pay":
                state = "0";
                break;
            case "doubt":
                state = "4";
                break;
            default:
                state = "";
                break;
        }

        // The first subscribeOn (io) decides where the request runs. observeOn(mainThread)
        // delivers the callbacks on the UI thread, where they touch the refresh layout and the
        // adapter.
        orderService.getPayOrdersByState(App.AppState.getUserId(), state)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderBean>() {
                    @Override
                    public void onNext(OrderBean orderBean) {
                        // The spinner is stopped on every reply, whether or not its code is 100.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }

                        // Code 100 replaces the list, also with no orders (an order paid or
                        // disputed since leaves its tab); otherwise the previous rows stay.
                        if (orderBean.getCode() == 100) {
                            OrderListFragment.this.orderBean = orderBean;
                            updateList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request keeps the rows already shown and only stops the spinner
                        // and shows the network toast.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        ToastHelper.INSTANCE.showToast(context, getString(R.string.network_bad), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void updateList() {
        // Copies the first count entries of the reply's content into orders; count 3 copies items
        // 0 to 2. This relies on count not exceeding the size of the content list. A count of 0
        // leaves the list empty, which clears the tab.
        int count = orderBean.getCount();

        orders.clear();

        if (count != 0) {
            for (int i = 0; i < orderBean.getCount(); i++) {
                orders.add(orderBean.getContent().get(i));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Gets the AMapNavi instance for this context on the first navigation start and keeps it for
     * later ones.
     */
    @Override
    public void onStartNavi(int type) {
        if (naviManager == null) {
            naviManager = AMapNavi.getInstance(context);
        }
    }

    /**
     * This and the remaining navigation callbacks are required by INaviInfoCallback and do
     * nothing.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onReCalculateRoute(int type) {

    }

    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onExitPage(int type) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(String text) {

    }
}
