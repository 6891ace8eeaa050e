/*
 * Builds the transfer screen for one selected card and types three receiver phones in turn: the
 * driver's own, an unknown one, and one belonging to a driver without a verified ID. Each is
 * refused in its own way.
 */
package com.brivirix.driver.views.main.card;

import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receivers a card transfer refuses: the driver themself, an unknown phone, a driver without a verified ID. */
@RunWith(RobolectricTestRunner.class)
public class CardTransferActivityTest {

    @Test
    public void refusesSelfUnknownAndUnverifiedReceivers() throws Exception {
        TestBackend.server();
        App.AppState.setUserId("13800000001");
        // Both the user id and the phone are set, because the own-phone refusal compares the typed
        // number with the phone.
        App.AppState.setPhoneNumber("13800000001");
        Intent fromCards = new Intent(RuntimeEnvironment.getApplication(), CardTransferActivity.class)
                .putExtra("count", 1).putExtra("money", 320.5f).putExtra("cardnos", "6217000100000011,");
        CardTransferActivity transfer = Robolectric.buildActivity(CardTransferActivity.class, fromCards).setup().get();
        TextView phone = transfer.findViewById(R.id.et_search_card_transfer);
        ListView receivers = transfer.findViewById(R.id.list_view_card_transfer);

        phone.setText("13800000001");
        // The own-phone refusal is checked right away without waiting, so it shows before any
        // back-end answer.
        assertEquals("不能转给自己", toast());

        phone.setText("13800000009");
        // An unknown phone ends in the no-results toast, with an empty receiver list.
        TestBackend.await(() -> "没有找到结果".equals(toast()));
        assertEquals(0, receivers.getAdapter().getCount());

        phone.setText("13800000004");
        TestBackend.await(() -> receivers.getAdapter().getCount() == 1);
        receivers.performItemClick(null, 0, 0);
        // This receiver is listed, but picking them only toasts a refusal and starts no screen.
        assertEquals("该用户暂不能使用车币卡流转功能", toast());
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }
}
