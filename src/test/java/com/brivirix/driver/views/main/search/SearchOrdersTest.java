/*
 * Tests SearchActivity in "order" mode, opened from the toolbar icon of my orders, and the
 * SearchResultActivity it starts. The search helper clears earlier started intents, presses
 * search, waits through ScreenSteps.awaitStarted and builds the result screen from the started
 * intent. Order data comes from the test backend, and the driver and guid values come from
 * OrderSteps. One test picks the first duration, follows an order to its bill and station pages,
 * and goes back. The other leaves the range untouched to check the default.
 */
package com.brivirix.driver.views.main.search;

import static com.brivirix.driver.ScreenSteps.awaitStarted;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static com.brivirix.driver.views.main.order.OrderSteps.guid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.order.MyOrderActivity;
import com.brivirix.driver.views.main.order.MyOrderActivityTest;
import com.brivirix.driver.views.main.station.StationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching my orders by date, from the search icon of my orders. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrdersTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    /** Runs the search and starts the result screen it opens. */
    private static SearchResultActivity search(SearchActivity search) throws Exception {
        // Clearing first ensures that awaitStarted sees the intent from this press, not one
        // started earlier.
        shadowOf(search).clearNextStartedActivities();
        search.findViewById(R.id.btn_search_search).performClick();
        Intent started = awaitStarted(search);
        // Fails early if the press started anything other than the result screen.
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
    }

    @Test
    public void ordersOfTheLastSevenDaysOpenTheirBills() throws Exception {
        // Logs in, opens my orders from the main screen, and then uses its toolbar icon to reach
        // the search.
        MyOrderActivity orders = MyOrderActivityTest.openFrom(TestBackend.logIn(DRIVER, "driver123").get());
        orders.findViewById(R.id.iv_right_toolbar).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals("order", intent.getStringExtra("type"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // In order mode the keyword area is invisible and only the durations are offered.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.container_search_search).getVisibility());

        ((GridView) search.findViewById(R.id.grid_view_search_duration_search)).performItemClick(null, 0, 0);
        SearchResultActivity result = search(search);
        ListView list = result.findViewById(R.id.list_view_search_result);
        // seed orders made 0, 1, 2 and 5 days ago
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Wulin CNG Station", text(row(list, 3), R.id.tv_station_item_order_list));

        // The order part of the row opens the bill for that order; row index 3 maps to guid(4)
        // from OrderSteps.
        row(list, 3).findViewById(R.id.container_order_detail_item_order_list).performClick();
        Intent bill = shadowOf(result).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(guid(4), bill.getStringExtra("guid"));
        // The detail text in the same row opens the station instead of the bill.
        row(list, 3).findViewById(R.id.tv_detail_item_order_list).performClick();
        assertEquals(StationDetailActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // back from the results closes the search too
        result.onBackPressed();
        // Pressing back on the results sets RESULT_OK, which the search screen takes as its signal
        // to close.
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        shadowOf(search).receiveResult(result.getIntent(), Activity.RESULT_OK, null);
        assertTrue(search.isFinishing());
    }

    @Test
    public void defaultRangeIsToday() throws Exception {
        // Sets the logged-in driver through the helper, without going through the login screen.
        loggedIn(DRIVER);
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "order");
        // No duration is picked here, so the search runs with the screen's default range.
        SearchResultActivity result = search(Robolectric.buildActivity(SearchActivity.class, intent).setup().get());
        ListView list = result.findViewById(R.id.list_view_search_result);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("West Lake LNG Station", text(row(list, 0), R.id.tv_station_item_order_list));
    }
}
