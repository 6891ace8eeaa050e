/*
 * Tests the customer service screens reached from MainActivity's navigation drawer, against the
 * test backend. The next helper takes the activity an earlier screen started, checks its class and
 * builds it. That lets each step follow the app's own intents, from ServiceActivity to
 * CustomServiceActivity to HotQuestionAnswerActivity and then to the dial intent. A second test
 * builds the answer screen alone to check that its helpful and unhelpful icons toggle and exclude
 * each other.
 */
package com.brivirix.driver.views.main.service;

import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Customer service from the home screen's drawer: topics, their questions, an answer, the phone. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    /**
     * Consumes the next started intent, so each call sees the following start. It fails if that
     * start is another class and throws if nothing was started.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void topicQuestionAnswerAndServicePhone() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_service_drawer_main, 0);
        ServiceActivity service = next(main, ServiceActivity.class);

        ListView hot = service.findViewById(R.id.list_view_questions_service);
        // The hot questions load asynchronously, so the test waits for all three rows before
        // reading the first.
        TestBackend.await(() -> hot.getAdapter().getCount() == 3);
        assertEquals("How do I pay at a station?", text(row(hot, 0), R.id.tv_item_hot_questions));

        // the second topic (account) is help document 3
        GridView topics = service.findViewById(R.id.grid_view_custom_service);
        assertEquals(6, topics.getAdapter().getCount());
        // Clearing first makes the peek below wait for the start that the topic click triggers.
        shadowOf(service).clearNextStartedActivities();
        topics.performItemClick(null, 1, 1);
        // The test waits for the topic screen to be started instead of reading it at once.
        TestBackend.await(() -> shadowOf(service).peekNextStartedActivity() != null);
        CustomServiceActivity topic = next(service, CustomServiceActivity.class);
        // The title joins the screen name and the topic's type string with " - ".
        assertEquals(topic.getString(R.string.custom_service) + " - " + topic.getString(R.string.account_type),
                text(topic, R.id.tv_title_toolbar));
        ListView questions = topic.findViewById(R.id.list_view_questions_custom_service);
        assertEquals(1, questions.getAdapter().getCount());

        // A question row opens its answer screen, built by next from the started intent.
        questions.performItemClick(null, 0, 0);
        HotQuestionAnswerActivity answer = next(topic, HotQuestionAnswerActivity.class);
        assertEquals("How do I change my phone number?",
                text(answer, R.id.tv_title_hot_question_answer));
        assertEquals("Settings > Phone number: enter the old number, password, ID number and the code sent to the new number.",
                text(answer, R.id.tv_answer_hot_question_answer));

        // The contact area builds an ACTION_DIAL intent with a tel: URI of the company phone
        // string, which opens the dialer without placing the call.
        service.findViewById(R.id.container_contact_service).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + service.getString(R.string.company_phone), dial.getDataString());
    }

    @Test
    public void helpfulAndUnhelpfulExcludeEachOther() {
        // Built without an intent, since only the two rating icons are exercised.
        HotQuestionAnswerActivity answer = Robolectric.buildActivity(HotQuestionAnswerActivity.class).setup().get();
        ImageView good = answer.findViewById(R.id.iv_good_hot_question_answer);
        ImageView bad = answer.findViewById(R.id.iv_bad_hot_question_answer);

        good.performClick();
        // getCreatedFromResId tells which drawable resource the icon currently shows.
        assertEquals(R.drawable.good_selected, shadowOf(good.getDrawable()).getCreatedFromResId());
        // Choosing unhelpful clears helpful, so only one icon is ever selected.
        bad.performClick();
        assertEquals(R.drawable.good_unselected, shadowOf(good.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bad_selected, shadowOf(bad.getDrawable()).getCreatedFromResId());
        // A second tap on the selected icon unselects it, leaving neither selected.
        bad.performClick();
        assertEquals(R.drawable.bad_unselected, shadowOf(bad.getDrawable()).getCreatedFromResId());
    }
}
