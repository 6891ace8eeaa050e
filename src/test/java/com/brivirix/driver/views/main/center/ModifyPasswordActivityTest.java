/*
 * Exercises the password-reset screen against the test back end. One test requests an SMS code,
 * reads it from the server, submits a new password and then logs in with it. The other walks
 * through invalid phone and form inputs and checks the toast each one produces. A fresh screen is
 * built before every test, and fill types the code and both password fields in one call.
 */
package com.brivirix.driver.views.main.center;

import static com.brivirix.driver.ScreenSteps.tap;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4 of issue 4: resetting the login password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    /**
     * Phone number whose account both tests use.
     */
    private static final String PHONE = "13800000002";

    private BackendServer server;
    private ModifyPasswordActivity screen;

    @Before
    public void setUp() {
        server = TestBackend.server();
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    private void fill(String code, String password, String repeat) {
        type(screen, R.id.et_verification_modify_password, code);
        type(screen, R.id.et_password_modify_password, password);
        type(screen, R.id.et_repeat_password_modify_password, repeat);
    }

    @Test
    public void resetPasswordLetsTheDriverLogInWithIt() throws Exception {
        type(screen, R.id.et_phone_modify_password, PHONE);
        tap(screen, R.id.btn_get_verification_code_modify_password);
        // The code is read from the server instead of a message, so the test waits until the
        // server has recorded one for this number.
        TestBackend.await(() -> server.lastSmsCode(PHONE) != null);
        fill(server.lastSmsCode(PHONE), "newpass1", "newpass1");
        tap(screen, R.id.btn_modify_modify_password);
        TestBackend.await(screen::isFinishing);
        assertEquals("Password changed", toast());

        // Marking the app logged out first means isLoggedIn can only turn true through the login
        // with the new password.
        App.AppState.setLoggedIn(false);
        TestBackend.logIn(PHONE, "newpass1");
        assertTrue(App.AppState.isLoggedIn());
    }

    @Test
    public void checksTheFormAndShowsTheRefusal() throws Exception {
        String[][] phoneCases = {
                {"", screen.getString(R.string.mobile_cannot_be_empty)},
                {"138000000", screen.getString(R.string.mobile_not_match_rule)},
                {"13900000009", "No account uses this phone number"},
        };
        // The loop waits for each case's toast before the next; the first two messages come from
        // the app's resources, the third is the server's reply.
        for (String[] c : phoneCases) {
            type(screen, R.id.et_phone_modify_password, c[0]);
            tap(screen, R.id.btn_get_verification_code_modify_password);
            TestBackend.await(() -> c[1].equals(toast()));
        }
        // A valid phone is typed once; the form cases leave it as is.
        type(screen, R.id.et_phone_modify_password, PHONE);
        // Each row breaks one rule; the last passes every form check, so its refusal comes from
        // the server.
        String[][] formCases = {
                {"", "newpass1", "newpass1", screen.getString(R.string.verification_code_cannot_be_empty)},
                {"123456", "short", "short", screen.getString(R.string.password_not_match_rule)},
                {"123456", "newpass1", "newpass2", screen.getString(R.string.password_must_be_the_same)},
                {"123456", "newpass1", "newpass1", "Wrong verification code"},
        };
        for (String[] c : formCases) {
            fill(c[0], c[1], c[2]);
            tap(screen, R.id.btn_modify_modify_password);
            TestBackend.await(() -> c[3].equals(toast()));
        }
        // None of the refusals may close the screen.
        assertFalse(screen.isFinishing());
    }
}
