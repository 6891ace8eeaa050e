/*
 * Covers the feedback screen: text, a contact number and picked photos go to the back end, and the
 * stored suggestion is then read back for that driver. One test enters through the drawer. The
 * other builds the screen directly after a plain login, which shows the screen needs no extras
 * from the home screen. Blank text is refused at once with a toast and the screen stays open.
 */
package com.brivirix.driver.views.main.feedback;

import static com.brivirix.driver.ScreenSteps.addPhoto;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Feedback from the home screen's drawer: text, contact number, optional photos, kept by the back end. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void feedbackWithPhotosIsSentFromTheDrawer() throws Exception {
        MainActivity main = TestBackend.logIn("13800000002", "driver456").get();
        // Clearing the started-activity queue makes the next read return the feedback intent and
        // nothing left over from logging in.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_feedback_drawer_main, 0);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("The price at HZ003 was wrong");
        ((EditText) feedback.findViewById(R.id.et_hot_line_feedback)).setText("13800000002");
        addPhoto(feedback, R.id.recycler_photos_feedback, "pump.png", "receipt.png");
        // Two photos were added, but the adapter reports three items, so it holds one entry beyond
        // the photos; the upload below carries only two images.
        assertEquals(3, ((RecyclerView) feedback.findViewById(R.id.recycler_photos_feedback)).getAdapter().getItemCount());
        feedback.findViewById(R.id.btn_commit_feedback).performClick();
        TestBackend.await(feedback::isFinishing);

        assertEquals(feedback.getString(R.string.feedback_thanks), toast());
        List<Map<String, Object>> sent = TestBackend.server().suggestions("13800000002");
        assertEquals(1, sent.size());
        assertEquals("The price at HZ003 was wrong", sent.get(0).get("text"));
        assertEquals("13800000002", sent.get(0).get("hotLine"));
        // The images arrive as one comma-separated string, so splitting it counts the uploaded
        // photos: two here.
        assertEquals(2, ((String) sent.get(0).get("images")).split(",").length);
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextAloneGoesWithoutPhotos() throws Exception {
        loggedIn("13800000003");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("   ");
        feedback.findViewById(R.id.btn_commit_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_content_empty), toast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("More stations in the north, please");
        feedback.findViewById(R.id.btn_commit_feedback).performClick();
        TestBackend.await(feedback::isFinishing);
        List<Map<String, Object>> sent = TestBackend.server().suggestions("13800000003");
        assertEquals("More stations in the north, please", sent.get(0).get("text"));
        // With no photos the images field is an empty string rather than absent; isEmpty would
        // throw on a null.
        assertTrue(((String) sent.get(0).get("images")).isEmpty());
    }
}
