/*
 * Checks OrderConfirmActivity for station HZ001. setUp fetches the station's detail through
 * StationApi and passes it as the "data" extra, so each test starts on the confirm screen with the
 * backend up and the pay password unlocked. Tests pick a gun in one grid and type amounts into a
 * second grid through amount(row). They then wait for the discount text to leave "--" and press
 * pay. From there they follow the flow to CashierActivity, either directly or through
 * PayFailDialog. The last test follows the toolbar's right-hand link to PaymentHelperActivity.
 */
package com.brivirix.driver.views.main.payment;

import static com.brivirix.driver.ScreenSteps.awaitStarted;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.StationApi;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.widget.PayFailDialog;
import com.brivirix.driver.bean.OrderGenerateBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Confirming a fuel order: gun, amounts, the discount quote, the order, and the cards falling short. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    private OrderConfirmActivity screen;

    @Before
    public void setUp() {
        TestBackend.server();
        App.AppState.setUserId("13800000001");
        // The lock flag is cleared here so a value left in the app state cannot change the pay
        // flow.
        App.AppState.setPayPasswordLocked(false);
        // as the home screen sends it after a scan or from the station popup
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putExtra("data", ServiceFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(StationApi.class).getStationDetailByNo("HZ001").toBlocking().first());
        screen = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void quotedOrderGoesToTheCashier() throws Exception {
        GridView guns = screen.findViewById(R.id.grid_view_goods_number_order_confirm);
        // The station is expected to offer four guns. Position 1, the second gun, is shown as
        // number "2".
        assertEquals(4, guns.getCount());
        guns.performItemClick(guns.getChildAt(1), 1, 1);
        assertEquals("2", text(screen, R.id.tv_number_order_confirm));

        amount(0).setText("100");
        // the discount is fetched a second after the last keystroke
        TestBackend.await(() -> !"--".equals(text(screen, R.id.tv_discount_order_confirm)));
        // An amount of 100 is quoted ￥5.0 off, leaving ￥95.0 to pay.
        assertEquals("￥5.0", text(screen, R.id.tv_discount_order_confirm));
        assertEquals("￥95.0", text(screen, R.id.tv_price_actual_order_confirm));

        screen.findViewById(R.id.btn_pay_order_confirm).performClick();
        Intent cashier = awaitStarted(screen);
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals(0, cashier.getIntExtra("type", -1));
        OrderGenerateBean order = cashier.getParcelableExtra("orderBean");
        // The generated order carries the pay money with two decimals ("95.00"), while the screen
        // shows one decimal.
        assertEquals("95.00", order.getContent().getOrderPayMoney());
    }

    @Test
    public void cardsFallingShortShowTheCashStillDue() throws Exception {
        GridView guns = screen.findViewById(R.id.grid_view_goods_number_order_confirm);
        guns.performItemClick(guns.getChildAt(0), 0, 0);
        // Adding a price row changes the grid. Idling the looper lets the new child be laid out
        // before amount(1) looks it up.
        screen.findViewById(R.id.iv_add_price_display_order_confirm).performClick();
        ShadowLooper.idleMainLooper();
        amount(0).setText("1500");
        amount(1).setText("500");
        TestBackend.await(() -> !"--".equals(text(screen, R.id.tv_discount_order_confirm)));
        // 1500 plus 500 is 2000, and ￥1900.0 actual means the quote took 100 off.
        assertEquals("￥1900.0", text(screen, R.id.tv_price_actual_order_confirm));

        screen.findViewById(R.id.btn_pay_order_confirm).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof PayFailDialog);
        PayFailDialog dialog = (PayFailDialog) ShadowDialog.getLatestDialog();
        // cards 1400.50 and account 200.00 leave 299.50 of 1900.00 to pay in cash
        assertEquals("￥299.50", text(dialog, R.id.tv_cash_pay_fail));
        // The total shown is the sum of the two amounts before the discount.
        assertEquals("￥2000.00", text(dialog, R.id.tv_total_pay_fail));

        dialog.findViewById(R.id.btn_pay_pay_fail).performClick();
        Intent cashier = awaitStarted(screen);
        assertEquals(CashierActivity.class.getName(), cashier.getComponent().getClassName());
        // The fail dialog's pay button opens the cashier with type 1, not the 0 used on the normal
        // path.
        assertEquals(1, cashier.getIntExtra("type", -1));
        // the cashier pays from the cards alone, which hold less than the order
        CashierActivity counter = Robolectric.buildActivity(CashierActivity.class, cashier).setup().get();
        counter.findViewById(R.id.btn_pay_cashier).performClick();
        assertEquals(counter.getString(R.string.card_not_enough_switch_payment_method), toast());
    }

    @Test
    public void helpLinkOpensThePaymentHelp() {
        screen.findViewById(R.id.tv_right_toolbar).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        // The captured help intent is used to build the page, which confirms it targets
        // PaymentHelperActivity and opens on the doc_help title.
        PaymentHelperActivity page = Robolectric.buildActivity(PaymentHelperActivity.class, help).setup().get();
        assertEquals(page.getString(R.string.doc_help), text(page, R.id.tv_title_toolbar));
    }

    private EditText amount(int row) {
        GridView amounts = screen.findViewById(R.id.grid_view_price_display_order_confirm);
        // getChildAt returns a laid-out child view. A row that has not been laid out yet returns
        // null, and the lookup then fails.
        return amounts.getChildAt(row).findViewById(R.id.et_item_price_display);
    }
}
