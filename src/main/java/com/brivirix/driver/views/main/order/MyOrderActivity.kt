/*
 * Builds the driver's order screen. onCreate inflates the layout first, then sets up the toolbar
 * and then the pages, so every findViewById call in those two steps can find its view. The
 * toolbar's up arrow finishes the activity. Its right-hand icon starts SearchActivity with the
 * extra "type" set to "order". Tabs and pages come from two lists filled in step, so the title and
 * the fragment at the same index belong together.
 */
package com.brivirix.driver.views.main.order

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivirix.driver.R
import com.brivirix.driver.base.adapter.TitledPagerAdapter
import com.brivirix.driver.views.main.search.SearchActivity

/**
 * The driver's orders, from MainActivity's drawer: one OrderListFragment tab per state (all, done,
 * to pay, in dispute), each loading when first shown and on pull-to-refresh. The toolbar's search
 * icon opens the order search by date.
 */
class MyOrderActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var ivSearch: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Kept parallel to fragments: titles[i] labels page i, and TitledPagerAdapter is given both
     * lists together.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        ivSearch = findViewById(R.id.iv_right_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            // The built-in title is switched off because tvTitleToolbar shows the screen title
            // instead.
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.my_order_title)
        ivSearch.setImageResource(R.drawable.search_detail)
        ivSearch.visibility = View.VISIBLE
        ivSearch.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            intent.putExtra("type", "order")
            startActivity(intent)
        }
    }

    private fun initPages() {
        tabLayout = findViewById(R.id.tab_layout_my_order)
        viewPager = findViewById(R.id.view_pager_my_order)
        // the status tags OrderListFragment maps to the server's order states
        titles.add(getString(R.string.all))
        // Each add to titles is followed by its fragment, keeping the two lists the same length
        // and in the same order.
        fragments.add(OrderListFragment(this, "all"))
        titles.add(getString(R.string.my_order_done))
        fragments.add(OrderListFragment(this, "done"))
        titles.add(getString(R.string.to_be_paid))
        fragments.add(OrderListFragment(this, "to-pay"))
        titles.add(getString(R.string.doubt_order))
        fragments.add(OrderListFragment(this, "doubt"))
        viewPager.adapter = TitledPagerAdapter(supportFragmentManager, this, titles, fragments)
        // Tab labels come from the adapter's page titles; passing true makes the tabs refresh if
        // the adapter's content changes later.
        tabLayout.setupWithViewPager(viewPager, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        initToolbar()
        initPages()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow closes this screen, but the call still goes on to the superclass and
            // its result is returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
