/*
 * Lets a driver move their account to a new mobile number. onCreate inflates the layout, and
 * initViews binds the fields, builds the API client and wires the click handlers. The verification
 * button checks the new number and calls requestVerificationCode, which starts a countdown on that
 * button when the reply has code 100. The submit button checks every field in order and calls
 * requestModifyPhone, which closes the screen when the reply has code 100. Both requests go
 * through DriverAccountApi and deliver their results on the main thread, and onDestroy releases
 * their subscriptions and the countdown timer.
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
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverAccountApi
import com.brivirix.driver.base.common.Base64Util
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.SmsCountDownTimer
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.bean.BaseBean
import com.rengwuxian.materialedittext.MaterialEditText
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ModifyPhoneActivity :AppCompatActivity(){

    /**
     * Null until initViews runs. Every request is made through ?., so a call before then does
     * nothing.
     */
    private var apiService: DriverAccountApi? = null
    /**
     * The running countdown, if any. It is replaced on each successful SMS request and cancelled
     * in onDestroy.
     */
    private var countDownTimer: SmsCountDownTimer? = null
    // The requests under way, cancelled when the screen is destroyed.
    private val subscriptions = CompositeSubscription()
    private var toolbar: android.support.v7.widget.Toolbar? = null
    private var titleText: TextView? = null

    private var originPhoneEdit: MaterialEditText? = null
    private var passwordEdit: MaterialEditText? = null
    private var idCardEdit: MaterialEditText? = null
    private var newPhoneEdit: MaterialEditText? = null
    private var verificationEdit: MaterialEditText? = null

    private var verificationButton: Button? = null
    private var noVerificationCodeText: TextView? = null
    private var modifyButton: Button? = null

    /**
     * Must run after setContentView, because every findViewById here looks up views in
     * activity_modify_phone. It ends by installing the toolbar as the action bar.
     */
    private fun initViews() {

        apiService = ServiceFactory.getInstance(this).create(DriverAccountApi::class.java)

        toolbar = findViewById(R.id.toolbar)

        titleText = findViewById(R.id.tv_title_toolbar)

        originPhoneEdit = findViewById(R.id.et_phone_modify_phone)
        passwordEdit = findViewById(R.id.et_password_modify_phone)
        idCardEdit = findViewById(R.id.et_identify_card_modify_phone)
        newPhoneEdit = findViewById(R.id.et_new_phone_modify_phone)
        verificationEdit = findViewById(R.id.et_verification_modify_phone)

        verificationButton = findViewById(R.id.btn_get_verification_code_modify_phone)
        noVerificationCodeText = findViewById(R.id.tv_no_verification_code_modify_phone)

        modifyButton = findViewById(R.id.btn_modify_modify_phone)

        // Only the new number is checked, since the code is sent to it. An empty field gives one
        // toast, a value failing RegexUtils.isMobileExact gives another, and only a passing number
        // reaches the request. Text is trimmed first, so surrounding spaces don't fail the check.
        verificationButton?.setOnClickListener({
            var phone = newPhoneEdit?.text?.toString()?.trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(this, this, R.string.new_mobile_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(phone)) {
                ToastUtils.showToast(this, this, R.string.new_mobile_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            requestVerificationCode(newPhoneEdit?.text?.toString()?.trim() ?: "")
        })
        // Opens the help dialog. Its dial callback passes the dialog's own number to
        // NavigationHelper.dialPhone.
        noVerificationCodeText?.setOnClickListener {
            val dialog = ReceiveSmsFailedDialog(this)
            dialog.show()
            dialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener {
                override fun onClick() {
                    NavigationHelper.dialPhone(this@ModifyPhoneActivity, dialog.getNumber())
                }
            })
        }

        // Checks the fields in the order they appear on screen and stops at the first failure with
        // a matching toast, so the user sees one message at a time.
        modifyButton?.setOnClickListener({
            var phone = originPhoneEdit?.text?.toString()?.trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(this, this, R.string.origin_mobile_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(phone)) {
                ToastUtils.showToast(this, this, R.string.origin_mobile_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            var password = passwordEdit?.text?.toString()?.trim()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(this, this, R.string.password_cant_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            } else if (!(passwordEdit?.text?.toString()?.trim()?.length!! >= 6 && passwordEdit?.text?.toString()?.trim()?.length!! <= 20)) {
                ToastUtils.showToast(this, this, R.string.password_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(idCardEdit?.text?.toString()?.trim())) {
                ToastUtils.showToast(this, this, R.string.id_no_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // Accepts the ID number if it matches either the 15-character or the 18-character
            // identity card pattern from RegexUtils.
            if (!(RegexUtils.isIDCard15(idCardEdit?.text?.toString()?.trim()) || RegexUtils.isIDCard18(idCardEdit?.text?.toString()?.trim()))) {
                ToastUtils.showToast(this, this, R.string.id_no_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            var newPhone = newPhoneEdit?.text?.toString()?.trim()
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtils.showToast(this, this, R.string.new_mobile_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileExact(newPhone)) {
                ToastUtils.showToast(this, this, R.string.new_mobile_not_match_rule, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            var code = verificationEdit?.text?.toString()?.trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, this, R.string.verification_code_cannot_be_empty, Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            // The fields are read and trimmed again here rather than reusing the checked locals.
            // The password is passed through Base64Util.encode before sending.
            requestModifyPhone(originPhoneEdit?.text?.toString()?.trim() ?: "",
                    Base64Util.encode(passwordEdit?.text?.toString()?.trim() ?: ""),
                    verificationEdit?.text?.toString()?.trim() ?: "",
                    idCardEdit?.text?.toString()?.trim() ?: "",
                    newPhoneEdit?.text?.toString()?.trim() ?: "",
                    App.userId ?: "")
        })

        setupActionBar()
    }

    /**
     * The button is made unclickable before the request so that a second tap cannot send another
     * one while this one is pending. Both onNext and onError make it clickable again.
     */
    private fun requestVerificationCode(phone: String) {
        verificationButton?.isClickable = false
        apiService?.sendSms(phone, 1, "phoneno")
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<BaseBean>() {
                    override fun onNext(bean: BaseBean?) {
                        verificationButton?.isClickable = true
                        // Shows the server's message when there is one, otherwise the network_bad
                        // text.
                        ToastUtils.showToast(this@ModifyPhoneActivity, this@ModifyPhoneActivity, bean?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        // Only a reply with code 100 starts the countdown; any other code just
                        // shows the message. An older timer is cancelled first so that two never
                        // run on the same button.
                        if (bean != null && bean.code == 100) {
                            if (countDownTimer != null) {
                                countDownTimer?.cancel()
                                countDownTimer = null
                            }
                            // 30 * 1000 and 1 * 1000 pass 30000 ms and 1000 ms to the timer, with
                            // the verification button as its target.
                            countDownTimer = SmsCountDownTimer(verificationButton, 30 * 1000, 1 * 1000)
                            countDownTimer?.start()
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(this@ModifyPhoneActivity, this@ModifyPhoneActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        verificationButton?.isClickable = true
                    }

                    override fun onCompleted() {

                    }
                })?.let { subscriptions.add(it) }
    }

    /**
     * Sends values that the submit handler has already checked, so the parameter order must match
     * DriverAccountApi.updateTel. A code-100 reply closes the screen after the toast. Any other
     * reply leaves the user on the form to correct it.
     */
    private fun requestModifyPhone(phone: String, password: String, code: String, idNo: String, newTel: String, uid: String) {
        apiService?.updateTel(phone, password, code, idNo, newTel, uid)
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<BaseBean>() {
                    override fun onNext(bean: BaseBean?) {
                        ToastUtils.showToast(this@ModifyPhoneActivity, this@ModifyPhoneActivity, bean?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        if (bean != null && bean.code == 100) {
                            finish()
                        }
                    }

                    // A failed request leaves the form filled in, so the user can submit again.
                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(this@ModifyPhoneActivity, this@ModifyPhoneActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)

                    }

                    override fun onCompleted() {

                    }
                })?.let { subscriptions.add(it) }
    }

    /**
     * The built-in title is hidden and the custom tv_title_toolbar TextView shows the title
     * instead. The up arrow enabled here is handled in onOptionsItemSelected.
     */
    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        titleText?.text = getString(R.string.modify_mobile)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_phone)
        initViews()
    }

    /**
     * Unsubscribing stops pending replies from reaching their callbacks after the activity is
     * gone, and cancelling the timer stops its countdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribe()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow (android.R.id.home) closes the screen. The item is still passed to the
        // superclass, whose result is returned.
        if (item?.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }


}
