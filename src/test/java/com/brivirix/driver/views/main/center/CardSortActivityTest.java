/*
 * Drives the card-order screen end to end under Robolectric. A logged-in driver opens it from
 * Settings, dismisses the one-time hint, and the test feeds raw touch events to its list. It
 * checks that a sideways slide starts no drag, while a long press does and moves the first card
 * below the second. The touch helpers give every event of a gesture the same down time so the list
 * reads them as one stream. The main looper is idled between steps so long-press timers and drag
 * animations run, and the saved order is then read back from the test back end.
 */
package com.brivirix.driver.views.main.center;

import static com.brivirix.driver.ScreenSteps.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.widget.CardSortHelperDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Card order: opened from Settings, the cards dragged into a new order and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CardSortActivityTest {

    /**
     * Uses the list's horizontal centre as x; every vertical drag step of the long-press gesture
     * goes through here.
     */
    private static void touch(RecyclerView list, long downTime, int action, float y) {
        touch(list, downTime, action, list.getWidth() / 2f, y);
    }

    /**
     * All events of one gesture must carry the downTime of their ACTION_DOWN, while the event time
     * is read fresh from the uptime clock; the event is recycled after dispatch because
     * MotionEvent.obtain hands out pooled instances.
     */
    private static void touch(RecyclerView list, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggedCardOrderIsSaved() throws Exception {
        TestBackend.server();
        loggedIn("13800000001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.container_sort_setting).performClick();
        // The Settings row only starts an intent, so the sort screen is built from that intent and
        // gets whatever extras Settings put in it.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        CardSortActivity sort = Robolectric.buildActivity(CardSortActivity.class, intent).setup().get();

        // the one-time hint
        CardSortHelperDialog hint = (CardSortHelperDialog) ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.btn_ok_card_sort_helper).performClick();
        // Runs the work posted to the main looper so the dialog's dismissal has taken effect
        // before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(hint.isShowing());
        // The default is true, so this passes only if the screen actually wrote false for the key.
        assertFalse(sort.getSharedPreferences("IS_FIRST", Context.MODE_PRIVATE).getBoolean("SHOULD_SHOW_CARD_SORT_HELPER", true));

        RecyclerView list = sort.findViewById(R.id.recycler_view_card_sort);
        // The drag below moves the first card past the second, so three cards must be loaded and
        // at least two laid out first.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);

        // sliding a card sideways drags nothing and does not vibrate
        View first = list.getChildAt(0);
        // Vertical centre of the first card, the starting point of both gestures.
        float y = first.getTop() + first.getHeight() / 2f;
        // The shadow records the length of the vibration requested; it stays 0 while nothing has
        // vibrated.
        ShadowVibrator vibrator = shadowOf((Vibrator) sort.getSystemService(Context.VIBRATOR_SERVICE));
        long slide = SystemClock.uptimeMillis();
        touch(list, slide, MotionEvent.ACTION_DOWN, list.getWidth() / 4f, y);
        // Quarter to three quarters of the width at an unchanged y, a horizontal slide with no
        // hold.
        touch(list, slide, MotionEvent.ACTION_MOVE, list.getWidth() * 3 / 4f, y);
        touch(list, slide, MotionEvent.ACTION_UP, list.getWidth() * 3 / 4f, y);
        assertEquals(0, vibrator.getMilliseconds());

        // long-press the first card and drag it below the second: the drag start vibrates
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, y);
        // Advances the clock 100 ms past the long-press timeout while the finger is still down,
        // which is what starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(100, vibrator.getMilliseconds());
        // Each step moves half a card height, so with card height h the finger ends at y + 1.5h,
        // below the second card's centre at y + h; idling after each step lets the list act on
        // every move.
        for (int step = 1; step <= 3; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, y + step * first.getHeight() * 0.5f);
            ShadowLooper.idleMainLooper();
        }
        touch(list, down, MotionEvent.ACTION_UP, y + first.getHeight() * 1.5f);
        // One second of clock time lets the drop settle before the save button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View done = sort.findViewById(R.id.tv_right_toolbar);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        TestBackend.await(sort::isFinishing);
        // Takes the card keys in the back end's iteration order as the saved order; the expected
        // list has the first two cards swapped and the third in place.
        List<String> order = new ArrayList<>(TestBackend.server().cardBalances("13800000001").keySet());
        assertEquals(List.of("6217000100000012", "6217000100000011", "6217000100000013"), order);
    }
}
