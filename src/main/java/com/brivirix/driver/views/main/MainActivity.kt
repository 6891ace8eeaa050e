/*
 * Drives the main map screen: it tracks the device position on an AMap map, loads stations around
 * the map centre, draws them as price markers under an all/cooperation filter, and on a marker tap
 * fetches that station's details into a bottom popup with navigate, call and pay actions. Station
 * data flows from a finished camera move through a one-second Timer into loadNearbyStations and
 * then into updateStationMarkers. That method rebuilds index-aligned lists of coordinates, names,
 * options and markers, which onMarkerClick and showStationPopup read by position together with
 * filteredStationMap. Login state comes from saved credentials, the login dialog or a returned
 * activity result; each success path stores the same user entry in loginUser and userData, copies
 * fields into App and repaints the drawer header through updateLoggedInUi. Views are bound in
 * onCreate, but the map and location client are configured in onResume, so marker drawing depends
 * on setupMap having run first.
 */
package com.brivirix.driver.views.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.brivirix.driver.App
import com.bumptech.glide.Glide
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverLoginApi
import com.brivirix.driver.api.StationApi
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.Base64Util
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ThemeUtil
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.widget.BaseActivity
import com.brivirix.driver.base.widget.NoneLoginDialog
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.base.widget.UnderlineTextView
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.bean.LoginBean
import com.brivirix.driver.bean.StationBasicInformationBean
import com.brivirix.driver.bean.StationMapBean
import com.brivirix.driver.permission.PermissionHelper
import com.brivirix.driver.views.main.about.AboutActivity
import com.brivirix.driver.views.main.amount.UsableAmountActivity
import com.brivirix.driver.views.main.card.CardActivity
import com.brivirix.driver.views.main.center.ProfileActivity
import com.brivirix.driver.views.main.center.SettingActivity
import com.brivirix.driver.views.main.center.UploadLicenseActivity
import com.brivirix.driver.views.main.favorite.MyFavoriteActivity
import com.brivirix.driver.views.main.feedback.FeedbackActivity
import com.brivirix.driver.views.main.center.ModifyPasswordActivity
import com.brivirix.driver.views.main.login.LoginActivity
import com.brivirix.driver.views.main.message.MessageActivity
import com.brivirix.driver.views.main.order.MyOrderActivity
import com.brivirix.driver.views.main.payment.OrderConfirmActivity
import com.brivirix.driver.views.main.payment.ScanQRCodeActivity
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity
import com.brivirix.driver.views.main.register.RegisterActivity
import com.brivirix.driver.views.main.routes.RoutesPlanActivity
import com.brivirix.driver.views.main.search.MapSearchActivity
import com.brivirix.driver.views.main.service.ServiceActivity
import com.brivirix.driver.views.main.station.StationDetailActivity
import com.brivirix.driver.views.main.station.StationListActivity
import de.hdodenhof.circleimageview.CircleImageView
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

/**
 * Serves as its own click, location, camera, map-click, marker-click, info-window and navigation
 * listener. setupMap and setupListeners register this instance, so the overrides below are the
 * entry points for both user input and map SDK events.
 */
class MainActivity : BaseActivity(), View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter,
    AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, INaviInfoCallback {
    companion object {
        /**
         * ALL draws every station from the last query. COOPERATION keeps only entries whose
         * cooperativeState is the string "1"; any other value, null included, is filtered out.
         */
        enum class StationFilter {ALL, COOPERATION}
    }

    /**
     * Made visible by showBadgeVisible and hidden again once MessageActivity returns to
     * onActivityResult.
     */
    private lateinit var ivRightBadge: ImageView
    private lateinit var mapView: MapView
    /**
     * Stays null until setupMap runs in onResume; updateStationMarkers dereferences it with !!, so
     * markers can only be drawn after the first resume.
     */
    private var aMap: AMap? = null
    // search
    private lateinit var containerSearchDefault: RelativeLayout
    private lateinit var btnSearchDefault: ImageButton
    private lateinit var containerSearchExpand: LinearLayout
    private lateinit var etSearch: EditText
    private lateinit var btnSearchClose: ImageButton
    private lateinit var tvAllStation: TextView
    private lateinit var tvCooperationStation: TextView
    private lateinit var btnList: ImageView
    private lateinit var btnLocation: RelativeLayout
    private lateinit var containerRoutes: FrameLayout
    // zoom in/out
    private lateinit var containerZoomIn: RelativeLayout
    private lateinit var btnZoomIn: ImageButton
    private lateinit var containerZoomOut: RelativeLayout
    private lateinit var btnZoomOut: ImageButton
    // QR code
    private lateinit var ivScan: ImageView
    // station popup
    private var popupView: View? = null
    /**
     * Current tab. updateStationMarkers reads this field rather than a parameter, so every later
     * query result is drawn under the filter last chosen.
     */
    private var stationFilter: StationFilter = StationFilter.ALL
    // map
    private var userLatitude: Double = 0.0
    private var userLongitude: Double = 0.0
    /**
     * Target of the last finished camera move; loadNearbyStations queries around this point, not
     * around the user's own position.
     */
    private var cameraLatitude: Double = 0.0
    private var cameraLongitude: Double = 0.0
    private lateinit var myLocationStyle: MyLocationStyle
    private var uiSettings: UiSettings? = null
    private lateinit var locationOption: AMapLocationClientOption
    private lateinit var locationClient: AMapLocationClient
    /**
     * Lets only the first successful fix recentre the camera, so later fixes do not pull the map
     * away from where the user has panned.
     */
    private var firstLocation: Boolean = true
    // station
    private val stationLatLngs: MutableList<LatLng> = mutableListOf()
    private val markerOptions: MutableList<MarkerOptions> = mutableListOf()
    private val markers: MutableList<Marker> = mutableListOf()
    private val stationNames: MutableList<String> = mutableListOf()
    /**
     * Index of the highlighted marker, or -1 when none; reset to -1 on every marker rebuild.
     */
    private var selectedIndex = -1
    /**
     * Icon the selected marker had before it was highlighted; written back into that marker's
     * options when a different station is tapped.
     */
    private var markerIcon: BitmapDescriptor? = null
    // flag
    private var followCamera: Boolean = true
    // api
    private var stationApi: StationApi? = null
    private var userApi: DriverLoginApi? = null
    /**
     * Unfiltered result of the last successful query; switching tabs rebuilds the markers from
     * this copy without a new request.
     */
    private var stationMap: StationMapBean? = null
    /**
     * The station list actually drawn, either stationMap itself or a filtered copy, aligned by
     * index with markers and markerOptions.
     */
    private var filteredStationMap: StationMapBean? = null
    /**
     * Last successful detail response. The popup's detail and pay listeners read this field when
     * clicked, not the bean that was passed to showStationPopup.
     */
    private var stationBasic: StationBasicInformationBean? = null
    // timer
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Set from the same response entry as userData on each login path; used for display, avatar
     * path and balance checks.
     */
    private var loginUser: LoginBean.ContentBean? = null
    // preferences
    private var preferences: SharedPreferences? = null

    /**
     * Passed as the "userInfo" extra to UsableAmountActivity; every login path and
     * refreshLoginInfo set it together with loginUser.
     */
    private var userData: LoginBean.ContentBean? = null
    // navigation
    private var naviEngine: AMapNavi? = null
    // permission
    private lateinit var permissionHelper: PermissionHelper
    // drawer layout
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationView: NavigationView
    private lateinit var headerView: View
    private lateinit var ivSetting: ImageView
    private lateinit var ivAvatar: CircleImageView
    private lateinit var containerUserInfo: LinearLayout
    private lateinit var tvUsername: TextView
    private lateinit var tvPhone: TextView
    private lateinit var containerLoginRegister: LinearLayout
    private lateinit var tvLogin: TextView
    private lateinit var containerUserStatus: LinearLayout
    private lateinit var ivUserStatus: ImageView
    private lateinit var tvUserStatus: TextView
    private lateinit var ivDetail: ImageView
    private lateinit var containerAmount: LinearLayout
    private lateinit var containerPoints: LinearLayout
    private lateinit var containerCard: LinearLayout
    private lateinit var tvAmount: TextView
    private lateinit var tvPoints: TextView
    private lateinit var tvChebiyCard: TextView
    // toolbar
    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var ivLeftToolbar: ImageView
    private lateinit var ivRightToolbar: ImageView

    /**
     * Matches markers by title, which holds the station name. The loop does not stop at the first
     * match, so with duplicate names the last one wins: titles ["A","B","A"] and a tapped "A" give
     * 2. A null marker or no match gives -1.
     */
    private fun findStationIndex(marker: Marker?): Int {
        var index = -1

        if (marker != null) {
            markers.indices.forEach {
                if (marker.options?.title == markers[it].options?.title) {
                    index = it
                }
            }
        }

        return index
    }

    /**
     * Removes each marker from the map and empties the list. markerOptions is kept, which lets
     * onMarkerClick redraw the same stations from their options.
     */
    private fun clearMarkers() {
        if (markers.size > 0) {
            markers.indices.forEach {
                markers[it].remove()
            }

            markers.clear()
        }
    }
    /**
     * 初始化控件
     * @param savedInstanceState
     */
    private fun initViews(savedInstanceState: Bundle?) {
        NavigationHelper.transparentStatusBar(this)

        permissionHelper = PermissionHelper()

        userApi = ServiceFactory.getInstance(this).create(DriverLoginApi::class.java)
        drawerLayout = findViewById(R.id.drawer_layout_main)
        navigationView = findViewById(R.id.nav_view_main)
        navigationView.itemTextColor = ThemeUtil.getTextColorList(this)

        var params = navigationView.layoutParams
        // Integer division runs before the multiplication: a 1080 px wide screen gives 1080 / 5 *
        // 4 = 864 px, and 1083 px also gives 864 because 1083 / 5 truncates to 216.
        params.width = NavigationHelper.getScreenWidth(this) / 5 * 4
        params.height = NavigationHelper.getScreenHeight(this)
        navigationView.layoutParams = params

        navigationView.itemIconTintList = null

        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        ivLeftToolbar = findViewById(R.id.iv_left_toolbar)
        ivRightToolbar = findViewById(R.id.iv_right_toolbar)
        ivRightBadge = findViewById(R.id.iv_right_badge_toolbar)

        mapView = findViewById(R.id.map_view_main)
        containerSearchDefault = findViewById(R.id.container_search_default_main)
        btnSearchDefault = findViewById(R.id.btn_search_default_main)
        containerSearchExpand = findViewById(R.id.container_search_expand_main)
        etSearch = findViewById(R.id.et_search_main)
        // Enter produces both a down and an up event. Only the up event with non-blank trimmed
        // text opens MapSearchActivity, so one key press starts one search. Returning false leaves
        // the event to the default handling.
        etSearch.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (etSearch.text.toString().trim().isNotEmpty()) {
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        val intent = Intent(this, MapSearchActivity::class.java)
                        intent.putExtra("keyword", etSearch.text.toString().trim())
                        startActivity(intent)
                    }
                }
            }

            return@setOnKeyListener false
        }

        btnSearchClose = findViewById(R.id.btn_search_close_main)
        tvAllStation = findViewById(R.id.tv_all_main)
        tvCooperationStation = findViewById(R.id.tv_cooperation_main)
        btnList = findViewById(R.id.btn_list_main)
        btnLocation = findViewById(R.id.btn_location_main)
        containerRoutes = findViewById(R.id.container_routes_main)
        containerZoomIn = findViewById(R.id.container_zoom_in_main)
        btnZoomIn = findViewById(R.id.btn_zoom_in_main)
        containerZoomOut = findViewById(R.id.container_zoom_out_main)
        btnZoomOut = findViewById(R.id.btn_zoom_out_main)
        ivScan = findViewById(R.id.iv_scan_main)

        headerView = navigationView.inflateHeaderView(R.layout.nav_header_main)
        ivSetting = headerView.findViewById(R.id.iv_setting_drawer_main)
        ivAvatar = headerView.findViewById(R.id.avatar_drawer_main)
        containerUserInfo = headerView.findViewById(R.id.container_user_info_drawer_main)
        tvUsername = headerView.findViewById(R.id.tv_username_drawer_main)
        tvPhone = headerView.findViewById(R.id.tv_phone_drawer_main)
        containerLoginRegister = headerView.findViewById(R.id.container_login_drawer_main)
        tvLogin = headerView.findViewById(R.id.tv_login_drawer_main)
        containerUserStatus = headerView.findViewById(R.id.container_user_status_drawer_main)
        ivUserStatus = headerView.findViewById(R.id.iv_user_status_drawer_main)
        tvUserStatus = headerView.findViewById(R.id.tv_user_status_drawer_main)
        ivDetail = headerView.findViewById(R.id.iv_detail_drawer_main)
        containerAmount = headerView.findViewById(R.id.container_amount_drawer_main)
        containerPoints = headerView.findViewById(R.id.container_points_drawer_main)
        containerCard = headerView.findViewById(R.id.container_card_drawer_main)
        tvAmount = headerView.findViewById(R.id.tv_amount_drawer_main)
        tvPoints = headerView.findViewById(R.id.tv_points_drawer_main)
        tvChebiyCard = headerView.findViewById(R.id.tv_card_drawer_main)

        // The AMap MapView has to receive onCreate with the saved state before setupMap reads
        // mapView.map in onResume.
        mapView.onCreate(savedInstanceState)

        requestPermissions()
        setupToolbar()
        stationApi = ServiceFactory.getInstance(this).create(StationApi::class.java)
        // Needs userApi, created above. It logs in without any dialog when both a username and a
        // password are stored.
        loadSavedCredentials()

        // The flag is written only after a successful dialog login. Until then the dialog appears
        // on every creation, even while a saved-credential login is running in the background.
        if (getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).getBoolean("isLoginOrRegister", false) == false) {
            showLoginDialog()
        }
    }

    /**
     * 构造默认 marker 样式
     * @param icon marker 图标
     */
    private fun buildDefaultMarkerView(icon: Int, type: String, price: String): View? {
        val view = layoutInflater.inflate(R.layout.layout_marker_default, null)
        val ivMarker: ImageView = view.findViewById(R.id.iv_marker_default)
        val tvType: TextView = view.findViewById(R.id.tv_type_default)
        val tvPrice: TextView = view.findViewById(R.id.tv_marker_default)
        ivMarker.setImageResource(icon)
        tvType.text = type

        if (price.toFloat() == 0f) {
            tvPrice.text = "--"
        } else {
            tvPrice.text = price
        }

        return view
    }

    /**
     * Same rules as buildDefaultMarkerView, using the selected-marker layout; onMarkerClick uses
     * it for the highlighted station.
     */
    private fun buildSelectedMarkerView(icon: Int, type: String, price: String): View? {
        val view = layoutInflater.inflate(R.layout.layout_marker_select, null)
        val ivMarker: ImageView = view.findViewById(R.id.iv_marker_select)
        val tvType: TextView = view.findViewById(R.id.tv_type_select)
        val tvPrice: TextView = view.findViewById(R.id.tv_marker_select)
        ivMarker.setImageResource(icon)
        tvType.text = type
        if (price.toFloat() == 0f) {
            tvPrice.text = "--"
        } else {
            tvPrice.text = price
        }

        return view
    }

    /**
     * Rebuilds every marker from stationBean under the current filter. It clears the selection and
     * the aligned lists first and assigns filteredStationMap only at the end, so the lists and the
     * bean line up by index. For example, states "1","0","1" under COOPERATION give two markers,
     * and index 1 refers to the third station.
     */
    private fun updateStationMarkers(stationBean: StationMapBean) {
        clearMarkers()
        selectedIndex = -1

        stationLatLngs.clear()
        markerOptions.clear()
        stationNames.clear()

        if (filteredStationMap != null) {
            filteredStationMap = null
        }

        // COOPERATION builds a new bean and leaves stationBean untouched, so switching back to ALL
        // still has the full list.
        val shownStations = if (stationFilter == StationFilter.COOPERATION) {
            val bean = StationMapBean()
            bean.content = mutableListOf()

            stationBean.content?.forEach {
                if (it.cooperativeState == "1") {
                    bean.content.add(it)
                }
            }

            bean
        } else {
            stationBean
        }

        if (shownStations.content.size > 0) {
            shownStations.content.indices.forEach {
                stationLatLngs.add(LatLng(shownStations.content[it].stationLatitude.toDouble(), shownStations.content[it].stationLongitude.toDouble()))
                stationNames.add(shownStations.content[it].stationName)
            }
        }

        // stationNames has exactly one entry per shownStations.content entry, so indexing content
        // with the same it stays aligned.
        stationNames.indices.forEach {
            val markerOption = MarkerOptions()
            markerOption.position(stationLatLngs[it])
            markerOption.draggable(false)
            markerOption.title(stationNames[it])
            val icon: Int
            val type: String
            val price: String
            // Both branches read type and price the same way; only the pin drawable differs,
            // orange for cooperation stations and blue for the rest.
            if (shownStations.content[it].cooperativeState == "1") {
                icon = R.drawable.station_orange_default
                type = shownStations.content[it].stationFuelType
                price = shownStations.content[it].driverPayPrice
            } else {
                icon = R.drawable.station_blue_default
                type = shownStations.content[it].stationFuelType
                price = shownStations.content[it].driverPayPrice
            }
            markerOption.icon(BitmapDescriptorFactory.fromView(buildDefaultMarkerView(icon, type, price)))
            markerOption.setFlat(true)
            markerOptions.add(markerOption)
            // Each marker is added in list order, which keeps markers[i] matching markerOptions[i]
            // and the station entry at i.
            val marker: Marker = aMap!!.addMarker(markerOption)
            markers.add(marker)
        }

        filteredStationMap = shownStations
    }

    @SuppressLint("SetTextI18n")
    private fun showStationPopup(index: Int, stationBasicInformationBean: StationBasicInformationBean) {
        if (popupView == null) {
            popupView = layoutInflater.inflate(R.layout.layout_popupwindow_station_information_main, null)
        }

        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.showAtLocation(findViewById<View>(R.id.container_main), Gravity.BOTTOM, 0, 0)
        val tvStationName = popupView?.findViewById<TextView>(R.id.tv_station_name_popup)
        val tvMonthlySale = popupView?.findViewById<TextView>(R.id.tv_monthly_sale_popup)
        val tvDetail = popupView?.findViewById<UnderlineTextView>(R.id.tv_detail_popup)
        val tvResourceTypeUnit = popupView?.findViewById<TextView>(R.id.tv_resource_type_unit_popup)
        val tvResourcePrice = popupView?.findViewById<TextView>(R.id.tv_resource_price_popup)
        val tvDisplayPrice = popupView?.findViewById<TextView>(R.id.tv_display_price_popup)
        val tvCompareProp = popupView?.findViewById<TextView>(R.id.tv_compare_percent_popup)
        val tvCompareValue = popupView?.findViewById<TextView>(R.id.tv_compare_value_popup)
        val tvAddress = popupView?.findViewById<TextView>(R.id.tv_address_popup)
        val containerGo = popupView?.findViewById<LinearLayout>(R.id.container_go_popup)
        val tvDistance = popupView?.findViewById<TextView>(R.id.tv_distance_popup)
        val tvPhone = popupView?.findViewById<TextView>(R.id.tv_phone_1_popup)
        val btnPay = popupView?.findViewById<Button>(R.id.btn_pay_popup)
        val contentBean = stationBasicInformationBean.content[0]

        tvStationName?.text = contentBean.stationName ?: getString(R.string.unknown)
        tvMonthlySale?.text = contentBean.gasCount ?: getString(R.string.unknown)

        // Unit code "2" shows kg; every other value, null included, shows m³.
        if (contentBean.stationFuleUnit == "2") {
            tvResourceTypeUnit?.text = contentBean.stationFuelType + "(kg)"
        } else {
            tvResourceTypeUnit?.text = contentBean.stationFuelType + "(m³)"
        }

        tvResourcePrice?.text = "\uffe5" + (contentBean.driverPayPrice ?: "?")
        tvDisplayPrice?.text = "\uffe5" + (contentBean.stationPrice ?: "?")

        if (tvCompareProp != null) {
            try {
                // lowerStationPrice is shown as a percentage with two decimals: "0.0512" gives
                // 0.0512 * 100 = "5.12%". A null or unparsable value lands in the catch and shows
                // "?".
                tvCompareProp.text = String.format("%.2f", contentBean.lowerStationPrice.toFloat() * 100) + "%"
            } catch (e: Exception) {
                tvCompareProp.text = "?"
            }
        }
        if (tvCompareValue != null) {
            try {
                // Shows the listed price minus the driver price: stationPrice "5.20" and
                // driverPayPrice "4.80" give "0.40". A parse failure shows "?".
                tvCompareValue.text = "" + String.format("%.2f", contentBean.stationPrice.toFloat() - contentBean.driverPayPrice.toFloat())
            } catch (e: Exception) {
                tvCompareValue.text = "?"
            }
        }
        tvAddress?.text = contentBean.stationAddress ?: getString(R.string.unknown)
        val stationLatLng = stationLatLngs[index]
        // calculateLineDistance returns metres, so the /1000 converts to kilometres: 2345.6 m
        // becomes "2.35km". This is straight-line distance from the last fix, not road distance.
        val distance = AMapUtils.calculateLineDistance(LatLng(userLatitude, userLongitude), stationLatLng) / 1000
        val distanceStr = String.format("%.2f", distance) + "km"
        tvDistance?.text = distanceStr
        tvPhone?.text = contentBean.stationHotline ?: getString(R.string.unknown)

        // Opens the detail screen with the station number, the formatted distance and the marker
        // coordinates, so that screen does not recompute them.
        tvDetail?.setOnClickListener {
            val intent = Intent(this, StationDetailActivity::class.java)
            intent.putExtra("stationNo", stationBasic?.content?.get(0)?.stationNo)
            intent.putExtra("distance", distanceStr)
            intent.putExtra("latitude", stationLatLng.latitude)
            intent.putExtra("longitude", stationLatLng.longitude)
            startActivity(intent)
        }
        containerGo?.setOnClickListener {
            // Starts a route from the last fix to the station; the boolean flags are forwarded to
            // NavigationHelper unchanged.
            NavigationHelper.startRouteActivity(this, userLatitude, userLongitude, stationLatLng.latitude, stationLatLng.longitude, true, false, false, false, false)
        }
        // Checks run in order and stop at the first failure: logged in (isLoggedIn also shows the
        // login dialog), balance above zero, pay password set (App.payPasswordSet == 1), and a
        // cooperation station. Only then does OrderConfirmActivity open, and its OK result
        // refreshes the account.
        btnPay?.setOnClickListener {
            if (!isLoggedIn()) {
                ToastUtils.showToast(this, this, R.string.login_first, Toast.LENGTH_LONG)
            } else if ((loginUser?.sumMoney ?: 0f) <= 0) {
                ToastUtils.showToast(this, this, R.string.not_enough_to_pay, Toast.LENGTH_LONG)
            } else if (App.payPasswordSet != 1) {
                ToastUtils.showToast(this, this, R.string.set_pay_password_first, Toast.LENGTH_LONG)
            } else {
                when(stationBasic?.content?.get(0)?.cooperativeState ?: "0") {
                    "1" -> {
                        val intent = Intent(this, OrderConfirmActivity::class.java)
                        intent.putExtra("data", stationBasic)
                        startActivityForResult(intent, AppConstants.PrefKeys.getOrderConfirmRequestCode())
                    }
                    else -> ToastUtils.showToast(this, this, R.string.cannot_use_in_non_cooperation, Toast.LENGTH_LONG)
                }
            }
        }
        tvPhone?.run {
            setOnClickListener {
                NavigationHelper.dialPhone(this@MainActivity, stationBasicInformationBean.content[0].stationHotline)
            }
        }

        // This runs after the pay listener has been set. setOnClickListener makes a view
        // clickable, so clearing isClickable here is what disables the button for non-cooperation
        // stations.
        when(stationBasicInformationBean.content[0].cooperativeState ?: "" ) {
            "1" -> {
                btnPay?.isClickable = true
                btnPay?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            }
            else -> {
                btnPay?.isClickable = false
                btnPay?.setBackgroundColor(resources.getColor(R.color.textGray))
            }
        }
    }

    /**
     * Shows a progress indicator that both onNext and onError dismiss. Only code 100 stores the
     * response and opens the popup; any other code closes the progress without a message. index is
     * passed through unchanged so the popup can find the station's coordinates.
     */
    private fun requestStationDetail(index: Int, stationNo: String) {
        NavigationHelper.showProgress(this)
        followCamera = true

        stationApi?.getStationDetailByNo(stationNo)
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StationBasicInformationBean> {
                override fun onCompleted() {}
                override fun onNext(t: StationBasicInformationBean?) {
                    NavigationHelper.dismissProgress()

                    if (t != null && t.code == 100) {
                        stationBasic = t
                        showStationPopup(index, t)
                    }
                }

                override fun onError(e: Throwable?) {
                    NavigationHelper.dismissProgress()

                    ToastUtils.showToast(this@MainActivity, this@MainActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }
            })
    }
    /**
     * 0 shows the guest badge; 1 and 2 share the golden VIP look. Any other value, such as -1,
     * leaves the badge as it was.
     */
    private fun updateUserStatus(userType: Int) {
        when(userType) {
            0 -> {
                containerUserStatus.setBackgroundResource(R.drawable.shape_user_status_guest)
                ivUserStatus.setImageResource(R.drawable.status_guest)
                tvUserStatus.text = getString(R.string.guest_mode)
                tvUserStatus.setTextColor(resources.getColor(R.color.white))
            }
            1 -> {
                containerUserStatus.setBackgroundResource(R.drawable.shape_user_status_vip)
                ivUserStatus.setImageResource(R.drawable.status_vip)
                tvUserStatus.text = getString(R.string.golden_vip)
                tvUserStatus.setTextColor(resources.getColor(R.color.goldedVip))
            }
            2 -> {
                containerUserStatus.setBackgroundResource(R.drawable.shape_user_status_vip)
                ivUserStatus.setImageResource(R.drawable.status_vip)
                tvUserStatus.text = getString(R.string.golden_vip)
                tvUserStatus.setTextColor(resources.getColor(R.color.goldedVip))
            }
        }
    }

    /**
     * Clearing the stored username and password stops loadSavedCredentials from logging in again
     * on the next creation. It resets the App session fields and puts the drawer back to the guest
     * layout, but loginUser and userData keep their last values.
     */
    private fun logout() {
        // clear login information
        val editor: SharedPreferences.Editor? = preferences?.edit()
        editor?.putString(AppConstants.PrefKeys.getUsernameKey(), "")
        editor?.putString(AppConstants.PrefKeys.getPasswordKey(), "")
        editor?.apply()
         // 设置登录标识
        App.isLoggedIn = false
        App.userId = ""
        App.phoneNumber = ""
        App.idNumber = ""
        App.loginToken = ""
        App.userType = -1
        App.isPayPasswordLocked = false

        ivAvatar.setImageResource(R.drawable.icon_drawerlayout_main)
        containerLoginRegister.visibility = View.VISIBLE
        containerUserInfo.visibility = View.GONE
        updateUserStatus(0)
        tvAmount.text = "——"
        tvAmount.setTextColor(resources.getColor(R.color.textGray))
        tvPoints.text = "——"
        tvPoints.setTextColor(resources.getColor(R.color.textGray))
        tvChebiyCard.text = "——"
        tvChebiyCard.setTextColor(resources.getColor(R.color.textGray))
    }

    /**
     * Not a pure check: when logged out it also closes the drawer and opens the login dialog, so
     * each caller that uses it as a guard gets that prompt.
     */
    private fun isLoggedIn(): Boolean {
        return if (App.isLoggedIn == false) {
            drawerLayout.closeDrawer(Gravity.START)
            showLoginDialog()
            false
        } else {
            true
        }
    }

    /**
     * This is the only place preferences is assigned, and it runs from onCreate, so the later
     * writes in logout and the login dialog find it set. Both stored values must be non-empty.
     */
    private fun loadSavedCredentials() {
        if (preferences == null) {
            preferences = getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE)
        }

        var savedUsername = preferences?.getString(AppConstants.PrefKeys.getUsernameKey(), "")
        var savedPassword = preferences?.getString(AppConstants.PrefKeys.getPasswordKey(), "")

        if (!TextUtils.isEmpty(savedUsername) && !TextUtils.isEmpty(savedPassword)) {
            // The stored password is already in the encoded form that the dialog saved, so it is
            // sent without encoding it again.
            login(savedUsername ?: "", savedPassword ?: "")
        }
    }

    /**
     * Shared by automatic login. A code 100 response must carry at least one entry, because
     * first() throws on an empty list. Its fields go into App before updateLoggedInUi repaints the
     * drawer. Any other code shows the server message, or the network text when there is none.
     */
    private fun login(loginName: String, pwd: String) {
        if (userApi == null) { return }

        userApi?.login(loginName, pwd, App.channelId, Base64Util.encode(App.deviceId), "3")
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<LoginBean> {
                override fun onCompleted() {}
                override fun onNext(t: LoginBean?) {
                    if (t != null && t.code == 100) {
                        userData = t.content?.first()
                        loginUser = t.content?.first()

                        App.userId = t.content[0].loginName
                        App.phoneNumber = t.content[0].phoneNum
                        App.loginToken = t.content[0].getXCBKEY()
                        App.isPayPasswordLocked = t.content[0].isLockType

                        App.idNumber = t.content[0].getIDNo()

                        updateLoggedInUi()
                    } else {
                        val message = t?.message ?: getString(R.string.network_bad)
                        ToastUtils.showToast(this@MainActivity, this@MainActivity, message, Toast.LENGTH_SHORT)
                    }
                }

                override fun onError(e: Throwable?) {
                    ToastUtils.showToast(this@MainActivity, this@MainActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }
            })
    }
    /**
     * 显示登录对话框
     */
    private fun showLoginDialog() {
        val noneLoginDialog = NoneLoginDialog(this)
        noneLoginDialog.show()
        noneLoginDialog.setLoginListener(object : NoneLoginDialog.LoginClickListener {
            override fun onClick() {
                if (!TextUtils.isEmpty(noneLoginDialog.username) && !TextUtils.isEmpty(noneLoginDialog.password)) {
                    if (RegexUtils.isMobileExact(noneLoginDialog.username)) {
                        if (noneLoginDialog.password.length in 6..20) {
                            // Returns from onClick with no message when the API client is missing;
                            // the dialog stays open.
                            if (userApi == null) { return }

                            userApi?.login(noneLoginDialog.username, Base64Util.encode(noneLoginDialog.password), App.channelId, Base64Util.encode(App.deviceId), "3")
                                ?.subscribeOn(Schedulers.io())
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(object : Observer<LoginBean> {
                                    override fun onCompleted() {}
                                    override fun onNext(t: LoginBean?) {
                                        if (t != null && t.code == 100) {
                                            noneLoginDialog.dismiss()

                                            val editor: SharedPreferences.Editor? = preferences?.edit()
                                            editor?.putString(AppConstants.PrefKeys.getUsernameKey(), noneLoginDialog.username)
                                            // Saves the same encoded password that was sent above,
                                            // which lets loadSavedCredentials later call login
                                            // with it unchanged.
                                            editor?.putString(AppConstants.PrefKeys.getPasswordKey(), Base64Util.encode(noneLoginDialog.password))
                                            editor?.apply()

                                            val loginPrefsEditor: SharedPreferences.Editor = getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).edit()
                                            // Once this flag is stored, initViews no longer opens
                                            // this dialog automatically.
                                            loginPrefsEditor.putBoolean("isLoginOrRegister", true)
                                            loginPrefsEditor.apply()

                                            userData = t.content?.first()
                                            loginUser = t.content?.first()

                                            App.userId = t.content[0].loginName
                                            App.phoneNumber = t.content[0].phoneNum
                                            App.loginToken = t.content[0].getXCBKEY()
                                            App.isPayPasswordLocked = t.content[0].isLockType
                                            App.idNumber = t.content[0].getIDNo()

                                            // Runs after userData and loginUser are set, because
                                            // it reads loginUser for every drawer field.
                                            updateLoggedInUi()
                                        } else {
                                            val message = t?.message ?: getString(R.string.network_bad)
                                            ToastUtils.showToast(this@MainActivity, this@MainActivity, message, Toast.LENGTH_SHORT)
                                        }
                                    }

                                    override fun onError(e: Throwable?) {
                                        ToastUtils.showToast(this@MainActivity, this@MainActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                                    }
                                })
                        } else {
                            ToastUtils.showToast(this@MainActivity, this@MainActivity, R.string.password_not_match_rule, Toast.LENGTH_SHORT)
                        }
                    } else {
                        ToastUtils.showToast(this@MainActivity, this@MainActivity, R.string.username_not_match_rule, Toast.LENGTH_SHORT)
                    }
                } else {
                    ToastUtils.showToast(this@MainActivity, this@MainActivity, R.string.username_password_cannot_be_empty, Toast.LENGTH_SHORT)
                }
            }
        })
        // Register closes the dialog before leaving; forgot-password opens the next screen without
        // closing it, so the dialog is still shown on return.
        noneLoginDialog.setRegisterListener(object : NoneLoginDialog.RegisterClickListener {
            override fun onClick() {
                noneLoginDialog.dismiss()
                startActivity(Intent(this@MainActivity, RegisterActivity::class.java))
            }
        })
        noneLoginDialog.setForgetListener(object : NoneLoginDialog.ForgetClickListener {
            override fun onClick() {
                val intent = Intent(this@MainActivity, ModifyPasswordActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Swaps the collapsed search bar for the text field, then focuses it before toggling the
     * keyboard so the input goes to the field.
     */
    private fun showSearchExpand() {
        containerSearchDefault.visibility = View.GONE
        containerSearchExpand.visibility = View.VISIBLE
        etSearch.isFocusable = true
        etSearch.isFocusableInTouchMode = true
        etSearch.requestFocus()
        NavigationHelper.toggleKeyboard(this)
    }

    /**
     * Clearing the text means the next expand starts empty.
     */
    private fun hideSearchExpand() {
        containerSearchDefault.visibility = View.VISIBLE
        containerSearchExpand.visibility = View.GONE
        etSearch.setText("")
        NavigationHelper.hideKeyboard(this)
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // When logged out this opens LoginActivity for a result rather than the dialog;
        // onActivityResult then reads the returned user.
        containerUserStatus.setOnClickListener {
            if (App.isLoggedIn == false) {
                drawerLayout.closeDrawer(Gravity.START)
                val intent = Intent(this, LoginActivity::class.java)
                startActivityForResult(intent, AppConstants.PrefKeys.getLoginRequestCode())
            } else {
                openProfile()
            }
        }
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        toggle.isDrawerIndicatorEnabled = false

        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // About opens without a login. Each other listed item needs isLoggedIn and returns early
        // otherwise, and unknown ids are consumed without any action. Every branch that reaches
        // startActivity has assigned intent.
        navigationView.setNavigationItemSelectedListener {
            var intent: Intent? = null

            when (it.itemId) {
                R.id.nav_about_drawer_main -> {
                    drawerLayout.closeDrawer(Gravity.START)
                    intent = Intent(this, AboutActivity::class.java)
                }
                R.id.nav_account_drawer_main -> {
                    if (isLoggedIn()) {
                        drawerLayout.closeDrawer(Gravity.START)
                        intent = Intent(this, UsableAmountActivity::class.java)
                        intent.putExtra("userInfo", userData)
                    } else {
                        return@setNavigationItemSelectedListener true
                    }
                }
                R.id.nav_favorite_drawer_main -> {
                    if (isLoggedIn()) {
                        drawerLayout.closeDrawer(Gravity.START)
                        intent = Intent(this, MyFavoriteActivity::class.java)
                    } else {
                        return@setNavigationItemSelectedListener true
                    }
                }
                R.id.nav_feedback_drawer_main -> {
                    if (isLoggedIn()) {
                        drawerLayout.closeDrawer(Gravity.START)
                        intent = Intent(this, FeedbackActivity::class.java)
                    } else {
                        return@setNavigationItemSelectedListener true
                    }
                }
                R.id.nav_order_drawer_main -> {
                    if (isLoggedIn()) {
                        drawerLayout.closeDrawer(Gravity.START)
                        intent = Intent(this, MyOrderActivity::class.java)
                    } else {
                        return@setNavigationItemSelectedListener true
                    }
                }
                R.id.nav_service_drawer_main -> {
                    if (isLoggedIn()) {
                        drawerLayout.closeDrawer(Gravity.START)
                        intent = Intent(this, ServiceActivity::class.java)
                    } else {
                        return@setNavigationItemSelectedListener true
                    }
                }
                else -> return@setNavigationItemSelectedListener true
            }

            startActivity(intent)
            return@setNavigationItemSelectedListener true
        }
        // Each of these views is handled by onClick(view) by view id.
        containerSearchDefault.setOnClickListener(this)
        btnSearchDefault.setOnClickListener(this)
        btnSearchClose.setOnClickListener(this)
        tvAllStation.setOnClickListener(this)
        tvCooperationStation.setOnClickListener(this)
        btnList.setOnClickListener(this)
        btnLocation.setOnClickListener(this)
        containerRoutes.setOnClickListener(this)
        containerZoomIn.setOnClickListener(this)
        btnZoomIn.setOnClickListener(this)
        containerZoomOut.setOnClickListener(this)
        btnZoomOut.setOnClickListener(this)
        ivScan.setOnClickListener(this)
        ivLeftToolbar.setOnClickListener(this)
        ivRightToolbar.setOnClickListener(this)
        ivSetting.setOnClickListener(this)
        ivAvatar.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        ivDetail.setOnClickListener(this)
        containerUserInfo.setOnClickListener(this)
        containerAmount.setOnClickListener(this)
        containerPoints.setOnClickListener(this)
        containerCard.setOnClickListener(this)
    }

    /**
     * Both branches only recolour the tabs and redraw; which stations are kept comes from the
     * stationFilter field. With no query result yet nothing is redrawn, and the next result is
     * drawn under the new filter.
     */
    private fun updateFilterTabs(filter: StationFilter) {
        when(filter) {
            StationFilter.ALL -> {
                tvAllStation.setTextColor(resources.getColor(R.color.colorPrimary))
                tvCooperationStation.setTextColor(resources.getColor(R.color.textGray))

                if (stationMap == null) { return }
                updateStationMarkers(stationMap!!)
            }
            StationFilter.COOPERATION -> {
                tvAllStation.setTextColor(resources.getColor(R.color.textGray))
                tvCooperationStation.setTextColor(resources.getColor(R.color.colorPrimary))

                if (stationMap == null) { return }
                updateStationMarkers(stationMap!!)
            }
        }
    }

    /**
     * The built-in title is hidden and the centred tvTitleToolbar shows the name; the left image
     * opens the drawer and the right one opens messages.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        tvTitleToolbar.text = getString(R.string.chebiy)
        ivLeftToolbar.visibility = View.VISIBLE
        ivLeftToolbar.setImageResource(R.drawable.icon_drawerlayout_main)
        ivRightToolbar.visibility = View.VISIBLE
        ivRightToolbar.setImageResource(R.drawable.icon_message)
    }

    /**
     * Passes the avatar path, and an OK result from the profile screen triggers refreshLoginInfo.
     */
    private fun openProfile() {
        val intent = Intent(this, ProfileActivity::class.java)
        intent.putExtra("imagePath", loginUser?.headImg)
        startActivityForResult(intent, AppConstants.PrefKeys.getProfileRequestCode())
    }

    /**
     * Schedules a single run 1000 ms later. The task runs on the Timer's thread, and
     * loadNearbyStations observes its result on the main thread before touching markers. A
     * TimerTask can be scheduled only once, which is why callers run stopTimer first to null both
     * objects so fresh ones are made here.
     */
    private fun startTimer() {
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    loadNearbyStations()
                }

            }
        }

        timer!!.schedule(timerTask, 1000)
    }

    /**
     * Cancelling drops a pending query, so a camera move starting within the second cancels the
     * reload.
     */
    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    /**
     * Queries around the camera target, not the user, passing longitude before latitude along with
     * 100 and the user id, or "" when absent. A code 100 result always replaces stationMap, but
     * markers are redrawn only when it is non-empty. After an empty result the old markers stay
     * until a tab click redraws from the empty list. Errors are only logged.
     */
    private fun loadNearbyStations() {
        if (stationApi == null) { return }

        stationApi?.queryAllStations("", cameraLongitude, cameraLatitude, 100, App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StationMapBean> {
                override fun onCompleted() {}
                override fun onNext(t: StationMapBean?) {
                    if (t != null && t.code == 100) {
                        stationMap = t
                        if (t.content.size > 0) {
                            updateStationMarkers(stationMap!!)
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    Log.d("test", e?.toString())
                }
            })
    }

    /**
     * 初始化地图
     */
    private fun setupMap() {
        if (aMap == null) {
            aMap = mapView.map
        }
        if (uiSettings == null) {
            uiSettings = aMap?.uiSettings
        }

        myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(5)
        myLocationStyle.showMyLocation(true)
        // Interval in milliseconds for refreshing the location dot drawn by the map.
        myLocationStyle.interval(5000)
        aMap?.myLocationStyle = myLocationStyle
        aMap?.isMyLocationEnabled = true
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(10f))

        aMap?.setOnMarkerClickListener(this)
        aMap?.setInfoWindowAdapter(this)
        aMap?.setOnMapClickListener(this)
        aMap?.setOnCameraChangeListener(this)

        uiSettings?.isMyLocationButtonEnabled = false
        uiSettings?.isCompassEnabled = false
        uiSettings?.isScaleControlsEnabled = false
        uiSettings?.logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_RIGHT
        uiSettings?.isZoomControlsEnabled = false
        uiSettings?.isTiltGesturesEnabled = false
        uiSettings?.isRotateGesturesEnabled = false

        locationOption = AMapLocationClientOption()
        // Destroys the client from the previous resume before creating a new one, so only one
        // client keeps reporting to onLocationChanged.
        if (::locationClient.isInitialized) locationClient.onDestroy()
        locationClient = AMapLocationClient(this)
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationOption.isNeedAddress = true
        locationOption.isMockEnable = true
        locationOption.isLocationCacheEnable = true
        locationClient.setLocationListener(this)
        locationClient.setLocationOption(locationOption)
        locationClient.startLocation()
    }

    /**
     * The layout must be set before initViews looks up views, and initViews must finish before
     * setupListeners uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews(savedInstanceState)
        setupListeners()
    }

    /**
     * The navigation engine is created on the first navigation start and reused after that.
     */
    override fun onStartNavi(p0: Int) {
        if (naviEngine == null) {
            naviEngine = AMapNavi.getInstance(this)
        }
    }

    /**
     * Dispatches on the request code. Login with OK reads the "user-data" parcelable into both
     * user fields and repaints the drawer. Settings OK logs out. Profile, card and order-confirm
     * OK reload the account. The scan branch ignores resultCode. Returning from license upload
     * prompts for a pay password when none is set, and returning from messages hides the badge.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == AppConstants.PrefKeys.getLoginRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    userData = data.getParcelableExtra("user-data")
                    loginUser = data.getParcelableExtra("user-data")
                }

                // Runs even when data is null, in which case loginUser keeps its previous value.
                updateLoggedInUi()
            }
        } else if (requestCode == AppConstants.PrefKeys.getSettingRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                logout()
            }
        } else if (requestCode == AppConstants.PrefKeys.getProfileRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                refreshLoginInfo()
            }
        } else if (requestCode == AppConstants.PrefKeys.getCardRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                refreshLoginInfo()
            }
        } else if (requestCode == AppConstants.PrefKeys.getOrderConfirmRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                refreshLoginInfo()
            }
        } else if (requestCode == AppConstants.PrefKeys.getScanRequestCode()) {
            val orderIntent = Intent(this, OrderConfirmActivity::class.java)
            // the scanned QR code carries the station number in Base64
            val stationNo = Base64Util.decode(data?.getStringExtra("result"))

            // TextUtils.isEmpty is true for null, so a cancelled scan with no "result" extra does
            // nothing and stationNo is non-null past this check.
            if (!TextUtils.isEmpty(stationNo)) {
                // Unlike the popup's pay button, this branch checks balance and pay password but
                // not the station's cooperation state before opening the order screen.
                if ((loginUser?.sumMoney ?: 0f) <= 0) {
                    ToastUtils.showToast(this, this, R.string.not_enough_to_pay, Toast.LENGTH_LONG)
                } else if (App.payPasswordSet == 1) {
                    stationApi?.getStationDetailByNo(stationNo!!)
                        ?.subscribeOn(Schedulers.io())
                        ?.subscribeOn(AndroidSchedulers.mainThread())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(object : Observer<StationBasicInformationBean> {
                            override fun onCompleted() {}
                            override fun onNext(t: StationBasicInformationBean?) {
                                if (t != null && t.code == 100) {
                                    // A code 100 reply with no entries means the number matched no
                                    // station, which is reported as an unrecognised code.
                                    if (t.content.isEmpty()) {
                                        ToastUtils.showToast(this@MainActivity, this@MainActivity, R.string.not_official_qrcode, Toast.LENGTH_LONG)
                                        return
                                    }
                                    orderIntent.putExtra("data", t)
                                    startActivityForResult(orderIntent, AppConstants.PrefKeys.getOrderConfirmRequestCode())
                                } else {
                                    val message = t?.message ?: getString(R.string.network_bad)
                                    ToastUtils.showToast(this@MainActivity, this@MainActivity, message, Toast.LENGTH_SHORT)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                ToastUtils.showToast(this@MainActivity, this@MainActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                            }
                        })
                } else {
                    ToastUtils.showToast(this, this, R.string.set_pay_password_first, Toast.LENGTH_LONG)
                }
            }
        } else if (requestCode == AppConstants.PrefKeys.getDrivingLicenseRequestCode()) {
            if (App.payPasswordSet == 0) {
                showSetPayPasswordDialog()
            }
        } else if (requestCode == AppConstants.PrefKeys.getMessageRequestCode()) {
            ivRightBadge.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateLoggedInUi() {
        App.isLoggedIn = true
        Glide.with(this)
            .load(AppConstants.PrefKeys.getImageBaseUrl() + loginUser?.headImg)
            .placeholder(R.drawable.avatar_default)
            .error(R.drawable.avatar_default)
            .into(ivAvatar)
        containerLoginRegister.visibility = View.GONE
        containerUserInfo.visibility = View.VISIBLE
        // Falls back to the login name when there is no nickname; the phone line also shows the
        // login name here.
        tvUsername.text = loginUser?.nickName ?: loginUser?.loginName
        tvPhone.text = loginUser?.loginName
        App.userType = loginUser?.userType ?: -1
        // A missing payPwd counts as 0, meaning no pay password, which the pay checks elsewhere
        // treat as not set.
        App.payPasswordSet = loginUser?.payPwd ?: 0
        updateUserStatus(loginUser?.userType ?: 0)
        tvAmount.text = "\uffe5" + (loginUser?.sumMoney ?: 0f)
        tvAmount.setTextColor(resources.getColor(R.color.colorPrimary))
        tvPoints.text = "\uffe5" + (loginUser?.usableIntegral ?: 0f)
        tvPoints.setTextColor(resources.getColor(R.color.colorPrimary))
        tvChebiyCard.text = "" + (loginUser?.cardCount ?: 0)
        tvChebiyCard.setTextColor(resources.getColor(R.color.colorPrimary))

        // Only one prompt is shown at a time. A userType other than 2 asks for the licence first,
        // and a missing pay password is asked for after the licence screen returns. For example,
        // userType 1 with payPwd 0 sees the licence prompt now and the pay-password prompt later.
        if (App.userType != 2) {
            showUploadLicenseDialog()
        } else if (App.payPasswordSet == 0) {
            showSetPayPasswordDialog()
        }

        submitChannelId(loginUser?.loginName!!)
    }

    /**
     * Reuses the SMS-failure dialog with its number hidden and the dial button relabelled. The
     * pay-password screen is started without a request code, so no result comes back here.
     */
    private fun showSetPayPasswordDialog() {
        val dialog = ReceiveSmsFailedDialog(this)
        dialog.show()
        dialog.setMessage(getString(R.string.set_pay_password_in_order_to_security_pay))
        dialog.setDialButtonText(getString(R.string.go_to_settings))
        dialog.hideNumber()
        dialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener {
            override fun onClick() {
                val intent = Intent(this@MainActivity, FindPayPasswordActivity::class.java)
                startActivity(intent)
                dialog.dismiss()
            }
        })
    }

    /**
     * Started with a request code so that onActivityResult can follow up with the pay-password
     * prompt.
     */
    private fun showUploadLicenseDialog() {
        val dialog = ReceiveSmsFailedDialog(this)
        dialog.show()
        dialog.setMessage(getString(R.string.upload_license_in_order_to_security_pay))
        dialog.setDialButtonText(getString(R.string.upload_license))
        dialog.hideNumber()
        dialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener {
            override fun onClick() {
                val intent = Intent(this@MainActivity, UploadLicenseActivity::class.java)
                intent.putExtra("type", "driving_license")
                startActivityForResult(intent, AppConstants.PrefKeys.getDrivingLicenseRequestCode())
                dialog.dismiss()
            }
        })
    }

    /**
     * Reloads the account by App.userId and refreshes both user fields, the avatar and the drawer
     * figures; errors are ignored. Unlike updateLoggedInUi it does not change App.userType or
     * App.payPasswordSet, and it shows phoneNum rather than the login name.
     */
    fun refreshLoginInfo() {
        if (stationApi == null) { return }

        stationApi?.getDriverAccount(App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<LoginBean> {
                override fun onCompleted() {}

                @SuppressLint("SetTextI18n")
                override fun onNext(t: LoginBean?) {
                    if (t != null && t.code == 100) {
                        userData = t.content?.first()
                        Glide.with(this@MainActivity)
                            .load(AppConstants.PrefKeys.getImageBaseUrl() + t.content.first().headImg)
                            .placeholder(R.drawable.avatar_default)
                            .error(R.drawable.avatar_default)
                            .into(ivAvatar)
                        loginUser = t.content.first()
                        tvUsername.text = t.content.first().nickName ?: loginUser?.loginName
                        tvPhone.text = t.content.first().phoneNum
                        tvAmount.text = "\uffe5" + t.content.first().sumMoney
                        tvPoints.text = "\uffe5" + t.content.first().usableIntegral
                        tvChebiyCard.text = "" + t.content.first().cardCount
                    }
                }

                override fun onError(e: Throwable?) {}
            })
    }

    /**
     * Public entry for showing the message badge; onActivityResult hides it again when
     * MessageActivity returns.
     */
    fun showBadgeVisible() {
        ivRightBadge.visibility = View.VISIBLE
    }

    /**
     * Every listener set through setOnClickListener(this) arrives here and is routed by view id; a
     * null view is ignored.
     */
    override fun onClick(view: View?) {
        if (view == null){ return }

        when(view.id) {
            R.id.container_search_default_main, R.id.btn_search_default_main -> showSearchExpand()
            R.id.btn_search_close_main -> hideSearchExpand()
            R.id.tv_all_main, R.id.tv_cooperation_main -> {
                // The field is set before redrawing because updateStationMarkers reads
                // stationFilter, not the argument.
                stationFilter = if (view.id == R.id.tv_all_main) StationFilter.ALL else StationFilter.COOPERATION
                updateFilterTabs(stationFilter)
            }
            R.id.btn_list_main -> {
                val intent = Intent(this, StationListActivity::class.java)
                startActivity(intent)
            }
            R.id.btn_location_main -> {
                // moveCamera fires onCameraChangeFinish, so recentring also reloads nearby
                // stations when followCamera is set. Before the first fix this goes to 0,0.
                aMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(userLatitude, userLongitude)))
            }
            R.id.container_routes_main -> {
                if (!isLoggedIn()) { return }

                val intent = Intent(this, RoutesPlanActivity::class.java)
                startActivity(intent)
            }
            R.id.container_zoom_in_main, R.id.btn_zoom_in_main -> {
                if (aMap == null) { return }

                aMap!!.animateCamera(CameraUpdateFactory.zoomIn())
            }
            R.id.container_zoom_out_main, R.id.btn_zoom_out_main -> {
                if (aMap == null) { return }

                aMap!!.animateCamera(CameraUpdateFactory.zoomOut())
            }
            R.id.iv_scan_main -> {
                if (!isLoggedIn()) { return }

                val intent = Intent(this, ScanQRCodeActivity::class.java)
                startActivityForResult(intent, AppConstants.PrefKeys.getScanRequestCode())
            }
            // Toggles the drawer: it closes when already open and opens otherwise.
            R.id.iv_left_toolbar -> if (drawerLayout.isDrawerOpen(Gravity.LEFT)) drawerLayout.closeDrawer(Gravity.START) else drawerLayout.openDrawer(Gravity.START)
            R.id.iv_right_toolbar -> {
                if (!isLoggedIn()) { return }

                val intent = Intent(this, MessageActivity::class.java)
                startActivityForResult(intent, AppConstants.PrefKeys.getMessageRequestCode())
            }
            // drawer layout only
            R.id.iv_setting_drawer_main -> {
                drawerLayout.closeDrawer(Gravity.START)
                val intent = Intent(this, SettingActivity::class.java)
                startActivityForResult(intent, AppConstants.PrefKeys.getSettingRequestCode())
            }
            R.id.avatar_drawer_main -> {
                if (isLoggedIn()) {
                    openProfile()
                }
            }
            R.id.tv_login_drawer_main -> {
                drawerLayout.closeDrawer(Gravity.START)
                val intent = Intent(this, LoginActivity::class.java)
                startActivityForResult(intent, AppConstants.PrefKeys.getLoginRequestCode())
            }
            R.id.iv_detail_drawer_main -> {
                drawerLayout.closeDrawer(Gravity.START)

                // Unlike the avatar and user-info rows, this closes the drawer first and then
                // shows the login dialog directly instead of calling isLoggedIn.
                when(App.isLoggedIn) {
                    false -> {
                        showLoginDialog()
                    }
                    else -> {
                        openProfile()
                    }
                }
            }
            R.id.container_user_info_drawer_main -> {
                if (isLoggedIn()) {
                    openProfile()
                }
            }
            R.id.container_amount_drawer_main -> {
                // isLoggedIn returns false and opens the login dialog when logged out, so the
                // early return leaves the drawer to that method.
                if (!isLoggedIn()) { return }
                drawerLayout.closeDrawer(Gravity.START)
                val intent = Intent(this, UsableAmountActivity::class.java)
                intent.putExtra("userInfo", userData)
                startActivity(intent)
            }
            R.id.container_points_drawer_main -> {
                // points: no action
            }
            R.id.container_card_drawer_main -> {
                if (!isLoggedIn()) { return }

                drawerLayout.closeDrawer(Gravity.START)
                val intent = Intent(this, CardActivity::class.java)
                startActivityForResult(intent, AppConstants.PrefKeys.getCardRequestCode())
            }
        }
    }

    override fun getInfoContents(marker: Marker?): View {
        TODO("not implemented")
    }

    override fun getInfoWindow(marker: Marker?): View {
        TODO("not implemented")
    }

    /**
     * These navigation callbacks come from INaviInfoCallback; each of them here has an empty body.
     */
    override fun onCalculateRouteSuccess(p0: IntArray?) {
    }

    override fun onLocationChange(p0: AMapNaviLocation?) {
    }

    override fun onCalculateRouteFailure(p0: Int) {
    }

    override fun onGetNavigationText(p0: String?) {
    }

    override fun onReCalculateRoute(p0: Int) {
    }

    override fun onInitNaviFailure() {
    }

    override fun onStopSpeaking() {
    }

    override fun onArriveDestination(p0: Boolean) {
    }

    override fun onExitPage(p0: Int) {
    }

    /**
     * Fires while the camera is still moving and cancels any pending query, so only the final
     * resting position is used.
     */
    override fun onCameraChange(p0: CameraPosition?) {
        stopTimer()
    }

    /**
     * Records the new target and restarts the one-second debounce when followCamera is set. For
     * example, a drag that stops at 30.1, 120.2 queries there one second later unless the map
     * moves again. A null position throws at the !!.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        cameraLatitude = position?.target?.latitude!!
        cameraLongitude = position.target?.longitude!!

        if (followCamera) {
            stopTimer()
            startTimer()
        }
    }

    /**
     * A tap on empty map space re-enables reloading on camera moves.
     */
    override fun onMapClick(p0: LatLng?) {
        followCamera = true
    }

    /**
     * Highlights the tapped station and requests its details. It restores the previous selection's
     * saved icon, saves the tapped marker's icon and puts a selected-style icon into its options.
     * All markers are then removed and re-added from markerOptions so the map shows current icons.
     * It always returns true, which consumes the tap so the map's default marker handling does not
     * run; an unknown marker (index -1) changes nothing.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        followCamera = false

        val index = findStationIndex(marker)

        if (index != -1) {
            if (selectedIndex != -1 && markerIcon != null) {
                markers[selectedIndex].options?.icon(markerIcon)
            } 

            selectedIndex = index
            markerIcon = null
            markerIcon = markers[index].options?.icon

            // Cooperation stations ("1") get the orange selected pin and all others the blue one;
            // the !! throws when filteredStationMap or the entry is missing.
            val icon: Int = if (filteredStationMap?.content?.get(index)?.cooperativeState?.equals("1")!!) {
                R.drawable.station_orange_selected
            } else {
                R.drawable.station_blue_selected
            }

            val options = markers[index].options
            if (options != null) {
                val type = filteredStationMap?.content?.get(index)?.stationFuelType!!
                val driverPayPrice = filteredStationMap?.content?.get(index)?.driverPayPrice!!
                options.icon(BitmapDescriptorFactory.fromView(buildSelectedMarkerView(icon, type, driverPayPrice)))
            }

            // Redrawing replaces every Marker object, but the station index is looked up again by
            // title, which stays the same after the redraw.
            clearMarkers()

            markerOptions.indices.forEach {
                markers.add(aMap?.addMarker(markerOptions[it])!!)
            }

            val stationIndex = findStationIndex(marker)
            val stationNo = filteredStationMap?.content?.get(findStationIndex(marker))?.stationNo ?: ""
            requestStationDetail(stationIndex, stationNo)
        }

        return true
    }

    /**
     * errorCode 0 marks a usable fix. It updates the user position, enables the route button,
     * publishes the coordinates to App and centres the camera on the first fix only. Any other
     * code is only logged, so the previous position stays in use.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            if (location.errorCode == 0) {
                Log.d("Map", "定位类型: " + location.locationType + ", " + "定位精度: " + location.accuracy + ", latitude: " + location.latitude + ", longitude: " + location.longitude)
                userLatitude = location.latitude
                userLongitude = location.longitude

                containerRoutes.isClickable = true

                App.latitude = location.latitude
                App.longitude = location.longitude

                if (firstLocation) {
                    aMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(userLatitude, userLongitude)))

                    firstLocation = false
                }
            } else {
                Log.e("Map", "location error, " + "errCode: " + location.errorCode + ", errInfo: " + location.errorInfo)
            }
        }
    }

    // 提交设备信息
    private fun submitChannelId(loginName: String) {
        // Sends the same "3" argument as the login calls; every result, success or error, is
        // ignored.
        if (userApi == null) { return }

        userApi?.updateChannelId(loginName, "3", App.channelId)
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<BaseBean> {
                override fun onCompleted() {}
                override fun onNext(t: BaseBean?) {}
                override fun onError(e: Throwable?) {}
            })
    }

    /**
     * Only the first entry of grantResults is checked. An empty array, as after a cancelled
     * request, counts as denied and leads through the helper's callback to the settings dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            AppConstants.PrefKeys.getPermissionRequestCode() -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    permissionHelper.runCallback(object : PermissionHelper.PermissionCallback {
                        override fun onResult() {
                            showPushPermissionDialog()
                        }
                    })
                }
            }
        }
    }

    /**
     * The map view has to be paused together with the activity.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * mapView.onResume runs before setupMap, so the map is active again before it is reconfigured
     * and location is restarted.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        setupMap()
    }

    /**
     * The positive button opens this app's system details page, built from a package Uri, where
     * permissions can be granted by hand; cancel does nothing.
     */
    private fun showPushPermissionDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.attention)
            setMessage(R.string.authorization_to_receive_push_message)
            setNegativeButton(R.string.cancel, { _, _ -> })
            setPositiveButton(R.string.go_to_settings, { dialogInterface, i ->
                val settings = Intent()
                settings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                settings.data = Uri.fromParts("package", packageName, null)
                startActivity(settings)
            })
        }.show()
    }

    /**
     * The four permissions go to PermissionHelper together, and the outcome returns through
     * onRequestPermissionsResult.
     */
    private fun requestPermissions() {
        val permissions = listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        permissionHelper.requestPermissions(this, permissions)
    }

    /**
     * Forwards the bundle into the map view so it can be restored by mapView.onCreate in
     * initViews.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * The location client exists only after setupMap has run, hence the isInitialized check before
     * destroying it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::locationClient.isInitialized) locationClient.onDestroy()
        mapView.onDestroy()
    }
    /**
     * An open drawer is closed first; otherwise the user is sent to the launcher home screen
     * instead of the activity being finished.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            ActivityUtils.startHomeActivity()
        }
    }
}
