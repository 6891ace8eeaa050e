/*
 * Shows gas orders for one station in a nested-scrolling ListView. loadOrders requests them for
 * the "stationNo" argument through StationDetailActivity's shared API service, stores a code-100
 * response in bean and lets populateOrders copy its content into the orders list backing the
 * StationOrderAdapter. Requests start from onCreateView and again the first time the fragment
 * becomes visible.
 */
package com.brivirix.driver.views.main.station;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.StationOrderAdapter;
import com.brivirix.driver.bean.StationOrderBean;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StationOrderFragment extends Fragment {
    private View view;
    private ListView listView;
    private StationOrderAdapter adapter;
    private boolean firstLoad = true;
    /**
     * Backed by the adapter, so it is refilled in place.
     */
    private List<StationOrderBean.ContentBean> orders = new ArrayList<>();
    private StationOrderBean bean;

    public static StationOrderFragment newInstance() {
        StationOrderFragment fragment = new StationOrderFragment();
        return fragment;
    }

    private void loadOrders() {
        StationDetailActivity.Companion.getApiService()
                .getStationGasDetail(this.getArguments().getString("stationNo"))
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StationOrderBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request leaves the orders as they were and shows no message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(StationOrderBean stationOrderBean) {
                        // Responses with any code other than 100 are dropped silently.
                        if (stationOrderBean.getCode() == 100) {
                            bean = stationOrderBean;
                            populateOrders();
                        }
                    }
                });
    }

    private void populateOrders() {
        // Clearing first means the request from onCreateView and the one from first visibility
        // each replace the list rather than append; the loop copies getCount() entries, so the
        // count must not exceed the content size.
        orders.clear();
        for (int i = 0; i < bean.getCount(); i++) {
            orders.add(bean.getContent().get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_station_detail, container, false);
        listView = view.findViewById(R.id.list_view_fragment_order_station_detail);
        adapter = new StationOrderAdapter(getContext(), orders);
        listView.setAdapter(adapter);
        listView.setNestedScrollingEnabled(true);
        loadOrders();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // firstLoad limits this extra request to the first time the fragment is shown; the
            // flag is cleared on every visible call.
            if (firstLoad) {
                loadOrders();
            }
            firstLoad = false;
        }
    }
}
