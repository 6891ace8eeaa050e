/*
 * Tests the dispute screen, opened with an order number and payment method as its bill would open
 * it, and the result screen that then shows the stored dispute. After a submission finishes, a
 * fresh result screen loads the reason from the back end and shows it as processing. Before any
 * submission goes out, the screen refuses one without a reason and then one without a photo, each
 * with its own toast.
 */
package com.brivirix.driver.views.main.order;

import static com.brivirix.driver.ScreenSteps.addPhoto;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dispute about a paid order, raised from its bill: the problem, a contact number, proof photos. */
@RunWith(RobolectricTestRunner.class)
public class OrderDoubtActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
        loggedIn(DRIVER);
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /** The screen as the bill of paid order D240000000003 (paid by card) opens it. */
    private static OrderDoubtActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDoubtActivity.class)
                .putExtra("orderNo", "D240000000003")
                .putExtra("payMethod", (CharSequence) RuntimeEnvironment.getApplication().getString(R.string.chebiy_card));
        return Robolectric.buildActivity(OrderDoubtActivity.class, intent).setup().get();
    }

    @Test
    public void disputeIsStoredAndItsResultShowsTheReason() throws Exception {
        OrderDoubtActivity doubt = open();
        // The header fields echo the extras passed in open.
        assertEquals("D240000000003", text(doubt, R.id.tv_order_number_order_doubt));
        assertEquals(doubt.getString(R.string.chebiy_card), text(doubt, R.id.tv_pay_method_order_doubt));
        type(doubt, R.id.et_reason_order_doubt, "The pump showed 280, I was charged 300.");
        type(doubt, R.id.et_sos_tel_order_doubt, "13800000001");
        addPhoto(doubt, R.id.recycler_photos_order_doubt, "receipt.png");
        doubt.findViewById(R.id.btn_commit_order_doubt).performClick();
        // The screen finishing shows the back end accepted the dispute, and the toast then
        // confirms it.
        TestBackend.await(doubt::isFinishing);
        assertEquals("Dispute submitted", toast());

        // the bill now follows the dispute on the result screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDoubtResultActivity.class)
                .putExtra("orderNo", "D240000000003").putExtra("payMethod", doubt.getString(R.string.chebiy_card));
        // The result screen gets the same order number and payment method, here as a plain String,
        // and loads the dispute by that number.
        OrderDoubtResultActivity result = Robolectric.buildActivity(OrderDoubtResultActivity.class, intent).setup().get();
        // The description comes from an asynchronous load, so the test waits until it is filled.
        TestBackend.await(() -> !text(result, R.id.tv_description_order_doubt_result).isEmpty());
        assertEquals("The pump showed 280, I was charged 300.", text(result, R.id.tv_description_order_doubt_result));
        assertEquals(result.getString(R.string.processing), text(result, R.id.tv_status_order_doubt_result));
    }

    @Test
    public void disputeNeedsAReasonAndAPhoto() throws Exception {
        OrderDoubtActivity doubt = open();
        doubt.findViewById(R.id.btn_commit_order_doubt).performClick();
        // The toast is read without waiting, so the missing reason is caught at once on the
        // screen.
        assertEquals(doubt.getString(R.string.order_doubt_reason_empty), toast());

        type(doubt, R.id.et_reason_order_doubt, "Charged twice.");
        doubt.findViewById(R.id.btn_commit_order_doubt).performClick();
        // Once a reason is given, the photo rule fires next, so the reason is checked before the
        // photos.
        assertEquals(doubt.getString(R.string.order_doubt_photos_empty), toast());
        assertFalse(doubt.isFinishing());
    }
}
