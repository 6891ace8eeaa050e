/*
 * Validates a phone number and password, logs in through DriverLoginApi and hands the driver back
 * to the caller. onCreate finds the views, creates the API and wires the buttons before calling
 * initAccountHistory and initToolbar, which use those fields. A tap on log-in runs checkAndLogin,
 * which calls login only when every check passes. A code 100 reply saves the credentials, stores
 * the driver's details in App's fields and returns the first content entry. The register and
 * forget links start other screens without waiting for a result.
 */
package com.brivirix.driver.views.main.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.RegexUtils
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverLoginApi
import com.brivirix.driver.base.adapter.AccountHistoryAdapter
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.Base64Util
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.LoginBean
import com.brivirix.driver.views.main.center.ModifyPasswordActivity
import com.brivirix.driver.views.main.register.RegisterActivity
import com.rengwuxian.materialedittext.MaterialEditText
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Log-in screen, started by MainActivity for a result: phone number and password, checked and sent
 * as the home screen's log-in dialog does; the saved account names can be picked from a list.
 * Returns RESULT_OK with the logged-in driver as "user-data"; leaving gives RESULT_CANCELED.
 */
class LoginActivity : AppCompatActivity() {

    private var toolbar: Toolbar? = null
    private var titleTextView: TextView? = null
    private var usernameEditText: MaterialEditText? = null
    private var historyImageView: ImageView? = null
    private var historyListView: ListView? = null
    private var passwordEditText: MaterialEditText? = null
    private var loginButton: Button? = null
    private var registerTextView: TextView? = null
    private var forgetTextView: TextView? = null

    /**
     * Created in onCreate; login's null-safe call sends nothing before that.
     */
    private var userApi: DriverLoginApi? = null
    /**
     * Read once from preferences at start; saveCredentials merges the new name into a copy of it.
     */
    private var accountHistory: MutableList<String> = ArrayList()

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        titleTextView?.text = getString(R.string.login_title)
    }

    private fun initAccountHistory() {
        // A missing set reads as null and becomes an empty list.
        val saved = getSharedPreferences(AppConstants.PrefKeys.getAccountPrefsName(), Context.MODE_PRIVATE)
                .getStringSet(AppConstants.PrefKeys.getAccountHistoryKey(), null)
        accountHistory = ArrayList(saved ?: emptySet())
        historyListView?.adapter = AccountHistoryAdapter(this, accountHistory, usernameEditText)
        // With no saved names the history icon is hidden, so the list cannot be opened.
        historyImageView?.visibility = if (accountHistory.isEmpty()) View.GONE else View.VISIBLE
        historyImageView?.setOnClickListener {
            // Each icon tap flips the list between shown and gone.
            historyListView?.visibility = if (historyListView?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun checkAndLogin() {
        // The phone number is trimmed but the password is not, so leading or trailing spaces count
        // toward its length and are sent.
        val username = usernameEditText?.text?.toString()?.trim() ?: ""
        val password = passwordEditText?.text?.toString() ?: ""
        // Checks run in order and stop at the first failure, each with its own toast: both fields
        // filled, then an exact mobile number, then a password of 6 to 20 characters, so a
        // 5-character password is refused and a 20-character one accepted.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, this, R.string.username_password_cannot_be_empty, Toast.LENGTH_SHORT)
        } else if (!RegexUtils.isMobileExact(username)) {
            ToastUtils.showToast(this, this, R.string.username_not_match_rule, Toast.LENGTH_SHORT)
        } else if (password.length !in 6..20) {
            ToastUtils.showToast(this, this, R.string.password_not_match_rule, Toast.LENGTH_SHORT)
        } else {
            login(username, password)
        }
    }

    private fun login(username: String, password: String) {
        // The password and App.deviceId go through Base64Util.encode; App.channelId is sent as it
        // stands.
        userApi?.login(username, Base64Util.encode(password), App.channelId, Base64Util.encode(App.deviceId), "3")
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<LoginBean> {
                    override fun onCompleted() {}

                    override fun onNext(t: LoginBean?) {
                        // Only code 100 counts as a log-in; any other code shows the server's
                        // message and keeps the form.
                        if (t != null && t.code == 100) {
                            saveCredentials(username, password)
                            // The first entry of the reply's content is taken as the logged-in
                            // driver.
                            val user = t.content[0]
                            App.userId = user.loginName
                            App.phoneNumber = user.phoneNum
                            App.loginToken = user.getXCBKEY()
                            App.isPayPasswordLocked = user.isLockType
                            App.idNumber = user.getIDNo()

                            val data = Intent()
                            data.putExtra("user-data", user)
                            // Set before finish so that the caller receives RESULT_OK with the
                            // data.
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        } else {
                            val message = t?.message ?: getString(R.string.network_bad)
                            ToastUtils.showToast(this@LoginActivity, this@LoginActivity, message, Toast.LENGTH_SHORT)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // A network error leaves the form filled for another try.
                        ToastUtils.showToast(this@LoginActivity, this@LoginActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                })
    }

    /** Where MainActivity's automatic log-in reads them, and the name among the saved accounts. */
    private fun saveCredentials(username: String, password: String) {
        // The password is stored through the same Base64Util.encode it was sent with.
        getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE).edit()
                .putString(AppConstants.PrefKeys.getUsernameKey(), username)
                .putString(AppConstants.PrefKeys.getPasswordKey(), Base64Util.encode(password))
                .apply()
        // Sets the "isLoginOrRegister" flag in a preference file separate from the credentials.
        getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("isLoginOrRegister", true)
                .apply()
        // A HashSet drops a name that is already saved, and a fresh set is built and written each
        // time.
        val names = HashSet(accountHistory)
        names.add(username)
        getSharedPreferences(AppConstants.PrefKeys.getAccountPrefsName(), Context.MODE_PRIVATE).edit()
                .putStringSet(AppConstants.PrefKeys.getAccountHistoryKey(), names)
                .apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.tv_title_toolbar)
        usernameEditText = findViewById(R.id.et_username_login)
        historyImageView = findViewById(R.id.iv_history_login)
        historyListView = findViewById(R.id.lv_account_history_login)
        passwordEditText = findViewById(R.id.et_password_login)
        loginButton = findViewById(R.id.btn_login_login)
        registerTextView = findViewById(R.id.tv_register_login)
        forgetTextView = findViewById(R.id.tv_forget_login)

        userApi = ServiceFactory.getInstance(this).create(DriverLoginApi::class.java)

        loginButton?.setOnClickListener { checkAndLogin() }
        registerTextView?.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        forgetTextView?.setOnClickListener {
            startActivity(Intent(this, ModifyPasswordActivity::class.java))
        }

        // Runs after the views are found, because it reads usernameEditText and the history views.
        initAccountHistory()
        // initToolbar needs toolbar and titleTextView, which are set above.
        initToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
