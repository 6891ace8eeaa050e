/*
 * Opens an order's bill by its GUID, as the order lists do, and checks what each order state shows
 * and which entries it allows. The open helper waits until the status label is filled, which marks
 * the back-end answer as applied. The tap helper clicks a view and returns the intent it started,
 * or null when nothing was started. The paid case is followed through the invoice, comment,
 * dispute and record entries. Each other state checks its own visible entries and refusals.
 */
package com.brivirix.driver.views.main.bill;

import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static com.brivirix.driver.views.main.order.OrderSteps.guid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.comment.WriteCommentActivity;
import com.brivirix.driver.views.main.order.OrderDoubtActivity;
import com.brivirix.driver.views.main.order.OrderDoubtResultActivity;
import com.brivirix.driver.views.main.order.OrderRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order's bill, opened as the order lists open it: what each state shows and allows. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {

    @Before
    public void setUp() {
        // Every test here talks to the test back end as the seed driver DRIVER, with a fixed
        // current position set.
        TestBackend.server();
        loggedIn(DRIVER);
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /** The bill of the seed order D24000000000n, once loaded. */
    private static BillDetailActivity open(int n) throws Exception {
        // guid(n) turns the seed number into the GUID that the bill screen reads from the "guid"
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("guid", guid(n));
        BillDetailActivity bill = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        // The status label stays empty until the bill has loaded, so waiting on it means the other
        // fields are filled too.
        TestBackend.await(() -> !text(bill, R.id.tv_status_bill_detail).isEmpty());
        return bill;
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric returns null here when the click started no activity, which the record test
        // relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void paidBillPrintsTheInvoiceAndLeadsToCommentDisputeAndRecord() throws Exception {
        BillDetailActivity bill = open(3);
        assertEquals("West Lake LNG Station", text(bill, R.id.tv_station_bill_detail));
        assertEquals(bill.getString(R.string.paid), text(bill, R.id.tv_status_bill_detail));
        assertEquals(bill.getString(R.string.chebiy_card), text(bill, R.id.tv_pay_method_bill_detail));
        assertEquals("D240000000003", text(bill, R.id.tv_bill_number_bill_detail));

        // The right toolbar item asks for the invoice: the success toast appears, and the back
        // end's copy of order 3 then carries invoiceRequested set to true.
        bill.findViewById(R.id.tv_right_toolbar).performClick();
        TestBackend.await(() -> toast().equals("The invoice will be printed at the station"));
        assertEquals(true, TestBackend.server().orders(DRIVER).stream()
                .filter(o -> o.get("orderMainNo").equals("D240000000003")).findFirst().get().get("invoiceRequested"));

        Intent comment = tap(bill, R.id.container_write_comment_bill_detail);
        assertEquals(WriteCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("D240000000003", comment.getStringExtra("orderNo"));
        assertEquals(guid(3), comment.getStringExtra("orderGUID"));
        // Sending RESULT_OK back, as a finished comment screen would, hides the comment entry so a
        // second comment cannot be started from this bill.
        shadowOf(bill).receiveResult(comment, Activity.RESULT_OK, null);
        assertEquals(View.GONE, visibility(bill, R.id.container_write_comment_bill_detail));

        Intent doubt = tap(bill, R.id.container_doubt_bill_detail);
        assertEquals(OrderDoubtActivity.class.getName(), doubt.getComponent().getClassName());
        assertEquals("D240000000003", doubt.getStringExtra("orderNo"));
        // The pay method reaches the dispute screen as a CharSequence extra, but the
        // dispute-result screen gets it as a String (see the disputed case below).
        assertEquals(bill.getString(R.string.chebiy_card), doubt.getCharSequenceExtra("payMethod").toString());

        Intent record = tap(bill, R.id.container_record_bill_detail);
        assertEquals(OrderRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("HZ001", record.getStringExtra("stationNo"));
    }

    @Test
    public void recordTapBeforeTheBillHasLoadedIsIgnored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("guid", guid(3));
        // Holding the server object's lock through setup and the tap keeps the bill unanswered, so
        // the record tap happens on an unloaded bill and must start nothing.
        synchronized (TestBackend.server()) { // the back end answers the bill only after the tap
            BillDetailActivity bill = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
            assertNull(tap(bill, R.id.container_record_bill_detail));
        }
    }

    @Test
    public void whatTheOtherStatesAllow() throws Exception {
        // to pay: the pay entry, no invoice, no comment, no dispute
        BillDetailActivity unpaid = open(1);
        assertEquals(unpaid.getString(R.string.to_be_paid), text(unpaid, R.id.tv_status_bill_detail));
        // An unpaid bill shows the pay entry but not the invoice item. Comment and dispute taps
        // only toast a refusal and open no screen.
        assertEquals(View.VISIBLE, visibility(unpaid, R.id.container_pay_comment_bill_detail));
        assertEquals(View.GONE, visibility(unpaid, R.id.tv_right_toolbar));
        unpaid.findViewById(R.id.container_write_comment_bill_detail).performClick();
        assertEquals(unpaid.getString(R.string.this_kind_order_cannot_comment), toast());
        unpaid.findViewById(R.id.container_doubt_bill_detail).performClick();
        assertEquals(unpaid.getString(R.string.this_kind_order_cannot_doubt), toast());

        // A revoked bill offers neither the pay entry nor the invoice.
        BillDetailActivity revoked = open(5);
        assertEquals(revoked.getString(R.string.revoked), text(revoked, R.id.tv_status_bill_detail));
        assertEquals(View.GONE, visibility(revoked, R.id.container_pay_comment_bill_detail));
        assertEquals(View.GONE, visibility(revoked, R.id.tv_right_toolbar));

        // evaluated: the invoice and a dispute, no second comment entry
        BillDetailActivity evaluated = open(6);
        assertEquals(evaluated.getString(R.string.evaluated), text(evaluated, R.id.tv_status_bill_detail));
        assertEquals(View.VISIBLE, visibility(evaluated, R.id.tv_right_toolbar));
        assertEquals(View.GONE, visibility(evaluated, R.id.container_write_comment_bill_detail));
        assertEquals(OrderDoubtActivity.class.getName(),
                tap(evaluated, R.id.container_doubt_bill_detail).getComponent().getClassName());

        // in dispute: the dispute entry follows it
        BillDetailActivity disputed = open(7);
        assertEquals(disputed.getString(R.string.doubt_order), text(disputed, R.id.tv_status_bill_detail));
        // Once an order is in dispute, the dispute entry opens the dispute result instead of a new
        // dispute form.
        Intent result = tap(disputed, R.id.container_doubt_bill_detail);
        assertEquals(OrderDoubtResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("D240000000007", result.getStringExtra("orderNo"));
        assertEquals(disputed.getString(R.string.chebiy_card), result.getStringExtra("payMethod"));
    }
}
