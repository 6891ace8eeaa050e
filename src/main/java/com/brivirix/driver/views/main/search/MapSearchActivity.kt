/*
 * Station search screen that shows one query's results in two tabbed lists. onCreate calls
 * initViews, which reads the "keyword" extra, wires the search box and the pager, and then runs
 * the first loadStations. Pressing Enter with a non-empty keyword runs loadStations again. The
 * public refreshStations runs the same query and also closes the given refresh layout. Both
 * queries read the shared keyword field and write into the fragments list by index, and their
 * subscriptions are collected so onDestroy can cancel them.
 */
package com.brivirix.driver.views.main.search

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.StationApi
import com.brivirix.driver.base.adapter.TitledPagerAdapter
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.StationMapBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class MapSearchActivity : AppCompatActivity() {


    private var toolbar: Toolbar? = null
    private var searchEditText: EditText? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    /**
     * Index of the selected pager page, updated only by onPageSelected; the queries do not read
     * it.
     */
    private var currentPage: Int = 0
    private var stationApi: StationApi? = null
    /**
     * Trimmed search text used by both queries. It starts as the intent extra and then follows
     * every edit of the search box.
     */
    private var keyword = ""
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    // The station queries under way, cancelled when the screen is destroyed.
    private val subscriptions = CompositeSubscription()
    /**
     * The adapter gets the titles and fragments lists while they are still empty. initViews fills
     * them before the adapter is set on the pager.
     */
    private val adapter = TitledPagerAdapter(supportFragmentManager, this, titles, fragments)

    private fun initViews() {
        // The launching intent is expected to carry a "keyword" extra. Its value fills the search
        // box and drives the first query.
        keyword = intent.getStringExtra("keyword")
        stationApi = ServiceFactory.getInstance(this).create(StationApi::class.java)
        toolbar = findViewById(R.id.toolbar)
        searchEditText = findViewById(R.id.et_search_map_search)
        searchEditText?.let {
            it.setText(keyword)
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Whitespace is trimmed, so "  gas " is stored as "gas" and a box holding only
                    // spaces leaves keyword empty.
                    val text = s?.toString()?.trim()
                    if (TextUtils.isEmpty(text)) {
                        keyword = ""
                    } else {
                        keyword = text?: ""
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            // Enter delivers both a down and an up event, and only ACTION_UP triggers a query, so
            // one press sends one request. Returning false leaves the event unconsumed.
            it.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        // An empty keyword never triggers a query from the keyboard. Only the
                        // initial load and refreshStations can query with it.
                        if (!TextUtils.isEmpty(keyword)){
                            NavigationHelper.hideKeyboard(this)
                            loadStations()
                        }
                    }
                }
                false
            }
        }
        tabLayout = findViewById(R.id.tab_layout_map_search)
        viewPager = findViewById(R.id.view_pager_map_search)
        titles.add(getString(R.string.all))
        titles.add(getString(R.string.cooperation))
        // Index 0 is the "all" list and index 1 is "cooperation". This order must match titles and
        // the index casts in loadStations and refreshStations. After a restart the pager shows the
        // pages the system restored, in the same order, so those are the ones kept here.
        fragments.add(supportFragmentManager.fragments.getOrNull(0) ?: StationListFragment(this, "all",false))
        fragments.add(supportFragmentManager.fragments.getOrNull(1) ?: StationListFragment(this, "cooperation",false))
        viewPager?.let {
            it.adapter = adapter
            // Passing true makes the tabs re-read their titles from the adapter whenever its data
            // changes.
            tabLayout?.setupWithViewPager(it, true)
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    currentPage = position
                }

            })
        }

        // The first query runs at once with the keyword from the intent, before the action bar is
        // set up.
        loadStations()

        initActionBar()
    }

    /**
     * Results go into both list fragments by index, so the fragments list must hold
     * StationListFragment instances at 0 and 1 before a response arrives. The subscription is kept
     * so onDestroy can cancel it.
     */
    private fun loadStations() {
        // Throws if App.userId is null. The same query also backs refreshStations.
        stationApi?.queryAllStations(keyword, App.longitude, App.latitude, 0, App.userId!!)
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StationMapBean> {
                override fun onNext(value: StationMapBean?) {
                    // Only code 100 counts as success, and both tabs get the same content. A null
                    // response or any other code shows the server message, or the network_bad text
                    // when there is none.
                    if (value != null && value.code == 100) {
                        // show data
                        (fragments[0] as StationListFragment)?.showStations(value.content)
                        (fragments[1] as StationListFragment)?.showStations(value.content)
                    } else {
                        // show error message
                        ToastUtils.showToast(this@MapSearchActivity, this@MapSearchActivity, value?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    // Every failure shows the same generic network_bad toast, and the lists keep
                    // whatever they showed before.
                    ToastUtils.showToast(this@MapSearchActivity, this@MapSearchActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }


            })?.let { subscriptions.add(it) }
    }

    private fun initActionBar() {
        setSupportActionBar(toolbar)
        // The title is hidden and only the up arrow is shown; pressing it reaches
        // onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_search)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling after super.onDestroy stops pending queries from calling showStations or
        // showing toasts on a finished screen.
        subscriptions.unsubscribe()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            // The up arrow closes this screen instead of navigating to a parent activity.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs the same query as loadStations with the current keyword. It also calls
     * refreshLayout.finishRefresh() in both the result and error paths before showing anything.
     */
    fun refreshStations(refreshLayout: SmartRefreshLayout) {
        // This reads keyword as the text watcher last set it. A refresh after editing therefore
        // uses the new text even if Enter was not pressed, and it also runs when keyword is empty.
        stationApi?.queryAllStations(keyword, App.longitude, App.latitude, 0, App.userId!!)
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<StationMapBean> {
                override fun onNext(value: StationMapBean?) {
                    refreshLayout.finishRefresh()
                    // Success handling matches loadStations: code 100 fills both tabs, and
                    // anything else shows the server message or the fallback.
                    if (value != null && value.code == 100) {
                        (fragments[0] as StationListFragment)?.showStations(value.content)
                        (fragments[1] as StationListFragment)?.showStations(value.content)
                    } else {
                        // show error message
                        ToastUtils.showToast(this@MapSearchActivity, this@MapSearchActivity, value?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }

                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    refreshLayout.finishRefresh()
                    ToastUtils.showToast(this@MapSearchActivity, this@MapSearchActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }


            })?.let { subscriptions.add(it) }
    }
}
