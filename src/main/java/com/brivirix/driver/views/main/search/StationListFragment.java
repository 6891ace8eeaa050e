/*
 * Shows a pull-to-refresh list of stations filtered by filterType, where each row can open a
 * detail screen, start route navigation or toggle a saved flag on the server. In nearby mode the
 * lazy-load callback starts an automatic refresh, whose listener queries stations around the
 * position held in App.AppState and passes the result to showStations. Otherwise the refresh goes
 * to the hosting MapSearchActivity, which must supply the data through showStations. showStations
 * refills the stations list in place, and every row callback indexes that same list by position.
 * initViews must run before any refresh, because it creates the station service and the refresh
 * layout that loadStations uses.
 */
package com.brivirix.driver.views.main.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.StationApi;
import com.brivirix.driver.base.adapter.StationMapAdapter;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastHelper;
import com.brivirix.driver.base.widget.LazyLoadFragment;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.StationMapBean;
import com.brivirix.driver.views.main.station.StationDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings come in through this constructor, which also keeps filterType and nearbyMode in the
 * fragment arguments; a fragment the system recreates through the no-argument constructor reads
 * them back in onCreateView, with its activity as the context.
 */
@SuppressLint("ValidFragment")
public class StationListFragment extends LazyLoadFragment implements INaviInfoCallback {
    private Context context;
    /**
     * Drives showStations: "all" keeps every station, "cooperation" keeps only stations whose
     * cooperative state is "1", and any other value shows an empty list.
     */
    private String filterType;
    /**
     * When true, the fragment loads its own data from the server; when false, the refresh is
     * handed to the hosting MapSearchActivity.
     */
    private boolean nearbyMode;

    public StationListFragment() {
    }

    public StationListFragment(Context context, String filterType, boolean nearbyMode) {
        this.context = context;
        this.filterType = filterType;
        this.nearbyMode = nearbyMode;
        Bundle arguments = new Bundle();
        arguments.putString("filterType", filterType);
        arguments.putBoolean("nearbyMode", nearbyMode);
        setArguments(arguments);

        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
    }

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Cleared and refilled in place by showStations and handed to the adapter; row listeners read
     * it by adapter position, so it must stay in step with the rows shown.
     */
    private List<StationMapBean.ContentBean> stations = new ArrayList<>();
    private StationMapAdapter adapter;

    private LayoutInflater inflater;

    private StationApi stationService = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
            filterType = getArguments().getString("filterType");
            nearbyMode = getArguments().getBoolean("nearbyMode");
        }
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Created here rather than in the constructor, so it also exists after the system
        // recreates the fragment; loadStations and the follow listener both need it.
        stationService = ServiceFactory.getInstance(context).create(StationApi.class);

        refreshLayout = rootView.findViewById(R.id.refresh_layout_my_order);
        refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(context));
        // A manual pull, or autoRefresh from loadData, runs loadStations, and its callbacks end
        // the refresh animation.
        refreshLayout.setOnRefreshListener(layout -> loadStations());
        listView = rootView.findViewById(R.id.list_view_my_order);

        adapter = new StationMapAdapter(context, stations);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        // Parsing throws NumberFormatException when a station's latitude or longitude string is
        // not a number, and a toast is shown instead of the detail screen. The distance extra is
        // the station's distance with "km" appended, so 3.5 becomes "3.5km".
        adapter.setDetailListener(position -> {
            try {
                Intent intent = new Intent(context, StationDetailActivity.class);
                intent.putExtra("stationNo", stations.get(position).getStationNo());
                intent.putExtra("latitude", Double.parseDouble(stations.get(position).getStationLatitude()));
                intent.putExtra("longitude", Double.parseDouble(stations.get(position).getStationLongitude()));
                intent.putExtra("distance", stations.get(position).getDistance() + "km");
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastHelper.INSTANCE.showToast(context, R.string.lat_lng_error, Toast.LENGTH_SHORT);
            }

        });
        // Opens the same detail screen with the same extras and the same error handling as the
        // detail listener.
        adapter.setStationListener(position -> {
            try {
                Intent intent = new Intent(context, StationDetailActivity.class);
                intent.putExtra("stationNo", stations.get(position).getStationNo());
                intent.putExtra("latitude", Double.parseDouble(stations.get(position).getStationLatitude()));
                intent.putExtra("longitude", Double.parseDouble(stations.get(position).getStationLongitude()));
                intent.putExtra("distance", stations.get(position).getDistance() + "km");
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastHelper.INSTANCE.showToast(context, R.string.lat_lng_error, Toast.LENGTH_SHORT);
            }
        });
        // Routes from the position stored in App.AppState to the station; a station coordinate
        // that fails to parse shows the same error toast and no route.
        adapter.setNavigationListener(position -> {
            try {
                NavigationHelper.INSTANCE.startRouteActivity(context,
                        App.AppState.getLatitude(), App.AppState.getLongitude(),
                        Double.parseDouble(stations.get(position).getStationLatitude()),
                        Double.parseDouble(stations.get(position).getStationLongitude()),
                        true, false, false, false, false);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastHelper.INSTANCE.showToast(context, R.string.lat_lng_error, Toast.LENGTH_SHORT);
            }
        });
        adapter.setFollowListener(position -> {
            // TextUtils.isEmpty is true for both null and an empty id, so a user who is not logged
            // in gets a toast and no request is sent.
            if (TextUtils.isEmpty(App.AppState.getUserId())) {
                ToastHelper.INSTANCE.showToast(context, R.string.only_login_can_operate, Toast.LENGTH_SHORT);
                return;
            }
            // The request sends the flag as it was before the tap (1 when already collected, 0
            // when not). The local flag is flipped only once the server has stored the change.
            StationMapBean.ContentBean station = stations.get(position);
            stationService.setStationCollection(
                    station.getStationNo(),
                    App.AppState.getUserId(),
                    station.isIsCollection() ? 1 : 0)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onNext(BaseBean result) {
                            // Only code 100 counts as success; any other code leaves the flag
                            // unchanged and shows the server's message.
                            if (result.getCode() == 100) {
                                station.setIsCollection(!station.isIsCollection());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastHelper.INSTANCE.showToast(context, result.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure also leaves the local flag as it was.
                            ToastHelper.INSTANCE.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        }
                    });
        });
    }

    private void loadStations() {
        // In non-nearby mode the cast requires context to be a MapSearchActivity, which is given
        // the refresh layout along with the request.
        if (nearbyMode) {
            // Longitude is passed before latitude here, the reverse of the order used in the route
            // call.
            stationService.queryAllStations(
                    "",
                    App.AppState.getLongitude(),
                    App.AppState.getLatitude(),
                    0,
                    App.AppState.getUserId())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<StationMapBean>() {
                        @Override
                        public void onNext(StationMapBean stationMapBean) {
                            // The refresh is ended in both onNext and onError, so the header stops
                            // spinning whatever the outcome, even when the code is not a success.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                            // A code of 100 rebuilds the list through showStations; any other code
                            // keeps the current rows and shows the server's message.
                            if (stationMapBean.getCode() == 100) {
                                showStations(stationMapBean.getContent());
                            } else {
                                ToastHelper.INSTANCE.showToast(context, stationMapBean.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                            ToastHelper.INSTANCE.showToast(context, context.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        } else {
            ((MapSearchActivity) context).refreshStations(refreshLayout);
        }
    }

    // 懒加载回调
    @Override
    public void loadData() {
        // Only nearby mode loads by itself; autoRefresh shows the header and fires the refresh
        // listener, which calls loadStations.
        if (nearbyMode) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Public so the host can push a full result into the fragment; the visible list is rebuilt
     * from all according to filterType. For example, with "cooperation" and three stations whose
     * cooperative states are "1", "0" and "1", the first and third are kept and the second is
     * dropped.
     */
    public void showStations(List<StationMapBean.ContentBean> all) {
        this.stations.clear();
        switch (filterType) {
            case "all":
                if (all.size() > 0) {
                    this.stations.addAll(all);
                }
                break;
            case "cooperation":
                if (all.size() > 0) {
                    for (StationMapBean.ContentBean bean : all) {
                        if ("1".equals(bean.getCooperativeState())) {
                            this.stations.add(bean);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Runs even when nothing was added, so an empty or fully filtered result clears the rows
        // on screen.
        adapter.notifyDataSetChanged();
    }

    private AMapNavi naviInstance;

    /**
     * This method and the other INaviInfoCallback methods below, apart from onStartNavi, have no
     * effect here.
     */
    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {
        // The navigation instance is fetched once, on the first navigation start, and then kept in
        // the field.
        if (null == naviInstance) {
            naviInstance = AMapNavi.getInstance(context);
        }
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }
}
