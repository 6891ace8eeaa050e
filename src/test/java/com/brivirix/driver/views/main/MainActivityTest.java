/*
 * Exercises MainActivity's map-based home screen with a faked GPS fix. setUp clears the stored
 * user, sets isLoginOrRegister, grants location permissions and places the driver. stations()
 * reads the marker titles off the AMap, and awaitStations polls until they equal an expected list
 * in order. Other tests tap markers with real touch events to open the quick-view popup, drive the
 * navigation drawer and its header, and log in through TestBackend.logIn. Where a click should
 * start a screen, the test reads the next started intent from the activity's shadow.
 */
package com.brivirix.driver.views.main;

import static com.brivirix.driver.ScreenSteps.loginDialog;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog;
import com.brivirix.driver.bean.LoginBean;
import com.brivirix.driver.bean.StationBasicInformationBean;
import com.brivirix.driver.views.main.amount.UsableAmountActivity;
import com.brivirix.driver.views.main.center.ProfileActivity;
import com.brivirix.driver.views.main.center.SettingActivity;
import com.brivirix.driver.views.main.center.UploadLicenseActivity;
import com.brivirix.driver.views.main.login.LoginActivity;
import com.brivirix.driver.views.main.payment.OrderConfirmActivity;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;
import com.brivirix.driver.views.main.routes.CalculateRoutesActivity;
import com.brivirix.driver.views.main.station.StationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's own jobs: the station map, the quick view, the drawer and the prompts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // stations of the seed nearest first from the driver's position 30.29,120.16
    private static final String[] NEAR = {"Wulin CNG Station", "West Lake LNG Station", "Gongshu Fuel Station",
            "Hubin Gas Station", "Qianjiang LNG Station", "Xixi Energy Station", "Binjiang CNG Station",
            "Xiaoshan Road Station"};
    /**
     * The subset of NEAR that the cooperation filter keeps, in the same nearest-first order.
     * Gongshu, Binjiang and Xiaoshan Road drop out.
     */
    private static final String[] NEAR_COOPERATING = {"Wulin CNG Station", "West Lake LNG Station",
            "Hubin Gas Station", "Qianjiang LNG Station", "Xixi Energy Station"};

    /**
     * Application context, used for the preference stores and the location service.
     */
    private Context app;

    @Before
    public void setUp() {
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
        // a later start with nobody logged in
        app.getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE).edit().clear().commit();
        // isLoginOrRegister set to true on an otherwise empty user store sets up the later start
        // described above. LoginDialogTest covers the first start instead.
        app.getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("isLoginOrRegister", true).commit();
        App.AppState.setLoggedIn(false);
        App.AppState.setUserId("");
        // Latitude is zeroed so that later checks of App.AppState.getLatitude show what the screen
        // stored from the fix, or that it stored nothing.
        App.AppState.setLatitude(0.0);
        // Location is granted before any screen is built. The test that refuses location revokes
        // both permissions itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        placeDriver(30.29, 120.16);
    }

    /**
     * Sets the LocationManager shadow's last known GPS fix, stamped with the current time. Tests
     * call it again before building a screen to move the driver.
     */
    private void placeDriver(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static AMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.map_view_main)).getMap();
    }

    /** The names of the station markers on the map, in the order they were placed. */
    private static List<String> stations(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map(main).getMapScreenMarkers()) {
            names.add(marker.getTitle());
        }
        return names;
    }

    /**
     * Polls until the marker titles equal the given names in the given order. The same stations in
     * another order never match, which is how placement order is checked.
     */
    private static void awaitStations(MainActivity main, String... names) throws Exception {
        TestBackend.await(() -> stations(main).equals(Arrays.asList(names)));
    }

    /** Taps the map view where the named station's marker stands. */
    private static void tapMarker(MainActivity main, String name) {
        for (Marker marker : map(main).getMapScreenMarkers()) {
            if (marker.getTitle().equals(name)) {
                // Converts the marker's map position to screen pixels. It then dispatches a down
                // event and an up event 50 ms apart at a point two pixels above it. Every marker
                // whose title matches gets its own tap.
                android.graphics.Point p = map(main).getProjection().toScreenLocation(marker.getPosition());
                View view = main.findViewById(R.id.map_view_main);
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
            }
        }
    }

    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one, and returns
     * null when nothing was started.
     */
    private static Intent started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void stationsNearThePositionShowAsMarkersAndFollowTheCamera() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AMap map = map(main);
        // The first load must show all eight nearby stations, nearest first. The camera must be
        // centred exactly on the fix at zoom 10.
        awaitStations(main, NEAR);
        assertEquals(30.29, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(120.16, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(10f, map.getCameraPosition().zoom, 0);
        // The fix must also end up in App.AppState, which setUp zeroed.
        assertEquals(30.29, App.AppState.getLatitude(), 1e-9);

        // The cooperation tab and the all tab are checked straight away, without awaitStations, so
        // each switch must take effect within the click itself.
        main.findViewById(R.id.tv_cooperation_main).performClick();
        assertEquals(Arrays.asList(NEAR_COOPERATING), stations(main));
        main.findViewById(R.id.tv_all_main).performClick();
        assertEquals(Arrays.asList(NEAR), stations(main));

        // The zoom buttons step the camera by one level: 10 to 11, then back to 10.
        main.findViewById(R.id.btn_zoom_in_main).performClick();
        assertEquals(11f, map.getCameraPosition().zoom, 0);
        main.findViewById(R.id.btn_zoom_out_main).performClick();
        assertEquals(10f, map.getCameraPosition().zoom, 0);

        // the driver moves the map to Shanghai: the stations there are loaded; re-centring brings these back
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(31.22, 121.54)));
        // Only the Shanghai station is expected, so the marker list is replaced rather than
        // extended.
        awaitStations(main, "Pudong LNG Station");
        // The location button must recentre the camera on the fix and bring back the eight nearby
        // stations in NEAR's order.
        main.findViewById(R.id.btn_location_main).performClick();
        awaitStations(main, NEAR);
        assertEquals(30.29, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void noStationsNearAndLocationRefused() throws Exception {
        // Moves the driver to a fix with no stations near it, before the screen is built.
        placeDriver(39.9, 116.4);
        MainActivity far = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the camera has moved to the new fix, which begins the reload delay.
        TestBackend.await(() -> map(far).getCameraPosition().target.latitude == 39.9);
        // 75 passes of at least 20 ms each take at least 1.5 s, which is longer than the
        // one-second wait. Idling on each pass lets the delayed reload run.
        for (int i = 0; i < 75; i++) { // the reload waits a second after the camera stops
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // No markers at all means the load found nothing and no markers were left over from
        // before.
        assertEquals(0, stations(far).size());

        // location refused: no fix, the map stays where it starts and shows the stations there
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Zeroed again because the first screen stored the far fix. The last assertion of this
        // part then shows that no fix was stored this time.
        App.AppState.setLatitude(0.0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen must ask for permissions with the app's permission request code, and coarse
        // location must be among them.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(AppConstants.PrefKeys.getPermissionRequestCode(), asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        // Answers DENIED for every requested permission and feeds the result back in, as the
        // system would after the driver refuses.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // The same eight stations as NEAR are expected, but in another order, because the list is
        // no longer measured from the driver's fix.
        awaitStations(main, "West Lake LNG Station", "Wulin CNG Station", "Hubin Gas Station", "Binjiang CNG Station",
                "Gongshu Fuel Station", "Xixi Energy Station", "Qianjiang LNG Station", "Xiaoshan Road Station");
        assertEquals(0.0, App.AppState.getLatitude(), 0);

        // The refusal leaves an AlertDialog open. Its positive button opens this app's page in the
        // system settings, addressed with a package: URI.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = started(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void markerOpensTheQuickViewWhoseButtonsLeadOn() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        main.findViewById(R.id.tv_cooperation_main).performClick();
        awaitStations(main, NEAR_COOPERATING);
        // The tap opens the quick view asynchronously, so the test waits until the application
        // shadow reports a popup before reading it.
        tapMarker(main, "Xixi Energy Station");
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals("Xixi Energy Station", text(view, R.id.tv_station_name_popup));
        assertEquals("LNG(m³)", text(view, R.id.tv_resource_type_unit_popup));
        // The difference and percentage follow from the two prices: 4.75 − 4.56 = 0.19, and 0.19 /
        // 4.75 = 0.04, shown as 4.00%. The percentage is therefore relative to the display price,
        // not to the station price.
        assertEquals("\uffe54.56", text(view, R.id.tv_resource_price_popup));
        assertEquals("\uffe54.75", text(view, R.id.tv_display_price_popup));
        assertEquals("4.00%", text(view, R.id.tv_compare_percent_popup));
        assertEquals("0.19", text(view, R.id.tv_compare_value_popup));
        assertEquals("200 Wenyi West Road, Xihu District, Hangzhou", text(view, R.id.tv_address_popup));
        assertEquals("4.44km", text(view, R.id.tv_distance_popup));
        // the markers are placed again, in another order, while the quick view is up
        main.findViewById(R.id.tv_all_main).performClick();
        // Every popup button below is pressed after this reshuffle. Each must still act on the
        // tapped station, HZ004, and not on whichever station now sits where it used to be.
        awaitStations(main, NEAR);

        // Cleared so that each started() below returns the intent of the click just made.
        shadowOf(main).clearNextStartedActivities();
        view.findViewById(R.id.tv_detail_popup).performClick();
        Intent detail = started(main);
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the station number, the distance text exactly as the popup
        // shows it, and the station's coordinates.
        assertEquals("HZ004", detail.getStringExtra("stationNo"));
        assertEquals("4.44km", detail.getStringExtra("distance"));
        assertEquals(30.27, detail.getDoubleExtra("latitude", 0), 1e-9);

        // The go button opens route calculation with the station's longitude.
        view.findViewById(R.id.container_go_popup).performClick();
        Intent route = started(main);
        assertEquals(CalculateRoutesActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(120.12, route.getDoubleExtra("longitude", 0), 1e-9);

        // The first phone entry starts a dial intent with a tel: URI. ACTION_DIAL opens the dialer
        // without placing the call.
        view.findViewById(R.id.tv_phone_1_popup).performClick();
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88001004", dial.getDataString());

        // Pay starts OrderConfirmActivity for a result with the order-confirm request code. The
        // station details go in the data extra, and its first content entry is the tapped station.
        view.findViewById(R.id.btn_pay_popup).performClick();
        IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OrderConfirmActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(AppConstants.PrefKeys.getOrderConfirmRequestCode(), pay.requestCode);
        StationBasicInformationBean station = pay.intent.getParcelableExtra("data");
        assertEquals("HZ004", station.getContent().get(0).getStationNo());

        // paying needs a pay password, and a logged-in driver
        shadowOf(main).clearNextStartedActivities();
        // With the pay-password flag at 0, the pay button only shows a toast. When the driver is
        // then logged out, the flag is still 0, but the log-in toast and dialog appear instead, so
        // the log-in check comes first. Neither case starts an activity, which the final null
        // check confirms.
        App.AppState.setPayPasswordSet(0);
        view.findViewById(R.id.btn_pay_popup).performClick();
        assertEquals(main.getString(R.string.set_pay_password_first), toast());
        App.AppState.setLoggedIn(false);
        view.findViewById(R.id.btn_pay_popup).performClick();
        assertEquals(main.getString(R.string.login_first), toast());
        assertTrue(loginDialog() != null);
        assertNull(started(main));
    }

    @Test
    public void markerTappedAfterTheFilterLeftFewerStations() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStations(main, NEAR);
        // Taps the farthest of the eight stations, which the cooperation filter later removes.
        tapMarker(main, "Xiaoshan Road Station");
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = popup.getContentView();
        // The content view is kept across the dismiss. The second tap, made with only five markers
        // left, is expected to fill this same view with the new station's name, so the name is
        // polled on the old reference.
        popup.dismiss();
        main.findViewById(R.id.tv_cooperation_main).performClick();
        awaitStations(main, NEAR_COOPERATING);
        tapMarker(main, "Xixi Energy Station");
        TestBackend.await(() -> "Xixi Energy Station".equals(text(view, R.id.tv_station_name_popup)));
    }

    @Test
    public void drawerShowsTheAccountAndLeadsToItsScreens() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        View header = header(main);
        // Logged in, the drawer hides its log-in container and shows the account's status,
        // balance, points and card count.
        assertEquals(View.GONE, header.findViewById(R.id.container_login_drawer_main).getVisibility());
        assertEquals(main.getString(R.string.golden_vip), text(header, R.id.tv_user_status_drawer_main));
        assertEquals("\uffe51600.5", text(header, R.id.tv_amount_drawer_main));
        assertEquals("\uffe556.0", text(header, R.id.tv_points_drawer_main));
        assertEquals("3", text(header, R.id.tv_card_drawer_main));

        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_account_drawer_main, 0);
        // The account menu entry opens UsableAmountActivity with the logged-in user's record as
        // the userInfo parcelable.
        Intent amount = started(main);
        assertEquals(UsableAmountActivity.class.getName(), amount.getComponent().getClassName());
        assertEquals("13800000001", ((LoginBean.ContentBean) amount.getParcelableExtra("userInfo")).getLoginName());

        // avatar, name and badge lead to the profile; the points to nothing
        for (int id : new int[] {R.id.avatar_drawer_main, R.id.container_user_info_drawer_main, R.id.container_user_status_drawer_main}) {
            // Each of the three header views must start ProfileActivity for a result, carrying the
            // avatar path and the profile request code.
            header.findViewById(id).performClick();
            IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
            assertEquals("img/head/driver.png", profile.intent.getStringExtra("imagePath"));
            assertEquals(AppConstants.PrefKeys.getProfileRequestCode(), profile.requestCode);
        }
        // Cleared so that the null check shows the points container started nothing itself.
        shadowOf(main).clearNextStartedActivities();
        header.findViewById(R.id.container_points_drawer_main).performClick();
        assertNull(started(main));

        // the search box opens for typing and closes empty
        main.findViewById(R.id.container_search_default_main).performClick();
        // Opening the search swaps the default container for the expanded one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_search_expand_main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container_search_default_main).getVisibility());
        ((TextView) main.findViewById(R.id.et_search_main)).setText("Xixi");
        // Closing must restore the default container and empty the typed text. The text is read
        // through the decor view so the field is found wherever it sits.
        main.findViewById(R.id.btn_search_close_main).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_search_default_main).getVisibility());
        assertEquals("", text(main.getWindow().getDecorView(), R.id.et_search_main));
    }

    @Test
    public void afterLogOutEveryAccountEntryAsksToLogIn() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        View header = header(main);
        // The settings icon's intent is taken off the queue and used to build SettingActivity.
        // Robolectric does not pass one activity's result back to another, so the result is handed
        // to main with receiveResult.
        header.findViewById(R.id.iv_setting_drawer_main).performClick();
        Intent intent = started(main);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.container_logout_setting).performClick();
        assertTrue(setting.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(), null);
        assertFalse(App.AppState.isLoggedIn());
        // The username is read with a null default, so getting "" shows that an empty string was
        // stored rather than the key being removed.
        assertEquals("", app.getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE)
                .getString(AppConstants.PrefKeys.getUsernameKey(), null));
        // As a guest, the header shows the guest status and placeholders instead of the amount and
        // card count.
        assertEquals(main.getString(R.string.guest_mode), text(header, R.id.tv_user_status_drawer_main));
        assertEquals("——", text(header, R.id.tv_amount_drawer_main));
        assertEquals("——", text(header, R.id.tv_card_drawer_main));

        NavigationView nav = main.findViewById(R.id.nav_view_main);
        // Five menu entries and seven views all require an account. Each must show the log-in
        // dialog, which is dismissed so the next action opens a fresh one, and none may start an
        // activity.
        int[] menu = {R.id.nav_account_drawer_main, R.id.nav_order_drawer_main, R.id.nav_favorite_drawer_main,
                R.id.nav_feedback_drawer_main, R.id.nav_service_drawer_main};
        int[] views = {R.id.container_amount_drawer_main, R.id.container_card_drawer_main, R.id.avatar_drawer_main,
                R.id.iv_detail_drawer_main, R.id.container_routes_main, R.id.iv_scan_main, R.id.iv_right_toolbar};
        shadowOf(main).clearNextStartedActivities();
        for (int id : menu) {
            nav.getMenu().performIdentifierAction(id, 0);
            // loginDialog() is dereferenced directly, so an action that shows no dialog fails the
            // test with an exception.
            loginDialog().dismiss();
        }
        for (int id : views) {
            main.findViewById(id).performClick();
            loginDialog().dismiss();
        }
        assertNull(started(main));

        // the guest badge opens the log-in screen
        header.findViewById(R.id.container_user_status_drawer_main).performClick();
        // Unlike the entries above, the guest badge starts LoginActivity for a result with the
        // log-in request code and shows no dialog.
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(AppConstants.PrefKeys.getLoginRequestCode(), login.requestCode);
        assertNull(loginDialog());
    }

    @Test
    public void promptsForTheLicenceThenThePayPassword() throws Exception {
        // Right after this driver logs in, the latest dialog must be the licence prompt. It uses
        // the ReceiveSmsFailedDialog message view and button.
        MainActivity main = TestBackend.logIn("13800000004", "driver000").get();
        ReceiveSmsFailedDialog licence = (ReceiveSmsFailedDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.upload_license_in_order_to_security_pay),
                text(licence.getWindow().getDecorView(), R.id.tv_message_receive_sms_failed));
        shadowOf(main).clearNextStartedActivities();
        // The prompt's button opens UploadLicenseActivity for a result with type driving_license,
        // and it closes the prompt.
        licence.findViewById(R.id.btn_dial_receive_sms_failed).performClick();
        IntentForResult upload = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UploadLicenseActivity.class.getName(), upload.intent.getComponent().getClassName());
        assertEquals("driving_license", upload.intent.getStringExtra("type"));
        assertFalse(licence.isShowing());

        // Returning RESULT_OK from the upload must bring up the pay-password prompt, whose button
        // starts FindPayPasswordActivity.
        shadowOf(main).receiveResult(upload.intent, Activity.RESULT_OK, null);
        ReceiveSmsFailedDialog payPassword = (ReceiveSmsFailedDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.set_pay_password_in_order_to_security_pay),
                text(payPassword.getWindow().getDecorView(), R.id.tv_message_receive_sms_failed));
        payPassword.findViewById(R.id.btn_dial_receive_sms_failed).performClick();
        assertEquals(FindPayPasswordActivity.class.getName(), started(main).getComponent().getClassName());

        // a verified driver without a pay password is asked for it at once
        MainActivity verified = TestBackend.logIn("13800000002", "driver456").get();
        // For this driver, the latest dialog right after log-in already holds the pay-password
        // message.
        assertEquals(verified.getString(R.string.set_pay_password_in_order_to_security_pay),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message_receive_sms_failed));
    }
}
