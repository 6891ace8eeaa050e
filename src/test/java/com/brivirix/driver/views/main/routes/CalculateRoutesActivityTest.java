/*
 * Tests the route calculation screen with intents shaped like those RoutesPlanActivity sends,
 * running AMap navigation and route search under Robolectric. pickedPlace stores a fixed starting
 * position in App.AppState and builds the intent. The tests then idle the main looper so that
 * posted route callbacks run before the route tabs are read. They cover the three route tabs and
 * choosing between them, handing the chosen route to RouteNaviActivity, a route search that
 * answers with a single path, the station list along a route fetched from the test backend, and
 * the error toast when the position is zero. tearDown destroys the navigation instance after each
 * test.
 */
package com.brivirix.driver.views.main.routes;

import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.RouteNaviActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Routes to a picked place (the intent RoutesPlanActivity sends), their choice and the stations along them. */
@RunWith(RobolectricTestRunner.class)
public class CalculateRoutesActivityTest {

    @After
    public void tearDown() {
        // The instance obtained for the application context is destroyed after every test, so the
        // next test begins by obtaining it again.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    /** What RoutesPlanActivity sends for a picked place, from the city centre as the last position. */
    private static Intent pickedPlace(double latitude, double longitude, String name, String address) {
        // The starting position lives in App.AppState, not in the intent, so calling this
        // overwrites whatever position an earlier step set.
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
        // The extras carry the destination's latitude, longitude, name and address, plus
        // addMarkers set to true.
        return new Intent(RuntimeEnvironment.getApplication(), CalculateRoutesActivity.class)
                .putExtra("latitude", latitude).putExtra("longitude", longitude)
                .putExtra("name", name).putExtra("address", address).putExtra("addMarkers", true);
    }

    @Test
    public void routesComputedAndSelectable() {
        CalculateRoutesActivity screen = Robolectric.buildActivity(CalculateRoutesActivity.class,
                pickedPlace(30.2408, 120.1011, "灵隐寺", "西湖区")).setup().get();
        // Runs the callbacks that route calculation posted to the main looper; the tabs are empty
        // before this.
        ShadowLooper.idleMainLooper();
        // avoid congestion and highways, as the screen's strategy asks, then the recommended route
        assertEquals("躲避拥堵", text(screen, R.id.tv_strategy_route_one_calculate_routes));
        assertEquals("不走高速", text(screen, R.id.tv_strategy_route_two_calculate_routes));
        assertEquals("推荐", text(screen, R.id.tv_strategy_route_three_calculate_routes));
        // Distance and time come from the routes the navigation calculated for this start and
        // destination.
        assertEquals("6.4公里", text(screen, R.id.tv_distance_route_one_calculate_routes));
        assertEquals("8分", text(screen, R.id.tv_time_route_two_calculate_routes));
        // The first route is selected on open, so its indicator is the visible one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_inindicator_route_one_calculate_routes).getVisibility());

        // Selecting route two must move the indicator: route two shows it and route one turns
        // invisible, not gone.
        screen.findViewById(R.id.container_route_two_calculate_routes).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_inindicator_route_two_calculate_routes).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.view_inindicator_route_one_calculate_routes).getVisibility());

        screen.findViewById(R.id.container_navigate_calculate_routes).performClick();
        // The navigation start is read from the application's shadow, not the activity's.
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertTrue(navi.getBooleanExtra("gps", false));
        // The path labels naming route two's strategy show that the selection reached navigation.
        assertEquals("不走高速", AMapNavi.getInstance(screen).getNaviPath().getLabels());
    }

    @Test
    public void routeTwoSelectableWhenTheSearchHasOnePath() {
        CalculateRoutesActivity screen = Robolectric.buildActivity(CalculateRoutesActivity.class,
                pickedPlace(30.2408, 120.1011, "灵隐寺", "西湖区")).setup().get();
        ShadowLooper.idleMainLooper();
        // the route search answers with one path while navigation has three routes
        RouteSearch search = new RouteSearch(screen);
        search.setRouteSearchListener(screen);
        search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(30.2741, 120.1551), new LatLonPoint(30.2408, 120.1011)), 0, null, null, null));
        // Delivers the search result to the screen before the click below.
        ShadowLooper.idleMainLooper();

        // Route two must still be selectable after the screen received the one-path result.
        screen.findViewById(R.id.container_route_two_calculate_routes).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_inindicator_route_two_calculate_routes).getVisibility());
    }

    @Test
    public void stationsAlongTheRouteListed() throws Exception {
        // The station list along the route is fetched from the backend, so it must be available
        // before the screen is built.
        TestBackend.server();
        CalculateRoutesActivity screen = Robolectric.buildActivity(CalculateRoutesActivity.class,
                pickedPlace(30.3960, 119.9950, "良渚古城遗址公园", "余杭区")).setup().get();
        MapView map = screen.findViewById(R.id.map_view_calculate_routes);
        // Markers appear on the map only once the stations have loaded, so their presence is the
        // wait condition.
        TestBackend.await(() -> !map.getMap().getMapScreenMarkers().isEmpty());

        screen.findViewById(R.id.tv_station_list_calculate_routes).performClick();
        Intent listIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("良渚古城遗址公园", listIntent.getStringExtra("name"));
        RouteStationListActivity list = Robolectric.buildActivity(RouteStationListActivity.class, listIntent).setup().get();
        assertEquals("余杭区", text(list, R.id.tv_address_route_station_list));
        ListView rows = list.findViewById(R.id.list_view_route_station_list);
        StringBuilder shown = new StringBuilder();
        // Builds one "name distance" line per row, so the assertion compares both content and
        // order in one string.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = row(rows, i);
            shown.append(text(row, R.id.tv_station_item_route_station_list)).append(' ')
                    .append(text(row, R.id.tv_distance_item_route_station_list)).append('\n');
        }
        // the seed's stations within reach of the route's sample points, with their distance from here
        assertEquals("West Lake LNG Station 0.52km\nWulin CNG Station 1.54km\nHubin Gas Station 2.12km\n"
                + "Xixi Energy Station 3.40km\nGongshu Fuel Station 2.92km\nBinjiang CNG Station 2.85km\n",
                shown.toString());
    }

    @Test
    public void noRouteWithoutAPosition() {
        // The intent is built first because pickedPlace writes the city-centre position; the zero
        // position set after it is what the screen reads.
        Intent intent = pickedPlace(30.2408, 120.1011, "灵隐寺", "西湖区");
        App.AppState.setLatitude(0.0);
        App.AppState.setLongitude(0.0);
        CalculateRoutesActivity screen = Robolectric.buildActivity(CalculateRoutesActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // With a zero start the screen shows this toast and leaves the first route tab empty.
        assertEquals("错误码3", toast());
        assertEquals("", text(screen, R.id.tv_strategy_route_one_calculate_routes));

        // Without a calculated route, tapping navigate must start no activity at all.
        screen.findViewById(R.id.container_navigate_calculate_routes).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
