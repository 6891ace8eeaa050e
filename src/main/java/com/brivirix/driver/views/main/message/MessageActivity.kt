package com.brivirix.driver.views.main.message

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.NoticeApi
import com.brivirix.driver.base.adapter.MessagePagerAdapter
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.BaseBean
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Message centre, started by MainActivity for a result (any result hides its badge): the driver's
 * notices in two tabs of MessageListFragment, all and unread; "read all" in the toolbar marks every
 * notice read. App and the push receiver call refreshCurrent() when a push arrives while it shows.
 */
class MessageActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var tvRightToolbar: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Null until initViews runs.
     */
    private var noticeApi: NoticeApi? = null

    /**
     * Index-aligned with titles: 0 is all and 1 is unread. refreshCurrent picks a page by the
     * pager's position.
     */
    private val fragments: ArrayList<MessageListFragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    private fun initViews() {
        noticeApi = ServiceFactory.getInstance(this).create(NoticeApi::class.java)
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        tvRightToolbar = findViewById(R.id.tv_right_toolbar)
        tabLayout = findViewById(R.id.tab_layout_message)
        viewPager = findViewById(R.id.view_pager_message)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.message_title)
        tvRightToolbar.setOnClickListener { readAll() }

        titles.add(getString(R.string.all))
        fragments.add(MessageListFragment.newInstance(false))
        titles.add(getString(R.string.message_tab_unread))
        fragments.add(MessageListFragment.newInstance(true))
        viewPager.adapter = MessagePagerAdapter(supportFragmentManager, fragments, titles)
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Marks all the driver's notices read (updateNoticeReadByLoginName), then reloads the pages.
     */
    private fun readAll() {
        // An empty login name is sent when no user is set.
        noticeApi?.updateNoticeReadByLoginName(App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<BaseBean> {
                override fun onCompleted() {}
                override fun onNext(t: BaseBean?) {
                    // Both pages reload, since the unread page has to empty as well.
                    if (t != null && t.code == 100) {
                        refreshAll()
                    } else {
                        ToastUtils.showToast(this@MessageActivity, this@MessageActivity,
                            t?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                }

                override fun onError(e: Throwable?) {
                    ToastUtils.showToast(this@MessageActivity, this@MessageActivity, R.string.network_bad, Toast.LENGTH_SHORT)
                }
            })
    }

    /**
     * Reloads the page that shows.
     */
    fun refreshCurrent() {
        // Called from outside, possibly before initViews has built the pages. Without this guard,
        // indexing the empty list would throw.
        if (fragments.isEmpty()) { return }

        // A page whose view is not made yet ignores this; see loadMessages.
        fragments[viewPager.currentItem].loadMessages()
    }

    /**
     * Reloads every page, after notices were marked read.
     */
    fun refreshAll() {
        // Pages without a view skip this and load once their view is created.
        fragments.forEach { it.loadMessages() }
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
