/*
 * Sets up app-wide state when the process starts: it records the screen size, initializes a
 * utility library, registers activity lifecycle callbacks and a network receiver, and resolves a
 * device identifier. The companion object holds process-wide session and UI state. The callbacks
 * read and write that state to track which activity is in front. On resume they act on two pending
 * signals: a login-info refresh request and queued push messages.
 */
package com.brivirix.driver

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.support.multidex.MultiDexApplication
import android.telephony.TelephonyManager
import android.util.Log
import android.view.WindowManager

import com.baidu.android.pushservice.PushManager
import com.blankj.utilcode.util.Utils
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.NavigationHelper
import com.brivirix.driver.bean.PushMessageBean
import com.brivirix.driver.views.main.MainActivity
import com.brivirix.driver.views.main.message.MessageActivity

import java.util.ArrayList

class App : MultiDexApplication() {

    /**
     * Registered in onCreate and unregistered in onTerminate; every field it reads or writes lives
     * in the companion object.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Runs on every activity start, not once per process, so push binding is requested again
        // each time any screen comes to the front.
        override fun onActivityStarted(activity: Activity?) {
            // 将设备与推送服务器绑定
            PushManager.startWork(this@App, 0,
                    AppConstants.PrefKeys.getPushKey())
            Log.d("ActivityLifecycle", "onActivityStarted: $activity")
        }

        override fun onActivityStopped(activity: Activity?) {
            Log.d("ActivityLifecycle", "onActivityStopped: $activity")
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            Log.d("ActivityLifecycle", "onActivityCreated: $activity")
        }

        override fun onActivityResumed(activity: Activity?) {
            // All five fields are overwritten on each resume. Resuming any other activity sets
            // both flags to false and both typed references to null, so only the front screen is
            // kept.
            currentActivity = activity
            mainResumed = activity is MainActivity
            messageResumed = activity is MessageActivity
            mainActivity = activity as? MainActivity
            messageActivity = activity as? MessageActivity
            Log.d("ActivityLifecycle", "onActivityResumed: $activity")
            if (mainResumed && activity is MainActivity){
                // The flag is cleared before the refresh, so one request triggers one refresh, on
                // the next resume of the main screen.
                if (pendingMainRefresh) {
                    pendingMainRefresh = false
                    activity.refreshLoginInfo()
                }

                // Messages are not removed here. While the list stays non-empty, the badge is
                // shown again on each later resume of the main screen.
                if (pendingPushMessages.isNotEmpty()) {
                    activity.showBadgeVisible()
                }
            }

            // Like the badge, this refresh repeats on every resume of the message screen for as
            // long as the list is non-empty.
            if (messageResumed && pendingPushMessages.isNotEmpty() && activity is MessageActivity) {
                activity.refreshCurrent()
            }
        }

        override fun onActivityPaused(activity: Activity?) {
            Log.d("ActivityLifecycle", "onActivityPaused: $activity")
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            Log.d("ActivityLifecycle", "onActivitySaveInstanceState: $activity")
        }

        override fun onActivityDestroyed(activity: Activity?) {
            Log.d("ActivityLifecycle", "onActivityDestroyed: $activity")
            // a destroyed activity is not kept until the next one resumes
            if (activity === currentActivity) {
                currentActivity = null
                mainActivity = null
                messageActivity = null
            }
        }

    }

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // Read once at creation; nothing here updates them after a rotation or other configuration
        // change.
        screenWidth = display.width
        screenHeight = display.height
        Utils.init(this)
        // Assignable only inside this class because of the private setter, so it stays null until
        // onCreate runs.
        appContext = applicationContext

        // 百度推送
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        NavigationHelper.registerNetworkReceiver(this)
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Without the phone-state permission (never granted to apps on Android 10+) the read throws;
        // without telephony it gives null. The device's Android id stands in then.
        App.deviceId = try { telephonyManager.getDeviceId() } catch (e: SecurityException) { null }
                ?: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }


    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        super.onTerminate()
    }

    companion object AppState {
        @SuppressLint("StaticFieldLeak")
        var appContext : Context? = null
            private set
        var isLoggedIn = false
        /**
         * These start as empty strings but are nullable, so readers may see either an empty string
         * or null.
         */
        var userId: String? = ""
        var phoneNumber: String? = ""
        var idNumber: String? = ""
        var loginToken: String? = ""
        var screenWidth = 0
        var screenHeight = 0
        var latitude = 0.0
        var longitude = 0.0
        var userType = -1
        var payPasswordSet = 0

        var isPayPasswordLocked = false
        var channelId = ""
        var deviceId = ""
        var carId = ""
        /**
         * The callbacks only test whether this list is empty; they never add or remove entries.
         */
        val pendingPushMessages: MutableList<PushMessageBean> = ArrayList()

        var mainResumed = false
        var messageResumed = false
        @SuppressLint("StaticFieldLeak")
        var mainActivity: MainActivity? = null
        @SuppressLint("StaticFieldLeak")
        var messageActivity: MessageActivity? = null
        var currentActivity: Activity? = null


        /**
         * Consumed by the next resume of the main screen, which resets it to false.
         */
        var pendingMainRefresh = false
    }

}
