package com.brivirix.driver.views.main.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.RegexUtils
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverRegisterApi
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.Base64Util
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.SmsCountDownTimer
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.bean.UploadBean
import com.brivirix.driver.views.WebViewActivity
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Registration screen: the user requests an SMS code, fills in the form, and submits it. On
 * success the form panel is swapped for a success panel in place, so the user stays on the same
 * activity until they tap the complete button.
 */
class RegisterActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    private var titleTextView: TextView? = null
    /**
     * Holds the registration form. Hidden once registration succeeds, while successLayout (which
     * starts out hidden) is shown.
     */
    private var informationLayout: LinearLayout? = null
    private var usernameEditText: EditText? = null
    private var verificationCodeEditText: EditText? = null
    /**
     * Made unclickable while a code request is in flight. Re-enabled when any response or error
     * arrives; after a code-100 response the countdown timer then drives it.
     */
    private var verificationButton: Button? = null
    private var noCodeTextView: TextView? = null
    private var passwordEditText: EditText? = null
    private var repeatPasswordEditText: EditText? = null
    private var registerButton: Button? = null
    private var protocolTextView: TextView? = null
    private var cardTextView: TextView? = null
    private var successLayout: LinearLayout? = null
    private var numberTextView: TextView? = null
    private var completeButton: Button? = null

    /**
     * Created at the end of onCreate. Every call goes through ?., so a request made while this is
     * null silently does nothing.
     */
    private var apiService: DriverRegisterApi? = null
    /**
     * At most one timer runs at a time: an old one is cancelled before a new one starts, and
     * onDestroy cancels it too.
     */
    private var countDownTimer: SmsCountDownTimer? = null
    // The requests under way, cancelled when the screen is destroyed.
    private val subscriptions = CompositeSubscription()

    /**
     * The stock action bar title is hidden and the text is put in the custom titleTextView
     * instead. The up arrow is handled in onOptionsItemSelected.
     */
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        titleTextView?.text = getString(R.string.register)
    }

    /**
     * Asks the server to text a code to userName. In RxJava 1 the subscribeOn nearest the source
     * wins, so the request runs on the io scheduler and results arrive on the main thread.
     */
    private fun requestVerificationCode(userName: String) {
        apiService?.sendSms(userName, 0, "register")
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<BaseBean?>() {
                    override fun onCompleted() {}
                    override fun onNext(model: BaseBean?) {
                        // Re-enabled on every response, including failure codes, so the user can
                        // retry at once unless a countdown starts below.
                        verificationButton?.isClickable = true
                        // Falls back to the network_bad text when the response or its message is
                        // null.
                        val message = if (model?.message != null) model.message!! else getString(R.string.network_bad)
                        ToastUtils.showToast(this@RegisterActivity, this@RegisterActivity, message, Toast.LENGTH_SHORT)
                        if (model != null) {
                            // Only code 100 counts as success. Any other code just shows the
                            // server message.
                            when (model.code) {
                                100 -> {
                                    // restart the resend countdown on the button
                                    if (countDownTimer != null) {
                                        countDownTimer?.cancel()
                                        countDownTimer = null
                                    }
                                    // Runs 30000 ms in 1000 ms ticks, which is 30 ticks before the
                                    // button is released.
                                    countDownTimer = SmsCountDownTimer(verificationButton, 30000L, 1000L)
                                    countDownTimer?.start()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // No countdown is started here, so the button is free for an immediate
                        // retry.
                        ToastUtils.showToast(this@RegisterActivity, this@RegisterActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        verificationButton?.isClickable = true
                    }
                })?.let { subscriptions.add(it) }
    }

    /**
     * Submits the registration. On code 100 it switches panels, shows the returned count and sets
     * a login flag. Any other code only shows the toast.
     */
    private fun postRegistration(userName: String, smsCode: String, newPassword: String, registerType: Int) {
        apiService?.registerDriver(userName, smsCode, newPassword, registerType)
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<UploadBean?>() {
                    override fun onCompleted() {}
                    override fun onNext(model: UploadBean?) {
                        // Same fallback as in requestVerificationCode: network_bad when the model
                        // or its message is null.
                        val message = if (model?.message != null) model?.message else getString(R.string.network_bad)
                        ToastUtils.showToast(this@RegisterActivity, this@RegisterActivity, message!!, Toast.LENGTH_SHORT)
                        if (model != null) {
                            when (model?.code) {
                                100 -> {
                                    // The success panel replaces the form in place. Nothing else
                                    // is closed or started.
                                    informationLayout?.visibility = View.GONE
                                    successLayout?.visibility = View.VISIBLE
                                    numberTextView?.text = "" + model.count
                                    titleTextView?.text = getString(R.string.register_successfully)
                                    // Marks in the login preferences that a login or registration
                                    // happened. apply() writes to disk in the background.
                                    val sharedPreferences = getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE)
                                    val editor = sharedPreferences.edit()
                                    editor.putBoolean("isLoginOrRegister", true).apply()
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        ToastUtils.showToast(this@RegisterActivity, this@RegisterActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                })?.let { subscriptions.add(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.tv_title_toolbar)

        informationLayout = findViewById(R.id.container_information_register)
        usernameEditText = findViewById(R.id.et_username_register)
        verificationCodeEditText = findViewById(R.id.et_verification_code_register)
        verificationButton = findViewById(R.id.btn_get_verification_code_register)
        noCodeTextView = findViewById(R.id.tv_no_verification_code_register)
        passwordEditText = findViewById(R.id.et_password_register)
        repeatPasswordEditText = findViewById(R.id.et_repeat_password_register)
        protocolTextView = findViewById(R.id.tv_protocol_register)
        cardTextView = findViewById(R.id.tv_card_register)
        registerButton = findViewById(R.id.btn_register_register)
        successLayout = findViewById(R.id.container_successfully_register)
        numberTextView = findViewById(R.id.tv_number_register)
        completeButton = findViewById(R.id.btn_complete_register)

        // Checks run in order: an empty phone number gets one toast, and a number failing the
        // exact-mobile check gets another. Only then is the button disabled and the code
        // requested, so the button is only disabled when a request is actually sent.
        verificationButton?.setOnClickListener {
            if (usernameEditText?.text?.toString()?.trim().isNullOrEmpty()) {
                ToastUtils.showToast(this, this, R.string.enter_mobile, Toast.LENGTH_SHORT)
            } else if (!RegexUtils.isMobileExact(usernameEditText?.text?.toString()?.trim())) {
                ToastUtils.showToast(this, this, R.string.mobile_not_match_rule, Toast.LENGTH_SHORT)
            } else {
                verificationButton?.isClickable = false
                requestVerificationCode(usernameEditText?.text?.toString()?.trim() ?: "")
            }
        }
        // The dialog is shown first and the dial listener attached after. Tapping dial calls the
        // number the dialog holds.
        noCodeTextView?.setOnClickListener {
            val dialog = ReceiveSmsFailedDialog(this)
            dialog.show()
            dialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener {
                override fun onClick() {
                    NavigationHelper.dialPhone(this@RegisterActivity, dialog.number)
                }
            })
        }
        // Both text links open WebViewActivity, and only the "type" extra ("protocol" or "card")
        // tells them apart.
        protocolTextView?.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "protocol")
            startActivity(intent)
        }
        cardTextView?.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "card")
            startActivity(intent)
        }
        // Checks in order: an exact mobile number, then a non-empty code and password, then a
        // password of 6 to 20 characters after trimming (5 is rejected, 20 is accepted), then a
        // password matching the repeat field. The repeat field is the one encoded, which is the
        // same text once the match check has passed.
        registerButton?.setOnClickListener {
            if (!RegexUtils.isMobileExact(usernameEditText?.text?.toString()?.trim())) {
                ToastUtils.showToast(this, this, R.string.mobile_not_match_rule, Toast.LENGTH_SHORT)
            } else {
                if (TextUtils.isEmpty(verificationCodeEditText?.text?.toString()?.trim()) || TextUtils.isEmpty(passwordEditText?.text?.toString()?.trim())) {
                    ToastUtils.showToast(this, this, R.string.enter_full_information, Toast.LENGTH_SHORT)
                } else if (passwordEditText?.text?.toString()?.trim()!!.length < 6 || passwordEditText?.text?.toString()?.trim()!!.length > 20) {
                    ToastUtils.showToast(this, this, R.string.password_not_match_rule, Toast.LENGTH_SHORT)
                } else if (passwordEditText?.text?.toString()?.trim() != repeatPasswordEditText?.text?.toString()?.trim()) {
                    ToastUtils.showToast(this, this, R.string.twice_enter_password_must_be_the_same, Toast.LENGTH_SHORT)
                } else {
                    // the password is sent Base64-encoded
                    postRegistration(usernameEditText?.text?.toString()?.trim() ?: "", verificationCodeEditText?.text?.toString()?.trim() ?: "", Base64Util.encode(repeatPasswordEditText?.text?.toString()?.trim()), 2)
                }
            }
        }
        // Leaves the screen. This is reached from the success panel.
        completeButton?.setOnClickListener {
            finish()
        }

        // Built after the listeners are set. This is safe because clicks cannot arrive before
        // onCreate returns.
        apiService = ServiceFactory.getInstance(this).create(DriverRegisterApi::class.java)

        initToolbar()
    }

    /**
     * Unsubscribing stops pending callbacks from touching views of a destroyed activity.
     * Cancelling the timer stops it ticking on the verification button.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribe()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * The up arrow closes the screen. The event is still passed to super either way.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
