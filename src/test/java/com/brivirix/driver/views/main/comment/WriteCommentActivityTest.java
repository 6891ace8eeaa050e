/*
 * Drives the comment screen against the test back end. Each test opens the screen with the extras
 * a bill passes, fills it in and submits it, then checks the finish result, the toast and what the
 * back end recorded. The helpers open and orderState both build the seed order number from one
 * digit, so open(3) and orderState("D240000000003") name the same order. The second test relies on
 * its first submission for order 4 being stored before the screen is opened again for that order.
 */
package com.brivirix.driver.views.main.comment;

import static com.brivirix.driver.ScreenSteps.addPhoto;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.views.main.order.OrderSteps.DRIVER;
import static com.brivirix.driver.views.main.order.OrderSteps.guid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.api.StationDetailApi;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.bean.StationCommentBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A comment on a paid order, written from its bill: grade, labels, text, optional photos. */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentActivityTest {

    /**
     * Every test starts with the main driver logged in and a fixed location, and the back end is
     * set up before the login step runs.
     */
    @Before
    public void setUp() {
        TestBackend.server();
        loggedIn(DRIVER);
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /** The screen as the bill of seed order D24000000000n opens it, its labels loaded. */
    private static WriteCommentActivity open(int n) throws Exception {
        // The order number is the fixed prefix plus n, so n = 3 gives D240000000003, and guid(n)
        // supplies the matching GUID of the same seed order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteCommentActivity.class)
                .putExtra("orderNo", "D24000000000" + n).putExtra("orderGUID", guid(n));
        WriteCommentActivity comment = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
        GridView labels = comment.findViewById(R.id.grid_view_labels_write_comment);
        // The labels load asynchronously, so the method waits for all six; clicking positions
        // before they arrive would hit rows that don't exist yet.
        TestBackend.await(() -> labels.getAdapter().getCount() == 6);
        return comment;
    }

    private static String orderState(String orderNo) {
        // Looks the order up by its main number among the driver's orders on the back end, so the
        // check reads stored state rather than the screen; get() throws and fails the test if the
        // number is absent.
        Map<String, Object> order = TestBackend.server().orders(DRIVER).stream()
                .filter(o -> o.get("orderMainNo").equals(orderNo)).findFirst().get();
        return (String) order.get("orderState");
    }

    @Test
    public void commentWithAPhotoShowsWithTheStation() throws Exception {
        WriteCommentActivity comment = open(3);
        GridView labels = comment.findViewById(R.id.grid_view_labels_write_comment);
        // Position 3 is clicked twice and toggles back off, so positions 0 and 2 stay selected,
        // and they come back below as two comma-joined labels.
        labels.performItemClick(null, 0, 0);
        labels.performItemClick(null, 3, 3);
        labels.performItemClick(null, 3, 3);
        labels.performItemClick(null, 2, 2);
        ((RatingBar) comment.findViewById(R.id.rating_bar_write_comment)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_content_write_comment)).setText("Short queue, good price.");
        addPhoto(comment, R.id.recycler_photos_write_comment, "pump.png");
        comment.findViewById(R.id.btn_commit_write_comment).performClick();
        // Submission is asynchronous, and isFinishing turning true marks the screen closing once
        // the back end has answered.
        TestBackend.await(comment::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("Thank you for your comment", toast());
        assertEquals("3", orderState("D240000000003"));
        // Reads the station's public comments through the app's own API client, blocking, to show
        // that the comment reaches the station and not only the order.
        StationCommentBean shown = ServiceFactory.getInstance(comment).create(StationDetailApi.class)
                .getStationComments("HZ001").toBlocking().first();
        StationCommentBean.ContentBean mine = shown.getContent().stream()
                .filter(c -> "D240000000003".equals(c.getOrderNum())).findFirst().get();
        assertEquals("4", mine.getEvaluateGrade());
        assertEquals("Fast service,Clean", mine.getEvaluateLabel());
        assertEquals("Short queue, good price.", mine.getEvaluateContent());
    }

    @Test
    public void commentWithoutPhotosAndASecondCommentRefused() throws Exception {
        WriteCommentActivity comment = open(4);
        // Submitting with nothing entered is still accepted, so the screen makes no field or photo
        // mandatory.
        comment.findViewById(R.id.btn_commit_write_comment).performClick();
        TestBackend.await(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("3", orderState("D240000000004"));

        // Opening the same order again must be refused by the back end, so the screen shows the
        // refusal toast and stays open instead of finishing.
        WriteCommentActivity again = open(4);
        again.findViewById(R.id.btn_commit_write_comment).performClick();
        TestBackend.await(() -> toast().equals("This order has a comment already"));
        assertFalse(again.isFinishing());
    }
}
