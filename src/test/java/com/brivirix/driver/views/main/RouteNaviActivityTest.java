/*
 * Walks a driver from the route screen into turn-by-turn navigation and checks that navigation
 * ends near the route's own travel time. The test fixes the current position and a destination,
 * taps navigate, and builds the navigation screen from the intent that the tap started. It then
 * moves the main looper's clock forward to just before and just after the path's total time.
 * Tear-down destroys the navigation instance so that the next test gets a new one from
 * getInstance.
 */
package com.brivirix.driver.views.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.views.main.routes.CalculateRoutesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Navigating the route chosen on the route screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteNaviActivityTest {

    @After
    public void tearDown() {
        // Navigation state sits on the instance that getInstance hands out, not on the activity,
        // so it is destroyed after every test.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    @Test
    public void navigationStartedAndArrivalReported() {
        // The current position is set before the route screen is built, so routes are worked out
        // from this point.
        App.AppState.setLatitude(30.2741);
        App.AppState.setLongitude(120.1551);
        Intent place = new Intent(RuntimeEnvironment.getApplication(), CalculateRoutesActivity.class)
                .putExtra("latitude", 30.2408).putExtra("longitude", 120.1011)
                .putExtra("name", "").putExtra("address", "").putExtra("addMarkers", false);
        CalculateRoutesActivity routes = Robolectric.buildActivity(CalculateRoutesActivity.class, place).setup().get();
        // Posted main-thread work runs before the tap, so the screen has finished setting itself
        // up when the navigate container is clicked.
        ShadowLooper.idleMainLooper();
        routes.findViewById(R.id.container_navigate_calculate_routes).performClick();
        Intent naviIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        RouteNaviActivity navi = Robolectric.buildActivity(RouteNaviActivity.class, naviIntent).setup().get();
        // real GPS navigation moves at the route's own pace: under way until the route's time is up
        int seconds = AMapNavi.getInstance(navi).getNaviPath().getAllTime();
        // The clock is moved to five seconds short of arrival and then ten seconds more. For
        // example, if getAllTime gives 600, the first check runs at 595 s and must see the screen
        // still open, and the second runs at 605 s and must see it finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 5));
        assertFalse(navi.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(navi.isFinishing());
    }
}
