/*
 * Exercises the fuel-card list reached from the home drawer: the first-run helper dialog,
 * selecting cards into the transfer bar, the help page, the whole transfer chain to another
 * driver, and the locked-pay-password branch. openCards logs in, opens the list and waits for the
 * three seed cards. tapCard scrolls a row into place before clicking its select container. In the
 * transfer test, each screen's RESULT_OK is handed back up the chain, and the list finally reloads
 * without the transferred cards.
 */
package com.brivirix.driver.views.main.card;

import static com.brivirix.driver.ScreenSteps.awaitStarted;
import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.adapter.CardRecordAdapter;
import com.brivirix.driver.base.widget.CardSortHelperDialog;
import com.brivirix.driver.base.widget.CardTransferResultDialog;
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog;
import com.brivirix.driver.views.WebViewActivity;
import com.brivirix.driver.views.main.MainActivity;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** My fuel cards from the home screen: the list, selecting, the help page and handing cards to another driver. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @After
    public void unlock() {
        // The pay-password lock is app-wide state, so it is cleared after each test to keep it
        // from leaking into the next one.
        App.AppState.setPayPasswordLocked(false);
    }

    @Test
    public void listsCardsSelectsThemAndOpensTheHelpPage() throws Exception {
        CardActivity cards = openCards();
        // The sort helper dialog shows when the list first opens. Dismissing it writes false under
        // SHOULD_SHOW_CARD_SORT_HELPER in the IS_FIRST preferences, and idling lets that dismissal
        // handling run first.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CardSortHelperDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(cards.getSharedPreferences("IS_FIRST", Context.MODE_PRIVATE)
                .getBoolean("SHOULD_SHOW_CARD_SORT_HELPER", true));

        tapCard(cards, 0);
        tapCard(cards, 1);
        // Selecting cards 0 and 1 shows the transfer bar with their count and the sum of their
        // balances.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.container_transfer_card).getVisibility());
        assertEquals("2", text(cards, R.id.tv_count_card));
        assertEquals("\uffe51200.5", text(cards, R.id.tv_money_card));

        cards.findViewById(R.id.iv_right2_toolbar).performClick();
        Intent help = shadowOf(cards).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("card", help.getStringExtra("type"));
    }

    @Test
    public void deselectingEveryCardHidesTheTransferBar() throws Exception {
        CardActivity cards = openCards();
        tapCard(cards, 0);
        tapCard(cards, 0);
        assertEquals(View.GONE, cards.findViewById(R.id.container_transfer_card).getVisibility());
        // Deselecting the only selected card hides the bar and returns the adapter to its
        // "default" mode.
        assertEquals("default", adapter(cards).getMode());
    }

    @Test
    public void transfersTheSelectedCardsToAnotherDriver() throws Exception {
        CardActivity cards = openCards();
        tapCard(cards, 0);
        tapCard(cards, 2);
        cards.findViewById(R.id.btn_transfer_card).performClick();
        // The right button of the confirmation dialog leads on to the transfer screen with the
        // selection in extras.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_card_transfer_result).performClick();
        Intent toTransfer = shadowOf(cards).getNextStartedActivity();
        assertEquals(2, toTransfer.getIntExtra("count", 0));
        assertEquals(520.5f, toTransfer.getFloatExtra("money", 0), 0);
        // The card numbers of the selection are joined with a comma after each one, trailing comma
        // included. The money, 520.5, is the sum of the first and third cards' balances.
        assertEquals("6217000100000011,6217000100000013,", toTransfer.getStringExtra("cardnos"));

        CardTransferActivity transfer = Robolectric.buildActivity(CardTransferActivity.class, toTransfer).setup().get();
        ((TextView) transfer.findViewById(R.id.et_search_card_transfer)).setText("13800000003");
        ListView receivers = transfer.findViewById(R.id.list_view_card_transfer);
        // The receiver search answers asynchronously, so the test waits until exactly one match is
        // listed.
        TestBackend.await(() -> receivers.getAdapter().getCount() == 1);
        receivers.performItemClick(null, 0, 0);
        Intent toReceiver = shadowOf(transfer).getNextStartedActivity();

        ReceiverDetailActivity receiver = Robolectric.buildActivity(ReceiverDetailActivity.class, toReceiver).setup().get();
        assertEquals("ZJC24680", text(receiver, R.id.tv_plate_receiver_detail));
        receiver.findViewById(R.id.btn_next_receiver_detail).performClick();
        CardTransferResultDialog dialog = (CardTransferResultDialog) ShadowDialog.getLatestDialog();
        assertEquals("\uffe5520.5", text(dialog, R.id.tv_money_card_transfer_result));
        // Entering the six-digit password submits it without any further tap. awaitStarted then
        // waits for the success screen, by which time the dialog has closed.
        dialog.getPasswordInput().setText("123456");
        Intent toSucceed = awaitStarted(receiver);
        assertEquals(TransferSucceedActivity.class.getName(), toSucceed.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        TransferSucceedActivity succeed = Robolectric.buildActivity(TransferSucceedActivity.class, toSucceed).setup().get();
        succeed.findViewById(R.id.btn_complete_transfer_succeed).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(succeed).getResultCode());
        // Results travel back up the chain: the receiver and transfer screens each finish on an OK
        // from their child, and the card list reloads once it gets its own OK.
        shadowOf(receiver).receiveResult(toSucceed, Activity.RESULT_OK, null);
        assertTrue(receiver.isFinishing());
        shadowOf(transfer).receiveResult(toReceiver, Activity.RESULT_OK, null);
        assertTrue(transfer.isFinishing());
        shadowOf(cards).receiveResult(toTransfer, Activity.RESULT_OK, null);
        TestBackend.await(() -> adapter(cards).getItemCount() == 1);
        // Cards ...011 and ...013 were handed over, so only ...012 is left.
        assertEquals("6217000100000012", adapter(cards).getItems().get(0).getCardNo());
    }

    @Test
    public void lockedPayPasswordLeadsToRetrievingIt() throws Exception {
        CardActivity cards = openCards();
        // The lock is set after the list has loaded, so the transfer tap shows the locked dialog
        // instead of the password dialog.
        App.AppState.setPayPasswordLocked(true);
        tapCard(cards, 0);
        cards.findViewById(R.id.btn_transfer_card).performClick();
        ReceiveSmsFailedDialog locked = (ReceiveSmsFailedDialog) ShadowDialog.getLatestDialog();
        locked.findViewById(R.id.btn_dial_receive_sms_failed).performClick();
        assertEquals(FindPayPasswordActivity.class.getName(),
                shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
        assertFalse(locked.isShowing());
    }

    /** Logs the first seed driver in and opens the cards from the drawer, as the home screen does. */
    private static CardActivity openCards() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        // Activities started during log-in are cleared, so the next started intent is the drawer's
        // card entry.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.container_card_drawer_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, intent).setup().get();
        TestBackend.await(() -> adapter(cards).getItemCount() == 3);
        return cards;
    }

    private static void tapCard(CardActivity cards, int position) {
        RecyclerView list = cards.findViewById(R.id.recycler_view_card);
        // Scrolling and idling lay the row out, because findViewHolderForAdapterPosition returns
        // null for a position that has no bound view.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container_transfer_item_card).performClick();
    }

    private static CardRecordAdapter adapter(CardActivity cards) {
        return (CardRecordAdapter) ((RecyclerView) cards.findViewById(R.id.recycler_view_card)).getAdapter();
    }
}
