/*
 * Lists the logged-in driver's favourite stations and lets each row act on them. The stations list
 * is shared with StationFavoriteAdapter and is only refilled in place by loadFavorites. That
 * method runs through the refresh layout's listener, first from onCreate's autoRefresh and again
 * after a detail returns RESULT_OK. The row listeners get a position into that list: the detail
 * and station taps both call openDetail, the navigation tap starts route planning from App's
 * stored position, and the follow tap calls toggleFollow. Every network failure ends in a toast.
 */
package com.brivirix.driver.views.main.favorite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.StationApi
import com.brivirix.driver.base.adapter.StationFavoriteAdapter
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.bean.StationSearchBean
import com.brivirix.driver.views.main.station.StationDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The driver's favourite stations, from MainActivity's drawer (log-in required there): the stations
 * of StationApi.getStationCollections in StationFavoriteAdapter, with pull-to-refresh. A row opens
 * the station's detail, plans a route there, or unfollows / follows it again; a detail that reports
 * a removed favourite reloads the list.
 */
class MyFavoriteActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var listView: ListView
    private lateinit var adapter: StationFavoriteAdapter
    /**
     * Created in initViews; the null-safe calls mean no request is made before then.
     */
    private var stationApi: StationApi? = null
    /**
     * Mutable and never reassigned, because the adapter holds this same list.
     */
    private val stations: MutableList<StationSearchBean.ContentBean> = mutableListOf()

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.my_favorite_title)
    }

    private fun initViews() {
        stationApi = ServiceFactory.getInstance(this).create(StationApi::class.java)
        refreshLayout = findViewById(R.id.refresh_layout_my_favorite)
        refreshLayout.setRefreshHeader(ClassicsHeader(this))
        // Both the user's pull and autoRefresh end here, so there is one path for loading.
        refreshLayout.setOnRefreshListener { loadFavorites() }
        listView = findViewById(R.id.list_view_my_favorite)
        adapter = StationFavoriteAdapter(this, stations)
        listView.adapter = adapter

        // Each listener receives the row position, which indexes stations directly.
        adapter.setDetailListener { openDetail(it) }
        // The two taps lead to the same detail screen.
        adapter.setStationListener { openDetail(it) }
        adapter.setNavigationListener {
            // Coordinates arrive as strings; a value that does not parse as a number, such as an
            // empty one, shows a toast instead of starting the route.
            try {
                NavigationHelper.startRouteActivity(this, App.latitude, App.longitude,
                        stations[it].stationLatitude.toDouble(), stations[it].stationLongitude.toDouble(),
                        true, false, false, false, false)
            } catch (e: NumberFormatException) {
                ToastUtils.showToast(this, this, R.string.lat_lng_error, Toast.LENGTH_SHORT)
            }
        }
        adapter.setFollowListener { toggleFollow(it) }
    }

    private fun loadFavorites() {
        stationApi?.getStationCollections(App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StationSearchBean> {
                override fun onNext(t: StationSearchBean?) {
                    // The spinner is stopped on every reply, good or not, and also in onError, so
                    // a pull does not stay spinning after a reply or an error.
                    refreshLayout.finishRefresh()
                    if (t != null && t.code == 100) {
                        // A code 100 reply replaces the whole list, with a null content treated as
                        // empty; other codes keep the old rows and show the server's message.
                        stations.clear()
                        stations.addAll(t.content ?: emptyList())
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showToast(this@MyFavoriteActivity, this@MyFavoriteActivity, t?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    refreshLayout.finishRefresh()
                    ToastUtils.showToast(this@MyFavoriteActivity, this@MyFavoriteActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }
            })
    }

    /**
     * Opens the station's detail with the extras a station row sends; the distance is the straight
     * line from the driver's position, as the row shows it.
     */
    private fun openDetail(position: Int) {
        val station = stations[position]
        try {
            val latitude = station.stationLatitude.toDouble()
            val longitude = station.stationLongitude.toDouble()
            // calculateLineDistance gives metres, so dividing by 1000 yields kilometres: 2345.6 m
            // becomes 2.3456 and is sent as "2.35km".
            val distance = AMapUtils.calculateLineDistance(LatLng(App.latitude, App.longitude), LatLng(latitude, longitude)) / 1000
            val intent = Intent(this, StationDetailActivity::class.java)
            intent.putExtra("stationNo", station.stationNo)
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
            intent.putExtra("distance", String.format("%.2f", distance) + "km")
            // Started for a result under DETAIL_REQUEST_CODE so that the answer can be told apart
            // in onActivityResult.
            startActivityForResult(intent, DETAIL_REQUEST_CODE)
        } catch (e: NumberFormatException) {
            // The same parse guard as the navigation tap: a bad coordinate stops the detail from
            // opening and shows a toast.
            ToastUtils.showToast(this, this, R.string.lat_lng_error, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Sends the state the row shows (1 = a favourite, to be removed) and flips the row once the
     * server accepts, so an unfollowed station can be followed again until the list is reloaded.
     */
    private fun toggleFollow(position: Int) {
        // The station object is taken before the call, so the flip lands on it even if a reload
        // swaps the list meanwhile; a refused or failed call leaves the row unchanged.
        val station = stations[position]
        stationApi?.setStationCollection(station.stationNo, App.userId ?: "", if (station.isIsCollection) 1 else 0)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<BaseBean> {
                override fun onNext(t: BaseBean?) {
                    if (t != null && t.code == 100) {
                        station.setIsCollection(!station.isIsCollection)
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.showToast(this@MyFavoriteActivity, this@MyFavoriteActivity, t?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                }

                override fun onCompleted() {}

                override fun onError(e: Throwable?) {
                    ToastUtils.showToast(this@MyFavoriteActivity, this@MyFavoriteActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favorite)
        initToolbar()
        initViews()
        // Runs after initViews, because the refresh listener that loads the list is set there.
        refreshLayout.autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail answers RESULT_OK once a favourite was removed there, also when it was starred again.
        if (requestCode == DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Up closes the screen without a result.
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The only request code this class uses.
         */
        private const val DETAIL_REQUEST_CODE = 1
    }
}
