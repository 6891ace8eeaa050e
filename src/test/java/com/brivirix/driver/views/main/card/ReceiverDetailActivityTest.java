/*
 * Reaches the pay-password dialog the way a transfer does: a receiver search, picking the one
 * match, then next on the receiver detail. The tests then enter passwords. Three wrong tries lock
 * the pay password and offer the retrieve screen. A driver with no pay password is sent to set
 * one. A failed check, with the server stopped, shows the network toast and clears the input.
 */
package com.brivirix.driver.views.main.card;

import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.widget.CardTransferResultDialog;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pay password that confirms a card transfer: wrong, locked, not set. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverDetailActivityTest {

    @Before
    public void setUp() {
        // Each test starts from the test back end, which one test then stops to make the check
        // fail.
        TestBackend.server();
    }

    @After
    public void unlock() {
        App.AppState.setPayPasswordLocked(false);
    }

    @Test
    public void wrongPayPasswordsShowTheTriesLeftThenLockIt() throws Exception {
        CardTransferResultDialog dialog = openPasswordDialog("13800000001");
        TextView remain = dialog.findViewById(R.id.tv_remain_card_transfer_result);
        // Six digits submit on their own. A wrong one shows the tries left and clears the input
        // for the next attempt.
        dialog.getPasswordInput().setText("000000");
        TestBackend.await(() -> remain.getVisibility() == View.VISIBLE);
        assertEquals("支付密码错误，还剩2次机会", remain.getText().toString());
        assertEquals("", dialog.getPasswordInput().getText().toString());
        assertEquals("Wrong pay password, 2 tries left", toast());

        dialog.getPasswordInput().setText("000000");
        // After the second wrong try the remaining count falls to one.
        TestBackend.await(() -> remain.getText().toString().contains("1"));
        dialog.getPasswordInput().setText("000000");
        // The third wrong try closes the dialog, sets the app-wide lock, and shows the locked
        // dialog, whose dial button opens the retrieve screen.
        TestBackend.await(() -> !dialog.isShowing());
        assertTrue(App.AppState.isPayPasswordLocked());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dial_receive_sms_failed).performClick();
        assertEquals(FindPayPasswordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driverWithoutPayPasswordIsSentToSetOne() throws Exception {
        CardTransferResultDialog dialog = openPasswordDialog("13800000002");
        dialog.getPasswordInput().setText("123456");
        // peek waits without taking the intent, so getNextStartedActivity below still returns it.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(FindPayPasswordActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先设置支付密码", toast());
    }

    @Test
    public void failedPasswordCheckIsToldAndCleared() throws Exception {
        CardTransferResultDialog dialog = openPasswordDialog("13800000001");
        // With the server stopped, the password check fails: the network_bad toast shows and the
        // input is emptied for retyping.
        TestBackend.server().stop();
        dialog.getPasswordInput().setText("123456");
        TestBackend.await(() -> RuntimeEnvironment.getApplication().getString(R.string.network_bad).equals(toast()));
        assertEquals("", dialog.getPasswordInput().getText().toString());
    }

    /** The driver picks the third seed driver as receiver, as CardActivity and CardTransferActivity lead there, and confirms. */
    private static CardTransferResultDialog openPasswordDialog(String loginName) throws Exception {
        // The login name serves as both user id and phone, so the same seed driver is both the
        // searcher and the sender.
        App.AppState.setUserId(loginName);
        App.AppState.setPhoneNumber(loginName);
        Intent fromCards = new Intent(RuntimeEnvironment.getApplication(), CardTransferActivity.class)
                .putExtra("count", 1).putExtra("money", 320.5f).putExtra("cardnos", "6217000100000011,");
        CardTransferActivity transfer = Robolectric.buildActivity(CardTransferActivity.class, fromCards).setup().get();
        ((TextView) transfer.findViewById(R.id.et_search_card_transfer)).setText("13800000003");
        ListView receivers = transfer.findViewById(R.id.list_view_card_transfer);
        TestBackend.await(() -> receivers.getAdapter().getCount() == 1);
        receivers.performItemClick(null, 0, 0);
        ReceiverDetailActivity receiver = Robolectric.buildActivity(ReceiverDetailActivity.class,
                shadowOf(transfer).getNextStartedActivity()).setup().get();
        receiver.findViewById(R.id.btn_next_receiver_detail).performClick();
        return (CardTransferResultDialog) ShadowDialog.getLatestDialog();
    }
}
