/*
 * Shows one gas station's details, fetched from a StationDetailApi service, and lets the driver
 * refresh them, mark the station as a favourite, call it, route to it and start an order. onCreate
 * inflates the layout and calls initViews, which reads the station number, distance and
 * coordinates from the launching intent, wires the views and listeners, and then calls
 * fetchDetail. fetchDetail stores a response whose code is 100 in detailBean and calls bindDetail,
 * which fills every field from the first content entry, with a fallback for each. toggleCollect
 * flips the favourite flag, and dataChanged makes back or up navigation return RESULT_OK with the
 * station number.
 */
package com.brivirix.driver.views.main.station;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.StationDetailApi;
import com.brivirix.driver.base.adapter.ServiceStationAdapter;
import com.brivirix.driver.base.adapter.TitledPagerAdapter;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.GlideImageLoader;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.base.widget.BaseActivity;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.ServiceStationBean;
import com.brivirix.driver.bean.StationDetailInformationBean;
import com.brivirix.driver.views.main.payment.OrderConfirmActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Implements INaviInfoCallback, but onStartNavi is the only callback here that does any work; the
 * others are empty.
 */
public final class StationDetailActivity extends BaseActivity implements INaviInfoCallback {

    /**
     * Static, so every instance shares it. initViews replaces it each time a screen is created,
     * and fetchDetail and toggleCollect read it through Companion and send no request while it is
     * null.
     */
    private static StationDetailApi apiService;

    public static final Companion Companion = new Companion();

    private Toolbar toolbar;

    private TextView tvTitleToolbar;

    private ImageView ivStarToolbar;

    private ImageView ivShareToolbar;

    private SmartRefreshLayout refreshLayout;

    private Banner banner;

    /**
     * Created empty in initBanner and handed to the banner there. bindDetail clears and refills
     * this same list before calling setImages again.
     */
    private List<String> bannerImgList;

    private TextView tvStationName;

    private MaterialRatingBar ratingBar;

    private TextView tvSalesMonthly;

    private TextView tvResourceType;

    private TextView tvPrice;

    private TextView tvPercent;

    private TextView tvPriceCompare;

    private TextView tvAddress;

    private LinearLayout containerGo;

    private TextView tvDistance;

    private TextView tvPhone;

    private LinearLayout containerService;

    private RecyclerView serviceRecyclerView;

    /**
     * serviceAdapter was built over this exact list, so bindDetail changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<ServiceStationBean> serviceDataList;

    private ServiceStationAdapter serviceAdapter;

    private TabLayout tabLayoutOrderComment;

    private ViewPager viewPagerOrderComment;

    private TitledPagerAdapter viewPagerAdapter;

    /**
     * Index i of orderTitles is the title of index i of fragments. initViews fills both in the
     * same order: order tab first, comment tab second.
     */
    private final List<String> orderTitles = new ArrayList<>();

    private final List<Fragment> fragments = new ArrayList<>();

    private ImageView ivPay;

    /**
     * True while a pull-to-refresh is running. It stops fetchDetail from showing its progress
     * dialog, and it is reset to false when the request ends either way.
     */
    private boolean needRefresh;

    /**
     * Mirrors the favourite state shown by the star icon. bindDetail sets it from the response,
     * and toggleCollect sends it and then flips it after a reply with code 100.
     */
    private boolean isCollected;

    /**
     * Obtained lazily in onStartNavi; nothing else in this class reads it.
     */
    private AMapNavi aMapNavi;

    /**
     * Last response with code 100, and null until the first one arrives. That is why every read in
     * bindDetail and in the listeners goes through a null-checked chain. A later failed refresh
     * leaves it as it is, so the old values stay on screen.
     */
    private StationDetailInformationBean detailBean;

    /**
     * Read from the launching intent. It is passed to both fragments, sent with every request (as
     * "" when absent) and returned to the caller in the result intent.
     */
    private String stationNo;

    /**
     * Shown exactly as the caller formatted it; the API response never changes it.
     */
    private String distance;

    /**
     * Set only when a favourite is removed, and never cleared afterwards. onBackPressed and the up
     * button then return RESULT_OK with stationNo.
     */
    private boolean dataChanged;

    /**
     * Destination coordinates for the route button, together with longitude. Each defaults to 0.0
     * when the intent lacks it.
     */
    private double latitude;

    private double longitude;

    /**
     * Sets up the whole screen in order. The API service is assigned first because the final
     * fetchDetail call uses it, and the intent extras are read before the fragment bundle because
     * the bundle needs stationNo. Every view is looked up before the listeners that use it and
     * before the first fetch, whose result is bound into those views.
     */
    private final void initViews() {
        Companion.setApiService(ServiceFactory.getInstance(this).create(StationDetailApi.class));

        stationNo = this.getIntent().getStringExtra("stationNo");
        distance = this.getIntent().getStringExtra("distance");
        latitude = this.getIntent().getDoubleExtra("latitude", 0.0D);
        longitude = this.getIntent().getDoubleExtra("longitude", 0.0D);

        this.toolbar = this.findViewById(R.id.toolbar);
        this.tvTitleToolbar = this.findViewById(R.id.tv_title_toolbar);
        this.ivStarToolbar = this.findViewById(R.id.iv_right_toolbar);
        this.ivShareToolbar = this.findViewById(R.id.iv_right2_toolbar);
        this.refreshLayout = this.findViewById(R.id.refresh_layout_station_detail);

        this.refreshLayout.setRefreshHeader(new com.scwang.smartrefresh.layout.header.ClassicsHeader(this));
        // Pull-to-refresh sets needRefresh before fetching, so fetchDetail skips its own progress
        // dialog. onNext or onError then calls finishRefresh to close the header.
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                needRefresh = true;
                fetchDetail();
            }
        });

        // Must run before any bindDetail, because bindDetail clears bannerImgList, which is
        // created here.
        this.initBanner();

        this.tvStationName = this.findViewById(R.id.tv_station_name_station_detail);
        this.ratingBar = this.findViewById(R.id.rating_bar_station_detail);
        this.tvSalesMonthly = this.findViewById(R.id.tv_monthly_sale_station_detail);
        this.tvResourceType = this.findViewById(R.id.tv_resource_type_station_detail);
        this.tvPrice = this.findViewById(R.id.tv_price_station_detail);
        this.tvPercent = this.findViewById(R.id.tv_percent_station_detail);
        this.tvPriceCompare = this.findViewById(R.id.tv_price_compare_station_detail);
        this.tvAddress = this.findViewById(R.id.tv_address_station_detail);
        this.containerGo = this.findViewById(R.id.container_go_station_detail);
        this.tvDistance = this.findViewById(R.id.tv_distance_station_detail);
        this.tvPhone = this.findViewById(R.id.tv_phone_station_detail);
        this.containerService = this.findViewById(R.id.container_service_station_detail);
        this.serviceRecyclerView = this.findViewById(R.id.service_recyclerview_station_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal, so the services scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        this.serviceRecyclerView.setLayoutManager(layoutManager);
        serviceDataList = new ArrayList<>();

        serviceAdapter = new ServiceStationAdapter(this, this.serviceDataList);

        this.serviceRecyclerView.setAdapter(this.serviceAdapter);
        this.tabLayoutOrderComment = this.findViewById(R.id.tab_order_comment_station_detail);
        this.viewPagerOrderComment = this.findViewById(R.id.view_pager_order_comment_station_detail);

        this.tabLayoutOrderComment.setTabMode(TabLayout.MODE_FIXED);
        this.orderTitles.add(this.getString(R.string.real_time_order));
        this.orderTitles.add(this.getString(R.string.user_comment));

        StationOrderFragment orderFragment = StationOrderFragment.newInstance();
        StationCommentFragment commentFragment = StationCommentFragment.newInstance();
        // Both fragments get this one Bundle, which holds only stationNo, as their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("stationNo", stationNo);
        orderFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);
        fragments.add(orderFragment);
        fragments.add(commentFragment);
        this.viewPagerAdapter =
                new TitledPagerAdapter(this.getSupportFragmentManager(), this, this.orderTitles,
                        this.fragments);
        this.viewPagerOrderComment.setAdapter(this.viewPagerAdapter);
        // Passing true lets the tabs rebuild from the adapter's titles if its contents change.
        this.tabLayoutOrderComment.setupWithViewPager(this.viewPagerOrderComment, true);
        this.ivPay = this.findViewById(R.id.iv_pay_station_detail);

        this.ivPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Ordering goes ahead only while App.AppState.isLoggedIn() is true; otherwise a
                // login prompt toast is shown. The intent carries detailBean and marks the order
                // as started from this screen.
                if (App.AppState.isLoggedIn()) {
                    Intent intent = new Intent(StationDetailActivity.this, OrderConfirmActivity.class);
                    intent.putExtra("data2", detailBean);
                    intent.putExtra("isFromStationDetail", true);
                    StationDetailActivity.this.startActivityForResult(intent,
                            AppConstants.PrefKeys.getOrderConfirmRequestCode());
                } else {
                    ToastUtils.showToast(StationDetailActivity.this,
                            StationDetailActivity.this, R.string.login_first, Toast.LENGTH_LONG);
                }
            }
        });
        // The route is computed from the current position in App.AppState, read at tap time, so a
        // later location update is picked up.
        this.containerGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The route runs from the position held in App.AppState to the station coordinates
                // taken from the intent.
                NavigationHelper.INSTANCE.startRouteActivity(StationDetailActivity.this,
                        App.AppState.getLatitude(), App.AppState.getLongitude(),
                        latitude, longitude, true, false, false,
                        false, false);
            }
        });
        // Runs after every view lookup above. bindListeners needs tvPhone and ivStarToolbar, and
        // fetchDetail is last so its result finds all views ready.
        this.initToolbar();
        this.bindListeners();
        this.fetchDetail();
    }

    /**
     * Every field is read from content.get(0) of detailBean through the same null-checked chain. A
     * null bean, a null content list or a null first entry therefore gives each field its fallback
     * instead of stopping the bind. Text fields fall back to R.string.unknown and prices to "?".
     * Each numeric parse has its own try block, so one bad number leaves the rest of the binding
     * intact.
     */
    @SuppressLint("SetTextI18n")
    private final void bindDetail() {
        StationDetailInformationBean bean;
        List<StationDetailInformationBean.ContentBean> content;
        StationDetailInformationBean.ContentBean contentBean;

        String stationName;
        if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                || (contentBean = content.get(0)) == null || (stationName = contentBean.getStationName()) == null) {
            stationName = this.getString(R.string.unknown);
        }
        this.tvStationName.setText(stationName);

        // A non-numeric grade throws NumberFormatException. A missing grade leaves score null, and
        // unboxing it in setRating throws as well. Either way the catch shows 0 stars. For
        // example, "4.5" shows 4.5 stars.
        try {
            String scoreStr;
            // The result is unused; a malformed grade already jumps to the fallback rating here
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (scoreStr = contentBean.getAvgEvaluateGrade()) != null) {
                Float.parseFloat(scoreStr);
            }
            Float score;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (scoreStr = contentBean.getAvgEvaluateGrade()) != null) {
                score = Float.parseFloat(scoreStr);
            } else {
                score = null;
            }
            this.ratingBar.setRating(score);
        } catch (Exception exception) {
            this.ratingBar.setRating(0.0F);
        }

        String gasCount;
        if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                && (contentBean = content.get(0)) != null) {
            gasCount = contentBean.getGasCount();
        } else {
            gasCount = null;
        }
        // gasCount is shown as it is, and a null value leaves the view empty.
        this.tvSalesMonthly.setText(gasCount);

        Integer fuelUnit;
        if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                && (contentBean = content.get(0)) != null) {
            fuelUnit = contentBean.getStationFuleUnit();
        } else {
            fuelUnit = null;
        }

        // The unit changes only the fallback text. Unit 1 gives unknown + "(kg)", unit 2 gives
        // unknown + "(m³)", and any other or missing unit gives plain unknown. A fuel type that is
        // present is shown unchanged, whatever the unit.
        String fuelType;
        if (fuelUnit != null && fuelUnit.intValue() == 1) {
            if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                    || (contentBean = content.get(0)) == null
                    || (fuelType = contentBean.getStationFuelType()) == null) {
                fuelType = this.getString(R.string.unknown) + "(kg)";
            }
        } else if (fuelUnit != null && fuelUnit.intValue() == 2) {
            if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                    || (contentBean = content.get(0)) == null
                    || (fuelType = contentBean.getStationFuelType()) == null) {
                fuelType = this.getString(R.string.unknown) + "(m\u00b3)";
            }
        } else {
            if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                    || (contentBean = content.get(0)) == null
                    || (fuelType = contentBean.getStationFuelType()) == null) {
                fuelType = this.getString(R.string.unknown);
            }
        }
        this.tvResourceType.setText(fuelType);

        String driverPayPrice;
        if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                || (contentBean = content.get(0)) == null
                || (driverPayPrice = contentBean.getDriverPayPrice()) == null) {
            driverPayPrice = "?";
        }
        // Prefixes the fullwidth yen/yuan sign, so "6.80" shows ￥6.80 and a missing price shows
        // ￥?.
        this.tvPrice.setText('\uffe5' + driverPayPrice);

        // The lower price is treated as a fraction and shown as a percentage with two decimals, so
        // "0.25" gives 25.00%. A missing value leaves lowerPrice null and the multiplication
        // throws, so the catch shows "?", as it does for a non-numeric string.
        try {
            String lowerPriceStr;
            Float lowerPrice;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (lowerPriceStr = contentBean.getLowerStationPrice()) != null) {
                lowerPrice = Float.parseFloat(lowerPriceStr);
            } else {
                lowerPrice = null;
            }
            String percent = String.format("%.2f", lowerPrice * 100);
            this.tvPercent.setText(percent + '%');
        } catch (Exception exception) {
            this.tvPercent.setText("?");
        }

        // Shows the station price times the lower fraction, so station "8" and lower "0.25" give
        // 2.00. If either value is missing or malformed, the block throws and the view shows "?".
        try {
            String stationPriceStr;
            Float stationPrice;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (stationPriceStr = contentBean.getStationPrice()) != null) {
                stationPrice = Float.parseFloat(stationPriceStr);
            } else {
                stationPrice = null;
            }
            float stationPriceValue = stationPrice;
            String lowerPriceStr;
            Float lowerPrice;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (lowerPriceStr = contentBean.getLowerStationPrice()) != null) {
                lowerPrice = Float.parseFloat(lowerPriceStr);
            } else {
                lowerPrice = null;
            }
            String comparePrice = String.format("%.2f", stationPriceValue * lowerPrice);
            this.tvPriceCompare.setText(comparePrice);
        } catch (Exception exception) {
            this.tvPriceCompare.setText("?");
        }

        String stationAddress;
        if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                || (contentBean = content.get(0)) == null
                || (stationAddress = contentBean.getStationAddress()) == null) {
            stationAddress = this.getString(R.string.unknown);
        }
        this.tvAddress.setText(stationAddress);

        // The distance comes from the intent, not from the response.
        String distanceText = this.distance;
        this.tvDistance.setText(distanceText == null ? this.getString(R.string.unknown) : distanceText);

        String stationHotline;
        if ((bean = this.detailBean) == null || (content = bean.getContent()) == null
                || (contentBean = content.get(0)) == null
                || (stationHotline = contentBean.getStationHotline()) == null) {
            stationHotline = this.getString(R.string.unknown);
        }
        this.tvPhone.setText(stationHotline);

        // Runs on every bind, so a refresh re-syncs isCollected and the star with the server's
        // value and overwrites any local toggle.
        Boolean isCollection;
        if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                && (contentBean = content.get(0)) != null) {
            isCollection = contentBean.isIsCollection();
        } else {
            isCollection = false;
        }

        if (isCollection) {
            this.isCollected = true;
            this.ivStarToolbar.setImageResource(R.drawable.icon_star_selected);
        } else {
            this.isCollected = false;
            this.ivStarToolbar.setImageResource(R.drawable.icon_star);
        }

        String serviceContent;
        if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                && (contentBean = content.get(0)) != null) {
            serviceContent = contentBean.getServiceContent();
        } else {
            serviceContent = null;
        }

        // The service row is filled only when serviceContent is non-empty. Otherwise the
        // container's visibility and serviceDataList are left as they were.
        if (!TextUtils.isEmpty(serviceContent)) {
            this.containerService.setVisibility(View.VISIBLE);

            String serviceNames;
            List<String> serviceNameList;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (serviceNames = contentBean.getServiceContent()) != null) {
                // A split limit of -1 keeps trailing empty strings, so "wash,oil," gives three
                // names, the last one empty. Names, image URLs and terms are paired up by index.
                serviceNameList = Arrays.asList(serviceNames.split(",", -1));
            } else {
                serviceNameList = null;
            }

            List<String> serviceImgList = new ArrayList<>();
            String serviceImgUrl;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null) {
                serviceImgUrl = contentBean.getServiceImgUrl();
            } else {
                serviceImgUrl = null;
            }

            if (!TextUtils.isEmpty(serviceImgUrl)) {
                String imgStr;
                if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                        && (contentBean = content.get(0)) != null
                        && (imgStr = contentBean.getServiceImgUrl()) != null) {
                    serviceImgList = new ArrayList<>(Arrays.asList(imgStr.split(",", -1)));
                } else {
                    serviceImgList = null;
                }
            } else {
                // Without images every service gets an empty image entry
                int count = serviceNameList.size();
                for (int i = 0; i < count; i++) {
                    serviceImgList.add("");
                }
            }

            String serviceTerms;
            List<String> serviceTermList;
            if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                    && (contentBean = content.get(0)) != null
                    && (serviceTerms = contentBean.getStationServiceTerm()) != null) {
                serviceTermList = Arrays.asList(serviceTerms.split(",", -1));
            } else {
                serviceTermList = null;
            }

            // Rebuilt from scratch on each bind. The name list sets the count, and entry i pairs
            // name i with image i and term i.
            this.serviceDataList.clear();
            int count = serviceNameList.size();
            for (int i = 0; i < count; i++) {
                String imgUrl = serviceImgList != null ? serviceImgList.get(i) : null;
                String serviceName = serviceNameList.get(i);
                String serviceTerm = serviceTermList != null ? serviceTermList.get(i) : null;
                this.serviceDataList.add(new ServiceStationBean(imgUrl, serviceName, serviceTerm));
            }

            this.serviceAdapter.notifyDataSetChanged();
        }

        String stationImg;
        List<String> stationImgList;
        if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                && (contentBean = content.get(0)) != null
                && (stationImg = contentBean.getStationImg()) != null) {
            stationImgList = Arrays.asList(stationImg.split(",", -1));
        } else {
            stationImgList = null;
        }

        List<String> bannerImages = stationImgList != null ? new ArrayList<>(stationImgList) : new ArrayList<>();
        // Turn each stored path into a full URL: forward slashes, trimmed, without brackets
        for (int index = 0; index < bannerImages.size(); index++) {
            // For example, a stored "[img\a.jpg" becomes the image base URL followed by img/a.jpg.
            String path = bannerImages.get(index).replace('\\', '/').trim();
            bannerImages.set(index, AppConstants.PrefKeys.getImageBaseUrl()
                    + path.replace("[", "").replace("]", ""));
        }

        // The banner holds this list, so it is cleared and refilled rather than replaced.
        this.bannerImgList.clear();
        // With more than three images, the list is reversed and the first three are kept, so
        // stored a,b,c,d,e shows e,d,c. Three or fewer images keep their stored order.
        if (bannerImages.size() > 3) {
            Collections.reverse(bannerImages);
            bannerImages = bannerImages.subList(0, 3);
        }
        this.bannerImgList.addAll(bannerImages);

        this.banner.setImages(this.bannerImgList);
        // start() rebuilds the banner pages from the refilled list.
        this.banner.start();

        // Only the exact string "1" counts as cooperative. This method can only make the pay
        // button visible; it never hides it.
        Boolean cooperative = false;
        String cooperativeState;
        if ((bean = this.detailBean) != null && (content = bean.getContent()) != null
                && (contentBean = content.get(0)) != null
                && (cooperativeState = contentBean.getCooperativeState()) != null) {
            cooperative = cooperativeState.equals("1");
        }

        if (cooperative) {
            this.ivPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the banner once, with an empty image list, the Glide image loader and a centred
     * circle indicator. The images arrive later from bindDetail.
     */
    private final void initBanner() {
        this.banner = this.findViewById(R.id.banner_station_detail);
        this.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        this.bannerImgList = new ArrayList<>();
        this.banner.setImages(this.bannerImgList);
        this.banner.setImageLoader(new GlideImageLoader());
        this.banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        // Autoplay is also started and stopped with the activity's visibility in onStart and
        // onStop.
        this.banner.isAutoPlay(true);
        this.banner.setIndicatorGravity(BannerConfig.CENTER);
        this.banner.setScrollBarFadeDuration(1500);
    }

    /**
     * Uses the custom toolbar as the action bar. The built-in title is hidden in favour of
     * tvTitleToolbar, and the up arrow's tap reaches onOptionsItemSelected as android.R.id.home.
     * The star starts unselected until bindDetail sets it from the response.
     */
    private final void initToolbar() {
        this.setSupportActionBar(this.toolbar);
        ActionBar actionbar = this.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
        }

        actionbar = this.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        this.tvTitleToolbar.setText(this.getString(R.string.gas_station_detail));
        this.ivStarToolbar.setVisibility(View.VISIBLE);
        this.ivStarToolbar.setImageResource(R.drawable.icon_star);
        this.ivShareToolbar.setVisibility(View.VISIBLE);
        this.ivShareToolbar.setImageResource(R.drawable.icon_share);
    }

    /**
     * Requests the full station detail for stationNo and the current user, sending "" for either
     * when it is null. The request is subscribed on the io scheduler and results are observed on
     * the main thread, where the views are updated. Only a response with code 100 replaces
     * detailBean and rebinds; any other code, or an error, keeps the current display. Both paths
     * dismiss the progress dialog, finish the refresh header and clear needRefresh.
     */
    private final void fetchDetail() {
        // A pull-to-refresh already shows its own indicator
        if (!this.needRefresh) {
            NavigationHelper.INSTANCE.showProgress(this);
        }

        StationDetailApi apiService = Companion.getApiService();
        if (apiService != null) {
            String userId = App.AppState.getUserId();
            Observable<StationDetailInformationBean> observable = apiService.getStationAllDetail(
                    stationNo != null ? stationNo : "", userId != null ? userId : "");
            if (observable != null) {
                observable = observable.subscribeOn(Schedulers.io());
                if (observable != null) {
                    observable = observable.subscribeOn(AndroidSchedulers.mainThread());
                    if (observable != null) {
                        observable = observable.observeOn(AndroidSchedulers.mainThread());
                        if (observable != null) {
                            observable.subscribe(new Observer<StationDetailInformationBean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(StationDetailInformationBean bean) {
                                    NavigationHelper.INSTANCE.dismissProgress();
                                    if (bean != null && bean.getCode() == 100) {
                                        detailBean = bean;
                                        bindDetail();
                                    }

                                    // Runs for every response, whether or not its code is 100, so
                                    // a pull-to-refresh always ends.
                                    refreshLayout.finishRefresh();
                                    needRefresh = false;
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    NavigationHelper.INSTANCE.dismissProgress();
                                    refreshLayout.finishRefresh();
                                    needRefresh = false;
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends stationNo, the user id and the current isCollected as 1 or 0. The icon and the flag
     * change only after a response with code 100, so any other reply or an error leaves both as
     * they were. A progress dialog covers the request and is dismissed on either outcome.
     */
    private final void toggleCollect() {
        NavigationHelper.INSTANCE.showProgress(this);
        StationDetailApi apiService = Companion.getApiService();
        if (apiService != null) {
            String userId = App.AppState.getUserId();
            Observable<BaseBean> observable = apiService.setStationCollection(
                    stationNo != null ? stationNo : "", userId != null ? userId : "", isCollected ? 1 : 0);
            if (observable != null) {
                observable = observable.subscribeOn(Schedulers.io());
                if (observable != null) {
                    observable = observable.subscribeOn(AndroidSchedulers.mainThread());
                    if (observable != null) {
                        observable = observable.observeOn(AndroidSchedulers.mainThread());
                        if (observable != null) {
                            observable.subscribe(new Observer<BaseBean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(BaseBean bean) {
                                    NavigationHelper.INSTANCE.dismissProgress();
                                    if (bean != null && bean.getCode() == 100) {
                                        // The branch reads the flag before it is flipped: true
                                        // means the station was a favourite and has just been
                                        // removed.
                                        if (isCollected) {
                                            ivStarToolbar.setImageResource(R.drawable.icon_star);
                                            // Removing a favourite must refresh the caller's list
                                            dataChanged = true;
                                        } else {
                                            ivStarToolbar.setImageResource(R.drawable.icon_star_selected);
                                        }

                                        // Flipped after the icon update, so both branches above
                                        // see the old value.
                                        isCollected = !isCollected;
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    NavigationHelper.INSTANCE.dismissProgress();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * A phone tap reads the hotline from detailBean at tap time, so it always uses the latest
     * fetched number; before any data, dialPhone receives null. A star tap calls toggleCollect.
     */
    private final void bindListeners() {
        this.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                StationDetailInformationBean bean = detailBean;
                List<StationDetailInformationBean.ContentBean> content;
                StationDetailInformationBean.ContentBean contentBean;
                String hotline;
                if (bean != null && (content = bean.getContent()) != null
                        && (contentBean = content.get(0)) != null) {
                    hotline = contentBean.getStationHotline();
                } else {
                    hotline = null;
                }

                NavigationHelper.INSTANCE.dialPhone(StationDetailActivity.this, hotline);
            }
        });
        this.ivStarToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                toggleCollect();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls look up views in this layout.
        this.setContentView(R.layout.activity_station_detail);
        this.initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The banner exists here because onCreate ran initViews first. This pairs with onStop, so
        // the banner scrolls only while the activity is visible.
        this.banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.banner.stopAutoPlay();
    }

    @Override
    public void onStartNavi(int type) {
        // Fetches the AMapNavi instance the first time navigation starts and keeps it; later calls
        // reuse the stored one.
        if (this.aMapNavi == null) {
            this.aMapNavi = AMapNavi.getInstance(this);
        }
    }

    @Override
    public void onReCalculateRoute(int i) {
    }

    @Override
    public void onArriveDestination(boolean b) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item or any other id skips straight to the superclass.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            // Same result rule as onBackPressed. After finish, the item still goes to the
            // superclass, and its return value is returned.
            if (this.dataChanged) {
                Intent intent = new Intent();
                intent.putExtra("stationNo", stationNo);
                this.setResult(RESULT_OK, intent);
            }

            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Sets the result before finish so that the caller receives it. The superclass method is
        // not called, so finish alone closes the screen.
        if (this.dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("stationNo", stationNo);
            this.setResult(RESULT_OK, intent);
        }

        this.finish();
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onExitPage(int i) {
    }

    /** Holds the API service shared by all station detail screens. */
    public static final class Companion {

        private Companion() {
        }

        public final StationDetailApi getApiService() {
            return StationDetailActivity.apiService;
        }

        /**
         * Writes the static field, so the new service replaces the one every instance uses.
         */
        public final void setApiService(StationDetailApi apiService) {
            StationDetailActivity.apiService = apiService;
        }
    }
}
