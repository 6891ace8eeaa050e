/*
 * Reaches the favourites screen through the home screen's drawer and checks the list it loads,
 * what each of a row's two tap areas does, and how it reacts to the station detail's result.
 * pickFavourites captures the intent the drawer fires, and open builds the screen from that
 * intent. open then waits until the pull-to-refresh layout stops refreshing, which these tests
 * treat as the end of a load. Each test logs in its own driver, so that driver's seeded favourites
 * decide the expected counts.
 */
package com.brivirix.driver.views.main.favorite;

import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;
import com.brivirix.driver.views.main.station.StationDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My favourite stations, from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    @Before
    public void setUp() {
        TestBackend.server();
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
    }

    /** Picks "my favourites" in the drawer; returns what the home screen started, if anything. */
    private static Intent pickFavourites(MainActivity main) {
        // Clearing first makes getNextStartedActivity return only what this drawer pick started,
        // not anything queued earlier, such as during login.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_favorite_drawer_main, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The screen started as the drawer starts it, once its first load is done. */
    private static MyFavoriteActivity open(Intent intent) throws Exception {
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout_my_favorite);
        // The first load runs through the refresh layout, and waiting for it to stop keeps the
        // row-count checks from seeing a still-empty adapter.
        TestBackend.await(() -> !refresh.isRefreshing());
        return activity;
    }

    @Test
    public void favouritesOpenTheirDetailAndReloadWhenOneIsRemovedThere() throws Exception {
        Intent intent = pickFavourites(TestBackend.logIn("13800000001", "driver123").get());
        assertEquals(MyFavoriteActivity.class.getName(), intent.getComponent().getClassName());
        MyFavoriteActivity activity = open(intent);

        ListView list = activity.findViewById(R.id.list_view_my_favorite);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("West Lake LNG Station", text(row(list, 0), R.id.tv_station_item_favorite_list));
        // Distances depend on the fixed location set in setUp, so changing that location changes
        // this expected value.
        assertEquals("2.12", text(row(list, 1), R.id.tv_distance_item_favorite_list));

        // The detail area starts the station detail with the station number and a distance string
        // that carries the km unit.
        row(list, 0).findViewById(R.id.ontainer_detail_item_favorite_list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HZ001", detail.getStringExtra("stationNo"));
        assertEquals("0.52km", detail.getStringExtra("distance"));

        // the detail answers so once a favourite was removed there, also when it was starred again
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("stationNo", "HZ001"));
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout_my_favorite);
        // The reload reflects the back end, where the favourite still exists, so the count stays
        // at two.
        TestBackend.await(() -> !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());

        // The follow area on the second row removes that favourite. Its label switching to the
        // add-to-favourites text shows the call has returned, and the back end is then checked
        // directly.
        row(list, 1).findViewById(R.id.container_follow_item_favorite_list).performClick();
        TestBackend.await(() -> text(row(list, 1), R.id.tv_follow_item_favorite_list)
                .equals(activity.getString(R.string.add_into_favorite)));
        assertFalse(TestBackend.server().isFavourite("13800000001", "HZ003"));
    }

    @Test
    public void noFavouritesIsAnEmptyList() throws Exception {
        // A driver with no seeded favourites gets an empty adapter rather than an error.
        MyFavoriteActivity activity = open(pickFavourites(TestBackend.logIn("13800000002", "driver456").get()));
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_view_my_favorite)).getAdapter().getCount());
    }
}
