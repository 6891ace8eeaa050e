/*
 * Starts AMapNaviViewActivity from an intent holding start and end coordinates and two highway
 * flags. It then reads the route held by the AMapNavi singleton: its strategy label, its end
 * points and its total time. tearDown destroys that singleton after each test, so one test's route
 * does not carry over into the next.
 */
package com.brivirix.driver.views.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Turn-by-turn navigation between the coordinates and with the preferences its intent carries. */
@RunWith(RobolectricTestRunner.class)
public class AMapNaviViewActivityTest {

    /**
     * The singleton is fetched from the application context and outlives each activity, so it has
     * to be destroyed explicitly.
     */
    @After
    public void tearDown() {
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    /**
     * Builds the trip intent with the extra keys spelled exactly as written. Both tests vary only
     * the two highway flags and keep congestion avoidance off.
     */
    private static Intent trip(boolean avoidHighway, boolean preferHighway) {
        return new Intent(RuntimeEnvironment.getApplication(), AMapNaviViewActivity.class)
                .putExtra("startLatitude", 30.2741).putExtra("startLongitude", 120.1551)
                .putExtra("endLatitude", 30.2313).putExtra("endLongitude", 120.1488)
                .putExtra("congestion", false).putExtra("avoidhightspeed", avoidHighway)
                .putExtra("hightspeed", preferHighway);
    }

    @Test
    public void navigatesFromCoordinatesWithPreferences() {
        AMapNaviViewActivity screen = Robolectric.buildActivity(AMapNaviViewActivity.class, trip(true, false)).setup().get();
        ShadowLooper.idleMainLooper();
        AMapNaviPath path = AMapNavi.getInstance(screen).getNaviPath();
        // With only avoid-highway set, the path carries the matching strategy label. The start
        // latitude and end longitude are checked against the intent's values to within 1e-9.
        assertEquals("不走高速", path.getLabels());
        assertEquals(30.2741, path.getStartPoint().getLatitude(), 1e-9);
        assertEquals(120.1488, path.getEndPoint().getLongitude(), 1e-9);

        // Advances the clock past the route's whole time plus two seconds, taking getAllTime as
        // seconds; a 600-second route, for example, idles 602 seconds. By then the activity must
        // have finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(path.getAllTime() + 2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contradictoryPreferencesFallBackToDefaultStrategy() {
        // Avoid-highway and prefer-highway are set together. The expected label is a different one
        // from the avoid-highway case, not either preference's label.
        AMapNaviViewActivity screen = Robolectric.buildActivity(AMapNaviViewActivity.class, trip(true, true)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("推荐", AMapNavi.getInstance(screen).getNaviPath().getLabels());
    }
}
