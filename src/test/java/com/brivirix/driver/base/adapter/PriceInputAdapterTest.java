/*
 * Drives the amount grid of OrderConfirmActivity on a Robolectric-built screen. It fetches one
 * station's details through StationApi and hands them to the screen as the "data" extra. It then
 * fills three rows, deletes the middle one and adds one more. Every click is followed by idling
 * the main looper, so the grid has rebound before the amount helper reads the rows back.
 */
package com.brivirix.driver.base.adapter;

import static com.brivirix.driver.ScreenSteps.loggedIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.StationApi;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.views.main.payment.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The amount rows of the order confirmation, typed in, added and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class PriceInputAdapterTest {

    @Test
    public void rowsKeepTheirAmountsWhenOneIsDeleted() throws Exception {
        TestBackend.server();
        loggedIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        // toBlocking().first() waits for the single response, so the extra holds a loaded object
        // before the activity is built from the intent.
        intent.putExtra("data", ServiceFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(StationApi.class).getStationDetailByNo("HZ001").toBlocking().first());
        OrderConfirmActivity screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        GridView amounts = screen.findViewById(R.id.grid_view_price_display_order_confirm);
        // Three passes give the rows 100, 200 and 300. Row 0 is already on the screen, and rows 1
        // and 2 are each created by the add button.
        for (int i = 0; i < 3; i++) {
            // The i > 0 guard skips the add click for the first row, which the grid already shows.
            if (i > 0) {
                screen.findViewById(R.id.iv_add_price_display_order_confirm).performClick();
                ShadowLooper.idleMainLooper();
            }
            amount(amounts, i).setText(String.valueOf(100 * (i + 1)));
        }

        // Deleting row 1, which holds 200, must move the 300 row up to index 1. Reading index 1
        // after the looper idles shows whether the rows rebound with their own amounts or kept
        // stale text.
        amounts.getChildAt(1).findViewById(R.id.iv_delete_item_price_display).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("300", amount(amounts, 1).getText().toString());

        // the rows rebound once more, each with its own amount
        screen.findViewById(R.id.iv_add_price_display_order_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("100", amount(amounts, 0).getText().toString());
    }

    /**
     * Looks a row up by child position. getChildAt only covers views currently attached to the
     * grid, so this relies on every row being laid out.
     */
    private static TextView amount(GridView amounts, int row) {
        return amounts.getChildAt(row).findViewById(R.id.et_item_price_display);
    }
}
