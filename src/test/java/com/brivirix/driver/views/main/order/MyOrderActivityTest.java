/*
 * Tests the order list reached from the drawer. Its view pager holds one fragment page per
 * order-state tab, each with its own pull-to-refresh layout and list. openFrom checks the drawer's
 * intent and builds the screen from it. tab shows a page, and refreshed waits for that page's
 * refresh layout to stop before returning its list. The main driver's seven seed orders set every
 * expected count: seven in all, three done, two to pay and one disputed. Other tests log in
 * drivers with a single order or none.
 */
package com.brivirix.driver.views.main.order;

import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static com.brivirix.driver.views.main.order.OrderSteps.guid;
import static com.brivirix.driver.ScreenSteps.list;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.UploadApi;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.views.main.MainActivity;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.routes.CalculateRoutesActivity;
import com.brivirix.driver.views.main.station.StationDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** My orders by state, from the home screen's drawer, and what an order's row opens. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /** Picks "my orders" in the drawer and starts what the home screen started. */
    public static MyOrderActivity openFrom(MainActivity main) {
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_order_drawer_main, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
    }

    /** Shows a tab and returns its list once the tab's load is done. */
    private static ListView tab(MyOrderActivity activity, int page) throws Exception {
        ViewPager pager = activity.findViewById(R.id.view_pager_my_order);
        pager.setCurrentItem(page);
        // Goes through refreshed so the returned list belongs to a page whose load has finished.
        return refreshed(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView());
    }

    private static ListView refreshed(View page) throws Exception {
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout_my_order);
        // The page loads through its refresh layout, and a layout that is no longer refreshing is
        // taken as the end of that load.
        TestBackend.await(() -> !refresh.isRefreshing());
        return page.findViewById(R.id.list_view_my_order);
    }

    @Test
    public void ordersInEachStateAndWhatARowOpens() throws Exception {
        MyOrderActivity activity = openFrom(TestBackend.logIn(DRIVER, "driver123").get());

        ListView all = tab(activity, 0);
        // Expected status labels in list order; the array's length is also the expected row count,
        // seven here.
        int[] states = {R.string.to_be_paid, R.string.to_be_paid, R.string.paid, R.string.paid,
                R.string.revoked, R.string.evaluated, R.string.doubt_order};
        assertEquals(states.length, all.getAdapter().getCount());
        for (int i = 0; i < states.length; i++) {
            assertEquals(activity.getString(states[i]), text(row(all, i), R.id.tv_status_item_order_list));
        }
        View newest = row(all, 0);
        assertEquals("West Lake LNG Station", text(newest, R.id.tv_station_item_order_list));

        newest.findViewById(R.id.container_order_detail_item_order_list).performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The first row is seed order 1, so the bill receives guid(1).
        assertEquals(guid(1), bill.getStringExtra("guid"));
        newest.findViewById(R.id.tv_detail_item_order_list).performClick();
        Intent station = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("HZ001", station.getStringExtra("stationNo"));
        // The distance is passed as formatted text with a km unit and depends on the fixed
        // location set in setUp.
        assertEquals("0.52km", station.getStringExtra("distance"));
        newest.findViewById(R.id.tv_navigation_item_order_list).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalculateRoutesActivity.class.getName(), route.getComponent().getClassName());
        // Navigation passes the station's coordinates, compared within a tiny tolerance because
        // they are doubles.
        assertEquals(30.278, route.getDoubleExtra("latitude", 0), 1e-9);
        newest.findViewById(R.id.tv_contact_item_order_list).performClick();
        // The contact area dials the station's number through a tel: URI.
        assertEquals("tel:0571-88001001", shadowOf(activity).getNextStartedActivity().getDataString());

        // done (paid and evaluated), to pay, in dispute
        assertEquals(3, tab(activity, 1).getAdapter().getCount());
        assertEquals(2, tab(activity, 2).getAdapter().getCount());
        ListView doubt = tab(activity, 3);
        assertEquals(1, doubt.getAdapter().getCount());
        assertEquals(activity.getString(R.string.doubt_order), text(row(doubt, 0), R.id.tv_status_item_order_list));
    }

    @Test
    public void pullToRefreshDropsAnOrderThatLeftTheTab() throws Exception {
        MyOrderActivity activity = openFrom(TestBackend.logIn("13800000003", "driver789").get());
        ListView done = tab(activity, 1);
        assertEquals(1, done.getAdapter().getCount());

        // the order is disputed meanwhile
        MultipartBody.Part proof = MultipartBody.Part.createFormData("file", "receipt.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));
        // The dispute is raised straight through the upload API, outside the screen, and the test
        // goes on only if the answer code is 100.
        assertEquals(100, ServiceFactory.getInstance(activity).create(UploadApi.class)
                .uploadQuestionReport("13800000003", "Wrong amount", "", "D240000000008", Collections.singletonList(proof))
                .toBlocking().first().getCode());

        ViewPager pager = activity.findViewById(R.id.view_pager_my_order);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ((SmartRefreshLayout) page.findViewById(R.id.refresh_layout_my_order)).autoRefresh();
        // The order has left the done tab and now shows under disputes, which reloads when its tab
        // is shown.
        assertEquals(0, refreshed(page).getAdapter().getCount());
        assertEquals(1, tab(activity, 3).getAdapter().getCount());
    }

    @Test
    public void ordersShowAgainWhenTheScreenIsRecreated() throws Exception {
        loggedIn(DRIVER);
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
        // After recreation the first tab must again reach all seven orders; the list step waits
        // for that row count.
        orders.recreate();
        list(orders.get(), 0, R.id.list_view_my_order, 7);
    }

    @Test
    public void driverWithoutOrdersSeesAnEmptyList() throws Exception {
        MyOrderActivity activity = openFrom(TestBackend.logIn("13800000002", "driver456").get());
        // A driver without orders gets an empty list rather than an error.
        assertEquals(0, tab(activity, 0).getAdapter().getCount());
    }
}
