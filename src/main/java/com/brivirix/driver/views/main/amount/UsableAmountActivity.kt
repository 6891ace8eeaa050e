/*
 * Shows a read-only breakdown, built once in onCreate from the LoginBean.ContentBean passed as the
 * "userInfo" extra: the total, the card count, the card money and the balance. Nothing is fetched,
 * so the figures are those of the bean at the time it was sent; the up arrow closes the screen.
 */
package com.brivirix.driver.views.main.amount

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.brivirix.driver.R
import com.brivirix.driver.bean.LoginBean

/**
 * The driver's usable amount, from MainActivity's drawer with the logged-in driver as "userInfo":
 * the total the drawer shows, and what it is made of, the fuel cards' money and the account balance.
 */
class UsableAmountActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvCardCount: TextView
    private lateinit var tvCardMoney: TextView
    private lateinit var tvBalance: TextView

    /**
     * Null when the extra is missing; every figure then falls back to zero.
     */
    private var userInfo: LoginBean.ContentBean? = null

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        tvAmount = findViewById(R.id.tv_amount_usable_amount)
        tvCardCount = findViewById(R.id.tv_card_count_usable_amount)
        tvCardMoney = findViewById(R.id.tv_card_money_usable_amount)
        tvBalance = findViewById(R.id.tv_balance_usable_amount)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.usable_amount_title)

        userInfo = intent.getParcelableExtra("userInfo")
        // Plain concatenation of the sign and the Float, so a total of 12.5 reads as the sign
        // followed by "12.5", and a missing one as "0.0".
        tvAmount.text = "\uffe5" + (userInfo?.sumMoney ?: 0f)
        // The card count goes through a format resource, unlike the three money figures, which are
        // built by hand.
        tvCardCount.text = getString(R.string.usable_amount_cards, userInfo?.cardCount ?: 0)
        tvCardMoney.text = "\uffe5" + (userInfo?.cardMoney ?: 0f)
        tvBalance.text = "\uffe5" + (userInfo?.useBalance ?: 0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usable_amount)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
