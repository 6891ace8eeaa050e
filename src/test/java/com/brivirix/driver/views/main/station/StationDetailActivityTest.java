/*
 * Drives the station detail screen under Robolectric against the test backend. Each test opens the
 * screen with the extras a station row sends and waits for the detail to be bound. It then clicks
 * views and checks texts, drawables, visibility, started intents, activity results and toasts. Two
 * helpers swap the screen's companion API service for a dynamic proxy. One answers every call with
 * a single parsed reply; the other fails only the comment request. This shows edge replies and
 * network failures without changing the backend. The swapped service stays installed until
 * something sets it again.
 */
package com.brivirix.driver.views.main.station;

import static com.brivirix.driver.ScreenSteps.list;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.StationDetailApi;
import com.brivirix.driver.bean.StationDetailInformationBean;
import com.brivirix.driver.views.main.payment.OrderConfirmActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Proxy;

import rx.Observable;

/** The station detail as a station row opens it. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {

    /**
     * Runs before every test, so each starts with the backend reached through TestBackend.server()
     * and with no logged-in driver or user id; tests that need a driver log in themselves.
     */
    @Before
    public void setUp() {
        TestBackend.server();
        App.AppState.setLoggedIn(false);
        App.AppState.setUserId("");
    }

    /** Opens the station as a row does, once its detail is shown. */
    private static StationDetailActivity open(String stationNo) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the detail
        // request has already been sent when it returns.
        StationDetailActivity activity = Robolectric.buildActivity(StationDetailActivity.class, detailIntent(stationNo)).setup().get();
        // The reply arrives asynchronously, so the test waits until the address TextView is
        // non-empty and treats that as the sign the detail has been bound.
        TestBackend.await(() -> !text(activity.getWindow().getDecorView(), R.id.tv_address_station_detail).isEmpty());
        return activity;
    }

    /**
     * Builds the same extras a list row puts on its detail intent; the distance string is shown as
     * given, which is why 0.52km is asserted verbatim later.
     */
    private static Intent detailIntent(String stationNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class);
        intent.putExtra("stationNo", stationNo);
        intent.putExtra("distance", "0.52km");
        intent.putExtra("latitude", 30.278);
        intent.putExtra("longitude", 120.158);
        return intent;
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so tests can
     * compare the toolbar star against R.drawable ids instead of drawable objects.
     */
    private static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Pulls to refresh, the server answering the detail with this reply. */
    private static void refreshWith(StationDetailActivity activity, String reply) throws Exception {
        // Gson parses the reply leniently, so the unquoted keys and single-quoted strings in the
        // tests are accepted.
        StationDetailInformationBean bean = new Gson().fromJson(reply, StationDetailInformationBean.class);
        // Every method of the proxy returns the same bean, so whichever request the refresh makes
        // gets this reply.
        StationDetailActivity.Companion.setApiService((StationDetailApi) Proxy.newProxyInstance(StationDetailApi.class.getClassLoader(),
                new Class<?>[]{StationDetailApi.class}, (proxy, method, args) -> Observable.just(bean)));
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout_station_detail);
        refresh.autoRefresh();
        // Waits until the refresh finishes, so assertions see the screen after this reply is
        // bound.
        TestBackend.await(() -> !refresh.isRefreshing());
    }

    @Test
    public void stationWithoutPhotosOrReplyWithoutStationStillBinds() throws Exception {
        StationDetailActivity activity = open("HZ006");
        // cooperativeState '1' shows the pay button, and isCollection true selects the star, even
        // for a station that opened as non-cooperating.
        refreshWith(activity, "{code: 100, content: [{stationName: 'Binjiang CNG Station', cooperativeState: '1', isCollection: true}]}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_pay_station_detail).getVisibility());
        assertEquals(R.drawable.icon_star_selected, drawable(activity, R.id.iv_right_toolbar));

        // A reply with code 100 but no content must still bind without throwing, and it leaves the
        // star unselected.
        refreshWith(activity, "{code: 100}");
        assertEquals(R.drawable.icon_star, drawable(activity, R.id.iv_right_toolbar));
    }

    @Test
    public void detailShowsTheStationRefreshesDialsAndPays() throws Exception {
        loggedIn("13800000001");
        StationDetailActivity activity = open("HZ001");
        View screen = activity.getWindow().getDecorView();
        assertEquals("West Lake LNG Station", text(screen, R.id.tv_station_name_station_detail));
        assertEquals("LNG", text(screen, R.id.tv_resource_type_station_detail));
        assertEquals("\uffe54.56", text(screen, R.id.tv_price_station_detail));
        assertEquals("5.00%", text(screen, R.id.tv_percent_station_detail));
        assertEquals("0.24", text(screen, R.id.tv_price_compare_station_detail));
        assertEquals("18 Beishan Road, Xihu District, Hangzhou", text(screen, R.id.tv_address_station_detail));
        assertEquals("0.52km", text(screen, R.id.tv_distance_station_detail));
        // Four service entries are expected in the recycler for HZ001 as the backend serves it.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.service_recyclerview_station_detail)).getAdapter().getItemCount());
        // The banner's second child is a TextView holding two marks, the first filled.
        assertEquals("●○", ((TextView) ((Banner) activity.findViewById(R.id.banner_station_detail)).getChildAt(1)).getText().toString());
        assertEquals(R.drawable.icon_star_selected, drawable(activity, R.id.iv_right_toolbar));

        // A pull to refresh against the real service must end, or the wait would time out.
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout_station_detail);
        refresh.autoRefresh();
        TestBackend.await(() -> !refresh.isRefreshing());

        activity.findViewById(R.id.tv_phone_station_detail).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in, so the screen needs no call
        // permission for this.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88001001", dial.getDataString());

        View pay = activity.findViewById(R.id.iv_pay_station_detail);
        // The pay button is visible because HZ001 is cooperating; the click needs a logged-in
        // driver to reach the order screen.
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen is told it came from the detail, and it gets the station data under the
        // data2 extra.
        assertTrue(order.getBooleanExtra("isFromStationDetail", false));
        assertTrue(order.hasExtra("data2"));
    }

    @Test
    public void loggedOutDriverAndNonCooperatingStation() throws Exception {
        StationDetailActivity cooperating = open("HZ001");
        cooperating.findViewById(R.id.iv_pay_station_detail).performClick();
        // Logged out, paying only shows the login_first toast and starts nothing.
        assertEquals(cooperating.getString(R.string.login_first), toast());
        assertNull(shadowOf(cooperating).getNextStartedActivity());

        StationDetailActivity other = open("HZ006");
        // For a non-cooperating station, both the pay button and the service section are hidden.
        assertEquals(View.GONE, other.findViewById(R.id.iv_pay_station_detail).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.container_service_station_detail).getVisibility());
    }

    @Test
    public void removedFavouriteIsReportedToTheCaller() throws Exception {
        loggedIn("13800000001");
        StationDetailActivity added = open("HZ002");
        added.findViewById(R.id.iv_right_toolbar).performClick();
        // The star flips only after the server answers, so the test waits for the selected
        // drawable before asking the server.
        TestBackend.await(() -> drawable(added, R.id.iv_right_toolbar) == R.drawable.icon_star_selected);
        assertTrue(TestBackend.server().isFavourite("13800000001", "HZ002"));
        added.onBackPressed();
        // Adding a favourite removes nothing the caller shows, so leaving gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(added).getResultCode());

        StationDetailActivity removed = open("HZ001");
        removed.findViewById(R.id.iv_right_toolbar).performClick();
        TestBackend.await(() -> drawable(removed, R.id.iv_right_toolbar) == R.drawable.icon_star);
        assertFalse(TestBackend.server().isFavourite("13800000001", "HZ001"));
        removed.onBackPressed();
        // Removing a favourite leaves with RESULT_OK and the stationNo, so the caller can tell
        // which station to drop.
        assertEquals(Activity.RESULT_OK, shadowOf(removed).getResultCode());
        assertEquals("HZ001", shadowOf(removed).getResultIntent().getStringExtra("stationNo"));
    }

    @Test
    public void recentOrdersAndComments() throws Exception {
        StationDetailActivity activity = open("HZ001");
        // The first pager page holds the recent orders; list is asked for two rows there, and row
        // 0 is the newest.
        ListView orders = list(activity, 0, R.id.list_view_fragment_order_station_detail, 2);
        View newest = row(orders, 0);
        assertEquals("Wang Qiang", text(newest, R.id.tv_username_order_adapter));

        ((ViewPager) activity.findViewById(R.id.view_pager_order_comment_station_detail)).setCurrentItem(1);
        // The second page holds the comments, selected above as a swipe would; HZ001 has one
        // comment.
        ListView comments = list(activity, 1, R.id.list_view_fragment_comment_station_detail, 1);
        View comment = row(comments, 0);
        assertEquals("Chen Hua", text(comment, R.id.tv_username_comment_adapter));
        assertEquals("Clean station, no queue.", text(comment, R.id.tv_comment_comment_adapter));
    }

    @Test
    public void commentsThatFailToLoadAreTold() throws Exception {
        // Only create() runs here; reading the service after it and wrapping it before start keeps
        // every later call except getStationComments on the real service.
        ActivityController<StationDetailActivity> controller = Robolectric.buildActivity(StationDetailActivity.class, detailIntent("HZ001")).create();
        StationDetailApi real = StationDetailActivity.Companion.getApiService();
        StationDetailActivity.Companion.setApiService((StationDetailApi) Proxy.newProxyInstance(StationDetailApi.class.getClassLoader(),
                new Class<?>[]{StationDetailApi.class}, (proxy, method, args) -> "getStationComments".equals(method.getName())
                        ? Observable.error(new IOException("no answer")) : method.invoke(real, args)));
        StationDetailActivity activity = controller.start().resume().visible().get();
        // A comment load failing with an IOException ends in the network_bad toast, so the test
        // waits for that toast.
        TestBackend.await(() -> activity.getString(R.string.network_bad).equals(toast()));
    }
}
