/*
 * Logs in the first seed driver, taps the usable-amount entry in the home drawer, and checks the
 * total together with the card and balance figures shown on the screen it opens.
 */
package com.brivirix.driver.views.main.amount;

import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The usable amount from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class UsableAmountActivityTest {

    @Test
    public void showsTheTotalAndTheBalancesItIsMadeOf() throws Exception {
        // The test back end is obtained before the log-in, because the log-in and the amount
        // screen both read from it.
        TestBackend.server();
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.container_amount_drawer_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UsableAmountActivity amount = Robolectric.buildActivity(UsableAmountActivity.class, intent).setup().get();
        // The total is the card money plus the cash balance: 1400.5 + 200.0 = 1600.5, matching the
        // two figures checked below.
        assertEquals("\uffe51600.5", text(amount, R.id.tv_amount_usable_amount));
        assertEquals("车币卡（3张）", text(amount, R.id.tv_card_count_usable_amount));
        assertEquals("\uffe51400.5", text(amount, R.id.tv_card_money_usable_amount));
        assertEquals("\uffe5200.0", text(amount, R.id.tv_balance_usable_amount));
    }
}
