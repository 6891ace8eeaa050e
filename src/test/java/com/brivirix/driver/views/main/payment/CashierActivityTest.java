/*
 * Drives CashierActivity against the test backend. The server handle from setUp lets tests read
 * orders, card balances and driver flags after paying. newOrder builds the cashier intent the way
 * order confirmation does: it calls PayOrderApi directly for a discount quote and a generated
 * order. unpaidBillIsPaid instead opens the cashier for an existing order by GUID. payWith clicks
 * pay, types a password into the newest PasswordInputDialog, and waits for a dialog of the
 * requested type to be on top. That dialog is how each test observes success, refusal or lockout.
 * tearDown resets the lock flag so one test's lockout does not carry into the next.
 */
package com.brivirix.driver.views.main.payment;

import static com.brivirix.driver.ScreenSteps.awaitStarted;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.PayOrderApi;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.widget.PasswordInputDialog;
import com.brivirix.driver.base.widget.PayResultDialog;
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog;
import com.brivirix.driver.bean.OrderGenerateBean;
import com.brivirix.driver.bean.StationDiscountBean;
import com.brivirix.driver.views.main.bill.BillDetailActivity;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Paying at the cashier with the pay password: a new order, an unpaid bill, and the password's refusals. */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {

    /**
     * This is the same login as OrderSteps.DRIVER. The payment assertions read this driver's
     * orders and card balances from the server.
     */
    private static final String DRIVER = "13800000001";

    /**
     * The server is kept so assertions can query what it recorded: orders, card balances and
     * driver flags.
     */
    private BackendServer server;
    /**
     * Each test sets this field through start before calling payWith, because payWith clicks
     * buttons on it.
     */
    private CashierActivity screen;

    @Before
    public void setUp() {
        server = TestBackend.server();
    }

    @After
    public void tearDown() {
        // the lock test leaves the app's "pay password locked" flag set
        App.AppState.setPayPasswordLocked(false);
    }

    @Test
    public void newOrderIsPaidFromTheCards() throws Exception {
        screen = start(newOrder(DRIVER));
        ListView methods = screen.findViewById(R.id.list_view_cashier);
        // This driver is expected to have exactly one payment method row.
        assertEquals(1, methods.getCount());

        PayResultDialog result = payWith("123456", PayResultDialog.class);
        // ￥95.00 is the 100 ordered minus the 5 discount that newOrder passed to generatePayOrder.
        assertEquals("￥95.00", text(result, R.id.tv_price_pay_result));
        assertEquals("West Lake LNG Station", text(result, R.id.tv_station_pay_result));
        // The new order is taken as the first entry of this driver's order list. orderState "1" is
        // the state this test expects once payment has gone through.
        Map<String, Object> order = server.orders(DRIVER).get(0);
        assertEquals("1", order.get("orderState"));
        // The card is expected to hold 225.5 after paying. The 0.001 delta allows for rounding
        // when comparing doubles.
        assertEquals(225.5, server.cardBalances(DRIVER).get("6217000100000011"), 0.001);

        result.findViewById(R.id.tv_detail_pay_result).performClick();
        Intent bill = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The bill page must open on the same GUID the server stored for the paid order.
        assertEquals(order.get("orderGuid"), bill.getStringExtra("guid"));
        result.findViewById(R.id.btn_close_pay_result).performClick();
        // Idling the main looper runs the work posted by the close click before the result code
        // and finishing state are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidBillIsPaid() throws Exception {
        // This path does not go through newOrder, so the login is put into the app state here
        // directly.
        App.AppState.setUserId(DRIVER);
        // as the bill detail sends it for an unpaid order (seed: 200.00 at West Lake, 190.00 to pay)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class);
        intent.putExtra("isFromOrder", true);
        intent.putExtra("orderGUID", "0b6f1c2e-0000-4000-8000-000000000001");
        screen = start(intent);
        // Paying needs both the order's price and the method row, so the wait checks them together
        // before moving on.
        TestBackend.await(() -> "190.00".equals(text(screen, R.id.tv_price_cashier))
                && ((ListView) screen.findViewById(R.id.list_view_cashier)).getCount() == 1);

        payWith("123456", PayResultDialog.class);
        // The driver has several seed orders, so the one paid here is found by its number. By
        // OrderSteps.guid, D240000000001 is the order whose GUID ends in 1.
        Map<String, Object> order = server.orders(DRIVER).stream()
                .filter(o -> o.get("orderMainNo").equals("D240000000001")).findFirst().get();
        assertEquals("1", order.get("orderState"));
    }

    @Test
    public void wrongPasswordCountsDownThenLocks() throws Exception {
        screen = start(newOrder(DRIVER));
        // Each wrong password shows the tries still left. The first miss shows "2", a second miss
        // shows "1", and a third miss locks the password.
        PasswordInputDialog dialog = payWith("000000", PasswordInputDialog.class);
        TestBackend.await(() -> dialog.findViewById(R.id.tv_warning_password_input).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.account_pay_password_wrong_tries_left, "2"),
                text(dialog, R.id.tv_warning_password_input));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.container_buttons_password_input).getVisibility());

        // Retry empties the input and hides the warning, so the next wait for the warning only
        // passes once a new answer arrives.
        dialog.findViewById(R.id.btn_retry_password_input).performClick();
        assertEquals("", text(dialog, R.id.et_password_password_input));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_warning_password_input).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_password_password_input)).setText("111111");
        TestBackend.await(() -> dialog.findViewById(R.id.tv_warning_password_input).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.account_pay_password_wrong_tries_left, "1"),
                text(dialog, R.id.tv_warning_password_input));

        dialog.findViewById(R.id.btn_retry_password_input).performClick();
        ((EditText) dialog.findViewById(R.id.et_password_password_input)).setText("222222");
        // The third wrong entry brings up ReceiveSmsFailedDialog. The lock is then checked both in
        // the app state and in the server's record for the driver.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ReceiveSmsFailedDialog);
        assertTrue(App.AppState.isPayPasswordLocked());
        assertEquals(true, server.driver(DRIVER).get("locked"));
        // The dial button on the lock dialog leads to FindPayPasswordActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dial_receive_sms_failed).performClick();
        assertEquals(FindPayPasswordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driverWithoutPayPasswordIsSentToSetOne() throws Exception {
        // This is a different seed driver, one this test expects to have no pay password.
        screen = start(newOrder("13800000002"));
        // The newest dialog is already a PasswordInputDialog, so payWith returns at once.
        // awaitStarted then waits for the redirect.
        payWith("123456", PasswordInputDialog.class);
        assertEquals(FindPayPasswordActivity.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(screen.getString(R.string.set_pay_password_first), toast());
    }

    @Test
    public void paymentLostToTheNetworkIsTold() throws Exception {
        screen = start(newOrder(DRIVER));
        screen.findViewById(R.id.btn_pay_cashier).performClick();
        PasswordInputDialog dialog = (PasswordInputDialog) ShadowDialog.getLatestDialog();
        synchronized (server) { // the password check is answered once its request is out
            dialog.getPasswordInput().setText("123456");
            ShadowLooper.idleMainLooper();
        }
        // the check's answer waits for the main thread; the payment after it finds no server
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // The loop polls every 20 ms, at most 500 times (about 10 seconds). It stops as soon
            // as the main looper has a pending message.
            Thread.sleep(20);
        }
        // The server is stopped before the looper handles the check's answer, so the payment
        // request that follows finds no server.
        server.stop();
        // When the payment fails, the password dialog closes and the network_bad toast appears.
        TestBackend.await(() -> !dialog.isShowing());
        assertEquals(screen.getString(R.string.network_bad), toast());
    }

    /** The cashier intent the order confirmation sends for 100.00 at West Lake, the driver logged in. */
    private Intent newOrder(String loginName) {
        // The login goes into the app state before the API calls, matching a driver who is logged
        // in.
        App.AppState.setUserId(loginName);
        PayOrderApi api = ServiceFactory.getInstance(RuntimeEnvironment.getApplication()).create(PayOrderApi.class);
        // toBlocking().first() waits on the calling thread for the observable's first value, so
        // the quote is ready before the order is generated.
        StationDiscountBean quote = api.getStationFavorInfo("HZ001", loginName, 100f).toBlocking().first();
        // The 100 ordered, 5 off and 95 to pay match what the result dialog later shows. The
        // station gas price is taken from the quote's first entry.
        OrderGenerateBean order = api.generatePayOrder(loginName, "HZ001", 1, 100f, 5f, 95f,
                quote.getContent().get(0).getStationGasMoney(), "100.0", 0f, 1, 1).toBlocking().first();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class);
        // Type 0 is what OrderConfirmActivity sends on its normal path. OrderConfirmActivityTest
        // shows that type 1 comes from the card-short path.
        intent.putExtra("type", 0);
        intent.putExtra("discountBean", quote);
        intent.putExtra("orderBean", order);
        return intent;
    }

    private CashierActivity start(Intent intent) {
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be clicked right away.
        return Robolectric.buildActivity(CashierActivity.class, intent).setup().get();
    }

    /** Pay, type the password into the dialog, and wait for a dialog of the given type on top. */
    private <T extends Dialog> T payWith(String password, Class<T> expected) throws Exception {
        screen.findViewById(R.id.btn_pay_cashier).performClick();
        // The password dialog opened by the click is the newest dialog.
        PasswordInputDialog dialog = (PasswordInputDialog) ShadowDialog.getLatestDialog();
        dialog.getPasswordInput().setText(password);
        // The wait passes as soon as the newest dialog has the expected type. When that type is
        // PasswordInputDialog, it passes at once.
        TestBackend.await(() -> expected.isInstance(ShadowDialog.getLatestDialog()));
        return expected.cast(ShadowDialog.getLatestDialog());
    }
}
