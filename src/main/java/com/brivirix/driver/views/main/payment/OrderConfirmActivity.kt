/*
 * Drives an order-confirmation screen for paying at a station. It reads station data from the
 * launching intent, lets the user pick or type a gun number, collects one or more amount entries,
 * asks the server for a discount on their sum, then generates an order and hands off to
 * CashierActivity. The pay button has two modes held in btnPayState: while false, a tap sums the
 * amounts and requests the discount; once a discount arrives the flag becomes true and the next
 * tap creates the order. Adding or removing an amount entry resets the flag, so after such a
 * change the discount must be requested again before an order can be generated. A RESULT_OK from
 * the cashier (request code 1) is passed back to this activity's caller and closes the screen.
 */
package com.brivirix.driver.views.main.payment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.brivirix.driver.App
import com.bumptech.glide.Glide
import com.brivirix.driver.R
import com.brivirix.driver.api.PayOrderApi
import com.brivirix.driver.base.adapter.GoodsNumberAdapter
import com.brivirix.driver.base.adapter.PriceInputAdapter
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.widget.GridViewInScrollView
import com.brivirix.driver.base.widget.PayFailDialog
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.bean.GoodsAndNumberBean
import com.brivirix.driver.bean.OrderGenerateBean
import com.brivirix.driver.bean.StationBasicInformationBean
import com.brivirix.driver.bean.StationDetailInformationBean
import com.brivirix.driver.bean.StationDiscountBean
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity
import de.hdodenhof.circleimageview.CircleImageView
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

/**
 * Which station bean supplies name, address, image, gun count and station number depends on
 * fromStationDetail, and every lookup reads only the first entry of that bean's content.
 */
class OrderConfirmActivity : AppCompatActivity() {

    private var basicInfo : StationBasicInformationBean? = null
    private var detailInfo : StationDetailInformationBean? = null
    /**
     * Set once from the isFromStationDetail extra: true makes detailInfo the source of station
     * data, false makes basicInfo the source.
     */
    private var fromStationDetail : Boolean = false

    private lateinit var toolbar : Toolbar
    private lateinit var tvTitleToolbar : TextView
    private lateinit var tvRightToolbar : TextView
    private lateinit var ivStation : CircleImageView
    private lateinit var tvStation : TextView
    private lateinit var tvAddress : TextView
    private lateinit var containerGunNO : LinearLayout
    private lateinit var containerGoodsNumber : LinearLayout
    private lateinit var tvGoods : TextView
    private lateinit var tvNumber : TextView
    private lateinit var ivGoodsNumber : ImageView
    private lateinit var gridViewGoodsNumber : GridViewInScrollView
    private lateinit var containerInputNumber : LinearLayout
    private lateinit var etInputNumber : EditText
    private lateinit var btnInputNumber : Button

    /**
     * One entry per gun, filled by loadGoodsNumbers and shared with goodsNumberAdapter, so
     * selection flags set here appear in the grid after notifyDataSetChanged.
     */
    private val goodsList = mutableListOf<GoodsAndNumberBean>()
    private lateinit var goodsNumberAdapter : GoodsNumberAdapter
    private lateinit var gridViewPriceDisplay : GridViewInScrollView
    private lateinit var adapterPriceDisplay : PriceInputAdapter
    /**
     * Backing list handed to PriceInputAdapter; sumPrices reads the typed values from the grid's
     * child views rather than from this list.
     */
    private var priceInputList : MutableList<String> = mutableListOf()
    private lateinit var ivAddPriceDisplay : ImageView
    private lateinit var tvTicket : TextView
    private lateinit var ivTicket : ImageView
    private lateinit var gridViewTicket : GridViewInScrollView
    private var orderService : PayOrderApi? = null

    /**
     * -1 means no gun chosen yet, and the pay button refuses to generate an order while it stays
     * -1.
     */
    private var selectedGunNo = -1
    /**
     * Sum of the amount entries from the last sumPrices run; sent both with the discount request
     * and with the order.
     */
    private var totalPrice = 0F
    /**
     * Comma-joined amounts written as floats, e.g. entries "100" and "50.5" give "100.0,50.5".
     */
    private var priceInputStr : String? = null
    private var timer : Timer? = null
    private var timerTask : TimerTask? = null
    /**
     * Last discount response; its first content entry supplies extra order fields and the whole
     * bean is passed to CashierActivity.
     */
    private var discountBean : StationDiscountBean? = null
    /**
     * discount and priceActual come from a discount response with code 100 and are sent with the
     * order.
     */
    private var discount = 0F
    private var priceActual = 0F
    /**
     * Set only when generatePayOrder answers with code 100; forwarded to CashierActivity.
     */
    private var orderBean : OrderGenerateBean? = null

    /**
     * The pay button and result views are held in the companion so setPayState can change them
     * without an instance; initViews assigns them, and btnPayState is the mode flag the pay
     * button's click handler reads.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var btnPayOrderConfirm : Button? = null
        @SuppressLint("StaticFieldLeak")
        private var tvDiscount : TextView? = null
        @SuppressLint("StaticFieldLeak")
        private var tvPriceActual : TextView? = null
        private var btnPayState = false

        /**
         * Switches the pay button mode from outside an instance: true shows the pay label, false
         * shows the discount label and resets discount and actual price to dashes. Unlike
         * resetDiscount and onDiscountReady, the labels here are literal text rather than string
         * resources.
         */
        fun setPayState(ready: Boolean) {
            btnPayState = ready
            if (ready) {
                btnPayOrderConfirm?.text = "确认支付"
            } else {
                btnPayOrderConfirm?.text = "计算优惠"
                tvDiscount?.text = "--"
                tvPriceActual?.text = "--"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirm)

        initViews()
    }

    /**
     * Only request code 1, used by launchCashier, is handled; on RESULT_OK the success is passed
     * on and this screen closes, while other results keep it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Intent extras and the order API are read first because the station text, gun list, image and
     * requests below depend on them. The gun-row click listeners use gridViewGoodsNumber and
     * containerInputNumber, which are assigned further down; they only run on a tap, after
     * initViews has finished.
     */
    private fun initViews() {
        basicInfo = intent.getParcelableExtra("data")
        detailInfo = intent.getParcelableExtra("data2")
        fromStationDetail = intent.getBooleanExtra("isFromStationDetail", false)
        orderService = ServiceFactory.getInstance(this).create(PayOrderApi::class.java)

        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        tvRightToolbar = findViewById(R.id.tv_right_toolbar)
        ivStation = findViewById(R.id.iv_station_order_confirm)
        tvStation = findViewById(R.id.tv_station_order_confirm)
        tvStation.text = when (fromStationDetail) {
            true -> {
                detailInfo?.getContent()?.get(0)?.getStationName() ?: getString(R.string.unknown)
            }
            false -> {
                basicInfo?.getContent()?.get(0)?.getStationName() ?: getString(R.string.unknown)
            }
        }
        tvAddress = findViewById(R.id.tv_address_order_confirm)
        tvAddress.text = when (fromStationDetail) {
            true -> {
                detailInfo?.getContent()?.get(0)?.getStationAddress() ?: getString(R.string.unknown)
            }
            false -> {
                basicInfo?.getContent()?.get(0)?.getStationAddress() ?: getString(R.string.unknown)
            }
        }
        containerGunNO = findViewById(R.id.container_gun_no_order_confirm)
        containerGoodsNumber = findViewById(R.id.container_goods_number_order_confirm)
        tvGoods = findViewById(R.id.tv_goods_order_confirm)
        tvNumber = findViewById(R.id.tv_number_order_confirm)
        ivGoodsNumber = findViewById(R.id.iv_goods_number_order_confirm)
        // Tapping the gun row toggles the gun picker and the manual-entry row together.
        containerGunNO.setOnClickListener {
            if (gridViewGoodsNumber.visibility == View.GONE) {
                showGoodsNumberGrid()
            } else {
                hideGoodsNumberGrid()
            }
        }
        // Same toggle as the gun row, with the open branch written out instead of calling
        // showGoodsNumberGrid.
        ivGoodsNumber.setOnClickListener {
            if (gridViewGoodsNumber.visibility == View.GONE) {
                NavigationHelper.rotateForward(ivGoodsNumber)
                gridViewGoodsNumber.visibility = View.VISIBLE
                containerInputNumber.visibility = View.VISIBLE
            } else {
                hideGoodsNumberGrid()
            }
        }
        gridViewGoodsNumber = findViewById(R.id.grid_view_goods_number_order_confirm)
        containerInputNumber = findViewById(R.id.container_input_number_order_confirm)
        etInputNumber = findViewById(R.id.et_input_number_order_confirm)
        btnInputNumber = findViewById(R.id.btn_input_number_order_confirm)
        // Manual entry clears any grid selection, closes the picker and shows the typed number as
        // the chosen gun; blank input only shows a toast.
        btnInputNumber.setOnClickListener {
            if (TextUtils.isEmpty(etInputNumber.text.toString().trim())) {
                ToastUtils.showToast(this, this, R.string.enter_gun_no, Toast.LENGTH_SHORT)
            } else {
                for (i in 0 until goodsList.size) {
                    goodsList[i].setSelected(false)
                }
                goodsNumberAdapter.notifyDataSetChanged()
                NavigationHelper.rotateBackward(ivGoodsNumber)
                gridViewGoodsNumber.visibility = View.GONE
                containerInputNumber.visibility = View.GONE
                containerGoodsNumber.visibility = View.VISIBLE
                // The trimmed text becomes selectedGunNo, e.g. " 7 " gives 7.
                selectedGunNo = etInputNumber.text.toString().trim().toInt()
                tvNumber.text = etInputNumber.text.toString().trim()
                etInputNumber.setText("")
                NavigationHelper.hideKeyboard(this)
            }
        }
        // The adapter has to exist before loadGoodsNumbers, which calls notifyDataSetChanged on
        // it.
        goodsNumberAdapter = GoodsNumberAdapter(this, goodsList)
        gridViewGoodsNumber.adapter = goodsNumberAdapter
        /*
        get gun numbers
         */
        loadGoodsNumbers()
        // Picking a grid item marks only that item selected, closes the picker and stores its
        // number; numbers are the 1-based strings made by loadGoodsNumbers, so position 0 gives
        // gun 1.
        gridViewGoodsNumber.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            for (i in 0 until goodsList.size) {
                goodsList[i].setSelected(false)
            }
            goodsList[position].setSelected(true)
            goodsNumberAdapter.notifyDataSetChanged()

            //隐藏选油过程的布局，显示选油结果
            NavigationHelper.rotateBackward(ivGoodsNumber)
            gridViewGoodsNumber.visibility = View.GONE
            containerInputNumber.visibility = View.GONE
            containerGoodsNumber.visibility = View.VISIBLE

            selectedGunNo = goodsList[position].getNumber()!!.toInt()
            tvNumber.text = goodsList[position].getNumber()
        }
        ivAddPriceDisplay = findViewById(R.id.iv_add_price_display_order_confirm)
        // Adding an entry hides the keyboard and, through addPriceInput, clears any discount
        // shown.
        ivAddPriceDisplay.setOnClickListener {
            NavigationHelper.hideKeyboard(this)
            addPriceInput()
        }
        gridViewPriceDisplay = findViewById(R.id.grid_view_price_display_order_confirm)
        adapterPriceDisplay = PriceInputAdapter(this, priceInputList)
        gridViewPriceDisplay.adapter = adapterPriceDisplay
        // Removing an entry changes the total, so the shown discount is cleared and the button
        // goes back to discount mode.
        adapterPriceDisplay.setDeleteListener(object : PriceInputAdapter.OnDeleteClickListener {
            override fun onDelete(position: Int) {
                adapterPriceDisplay.removePrice(position)
                resetDiscount()
            }
        })
        // The screen starts with one empty amount entry, which also puts the button in discount
        // mode.
        addPriceInput()
        /*
        discount & price actual
         */
        tvDiscount = findViewById(R.id.tv_discount_order_confirm)
        tvTicket = findViewById(R.id.tv_ticket_order_confirm)
        ivTicket = findViewById(R.id.iv_ticket_order_confirm)
        gridViewTicket = findViewById(R.id.grid_view_ticket_order_confirm)
        tvPriceActual = findViewById(R.id.tv_price_actual_order_confirm)
        btnPayOrderConfirm = findViewById(R.id.btn_pay_order_confirm)
        // In discount mode a tap runs sumPrices; in pay mode it checks that a gun is chosen and
        // that the pay password is not locked before generating the order.
        btnPayOrderConfirm?.setOnClickListener {
            when (btnPayState) {
                true -> {
                    when {
                        selectedGunNo == -1 -> {
                            ToastUtils.showToast(this, this, R.string.gun_no_cannot_be_empty, Toast.LENGTH_SHORT)
                        }
                        App.isPayPasswordLocked -> {
                            showLockedDialog()
                        }
                        else -> {
                            generateOrder()
                        }
                    }
                }
                false -> {
                    sumPrices()
                }
            }
        }
        // The image URL is the image base URL followed by the chosen bean's head image path; the
        // placeholder drawable shows while loading and the same drawable is used on error.
        Glide
                .with(this)
                .load(AppConstants.PrefKeys.getImageBaseUrl() + when (fromStationDetail) {
                    true -> {
                        detailInfo?.getContent()?.first()?.getStationHeadImg()
                    }
                    false -> {
                        basicInfo?.getContent()?.first()?.getStationHeadImg()
                    }
                })
                .placeholder(R.drawable.sinopec)
                .error(R.drawable.sinopec)
                .into(ivStation)
        // The gun picker is open on entry so the user chooses a gun first.
        showGoodsNumberGrid()
        setupToolbar()
    }

    /**
     * Shown instead of generating an order when the pay password is locked; the dialog's number is
     * hidden and its button opens FindPayPasswordActivity and dismisses the dialog.
     */
    private fun showLockedDialog() {
        val dialog = ReceiveSmsFailedDialog(this@OrderConfirmActivity)
        dialog.show()
        dialog.setMessage(getString(R.string.three_times_wrong_to_lock_account_please_retrieve_pay_password))
        dialog.setMessageColor(android.R.color.holo_red_light)
        dialog.setDialButtonText(getString(R.string.retrieve_pay_password))
        dialog.hideNumber()
        dialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener {
            override fun onClick() {
                startActivity(Intent(this@OrderConfirmActivity, FindPayPasswordActivity::class.java))
                dialog.dismiss()
            }
        })
    }

    //初始化加油枪编号
    private fun loadGoodsNumbers() {
        // Builds one LNG entry per gun, numbered 1 to the station's gun total; e.g. a total of "4"
        // gives guns 1, 2, 3 and 4. A missing bean or total falls back to 0 and leaves the list
        // empty.
        goodsList.clear()
        val gunTotal = when (fromStationDetail) {
            true -> {
                detailInfo?.getContent()?.first()?.getStationGunTotal()?.toInt()
            }
            false -> {
                basicInfo?.getContent()?.first()?.getStationGunTotal()?.toInt()
            }
        } ?: 0
        if (gunTotal > 0) {
            for (i in 0 until gunTotal) {
                goodsList.add(GoodsAndNumberBean("LNG", (i + 1).toString()))
            }
            goodsNumberAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens the picker and manual-entry row together and rotates the arrow forward;
     * hideGoodsNumberGrid does the exact reverse.
     */
    private fun showGoodsNumberGrid() {
        NavigationHelper.rotateForward(ivGoodsNumber)
        gridViewGoodsNumber.visibility = View.VISIBLE
        containerInputNumber.visibility = View.VISIBLE
    }

    private fun hideGoodsNumberGrid() {
        NavigationHelper.rotateBackward(ivGoodsNumber)
        gridViewGoodsNumber.visibility = View.GONE
        containerInputNumber.visibility = View.GONE
    }

    /**
     * 计算总金额
     */
    private fun sumPrices() {
        // Reads each entry's EditText from the grid's child views in order, adding to totalPrice
        // and appending to priceInputStr. Any entry that fails to parse, e.g. "" or "1.2.3", shows
        // a toast and returns before the discount request, leaving totalPrice summed only up to
        // that entry.
        totalPrice = 0F
        priceInputStr = ""
        for (i in 0 until adapterPriceDisplay.count) {
            try {
                val priceText = gridViewPriceDisplay.getChildAt(i).findViewById<EditText>(R.id.et_item_price_display)
                        .text.toString().trim()
                totalPrice += priceText.toFloat()
                priceInputStr += priceText.toFloat().toString()
                // No comma follows the last entry; e.g. entries 10, 20 and 30 give
                // "10.0,20.0,30.0" and a total of 60.
                if (i != adapterPriceDisplay.count - 1) {
                    priceInputStr += ","
                }
            } catch (e: Exception) {
                ToastUtils.showToast(this, this, R.string.wrong_amount, Toast.LENGTH_SHORT)
                return
            }
        }
        requestDiscount()
    }

    /**
     * 计算优惠
     */
    private fun requestDiscount() {
        // Requests the discount on totalPrice for this station and user, using an empty user id
        // when none is known; network work runs on the io scheduler and results arrive on the main
        // thread.
        NavigationHelper.showProgress(this)
        orderService?.getStationFavorInfo(getGoodsStationNo(), App.userId ?: "", totalPrice)
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<StationDiscountBean>() {
                    override fun onCompleted() {}

                    // A failed request leaves the button in discount mode so the user can try
                    // again.
                    override fun onError(ex: Throwable?) {
                        resetDiscount()
                        NavigationHelper.dismissProgress()
                    }

                    override fun onNext(bean: StationDiscountBean?) {
                        NavigationHelper.dismissProgress()
                        discountBean = bean
                        // Only code 100 counts as success: favor money becomes the discount and
                        // pay money the actual price, both from the first content entry, after
                        // which the button moves to pay mode. Any other code or a null bean resets
                        // it.
                        if (bean != null && bean.getCode() == 100) {
                            discount = bean.getContent().first().getDriverFavorMoney().toFloat()
                            tvDiscount?.text = "￥$discount"
                            priceActual = bean.getContent().first().getDriverPayMoney().toFloat()
                            tvPriceActual?.text = "￥$priceActual"
                            onDiscountReady()
                        } else {
                            resetDiscount()
                        }
                    }
                })
    }

    /**
     * Puts the button back in discount mode and shows dashes, but discount, priceActual and
     * discountBean keep their last values until the next successful response.
     */
    private fun resetDiscount() {
        btnPayState = false
        btnPayOrderConfirm?.text = getString(R.string.calculate_discount)
        tvDiscount?.text = "--"
        tvPriceActual?.text = "--"
    }

    /**
     * Moves the button to pay mode so the next tap goes to the order checks instead of sumPrices.
     */
    private fun onDiscountReady() {
        btnPayState = true
        btnPayOrderConfirm?.text = getString(R.string.confirm_to_pay)
    }

    /**
     * 生成订单
     */
    private fun generateOrder() {
        // Sends user id, station number, gun, total, discount, actual price, the station gas money
        // and cash pay money from the discount response (defaulting to "0" and 0 when absent), the
        // joined amount string, the constant 1 and the number of amount entries.
        NavigationHelper.showProgress(this)
        orderService?.generatePayOrder(App.userId
                        ?: "", when (fromStationDetail) {
                    true -> detailInfo?.getContent()?.first()?.getStationNo() ?: ""
                    false -> basicInfo?.getContent()?.first()?.getStationNo() ?: ""
                }, selectedGunNo, totalPrice,
                discount, priceActual, discountBean?.getContent()?.first()?.getStationGasMoney()
                ?: "0", priceInputStr ?: "", discountBean?.getContent()?.first()?.getCashPayMoney()?.toFloat()
                ?: 0F, 1, adapterPriceDisplay.count)
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<OrderGenerateBean>() {
                    override fun onCompleted() {}

                    override fun onError(ex: Throwable?) {
                        ToastUtils.showToast(this@OrderConfirmActivity, this@OrderConfirmActivity, R.string.generate_order_failed, Toast.LENGTH_SHORT)
                        NavigationHelper.dismissProgress()
                    }

                    // Only code 100 stores the order and moves on; any other code just closes the
                    // progress with no message.
                    override fun onNext(resultBean: OrderGenerateBean?) {
                        NavigationHelper.dismissProgress()
                        if (resultBean != null && resultBean.getCode() == 100) {
                            orderBean = resultBean
                            showBalanceDialog(resultBean)
                        }
                    }
                })
    }

    private fun showBalanceDialog(resultBean: OrderGenerateBean?) {
        //余额够就直接跳转
        if (resultBean?.getContent()?.getDriverCashPayMoney()?.toFloat() == 0F) {
            launchCashier(0)
            return
        }
        val dialog = PayFailDialog(this@OrderConfirmActivity)
        with(dialog) {
            show()
            setReason(getString(R.string.account_balance_card_not_enough_use_cash))
            setCashAndShouldPay(resultBean?.getContent()?.getDriverCashPayMoney()?.toFloat() ?: 0F)
            setWalletMoney(resultBean?.getContent()?.getDriverAccountMoney()?.toFloat() ?: 0F)
            setCardCount(resultBean?.getContent()?.getDriverCardCount() ?: 0)
            setCardMoney(resultBean?.getContent()?.getDriverCardsMoney()?.toFloat() ?: 0F)
            setUsableMoney(resultBean?.getContent()?.getDriverCardsMoney()?.toFloat() ?: 0F)
            setTotalMoney(resultBean?.getContent()?.getOrderMachineMoney()?.toFloat() ?: 0F)
            setPayListener(object : PayFailDialog.PayClickListener {
                override fun onClick() {
                    dialog.dismiss()
                    launchCashier(1)
                }
            })
        }
    }

    /**
     * Passes the type and both response beans to CashierActivity under request code 1, which
     * onActivityResult watches for.
     */
    private fun launchCashier(nextType : Int) {
        val intent = Intent(this, CashierActivity::class.java)
        intent.putExtra("type", nextType)
        intent.putExtra("discountBean", discountBean)
        intent.putExtra("orderBean", orderBean)
        startActivityForResult(intent, 1)
    }

    /**
     * 获取加油站编号
     */
    private fun getGoodsStationNo() =
            when (fromStationDetail) {
                // Station number for the discount request, taken from the chosen bean's first
                // entry, or an empty string when it is missing.
                true -> {
                    detailInfo?.getContent()?.get(0)?.getStationNo() ?: ""
                }
                false -> {
                    basicInfo?.getContent()?.get(0)?.getStationNo() ?: ""
                }
            }

    /**
     * A new entry changes the total, so the discount is cleared and any pending recalculation
     * timer is cancelled.
     */
    private fun addPriceInput() {
        adapterPriceDisplay.addPrice()
        resetDiscount()
        cancelDiscountTimer()
    }

    // Recalculates the discount one second after being started
    fun startDiscountTimer() {
        // The timer and task are created only when absent, and the task is scheduled for a single
        // run after 1000 ms. It goes through runOnUiThread because sumPrices reads views, and
        // cancelDiscountTimer discards both so the next start builds fresh ones.
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    runOnUiThread { sumPrices() }
                }
            }
        }
        if (timer != null && timerTask != null) {
            timer?.schedule(timerTask, 1000L)
        }
    }

    /**
     * Cancels and nulls both the timer and its task so a pending recalculation never fires;
     * addPriceInput calls it on each new entry.
     */
    fun cancelDiscountTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    /**
     * The toolbar title is the order-confirm string, the up arrow is not shown, and the right-hand
     * text opens PaymentHelperActivity.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        tvTitleToolbar.text = getString(R.string.order_confirm)
        tvRightToolbar.text = getString(R.string.doc_help)
        tvRightToolbar.visibility = View.VISIBLE
        tvRightToolbar.setOnClickListener {
            startActivity(Intent(this, PaymentHelperActivity::class.java))
        }
    }

    /**
     * The home item closes the screen; every item is still passed to the superclass, whose result
     * is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }


}
