/*
 * Tests the destination search screen: it looks places up by keyword and hands the picked place to
 * CalculateRoutesActivity. Setting the keyword text alone starts a lookup, with no button press,
 * so the tests wait on the list adapter for results. The search button, a pull-to-refresh and a
 * new keyword then repeat, keep or clear those results. The intent checked after a pick has the
 * same extras that CalculateRoutesActivityTest builds.
 */
package com.brivirix.driver.views.main.routes;

import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Finding a destination by keyword, from the home screen's routes button. */
@RunWith(RobolectricTestRunner.class)
public class RoutesPlanActivityTest {

    @Test
    public void destinationFoundAndPicked() throws Exception {
        // Logs in through the test backend and returns the main screen, whose routes button opens
        // this search screen.
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        main.findViewById(R.id.container_routes_main).performClick();
        Intent planIntent = shadowOf(main).getNextStartedActivity();
        RoutesPlanActivity plan = Robolectric.buildActivity(RoutesPlanActivity.class, planIntent).setup().get();

        ((EditText) plan.findViewById(R.id.et_search_routes_plan)).setText("雷峰塔");
        ListView list = plan.findViewById(R.id.list_result_routes_plan);
        // Results arrive asynchronously after the text change, so the test waits for the first row
        // before counting.
        TestBackend.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("雷峰塔", text(row(list, 0), R.id.tv_station_poi_search));

        // A null view is enough to run the list's item listener for row 0.
        list.performItemClick(null, 0, 0);
        Intent route = shadowOf(plan).getNextStartedActivity();
        assertEquals(CalculateRoutesActivity.class.getName(), route.getComponent().getClassName());
        // Coordinates are compared with a 1e-9 tolerance, since they travel as doubles.
        assertEquals(30.2313, route.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(120.1488, route.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("雷峰塔", route.getStringExtra("name"));
        assertEquals("西湖区", route.getStringExtra("address"));
        assertTrue(route.getBooleanExtra("addMarkers", false));
    }

    @Test
    public void searchingAgainShowsEachPlaceOnceAndNewTextEmptiesTheList() throws Exception {
        // Built directly without logging in; keyword search does not need a user here.
        RoutesPlanActivity plan = Robolectric.buildActivity(RoutesPlanActivity.class).setup().get();
        EditText keyword = plan.findViewById(R.id.et_search_routes_plan);
        keyword.setText("雷峰塔");
        ListView list = plan.findViewById(R.id.list_result_routes_plan);
        TestBackend.await(() -> list.getAdapter().getCount() > 0);

        // Both the search button and the refresh rerun the same keyword. The count staying at 1
        // shows that results replace the list instead of adding to it.
        plan.findViewById(R.id.iv_search_routes_plan).performClick();
        ShadowLooper.idleMainLooper();
        SmartRefreshLayout refresh = plan.findViewById(R.id.refresh_layout_routes_plan);
        refresh.autoRefresh();
        TestBackend.await(() -> !refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getCount());

        keyword.setText("西湖");
        // Read at once without waiting, so a text change must clear the list immediately, before
        // any new answer.
        assertEquals(0, list.getCount());
    }

    @Test
    public void emptyKeywordAndNoMatchOnlyToast() throws Exception {
        RoutesPlanActivity plan = Robolectric.buildActivity(RoutesPlanActivity.class).setup().get();
        // With an empty field the button only shows the toast, and it is checked without waiting.
        plan.findViewById(R.id.iv_search_routes_plan).performClick();
        assertEquals(plan.getString(R.string.enter_destination), toast());

        ((EditText) plan.findViewById(R.id.et_search_routes_plan)).setText("火星基地");
        String noResult = plan.getString(R.string.no_result_were_found);
        TestBackend.await(() -> noResult.equals(toast()));
        ListView list = plan.findViewById(R.id.list_result_routes_plan);
        // A lookup with no match shows its toast and leaves the list empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
