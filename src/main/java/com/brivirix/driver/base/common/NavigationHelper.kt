/*
 * Collects helpers for activities and views: date reformatting, keyboard control, dialing, opening
 * the route screen, flip animations, screen size, network broadcasts and a transparent status bar.
 * The only shared state is progressDialog, which showProgress and dismissProgress manage together
 * so that at most one dialog is tracked.
 */
package com.brivirix.driver.base.common

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.brivirix.driver.base.receiver.NetworkChangeReceiver
import com.brivirix.driver.views.main.routes.CalculateRoutesActivity
import java.text.SimpleDateFormat

/**
 * @ 工具类
 */

object NavigationHelper {
    private var progressDialog: ProgressDialog? = null
    @SuppressLint("SimpleDateFormat")
    fun formatDate(dateString: String): String {
        // Parsing and reformatting with one pattern normalises the text: parse reads only the
        // leading year-month-day part, ignores trailing text such as a time, and throws
        // ParseException if that part is unreadable.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(simpleDateFormat.parse(dateString))
    }

    fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    fun showProgress(context: Context) {
        // Closing any earlier dialog first keeps the single field from losing track of one still
        // on screen.
        dismissProgress()
        progressDialog = ProgressDialog(context)
        progressDialog?.show()
    }

    /**
     * 拨打电话
     */
    fun dialPhone(context: Context, phone: String?) {
        if (TextUtils.isEmpty(phone)) return
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        // NEW_TASK lets this start from a non-Activity context such as an application context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun startRouteActivity(
        context: Context,
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double,
        gaodeNavigation: Boolean,
        baiduNavigation: Boolean,
        tencentNavigation: Boolean,
        driveLine: Boolean,
        walkLine: Boolean
    ) {
        val intent = Intent(context, CalculateRoutesActivity::class.java)
        // The destination coordinates go in the latitude and longitude extras, with a blank name
        // and address and addMarkers set to false.
        intent.putExtra("latitude", endLatitude)
        intent.putExtra("longitude", endLongitude)
        intent.putExtra("name", "")
        intent.putExtra("address", "")
        intent.putExtra("addMarkers", false)
        context.startActivity(intent)
    }

    fun rotateForward(iv: ImageView) {
        // Each rotation starts from a fixed angle, so a view not already at 0 degrees snaps there
        // before turning 180 degrees over 300 ms; rotateBackward reverses it.
        val rotation = ObjectAnimator.ofFloat(iv, "rotation", 0f, 180f)
        rotation.duration = 300
        rotation.start()
    }

    fun rotateBackward(iv: ImageView) {
        val rotation = ObjectAnimator.ofFloat(iv, "rotation", 180f, 0f)
        rotation.duration = 300
        rotation.start()
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(mActivity: Activity): Int {
        val wm = mActivity.windowManager
        val display = wm.defaultDisplay
        // Pixel width of the default display; getScreenHeight mirrors it.
        return display.width
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(mActivity: Activity): Int {
        val wm = mActivity.windowManager
        val display = wm.defaultDisplay
        return display.height
    }

    /**
     * 隐藏键盘则显示键盘，显示键盘则隐藏键盘。
     */
    fun toggleKeyboard(context: Context) {
        val imm = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED opens the keyboard as if the user forced it, so it stays up until it is
        // explicitly hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * 为App注册网络状态监听的广播接收者
     * */
    fun registerNetworkReceiver(context: Context){
        //注册【网络状态监听】广播接收者
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Each call registers a new NetworkChangeReceiver for Wi-Fi on/off, Wi-Fi network state
        // and connectivity changes.
        context.registerReceiver(NetworkChangeReceiver(), filter)
    }

    /**
     * 透明状态栏：内容延伸到状态栏下，状态栏本身不着色。
     */
    fun transparentStatusBar(activity: Activity) {
        val window = activity.window
        // Clearing the translucent flag removes its tint, and the backgrounds flag is needed for
        // statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
