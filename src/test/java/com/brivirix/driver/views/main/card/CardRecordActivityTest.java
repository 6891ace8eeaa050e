/*
 * Opens the transfer-record list for a driver, shows one record's detail, and checks the search
 * entry's type extra. A second test builds a detail screen from a hand-made record whose card
 * number contains spaces.
 */
package com.brivirix.driver.views.main.card;

import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.views.main.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Transfer records: the list, one record's detail, the way to the record search. */
@RunWith(RobolectricTestRunner.class)
public class CardRecordActivityTest {

    @Test
    public void listsTransfersAndShowsOne() throws Exception {
        TestBackend.server();
        // The screen is opened directly with only the user id set, without going through the
        // log-in flow.
        App.AppState.setUserId("13800000001");
        CardRecordActivity records = Robolectric.buildActivity(CardRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.list_view_card_record);
        // Records arrive from the back end asynchronously, so the test waits for the single seed
        // transfer.
        TestBackend.await(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("Chen Hua", text(detail, R.id.tv_name_transfer_detail));
        assertEquals("ZJC24680", text(detail, R.id.tv_plate_transfer_detail));
        // The detail shows the receiver's name and plate, and the record's amount with two
        // decimals.
        assertEquals("\uffe5450.00", text(detail, R.id.tv_remain_money_card_item_card));

        records.findViewById(R.id.iv_right_toolbar).performClick();
        Intent search = shadowOf(records).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("card_transfer", search.getStringExtra("type"));
    }

    @Test
    public void cardNumberWrittenWithSpacesOpens() {
        // The record is built by hand rather than loaded, and its card number uses spaces and an
        // extra trailing group. Checking the toolbar title only shows that the screen set itself
        // up from this value.
        CardOutRecordBean.ContentBean record = new CardOutRecordBean.ContentBean();
        record.setCardNo("6217 0001 0000 0011 123");
        record.setCardSumMoney("450.00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferDetailActivity.class).putExtra("data", record);
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, intent).setup().get();
        assertEquals(detail.getString(R.string.transform_detail), text(detail, R.id.tv_title_toolbar));
    }
}
