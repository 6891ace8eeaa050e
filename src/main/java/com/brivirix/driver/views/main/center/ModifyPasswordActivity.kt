/*
 * Screen for resetting the login password with an SMS verification code. onCreate sets the layout
 * and then calls initViews, which binds the views, builds the account API service and wires three
 * click handlers. One handler validates the phone number and requests a code. One opens a dialog
 * offering to dial a number. One validates every field before submitting. Both network calls run
 * on an IO thread and deliver their results on the main thread, where a response code of 100
 * counts as success; the countdown timer is shared between the send handler and onDestroy.
 */
package com.brivirix.driver.views.main.center

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.RegexUtils
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverAccountApi
import com.brivirix.driver.base.common.Base64Util
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.SmsCountDownTimer
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.bean.BaseBean
import com.rengwuxian.materialedittext.MaterialEditText
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @Description 修改登陆密码
 */
class ModifyPasswordActivity : AppCompatActivity() {


    private var toolbar: Toolbar? = null
    private var titleTextView: TextView? = null
    private var phoneEditText: MaterialEditText? = null
    private var verificationEditText: MaterialEditText? = null
    private var sendCodeButton: Button? = null
    private var passwordEditText: MaterialEditText? = null
    private var repeatPasswordEditText: MaterialEditText? = null
    private var noVerificationCodeView: TextView? = null
    private var modifyButton: Button? = null

    /**
     * Created in initViews; every request is made through a safe call, so while this is null no
     * request is sent.
     */
    private var userService: DriverAccountApi? = null

    /**
     * Holds the running resend countdown; it is replaced after each successful send and cancelled
     * in onDestroy.
     */
    private var countDownTimer: SmsCountDownTimer? = null

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.tv_title_toolbar)
        userService = ServiceFactory.getInstance(this).create(DriverAccountApi::class.java)
        phoneEditText = findViewById(R.id.et_phone_modify_password)
        verificationEditText = findViewById(R.id.et_verification_modify_password)
        sendCodeButton = findViewById(R.id.btn_get_verification_code_modify_password)
        passwordEditText = findViewById(R.id.et_password_modify_password)
        repeatPasswordEditText = findViewById(R.id.et_repeat_password_modify_password)
        noVerificationCodeView = findViewById(R.id.tv_no_verification_code_modify_password)
        modifyButton = findViewById(R.id.btn_modify_modify_password)

        // Empty input and numbers rejected by RegexUtils.isMobileExact each show their own toast
        // and stop before any request is made.
        sendCodeButton?.setOnClickListener {
            val tel = phoneEditText?.text?.toString()?.trim()
            if (TextUtils.isEmpty(tel)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.mobile_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(tel)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.mobile_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // TextUtils.isEmpty treats null as empty, so tel is non-null here and the empty-string
            // fallback is never used.
            sendVerificationCode(tel ?: "")
        }
        // The dial listener is attached after the dialog is shown, and the number is read from the
        // dialog only when its button is clicked.
        noVerificationCodeView?.setOnClickListener {
            val failedDialog = ReceiveSmsFailedDialog(this@ModifyPasswordActivity)
            failedDialog.show()
            failedDialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener {
                override fun onClick() {
                    val number = failedDialog.getNumber()
                    NavigationHelper.dialPhone(this@ModifyPasswordActivity, number)
                }
            })
        }
        // The checks run in this order, and the first failure shows its toast and aborts: phone
        // empty, phone format, code empty, password empty, repeat empty, password length, then
        // mismatch.
        modifyButton?.setOnClickListener {
            val tel = phoneEditText?.text?.toString()?.trim()
            if (TextUtils.isEmpty(tel)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.mobile_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(tel)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.mobile_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            val verificationCode = verificationEditText?.text?.toString()?.trim()
            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.verification_code_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            val password = passwordEditText?.text?.toString()?.trim()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.password_cant_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            val repeatPassword = repeatPasswordEditText?.text?.toString()?.trim()
            if (TextUtils.isEmpty(repeatPassword)) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.password_cant_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // The length is counted after trimming; a 5-character password fails, 6 and 20 pass,
            // and 21 fails. The `!!` holds because the empty check already returned for null.
            if (password!!.length < 6 || password.length > 20) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.password_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            if (password != repeatPassword) {
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, R.string.password_must_be_the_same, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // Only the repeated password is sent, Base64-encoded; at this point it equals
            // password, so the typed value is what reaches the server.
            submitPasswordChange(tel ?: "", Base64Util.encode(repeatPassword), verificationCode ?: "")
        }

        setupToolbar()
    }

    /**
     * Disables the button until a response arrives, then sends the phone number with the fixed
     * arguments 1 and "loginpass". On code 100 it starts a new SmsCountDownTimer on the button
     * with 30000 ms in total and 1000 ms ticks.
     */
    private fun sendVerificationCode(tel: String) {
        sendCodeButton?.isClickable = false
        // The call is made on the IO scheduler, and results are delivered on the main thread,
        // where the button and toasts are touched.
        userService?.sendSms(tel, 1, "loginpass")?.subscribeOn(Schedulers.io())?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Subscriber<BaseBean>() {
            override fun onCompleted() {

            }

            override fun onNext(baseBean: BaseBean?) {
                sendCodeButton?.isClickable = true
                // The server message is shown when present, and the network-bad text otherwise, so
                // a null body reads like a network failure.
                val message = baseBean?.message ?: getString(R.string.network_bad)
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, message, Toast.LENGTH_SHORT)
                if (baseBean != null && baseBean.code == 100) {
                    // Cancelling the earlier timer before replacing it keeps two countdowns from
                    // driving the same button at once.
                    if (countDownTimer != null)
                        countDownTimer!!.cancel()
                    countDownTimer = SmsCountDownTimer(sendCodeButton, 30000, 1000)
                    countDownTimer!!.start()
                }
            }

            // Re-enables the button so the user can request a code again after a failure.
            override fun onError(e: Throwable?) {
                val networkBad = getString(R.string.network_bad)
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, networkBad, Toast.LENGTH_SHORT)
                sendCodeButton?.isClickable = true
            }
        })
    }

    /**
     * Sends the phone number, the encoded password and the code. The server message is toasted,
     * and only code 100 closes the screen, so after any other result the fields stay filled for a
     * retry.
     */
    private fun submitPasswordChange(tel: String, password: String, verificationCode: String) {
        userService?.setLoginPassword(tel, password, verificationCode)?.subscribeOn(Schedulers.io())?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Subscriber<BaseBean>() {
            override fun onCompleted() {

            }

            override fun onNext(baseBean: BaseBean?) {
                val message = baseBean?.message ?: getString(R.string.network_bad)
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, message, Toast.LENGTH_SHORT)
                // The statement after the blank line is the body of this if, so finish runs only
                // on success.
                if (baseBean != null && baseBean.code == 100)

                    finish()
            }

            override fun onError(e: Throwable?) {
                val networkBad = getString(R.string.network_bad)
                ToastUtils.showToast(this@ModifyPasswordActivity, this@ModifyPasswordActivity, networkBad, Toast.LENGTH_SHORT)
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        // The toolbar's own title view shows the title set below.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        titleTextView?.text = getString(R.string.modify_login_password)
    }

    /**
     * The layout must be set before initViews, whose findViewById calls look up views in it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        initViews()
    }


    /**
     * Stops a countdown that may still be running so it does not keep ticking after the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * Up closes this screen, and the event still goes to the superclass, whose return value is
     * passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
