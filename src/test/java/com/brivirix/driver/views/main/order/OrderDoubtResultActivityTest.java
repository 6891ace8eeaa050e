/*
 * Checks OrderDoubtResultActivity, the screen for one disputed order, under Robolectric against
 * the test backend. The first test opens the screen for order D240000000007 with a pay method
 * extra. It waits until the station text has been filled in from the backend, then checks every
 * field and the label colours in the step view. The second test builds the screen and tears it
 * down while the request is still pending, then expects no toast. Both tests log in as the shared
 * seed driver before building the activity.
 */
package com.brivirix.driver.views.main.order;

import static com.brivirix.driver.ScreenSteps.leaveWhileWaiting;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyachi.stepview.VerticalStepView;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Following a dispute, from the bill of an order in dispute. */
@RunWith(RobolectricTestRunner.class)
public class OrderDoubtResultActivityTest {

    @Test
    public void disputeInProgressShowsItsOrderReasonAndStep() throws Exception {
        TestBackend.server();
        loggedIn(DRIVER);
        // The location is put into the app state before the activity is built, so anything that
        // reads it during setup sees these coordinates.
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
        String card = RuntimeEnvironment.getApplication().getString(R.string.chebiy_card);
        // Casting the string to CharSequence picks the putExtra(String, CharSequence) overload, so
        // the pay method is stored as a CharSequence extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDoubtResultActivity.class)
                .putExtra("orderNo", "D240000000007").putExtra("payMethod", (CharSequence) card);
        OrderDoubtResultActivity result = Robolectric.buildActivity(OrderDoubtResultActivity.class, intent).setup().get();
        // Waiting until the station text is non-empty shows that the backend's answer has been
        // bound to the views. Asserting before that would read empty fields.
        TestBackend.await(() -> !text(result, R.id.tv_station_order_doubt_result).isEmpty());

        assertEquals("Wulin CNG Station", text(result, R.id.tv_station_order_doubt_result));
        assertEquals("D240000000007", text(result, R.id.tv_order_number_order_doubt_result));
        assertEquals(card, text(result, R.id.tv_pay_method_order_doubt_result));
        assertEquals("Charged twice for one fill.", text(result, R.id.tv_description_order_doubt_result));
        assertEquals(result.getString(R.string.processing), text(result, R.id.tv_status_order_doubt_result));
        // step one (processing) done, step two (solved) not yet
        VerticalStepView steps = result.findViewById(R.id.step_view_order_doubt_result);
        // Rows 0 and 2 of the step view are read and row 1 is skipped. Child 1 of each row is
        // taken as that step's label.
        TextView processing = (TextView) ((ViewGroup) steps.getChildAt(0)).getChildAt(1);
        TextView solved = (TextView) ((ViewGroup) steps.getChildAt(2)).getChildAt(1);
        assertEquals(result.getString(R.string.processing), processing.getText().toString());
        // By these assertions, the completed step's label is gray and the pending step's label is
        // black.
        assertEquals(ContextCompat.getColor(result, R.color.textGray), processing.getCurrentTextColor());
        assertEquals(result.getString(R.string.solved), solved.getText().toString());
        assertEquals(ContextCompat.getColor(result, R.color.textBlack), solved.getCurrentTextColor());
    }

    @Test
    public void screenLeftWhileTheDisputeLoadsHearsNoAnswer() throws Exception {
        loggedIn(DRIVER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDoubtResultActivity.class).putExtra("orderNo", "D240000000007");
        ActivityController<OrderDoubtResultActivity>[] controller = new ActivityController[1];
        // A one-element array holds the controller because lambdas can only capture effectively
        // final locals. The teardown lambda reads what the build lambda stored there.
        leaveWhileWaiting(() -> controller[0] = Robolectric.buildActivity(OrderDoubtResultActivity.class, intent).setup(),
                () -> controller[0].pause().stop().destroy());
        // An empty toast text means the answer that came in after the screen was destroyed did not
        // surface to the user.
        assertEquals("", toast());
    }
}
