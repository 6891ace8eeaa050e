/*
 * Collects an ID card number and a phone number, checks their format locally, asks the server
 * whether they match the driver, then requests an SMS code and opens VerificationPhoneActivity.
 * Text watchers copy each field into identifyCard and phone and refresh the Next button. A click
 * validates the input and calls verifyIdentity; its success calls sendPhoneCode, whose success
 * starts the verification screen with request code 1. When that screen returns RESULT_OK, this
 * activity hands RESULT_OK to its own caller and finishes.
 */
package com.brivirix.driver.views.main.paypassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.RegexUtils
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverAccountApi
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.views.main.verification.VerificationPhoneActivity
import com.rengwuxian.materialedittext.MaterialEditText
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FindPayPasswordActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView

    /**
     * Nullable and built in initViews; every request goes through safe calls, so a null service
     * means no request is made and no callback runs.
     */
    private var apiService : DriverAccountApi? = null
    private lateinit var etIdentifyCard : MaterialEditText
    private lateinit var etPhone : MaterialEditText
    private lateinit var btnNext : Button
    /**
     * Mirror the current field texts, or null when a field is empty; updateNextButton and both
     * requests read these rather than the views.
     */
    private var identifyCard : String ?= null
    private var phone : String ?= null

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        apiService = ServiceFactory.getInstance(this).create(DriverAccountApi::class.java)
        etIdentifyCard = findViewById(R.id.et_identify_card_find_pay_password)
        etPhone = findViewById(R.id.et_phone_find_pay_password)
        btnNext = findViewById(R.id.btn_next_find_pay_password)
        // Listeners are attached after every view is looked up, because the watchers and the click
        // handler use the other views.
        bindListeners()
        initToolbar()
    }

    private fun bindListeners() {
        etIdentifyCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text becomes null, so clearing the field switches Next back to its
                // disabled look.
                identifyCard = s?.toString()?.takeIf { it.isNotEmpty() }
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                phone = s?.toString()?.takeIf { it.isNotEmpty() }
                updateNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btnNext.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The ID passes if it matches either the 15-character or the 18-character ID card
                // pattern, checked on the trimmed text; failing both shows a toast and stops here.
                if (!RegexUtils.isIDCard15(etIdentifyCard.text.toString().trim())
                        && !RegexUtils.isIDCard18(etIdentifyCard.text.toString().trim())) {
                    ToastUtils.showToast(this@FindPayPasswordActivity, this@FindPayPasswordActivity, R.string.id_no_not_match_rule, Toast.LENGTH_SHORT)
                    return
                }
                if (!RegexUtils.isMobileExact(etPhone.text.toString().trim())) {
                    ToastUtils.showToast(this@FindPayPasswordActivity, this@FindPayPasswordActivity, R.string.mobile_not_match_rule, Toast.LENGTH_SHORT)
                    return
                }
                verifyIdentity()
            }

        })

    }

    /**
     * Next looks enabled and takes clicks only when both fields hold text; for example, with an ID
     * typed and the phone cleared, it shows the disabled drawable and ignores taps.
     */
    private fun updateNextButton() {
        if (identifyCard != null && phone != null) {
            btnNext.setBackgroundResource(R.drawable.shape_btn_general)
            btnNext.isClickable = true
        } else {
            btnNext.setBackgroundResource(R.drawable.shape_btn_general_disable)
            btnNext.isClickable = false
        }
    }

    private fun verifyIdentity() {
        // Blocks repeat taps while the check is pending; each callback below makes the button
        // clickable again.
        btnNext.isClickable = false
        // Null fields are sent as empty strings, and the third argument is always empty; the
        // request runs on the io scheduler and results arrive on the main thread so the callbacks
        // can touch views.
        apiService?.checkDriverInfoByTelIdno(phone ?: "", identifyCard?:"", "", App.userId?:"")
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<BaseBean>{
                    override fun onCompleted() {
                    }

                    override fun onNext(bean: BaseBean?) {
                        btnNext.isClickable = true
                        // Only code 100 counts as a match and moves on to the SMS request; any
                        // other code shows the server message, or the network_bad text when the
                        // message is null.
                        if (bean != null && bean.code == 100) {
                            sendPhoneCode()
                        } else {
                            val errorMsg = bean?.message ?: getString(R.string.network_bad)
                            ToastUtils.showToast(this@FindPayPasswordActivity, this@FindPayPasswordActivity, errorMsg, Toast.LENGTH_SHORT)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        btnNext.isClickable = true
                        ToastUtils.showToast(this@FindPayPasswordActivity, this@FindPayPasswordActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                })
    }

    private fun sendPhoneCode() {
        // The code is sent to the same phone that passed the identity check.
        apiService?.sendSms(phone ?: "", 1, "paypass")
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<BaseBean>{
                    override fun onCompleted() {
                    }

                    override fun onNext(bean: BaseBean?) {
                        btnNext.isClickable = true
                        // The server message is shown whether or not the send succeeded; the
                        // network_bad text is used only when the message is null.
                        val errorMsg = bean?.message?: getString(R.string.network_bad)
                        ToastUtils.showToast(this@FindPayPasswordActivity, this@FindPayPasswordActivity, errorMsg, Toast.LENGTH_SHORT)
                        if (bean != null && bean.code == 100) {
                            val intent = Intent(this@FindPayPasswordActivity, VerificationPhoneActivity::class.java)
                            intent.putExtra("phone", phone)
                            // Request code 1 is matched in onActivityResult.
                            startActivityForResult(intent, 1)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        btnNext.isClickable = true
                        ToastUtils.showToast(this@FindPayPasswordActivity, this@FindPayPasswordActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                })
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            // The built-in title is hidden because the title is shown in tvTitleToolbar instead.
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        // The title depends only on whether App.payPasswordSet is zero.
        if (App.payPasswordSet == 0) {
            tvTitleToolbar.text = getString(R.string.set_pay_password)
        } else {
            tvTitleToolbar.text = getString(R.string.retrieve_pay_password)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_pay_password)
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, such as leaving the verification screen without confirming, keeps this
        // screen open so the user can retry.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow closes the screen without calling setResult, so the caller receives the
            // default canceled result.
            android.R.id.home -> {finish()}
        }
        return super.onOptionsItemSelected(item)
    }
}
