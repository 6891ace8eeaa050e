/*
 * Exercises the log-in screen in a logged-out app. The drawer header starts it for a result. It
 * checks the input, logs in against the test back end, hands the user back to the home screen and
 * remembers the account name for the history list. Setup clears the user and account preferences,
 * so every test starts with no user and no saved names. The refusal cases each break one rule,
 * from empty input to an account the back end does not know.
 */
package com.brivirix.driver.views.main.login;

import static com.brivirix.driver.ScreenSteps.row;
import static com.brivirix.driver.ScreenSteps.tap;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.LoginBean;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 2 of issue 4: the log-in screen the drawer's "log in" opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void loggedOut() {
        TestBackend.server();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the activities built afterwards already
        // read the emptied preferences.
        context.getSharedPreferences(AppConstants.PrefKeys.getUserPrefsName(), Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(AppConstants.PrefKeys.getAccountPrefsName(), Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE).edit()
                .putBoolean("isLoginOrRegister", true).commit();
        App.AppState.setLoggedIn(false);
    }

    @Test
    public void logsInFromTheDrawerAndOffersTheNameNextTime() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        shadowOf(main).clearNextStartedActivities();
        header.findViewById(R.id.tv_login_drawer_main).performClick();
        // The drawer starts log-in for a result, and checking the request code ensures the result
        // fed back below matches the code the home screen uses.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppConstants.PrefKeys.getLoginRequestCode(), started.requestCode);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        type(login, R.id.et_username_login, "13800000001");
        type(login, R.id.et_password_login, "driver123");
        tap(login, R.id.btn_login_login);
        TestBackend.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        // The user comes back as a parcelable extra under user-data, and the same result intent is
        // handed to the home screen below.
        LoginBean.ContentBean user = result.getParcelableExtra("user-data");
        assertEquals("13800000001", user.getLoginName());
        assertEquals("13800000001", App.AppState.getUserId());
        // The result is handed back to the home screen by hand; receiving it fills the drawer
        // header with the user's display name.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("Wang Qiang", text(header, R.id.tv_username_drawer_main));

        // A fresh log-in screen with no extras reads the account history saved by the successful
        // log-in above.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(next, R.id.iv_history_login);
        ListView history = next.findViewById(R.id.lv_account_history_login);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("13800000001", history.getAdapter().getItem(0));
        row(history, 0).findViewById(R.id.tv_account_item_account_history).performClick();
        assertEquals("13800000001", text(next, R.id.et_username_login));
        // Deleting the only entry empties both the list and the stored string set. The set stays
        // present but empty, so the read below gets an empty set rather than the null default.
        row(history, 0).findViewById(R.id.iv_delete_item_account_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(next.getSharedPreferences(AppConstants.PrefKeys.getAccountPrefsName(), Context.MODE_PRIVATE)
                .getStringSet(AppConstants.PrefKeys.getAccountHistoryKey(), null).isEmpty());
    }

    @Test
    public void checksTheInputAndShowsTheRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[][] cases = {
                {"13800000001", "", login.getString(R.string.username_password_cannot_be_empty)},
                {"23800000001", "driver123", login.getString(R.string.username_not_match_rule)},
                {"13800000001", "12345", login.getString(R.string.password_not_match_rule)},
                {"13900000009", "driver123", "This account does not exist"},
        };
        // All cases reuse one screen, and each waits for its own toast text so a toast from the
        // previous case cannot satisfy the check.
        for (String[] c : cases) {
            type(login, R.id.et_username_login, c[0]);
            type(login, R.id.et_password_login, c[1]);
            tap(login, R.id.btn_login_login);
            TestBackend.await(() -> c[2].equals(toast()));
        }
        assertFalse(login.isFinishing());
        // With only failed attempts and history cleared in setUp, there are no saved names, so the
        // history toggle stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.iv_history_login).getVisibility());
    }
}
