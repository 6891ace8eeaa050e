/*
 * Tests the nearby station list that the home screen's list button opens, under Robolectric with a
 * fixed driver position. The list has an all-stations page and a cooperating-only page. The tests
 * check the order and content of the rows, and what each row's detail, navigation and follow
 * buttons start or change. They also check how the list behaves on a network failure, on rotation,
 * and when the screen is destroyed mid-load. Following is checked both on screen and against the
 * backend's favourite records.
 */
package com.brivirix.driver.views.main.station;

import static com.brivirix.driver.ScreenSteps.leaveWhileWaiting;
import static com.brivirix.driver.ScreenSteps.list;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;
import com.brivirix.driver.bean.StationMapBean;
import com.brivirix.driver.views.main.routes.CalculateRoutesActivity;
import com.brivirix.driver.views.main.search.StationListFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The nearby station list from the home screen's list button, and what its rows do. */
@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest {

    /**
     * Every test starts logged out and at the same position, so the distances shown in rows, such
     * as 0.52 for the nearest station, stay fixed.
     */
    @Before
    public void setUp() {
        TestBackend.server();
        App.AppState.setLoggedIn(false);
        App.AppState.setUserId("");
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    private static StationListActivity openFrom(MainActivity main) {
        // Earlier started activities are cleared, so the next one read is the one this click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_list_main).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StationListActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen is built from the intent the home screen really sent, so any extras it
        // carries reach the list.
        return Robolectric.buildActivity(StationListActivity.class, intent).setup().get();
    }

    @Test
    public void nearbyStationsInBothTabsAndFollowingNeedsLogIn() throws Exception {
        StationListActivity activity = openFrom(Robolectric.buildActivity(MainActivity.class).setup().get());

        // The all-stations page lists nine stations ordered by distance, nearest first.
        ListView all = list(activity, 0, R.id.list_view_my_order, 9);
        View nearest = row(all, 0);
        assertEquals("West Lake LNG Station", text(nearest, R.id.tv_station_item_favorite_list));
        assertEquals("0.52", text(nearest, R.id.tv_distance_item_favorite_list));
        assertEquals("Wulin CNG Station", text(row(all, 1), R.id.tv_station_item_favorite_list));

        ((ViewPager) activity.findViewById(R.id.view_pager_station_list)).setCurrentItem(1);
        // The cooperating page keeps six of the nine; its third row is Hubin Gas Station.
        ListView cooperating = list(activity, 1, R.id.list_view_my_order, 6);
        assertEquals("Hubin Gas Station", text(row(cooperating, 2), R.id.tv_station_item_favorite_list));

        row(all, 0).findViewById(R.id.container_follow_item_favorite_list).performClick();
        // Logged out, follow only shows a toast; the label keeps its add text, and the server
        // records nothing.
        assertEquals(activity.getString(R.string.only_login_can_operate), toast());
        assertEquals(activity.getString(R.string.add_into_favorite),
                text(row(all, 0), R.id.tv_follow_item_favorite_list));
        assertFalse(TestBackend.server().isFavourite("13800000002", "HZ001"));
    }

    @Test
    public void rowOpensDetailPlansRouteAndFollows() throws Exception {
        StationListActivity activity = openFrom(TestBackend.logIn("13800000002", "driver456").get());
        ListView all = list(activity, 0, R.id.list_view_my_order, 9);

        row(all, 1).findViewById(R.id.ontainer_detail_item_favorite_list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HZ002", detail.getStringExtra("stationNo"));
        // The detail intent carries the row's distance with km appended (1.54km) and the station's
        // coordinates, the same extras StationDetailActivityTest sends.
        assertEquals("1.54km", detail.getStringExtra("distance"));
        assertEquals(30.285, detail.getDoubleExtra("latitude", 0), 1e-9);

        row(all, 1).findViewById(R.id.container_nav_item_favorite_list).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalculateRoutesActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(120.165, route.getDoubleExtra("longitude", 0), 1e-9);

        row(all, 1).findViewById(R.id.container_follow_item_favorite_list).performClick();
        // The label changes only after the server confirms, so the test waits for the remove text
        // before checking the record.
        TestBackend.await(() -> activity.getString(R.string.remove_from_favorite)
                .equals(text(row(all, 1), R.id.tv_follow_item_favorite_list)));
        assertTrue(TestBackend.server().isFavourite("13800000002", "HZ002"));
    }

    @Test
    public void followFailingOnTheNetworkLeavesTheRow() throws Exception {
        loggedIn("13800000002");
        StationListActivity activity = Robolectric.buildActivity(StationListActivity.class).setup().get();
        ListView all = list(activity, 0, R.id.list_view_my_order, 9);
        // Stopping the server after the list has loaded makes only the follow request fail.
        TestBackend.server().stop();
        row(all, 1).findViewById(R.id.container_follow_item_favorite_list).performClick();
        TestBackend.await(() -> activity.getString(R.string.network_bad).equals(toast()));
        // After the failure the row still offers to add the favourite, so the label is not changed
        // before the server answers.
        assertEquals(activity.getString(R.string.add_into_favorite), text(row(all, 1), R.id.tv_follow_item_favorite_list));
    }

    @Test
    public void listsKeptOnRotation() throws Exception {
        ActivityController<StationListActivity> controller = Robolectric.buildActivity(StationListActivity.class).setup();
        list(controller.get(), 0, R.id.list_view_my_order, 9);
        // recreate() destroys and rebuilds the activity as a rotation does, and the first page
        // must list the nine stations again.
        controller.recreate();
        list(controller.get(), 0, R.id.list_view_my_order, 9);
    }

    @Test
    public void leftWhileTheListLoadsThenItFails() throws Exception {
        // A one-element array lets both lambdas share the controller, since a lambda can capture
        // only effectively final locals.
        ActivityController<StationListActivity>[] controller = new ActivityController[1];
        leaveWhileWaiting(() -> controller[0] = Robolectric.buildActivity(StationListActivity.class).setup(),
                () -> controller[0].pause().stop().destroy());
        // The screen is paused, stopped and destroyed while its list is loading; the failed load
        // must still end in the network_bad toast, not a crash.
        assertEquals(controller[0].get().getString(R.string.network_bad), toast());
    }

    @Test
    public void stationWithoutCooperativeStateIsNotCooperating() throws Exception {
        StationListActivity activity = Robolectric.buildActivity(StationListActivity.class).setup().get();
        // Station A has no cooperativeState and B has '1'; both are parsed leniently by Gson.
        StationMapBean.ContentBean[] stations = new Gson().fromJson(
                "[{stationName: 'A', stationPrice: '4.00', driverPayPrice: '3.80'},"
                        + " {stationName: 'B', stationPrice: '4.00', driverPayPrice: '3.80', cooperativeState: '1'}]",
                StationMapBean.ContentBean[].class);
        ((StationListFragment) activity.getSupportFragmentManager().getFragments().get(1)).showStations(Arrays.asList(stations));
        // Handed both stations, the cooperating page shows one row, B, so a missing
        // cooperativeState counts as not cooperating.
        assertEquals("B", text(row(list(activity, 1, R.id.list_view_my_order, 1), 0), R.id.tv_station_item_favorite_list));
    }
}
