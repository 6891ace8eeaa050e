/*
 * Tests station keyword search, started from MainActivity's search field and shown by
 * MapSearchActivity in two tabs of list fragments. setUp resets App.AppState to a logged-out user
 * at a fixed position, so results do not depend on what an earlier test left there. The search
 * helper sets the text and then sends an Enter press and release, which is how the field submits.
 * Tests cover the counts in both tabs, a refresh, a search with no match, results shown again
 * after recreation, and destroying the screen while stations load.
 */
package com.brivirix.driver.views.main.search;

import static com.brivirix.driver.ScreenSteps.leaveWhileWaiting;
import static com.brivirix.driver.ScreenSteps.list;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Keyword search of stations from the home screen's search field. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
        // Logged out with an empty user id, so the search runs without any driver's data.
        App.AppState.setLoggedIn(false);
        App.AppState.setUserId("");
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /**
     * Only the Enter key sent after the text submits the search; setting the text alone does not.
     */
    private static void search(EditText field, String keyword) {
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void keywordSearchInBothTabsRefreshAndEmptyResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops anything MainActivity started during setup, so the next started intent is the
        // search one.
        shadowOf(main).clearNextStartedActivities();
        search(main.findViewById(R.id.et_search_main), "Shangcheng");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Shangcheng", intent.getStringExtra("keyword"));
        MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();

        // ScreenSteps.list is given the tab index, the list id and the expected row count: 3 in
        // the first tab and 2 in the second.
        ListView all = list(activity, 0, R.id.list_view_my_order, 3);
        ListView cooperating = list(activity, 1, R.id.list_view_my_order, 2);
        assertEquals("Hubin Gas Station", text(row(all, 0), R.id.tv_station_item_favorite_list));
        assertEquals("Qianjiang LNG Station", text(row(cooperating, 1), R.id.tv_station_item_favorite_list));

        // The first fragment's refresh layout reloads the first tab; the count staying at 3 shows
        // that the rows are replaced rather than added.
        SmartRefreshLayout refresh = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.refresh_layout_my_order);
        refresh.autoRefresh();
        TestBackend.await(() -> !refresh.isRefreshing());
        assertEquals(3, all.getAdapter().getCount());

        // Searching again from the result screen's own field with no match must leave both tabs at
        // zero rows.
        search(activity.findViewById(R.id.et_search_map_search), "no such place");
        list(activity, 0, R.id.list_view_my_order, 0);
        list(activity, 1, R.id.list_view_my_order, 0);
    }

    @Test
    public void resultsShownAgainAfterRotation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class).putExtra("keyword", "Shangcheng");
        ActivityController<MapSearchActivity> controller = Robolectric.buildActivity(MapSearchActivity.class, intent).setup();
        list(controller.get(), 1, R.id.list_view_my_order, 2);
        // recreate destroys the activity and builds a new one, as a rotation does; both tabs must
        // show their results again.
        controller.recreate();
        list(controller.get(), 0, R.id.list_view_my_order, 3);
        list(controller.get(), 1, R.id.list_view_my_order, 2);
    }

    @Test
    public void screenLeftWhileTheStationsLoadHearsNoAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class).putExtra("keyword", "Shangcheng");
        // A one-element array holds the controller, since a lambda cannot assign a local variable
        // and the teardown lambda needs it.
        ActivityController<MapSearchActivity>[] controller = new ActivityController[1];
        // The screen is built inside the waiting block because loading starts during setup; the
        // second block destroys it before the answer is delivered.
        leaveWhileWaiting(() -> controller[0] = Robolectric.buildActivity(MapSearchActivity.class, intent).setup(),
                () -> controller[0].pause().stop().destroy());
        assertEquals("", toast());
    }
}
