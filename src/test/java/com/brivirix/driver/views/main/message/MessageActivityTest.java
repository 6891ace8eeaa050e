/*
 * Tests the message centre opened from the home screen's toolbar and how push notifications reach
 * both the home screen and an open message centre. tapMessages captures the for-result intent and
 * checks its request code. The shared list step shows a tab page and waits for a given row count.
 * Pending pushes and the pending home-refresh flag live in App.AppState rather than in an
 * activity, so setUp resets them and one test's pushes cannot show up in the next.
 */
package com.brivirix.driver.views.main.message;

import static com.brivirix.driver.ScreenSteps.list;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.DriverInfoApi;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** The message centre from the home screen's toolbar, and pushes arriving while the app shows. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
        App.AppState.getPendingPushMessages().clear();
        App.AppState.setPendingMainRefresh(false);
    }

    /** Taps the home screen's message icon; returns what it started for a result. */
    private static IntentForResult tapMessages(MainActivity main) {
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_right_toolbar).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppConstants.PrefKeys.getMessageRequestCode(), started.requestCode);
        return started;
    }

    private static int badge(View row) {
        // Reads the unread dot on a message row; the tests take VISIBLE as unread and GONE as
        // read.
        return row.findViewById(R.id.iv_badge_item_message_service).getVisibility();
    }

    @Test
    public void noticesAreMarkedReadOneOrAllUntilNoUnreadAreLeft() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                tapMessages(TestBackend.logIn("13800000001", "driver123").get()).intent).setup().get();
        TabLayout tabs = messages.findViewById(R.id.tab_layout_message);
        assertEquals(messages.getString(R.string.all), tabs.getTabAt(0).getText().toString());
        assertEquals(messages.getString(R.string.message_tab_unread), tabs.getTabAt(1).getText().toString());

        // Three notices in all, two of them unread, and the third row is already read.
        ListView all = list(messages, 0, R.id.list_view_message_list, 3);
        ListView unread = list(messages, 1, R.id.list_view_message_list, 2);
        assertEquals("Card received", text(row(all, 0), R.id.tv_title_item_message_service));
        assertEquals(View.VISIBLE, badge(row(all, 0)));
        assertEquals("Welcome", text(row(all, 2), R.id.tv_title_item_message_service));
        assertEquals(View.GONE, badge(row(all, 2)));

        // Tapping an unread notice marks it read on the back end. The wait covers both pages: the
        // unread tab drops to one row and the tapped row's dot clears.
        all.performItemClick(null, 0, 0);
        TestBackend.await(() -> unread.getAdapter().getCount() == 1 && badge(row(all, 0)) == View.GONE);
        assertEquals("New stations", text(row(unread, 0), R.id.tv_title_item_message_service));

        // The toolbar's right-hand text marks everything read, after which the unread page shows
        // its empty view.
        messages.findViewById(R.id.tv_right_toolbar).performClick();
        // both pages reload, each with its own request
        TestBackend.await(() -> unread.getAdapter().getCount() == 0 && badge(row(all, 1)) == View.GONE);
        assertEquals(View.VISIBLE, unread.getEmptyView().getVisibility());
        assertEquals(View.GONE, badge(row(all, 1)));
    }

    @Test
    public void pushShowsTheBadgeAndRefreshesTheOpenMessageCentre() throws Exception {
        ActivityController<MainActivity> home = TestBackend.logIn("13800000001", "driver123");
        MainActivity main = home.get();
        View badge = main.findViewById(R.id.iv_right_badge_toolbar);
        assertEquals(View.GONE, badge.getVisibility());

        // A push delivered while home is showing raises the toolbar badge once the main looper
        // runs the work the delivery posted.
        PushManager.deliverNotification(main, "Order", "Your order is paid", "{\"code\":\"20001\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // a notice and its push arrive while the message centre shows
        IntentForResult started = tapMessages(main);
        // Pausing home puts the message centre in front, so the push below arrives while that
        // centre is showing.
        home.pause();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started.intent).setup().get();
        ListView all = list(messages, 0, R.id.list_view_message_list, 3);
        // The notice is stored before the push is sent, so the reload the push triggers finds four
        // notices with the new one first and unread.
        TestBackend.server().postNotice("13800000001", "Invoice sent", "The invoice of your last order is printed.");
        PushManager.deliverNotification(main, "Invoice", "Your invoice is printed", "{\"code\":\"20002\"}");
        TestBackend.await(() -> all.getAdapter().getCount() == 4);
        assertEquals("Invoice sent", text(row(all, 0), R.id.tv_title_item_message_service));
        assertEquals(View.VISIBLE, badge(row(all, 0)));

        // back home the badge goes and stays gone
        messages.finish();
        // The message centre returns cancelled, yet the badge is gone on resume, so visiting the
        // centre is enough to clear it.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        home.resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void pushWithCode10000RefreshesTheHomeScreenWithoutABadge() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        // the driver's nickname changes elsewhere, then the service pushes code 10000
        ServiceFactory.getInstance(main).create(DriverInfoApi.class)
                .updateDriverInfo("13800000001", null, null, "Night Driver", null, null, null, null, null)
                .toBlocking().first();
        // Code 10000 makes home reload the driver. The wait ends when the drawer shows the new
        // nickname, and by then no badge is shown and the pending flag is false.
        PushManager.deliverNotification(main, "Account", "Your account changed", "{\"code\":\"10000\"}");
        TextView name = main.findViewById(R.id.tv_username_drawer_main);
        TestBackend.await(() -> "Night Driver".equals(name.getText().toString()));

        assertEquals(View.GONE, main.findViewById(R.id.iv_right_badge_toolbar).getVisibility());
        assertFalse(App.AppState.getPendingMainRefresh());
    }
}
