/*
 * Verifies the driver's phone number with an SMS code before the pay password can be set. onCreate
 * calls initViews, which reads the phone number from the launching intent, builds the account API,
 * starts the resend countdown on the get-code button and then wires listeners and the toolbar. The
 * get-code button requests a new SMS, and the next button checks the typed code. When the check
 * returns code 100, SetPayPasswordActivity opens with request code 1, and its RESULT_OK is passed
 * back to this screen's caller before it finishes. The countdown timer is shared by initViews, the
 * resend handler and onDestroy.
 */
package com.brivirix.driver.views.main.verification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.brivirix.driver.R
import com.brivirix.driver.api.DriverAccountApi
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.base.common.SmsCountDownTimer
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.views.main.paypassword.SetPayPasswordActivity
import com.rengwuxian.materialedittext.MaterialEditText

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VerificationPhoneActivity : AppCompatActivity() {

	private lateinit var toolbar: Toolbar
	private lateinit var tvTitleToolbar: TextView
	/**
	 * Taken from the "phone" intent extra and may be null; the API calls send an empty string in
	 * that case.
	 */
	private var phone: String? = null
	private lateinit var tvPhoneNumber: TextView
	private lateinit var etVerificationCode: MaterialEditText
	private lateinit var btnGetCode: Button
	private lateinit var tvCantReceiveCode: TextView
	private lateinit var btnNext: Button

	/**
	 * Replaced with a new instance after each successful resend, and set to null in onDestroy.
	 */
	private var countDownTimer: SmsCountDownTimer? = null

	private var apiService: DriverAccountApi? = null

	private fun initViews() {
		toolbar = findViewById(R.id.toolbar)
		tvTitleToolbar = findViewById(R.id.tv_title_toolbar)

		phone = intent.getStringExtra("phone")
		apiService = ServiceFactory.getInstance(this).create(DriverAccountApi::class.java)

		tvPhoneNumber = findViewById(R.id.tv_phone_verification_phone)
		tvPhoneNumber.setText(phone)

		etVerificationCode = findViewById(R.id.et_verification_code_verification_phone)
		btnGetCode = findViewById(R.id.btn_get_verification_code_verification_phone)
		tvCantReceiveCode = findViewById(R.id.tv_no_verification_code_verification_phone)
		btnNext = findViewById(R.id.btn_next_verification_phone)

		// 30000 ms in 1000 ms ticks gives 30 one-second steps; it starts as soon as the screen
		// opens, before any code is requested here.
		countDownTimer = SmsCountDownTimer(btnGetCode, 30000, 1000)
		countDownTimer?.start()

		setListeners()
		setupToolbar()
	}

	private fun setListeners() {
		btnGetCode.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// Stops repeat taps while the request is pending; onNext and onError both
				// re-enable the button, but onCompleted does not.
				btnGetCode.setClickable(false)
				apiService?.let {
					it.sendSms(phone?:"", 1, "paypass")
							?.subscribeOn(Schedulers.io())
							?.subscribeOn(AndroidSchedulers.mainThread())
							?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<BaseBean> {
						override fun onCompleted() {
						}

						override fun onNext(t: BaseBean?) {
							// Shows the server's message, or the network_bad string when the
							// response or its message is null.
							ToastUtils.showToast(this@VerificationPhoneActivity, this@VerificationPhoneActivity, t?.message?:getString(R.string.network_bad), Toast.LENGTH_SHORT)
							btnGetCode.setClickable(true)
							t?.let {
								// Code 100 is treated as success; any other code only shows the
								// message.
								if (it.code == 100) {
									// Restart the resend countdown for the newly sent code
									countDownTimer?.cancel()
									countDownTimer = SmsCountDownTimer(btnGetCode, 30000, 1000)
									countDownTimer?.start()
								}
							}
						}

						override fun onError(e: Throwable?) {
							ToastUtils.showToast(this@VerificationPhoneActivity, this@VerificationPhoneActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
							btnGetCode.setClickable(true)
						}

					})
				}
			}
		})

		tvCantReceiveCode.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val dialog = ReceiveSmsFailedDialog(this@VerificationPhoneActivity)
				dialog.show()
				dialog.setDialListener(object : ReceiveSmsFailedDialog.DialClickListener{
					override fun onClick() {
						// Dials whatever number the dialog supplies.
						NavigationHelper.dialPhone(this@VerificationPhoneActivity, dialog.getNumber())
					}

				})
			}
		})

		btnNext.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val verifyCode = etVerificationCode.getText().toString()

				// Whitespace-only input counts as empty, so "   " shows the toast and sends no
				// request.
				if (TextUtils.isEmpty(verifyCode.trim())) {
					ToastUtils.showToast(this@VerificationPhoneActivity, this@VerificationPhoneActivity, R.string.verification_code_cannot_be_empty, Toast.LENGTH_SHORT)
					return
				}

				apiService?.let{
					// The code is read again and trimmed, so " 1234 " is sent as "1234".
					it.checkCodeByTel(phone?:"", etVerificationCode.getText().toString().trim())
							?.subscribeOn(Schedulers.io())
							?.subscribeOn(AndroidSchedulers.mainThread())
							?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<BaseBean> {
						override fun onCompleted() {
						}

						override fun onNext(t: BaseBean?) {
							ToastUtils.showToast(this@VerificationPhoneActivity, this@VerificationPhoneActivity, t?.message?:getString(R.string.network_bad), Toast.LENGTH_SHORT)
							t?.let {
								if (it.code == 100) {
									val intent = Intent(this@VerificationPhoneActivity, SetPayPasswordActivity::class.java)
									intent.putExtra("phone", phone)
									// Request code 1 is the one onActivityResult checks for.
									startActivityForResult(intent, 1)
								}
							}
						}

						override fun onError(e: Throwable?) {
							btnNext.setClickable(true)
							ToastUtils.showToast(this@VerificationPhoneActivity, this@VerificationPhoneActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
						}
					})
				}
			}
		})
	}

	private fun setupToolbar() {
		setSupportActionBar(toolbar)
		if (supportActionBar != null) {
			// Hides the default title so that tvTitleToolbar can show the screen title instead.
			supportActionBar?.setDisplayShowTitleEnabled(false)
		}

		if (supportActionBar != null) {
			supportActionBar?.setDisplayHomeAsUpEnabled(true)
		}
		tvTitleToolbar.setText(getString(R.string.verification_mobile))
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Returned from SetPayPasswordActivity: pass success on to the caller
		when(requestCode) {
			1 -> {
				// Any other result, such as the user backing out of the password screen, leaves
				// this screen open so the code can be checked again.
				when(resultCode) {
					Activity.RESULT_OK -> {
						setResult(Activity.RESULT_OK)
						finish()
					}
					else -> {
					}
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_verification_phone)
		initViews()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Cancels the countdown so it does not keep running against the button after the activity
		// is gone.
		if (countDownTimer != null) {
			countDownTimer?.cancel()
			countDownTimer = null
		}
	}

	/**
	 * The up arrow enabled in setupToolbar finishes without calling setResult, so the caller gets
	 * the default RESULT_CANCELED.
	 */
	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		val itemId = item?.getItemId()
		if (itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
