/*
 * Opens About from the home screen's drawer menu without logging in, builds the About screen from
 * the intent the menu action started, and checks the name and version labels.
 */
package com.brivirix.driver.views.main.about;

import static com.brivirix.driver.ScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.brivirix.driver.R;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About, from the home screen's drawer (no log-in needed): the app's name and version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppsNameAndVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activities started while the home screen was set up are cleared, so the next started
        // intent is the one the About menu item starts.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getMenu()
                .performIdentifierAction(R.id.nav_about_drawer_main, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name_about));
        // The version label is compared against a fixed literal, so changing the version text
        // means changing this expectation.
        assertEquals("版本 1.0", text(about, R.id.tv_version_about));
    }
}
