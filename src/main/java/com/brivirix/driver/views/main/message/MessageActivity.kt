package com.brivirix.driver.views.main.message

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.brivirix.driver.R
import com.brivirix.driver.base.adapter.MessagePagerAdapter

/**
 * Message centre, started by MainActivity for a result (any result hides its badge): pages of
 * MessageListFragment in tabs. App and the push receiver call refreshCurrent() when a push arrives
 * while it shows.
 */
class MessageActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    private val fragments: ArrayList<MessageListFragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        tabLayout = findViewById(R.id.tab_layout_message)
        viewPager = findViewById(R.id.view_pager_message)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.message_title)

        titles.add(getString(R.string.message_tab_notice))
        fragments.add(MessageListFragment())
        viewPager.adapter = MessagePagerAdapter(supportFragmentManager, fragments, titles)
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Reloads the page that shows.
     */
    fun refreshCurrent() {
        if (fragments.isEmpty()) { return }

        fragments[viewPager.currentItem].loadMessages()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
