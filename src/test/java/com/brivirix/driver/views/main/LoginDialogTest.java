/*
 * Tests the log-in dialog that MainActivity shows when nobody is logged in. firstStart empties
 * both preference stores and resets App.AppState before each test, so every MainActivity built
 * here starts as a first launch. The tests type into the dialog's fields, click its buttons, and
 * then poll with TestBackend.await until the app state or the latest toast reaches the expected
 * value. drawerText reads the result from the navigation drawer's header.
 */
package com.brivirix.driver.views.main;

import static com.brivirix.driver.ScreenSteps.loginDialog;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.design.widget.NavigationView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.base.widget.NoneLoginDialog;
import com.brivirix.driver.views.main.center.ModifyPasswordActivity;
import com.brivirix.driver.views.main.register.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 of issue 4: the log-in dialog the home screen shows on the first start. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private Context context;

    @Before
    public void firstStart() {
        TestBackend.server();
        context = RuntimeEnvironment.getApplication();
        // Both stores are cleared with commit(), which writes synchronously, so the cleared values
        // are in place before the activity is built. The user store is also where the saved
        // password is checked later.
        context.getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).edit().clear().commit();
        // AppState is reached through static calls, so it is reset here by hand as well as the
        // preferences.
        App.AppState.setLoggedIn(false);
        App.AppState.setUserId("");
    }

    /**
     * Reads a text view by id from the first header view of the main navigation drawer.
     */
    private static String drawerText(MainActivity main, int id) {
        return text(((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0), id);
    }

    @Test
    public void seededDriverLogsInAndTheNextStartLogsInByItself() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoneLoginDialog dialog = loginDialog();
        type(dialog, R.id.et_username_none_login, "13800000001");
        type(dialog, R.id.et_password_none_login, "driver123");
        dialog.findViewById(R.id.btn_login_none_login).performClick();
        // Polls until AppState reports a log-in instead of asserting at once, because the click
        // only starts the request.
        TestBackend.await(App.AppState::isLoggedIn);

        assertFalse(dialog.isShowing());
        assertEquals("Wang Qiang", drawerText(main, R.id.tv_username_drawer_main));
        assertEquals("13800000001", drawerText(main, R.id.tv_phone_drawer_main));
        assertEquals("330102198001011234", App.AppState.getIdNumber());
        // The password is stored under the password key of the user store. Comparing it with
        // Base64Util.encode of the typed password checks that it is kept in that encoded form.
        assertEquals(Base64Util.encode("driver123"), context.getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(),
                Context.MODE_PRIVATE).getString(AppConstants.PrefKeys.getPasswordKey(), ""));

        // Only the in-memory state and Robolectric's shown dialogs are reset; the preferences
        // written by the first log-in are kept. The second MainActivity must therefore log in from
        // them on its own and show no log-in dialog.
        App.AppState.setLoggedIn(false);
        App.AppState.setUserId("");
        ShadowDialog.reset();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(App.AppState::isLoggedIn);
        assertEquals("13800000001", App.AppState.getUserId());
        assertEquals("Wang Qiang", drawerText(next, R.id.tv_username_drawer_main));
        assertNull(loginDialog());
    }

    @Test
    public void dialogChecksTheInputAndShowsTheRefusal() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        NoneLoginDialog dialog = loginDialog();
        // Each row holds a username, a password and the expected toast. The cases are an empty
        // username, a too-short number, a five-character password and a wrong password. The first
        // three expectations are the app's string resources, and the last is a literal.
        String[][] cases = {
                {"", "driver123", context.getString(R.string.username_password_cannot_be_empty)},
                {"1380000", "driver123", context.getString(R.string.username_not_match_rule)},
                {"13800000001", "12345", context.getString(R.string.password_not_match_rule)},
                {"13800000001", "wrongpass", "Wrong password"},
        };
        for (String[] c : cases) {
            type(dialog, R.id.et_username_none_login, c[0]);
            type(dialog, R.id.et_password_none_login, c[1]);
            dialog.findViewById(R.id.btn_login_none_login).performClick();
            // The latest toast is polled rather than checked once, because the fourth case's
            // refusal only appears after the request returns.
            TestBackend.await(() -> c[2].equals(toast()));
        }
        // After all four refusals the dialog is still open and nobody is logged in.
        assertTrue(dialog.isShowing());
        assertFalse(App.AppState.isLoggedIn());
    }

    @Test
    public void dialogLeadsToPasswordResetAndRegister() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoneLoginDialog dialog = loginDialog();
        // Cleared so that each getNextStartedActivity below returns only the intent started by the
        // click just before it.
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_forget_none_login).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.tv_register_none_login).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Leaving through either link must also close the dialog.
        assertFalse(dialog.isShowing());
    }
}
