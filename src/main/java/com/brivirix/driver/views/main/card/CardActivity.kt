/*
 * Shows the driver's cards in a pull-to-refresh list where they can be reordered by dragging and
 * picked for a transfer. Each refresh calls getAllCards and refills the shared cards list in
 * place, and the adapter was built over that same list. Tapping a card's transfer control moves
 * the adapter into "selection" mode and flips that card's isSelected flag, then updateSummary
 * recomputes the count and total in the bottom bar. A drag swaps entries in cards and reveals the
 * toolbar confirm text, whose click sends the new order through setCardSequence. The transfer
 * button opens CardTransferActivity after a confirmation, and a RESULT_OK return for that request
 * reloads the list.
 */
package com.brivirix.driver.views.main.card

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Vibrator
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverCardApi
import com.brivirix.driver.base.adapter.CardRecordAdapter
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.widget.CardSortHelperDialog
import com.brivirix.driver.base.widget.CardTransferResultDialog
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.bean.CardBean
import com.brivirix.driver.views.WebViewActivity
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Collections

/**
 * Every view and the API client are nullable fields filled in by initViews, which onCreate calls
 * once after setContentView; the later handlers depend on those fields having been set.
 */
class CardActivity : AppCompatActivity() {
    private var preferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    /**
     * Read from the "IS_FIRST" preferences with a default of true, so the sort helper appears
     * until the flag has been stored as false.
     */
    private var showHelper = false
    private var toolbar: Toolbar? = null
    private var titleText: TextView? = null
    private var rightIcon: ImageView? = null
    private var rightIcon2: ImageView? = null
    private var rightText: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: CardRecordAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    private var transferContainer: LinearLayout? = null
    private var countText: TextView? = null
    private var moneyText: TextView? = null
    private var transferButton: Button? = null

    private var cardApi: DriverCardApi? = null
    /**
     * Running totals for the bottom bar. Only onTransferClick zeroes them, and updateSummary adds
     * to them, so a recount must start from zero.
     */
    var selectedCount = 0
    var selectedMoney = 0.0f

    /**
     * The same list object is handed to CardRecordAdapter, so replaceCards clears and refills it
     * rather than replacing it. The drag callbacks reassign it from adapter.items.
     */
    private var cards: MutableList<CardBean.ContentBean> = arrayListOf()
    /**
     * Rebuilt on every confirmed transfer as card numbers each followed by a comma.
     */
    private var cardNos = ""

    /**
     * Keeps the list instance the adapter holds and refills it. A response with empty content
     * leaves an empty list.
     */
    private fun replaceCards(bean: CardBean) {
        cards.clear()
        bean.content.forEach { cards.add(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun initViews() {
        preferences = getSharedPreferences("IS_FIRST", Context.MODE_PRIVATE)
        // The flag is written only from the dismiss listener, so the helper keeps appearing on
        // later visits until it has been dismissed once.
        showHelper = preferences!!.getBoolean("SHOULD_SHOW_CARD_SORT_HELPER", true)

        if (showHelper) {
            val sortHelper = CardSortHelperDialog(this, R.style.TransparentDialog)
            sortHelper.show()
            sortHelper.setOnDismissListener {
                editor = preferences?.edit()
                editor?.putBoolean("SHOULD_SHOW_CARD_SORT_HELPER", false)
                editor?.apply()
            }
        }

        toolbar = findViewById(R.id.toolbar)
        titleText = findViewById(R.id.tv_title_toolbar)
        rightIcon = findViewById(R.id.iv_right_toolbar)
        rightIcon2 = findViewById(R.id.iv_right2_toolbar)
        rightText = findViewById(R.id.tv_right_toolbar)

        // Created before the refresh listener and autoRefresh so that loadCards has a client to
        // call.
        cardApi = ServiceFactory.getInstance(this).create(DriverCardApi::class.java)
        refreshLayout = findViewById(R.id.refresh_layout_card)
        refreshLayout?.setRefreshHeader(ClassicsHeader(this))
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                loadCards()
            }
        })
        recyclerView = findViewById(R.id.recycler_view_card)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CardRecordAdapter(this, cards)
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        recyclerView?.setItemAnimator(DefaultItemAnimator())
        adapter?.setClickListener(object : CardRecordAdapter.OnTransferClickListener {

            // Both totals are reset first because updateSummary adds up every selected card. For
            // example, if card A (5) is selected and card B (12.25) is tapped, the count becomes 2
            // and the total 17.25. In any other mode no flag changes, but the summary is still
            // recomputed.
            override fun onTransferClick(view: View, position: Int) {
                selectedCount = 0
                selectedMoney = 0f
                if (adapter?.getMode() == "default") {
                    adapter?.setMode("selection")
                    cards[position].isSelected = true
                    adapter?.setItems(cards)
                } else if (adapter?.getMode() == "selection") {
                    cards[position].isSelected = !(cards[position].isSelected)
                    adapter?.setItems(cards)
                }
                updateSummary()
            }

        })

        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Runs as a drag starts. It vibrates and turns off pull-to-refresh so the pull gesture
            // does not compete with the vertical drag; clearView turns it back on. Swipe flags are
            // 0, so onSwiped has nothing to do.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(100)

                refreshLayout?.setEnabled(false)
                Log.d("test", "disable refresh")

                // Grid layouts may also be dragged sideways
                return ItemTouchHelper.Callback.makeMovementFlags(
                    if (recyclerView.layoutManager is GridLayoutManager) {
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    } else {
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    },
                    0
                )
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // Moves the dragged entry one step at a time. From 1 to 4 it swaps (1,2), (2,3) and
            // (3,4), so the item lands at 4 and the items that were at 2 to 4 move up one place.
            // From 4 to 1 it swaps (4,3), (3,2) and (2,1). It accepts every move and shows the
            // confirm text so the new order can be sent.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(cards, i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(cards, i, i - 1)
                    }
                }
                rightText?.setVisibility(View.VISIBLE)
                rightIcon?.setVisibility(View.GONE)
                rightIcon2?.setVisibility(View.GONE)
                adapter?.notifyItemMoved(fromPosition, toPosition)
                // The `!!` throws if the adapter or its items are null.
                cards = adapter?.items!!
                return true
            }

            // Called when the drag ends. It turns refresh back on and sets the background to 0,
            // which is a transparent colour and removes the highlight.
            override fun clearView(view: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(view, viewHolder)
                refreshLayout?.setEnabled(true)
                Log.d("test", "disable refresh")
                viewHolder.itemView.setBackgroundColor(0)
            }

            // A non-zero state means a drag or swipe is active, and the `!!` expects a holder in
            // that case. On entering a drag, cards is pointed at the adapter's items before
            // reordering starts.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != 0) {
                    viewHolder!!.itemView.setBackgroundColor(resources.getColor(R.color.white60Transparent))
                }
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    cards = adapter?.items!!
                }
                super.onSelectedChanged(viewHolder, actionState)
            }
        })
        itemTouchHelper?.attachToRecyclerView(recyclerView)

        transferContainer = findViewById(R.id.container_transfer_card)
        countText = findViewById(R.id.tv_count_card)
        moneyText = findViewById(R.id.tv_money_card)
        transferButton = findViewById(R.id.btn_transfer_card)
        transferButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The locked-password dialog is shown only while the pay password is locked. Otherwise a
                // confirmation dialog leads to the transfer screen.
                if (App.isPayPasswordLocked) {
                    showPasswordLockedDialog()
                } else {
                    // Clicking on it will prompt up a warning dialog of result "failed",
                    // and then go to the next step.
                    val dialog = CardTransferResultDialog(this@CardActivity)
                    dialog.show()
                    dialog.setResultState("failed")
                    dialog.setTitleText(getString(R.string.system_tip))
                    dialog.setWarning(getString(R.string.sure_to_turn_card_out))
                    dialog.setWarningColor(R.color.textBlack)
                    dialog.setLeftText(getString(R.string.think_more))
                    dialog.setRightText(getString(R.string.confirm))
                    dialog.setLeftListener { dialog.dismiss() }
                    dialog.setRightListener {
                        dialog.dismiss()

                        // The count and money come from the last updateSummary, so they match the
                        // cards still flagged as selected below.
                        val intent = Intent(this@CardActivity, CardTransferActivity::class.java)
                        intent.putExtra("count", selectedCount)
                        intent.putExtra("money", selectedMoney)
                        cardNos = ""

                        // For selected cards "A1" and "B2" this gives "A1,B2,".
                        adapter?.items?.forEach { if (it.isSelected) cardNos += it.cardNo + "," }
                        intent.putExtra("cardnos", cardNos)

                        // The flags are cleared only after the intent has been filled, so the
                        // reset does not change what is sent.
                        transferContainer?.setVisibility(View.GONE)

                        // Reset
                        adapter?.items?.onEach {
                            if (it.isSelected) {
                                it.isSelected = false
                                adapter?.notifyDataSetChanged()
                            }
                        }


                        // onActivityResult reloads the list only for this same request code.
                        startActivityForResult(intent, AppConstants.PrefKeys.getCardTransferRequestCode())

                    }

                }
            }
        })

        initToolbar()
        refreshLayout?.autoRefresh()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSummary() {
        transferContainer?.setVisibility(View.GONE)
        cards.forEach {
            if (it.isSelected) {
                transferContainer?.visibility = View.VISIBLE
                selectedCount++
                selectedMoney = (selectedMoney.toBigDecimal() + it.cardMoney.toBigDecimal()).toFloat()
            }
        }
        countText?.text = "" + selectedCount
        // Shows the sum with a yen/yuan sign in front. The amounts are added as decimals, so, for
        // example, cards of 10.5 and 20 show as ¥30.5.
        moneyText?.text = "\uffe5" + selectedMoney
    }

    /**
     * The confirm text is set here but stays hidden until a drag reveals it. Clicking it hides it
     * again and brings back both icons.
     */
    private fun initToolbar() {
        this.setSupportActionBar(toolbar)
        this.getSupportActionBar()?.setDisplayShowTitleEnabled(false)
        this.getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        titleText?.text = getString(R.string.my_chebiy_card)
        rightText?.text = getString(R.string.confirm)
        rightIcon?.visibility = View.VISIBLE
        rightIcon2?.visibility = View.VISIBLE
        rightIcon?.setImageResource(R.drawable.icon_card_transfer_record)
        rightIcon2?.setImageResource(R.drawable.icon_card_doubt)
        rightIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@CardActivity.startActivity(Intent(this@CardActivity, CardRecordActivity::class.java))
            }
        })
        rightIcon2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@CardActivity, WebViewActivity::class.java)
                // The "card" type is the only thing that tells WebViewActivity which page to show.
                intent.putExtra("type", "card")
                this@CardActivity.startActivity(intent)
            }
        })
        rightText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rightText?.setVisibility(View.GONE)
                rightIcon?.setVisibility(View.VISIBLE)
                rightIcon2?.setVisibility(View.VISIBLE)
                var sequence = ""
                // Sends the current on-screen order as comma-separated card numbers with a
                // trailing comma. A missing user id is sent as an empty string. A refusal or an
                // error is shown as a toast.
                cards.forEach { sequence += it.cardNo + "," }
                cardApi?.setCardSequence(sequence, App.userId ?: "")
                    ?.subscribeOn(Schedulers.io())
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : Subscriber<BaseBean>() {
                        override fun onNext(bean: BaseBean?) {
                            // Any code other than 100 shows the server's message, or network_bad
                            // when there is no bean or message. On success the order is simply
                            // kept, with no message.
                            if (bean?.code != 100) {
                                ToastUtils.showToast(this@CardActivity, this@CardActivity, bean?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                            }
                        }

                        override fun onError(throwable: Throwable?) {
                            ToastUtils.showToast(this@CardActivity, this@CardActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        }

                        override fun onCompleted() {

                        }
                    })
            }

        })
    }

    /**
     * Runs from the refresh listener, which autoRefresh also starts. The refresh indicator is
     * stopped in both onNext and onError. On a failed or null response the current list is left as
     * it is and the message, or an empty string, is toasted.
     */
    private fun loadCards() {
        cardApi?.getAllCards(App.userId ?: "")
            ?.subscribeOn(Schedulers.io())
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Subscriber<CardBean>() {
                override fun onNext(bean: CardBean?) {
                    if (refreshLayout!!.isRefreshing()) {
                        refreshLayout?.finishRefresh()
                    }
                    if (bean != null && bean.code == 100) {
                        replaceCards(bean)
                    } else {
                        val message = bean?.message ?: ""
                        ToastUtils.showToast(this@CardActivity, this@CardActivity, message, Toast.LENGTH_SHORT)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    if (refreshLayout!!.isRefreshing()) {
                        refreshLayout?.finishRefresh()
                    }
                    ToastUtils.showToast(this@CardActivity, this@CardActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                }

                override fun onCompleted() {

                }
            })
    }

    /**
     * Only an OK result for the transfer request reloads the list. Any other result leaves the
     * list as it was, with the selection flags already cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == AppConstants.PrefKeys.getCardTransferRequestCode()) {
                refreshLayout?.autoRefresh()
            }
        }
    }

    /**
     * The dialog's dial button is relabelled and used to open FindPayPasswordActivity, and the
     * number is hidden.
     */
    private fun showPasswordLockedDialog() {
        val dialog = ReceiveSmsFailedDialog(this)
        dialog.show()
        dialog.setMessage(getString(R.string.three_times_wrong_to_lock_account_please_retrieve_pay_password))
        dialog.setMessageColor(android.R.color.holo_red_light)
        dialog.setDialButtonText(getString(R.string.retrieve_pay_password))
        dialog.hideNumber()
        dialog.setDialListener {
            startActivity(Intent(this, FindPayPasswordActivity::class.java))
            dialog.dismiss()
        }
    }

    /**
     * Leaving through the up arrow and through back both set RESULT_OK, so the caller gets the
     * same result either way.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The layout has to be set before initViews, because initViews finds every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card)
        initViews()

    }
}
