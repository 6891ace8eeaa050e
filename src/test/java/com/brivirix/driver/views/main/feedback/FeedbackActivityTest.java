package com.brivirix.driver.views.main.feedback;

import static com.brivirix.driver.views.main.station.StationListActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Feedback from the home screen's drawer: text, contact number, optional photos, kept by the back end. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    /** Taps the photo grid's add cell and answers the picker with small pictures of these names. */
    private static void pickPhotos(FeedbackActivity feedback, String... names) throws Exception {
        ShadowLooper.idleMainLooper();
        RecyclerView photos = feedback.findViewById(R.id.recycler_photos_feedback);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        ClipData clip = null;
        for (String name : names) {
            File file = new File(feedback.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(file));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, data);
    }

    @Test
    public void feedbackWithPhotosIsSentFromTheDrawer() throws Exception {
        MainActivity main = TestBackend.logIn("13800000002", "driver456").get();
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_feedback_drawer_main, 0);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.et_content_feedback)).setText("The price at HZ003 was wrong");
        ((EditText) feedback.findViewById(R.id.et_hot_line_feedback)).setText("13800000002");
        pickPhotos(feedback, "pump.png", "receipt.png");
        assertEquals(3, ((RecyclerView) feedback.findViewById(R.id.recycler_photos_feedback)).getAdapter().getItemCount());
        feedback.findViewById(R.id.btn_commit_feedback).performClick();
        TestBackend.await(feedback::isFinishing);

        assertEquals(feedback.getString(R.string.feedback_thanks), toast());
        List<Map<String, Object>> sent = TestBackend.server().suggestions("13800000002");
        assertEquals(1, sent.size());
        assertEquals("The price at HZ003 was wrong", sent.get(0).get("text"));
        assertEquals("13800000002", sent.get(0).get("hotLine"));
        assertEquals(2, ((String) sent.get(0).get("images")).split(",").length);
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextAloneGoesWithoutPhotos() throws Exception {
        App.AppState.setInForeground(true);
        App.AppState.setUserId("13800000003");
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
        assertTrue(((String) sent.get(0).get("images")).isEmpty());
    }
}
