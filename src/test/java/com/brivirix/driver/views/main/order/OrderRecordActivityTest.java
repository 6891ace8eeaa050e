/*
 * Checks OrderRecordActivity, which is opened with a stationNo extra. The first test waits for the
 * SmartRefreshLayout to stop refreshing and checks that the list holds three rows for the same
 * station. It then clicks the second row and expects a BillDetailActivity intent whose guid is the
 * seed order's GUID from OrderSteps.guid. The second test stops the backend before the screen
 * starts, so its first load fails, and only waits for the refresh state to end.
 */
package com.brivirix.driver.views.main.order;

import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static com.brivirix.driver.views.main.order.OrderSteps.guid;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver's orders at one station, from a bill's "bill record" entry. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordActivityTest {

    @Test
    public void ordersAtTheBillsStationOpenTheirBills() throws Exception {
        TestBackend.server();
        loggedIn(DRIVER);
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class).putExtra("stationNo", "HZ001");
        OrderRecordActivity record = Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = record.findViewById(R.id.refresh_layout_order_record);
        // The refresh indicator turning off marks the end of the first load. The adapter is read
        // only after that point.
        TestBackend.await(() -> !refresh.isRefreshing());

        ListView list = record.findViewById(R.id.list_view_order_record);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("West Lake LNG Station", text(row(list, i), R.id.tv_station_item_order_list));
        }
        // Row index 1 is the second row. Its bill is the seed order whose number ends in 3
        // (guid(3)), so this test fixes the list's ordering as well as the click target.
        row(list, 1).findViewById(R.id.container_order_detail_item_order_list).performClick();
        // Robolectric records the intent the activity tried to start instead of launching it.
        // getNextStartedActivity returns that intent and removes it from the queue.
        Intent bill = shadowOf(record).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(guid(3), bill.getStringExtra("guid"));
    }

    @Test
    public void failedRefreshStopsSpinning() throws Exception {
        // The server is stopped before login and before the activity is built, so the screen's
        // very first request meets no server.
        TestBackend.server().stop();
        loggedIn(DRIVER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class).putExtra("stationNo", "HZ001");
        SmartRefreshLayout refresh = Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get()
                .findViewById(R.id.refresh_layout_order_record);
        // No assertion follows, so the outcome of this test rests on this wait for the refresh
        // indicator to stop.
        TestBackend.await(() -> !refresh.isRefreshing());
    }
}
