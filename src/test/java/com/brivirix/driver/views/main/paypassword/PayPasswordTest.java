/*
 * Walks the pay password screens for seed phone 13800000002, whose app-state "pay password set"
 * value setUp resets to 0. FindPayPasswordActivity and VerificationPhoneActivity each start the
 * next screen for a result. The test builds each next activity from the captured intent. At the
 * end it feeds RESULT_OK back up the chain with receiveResult, so each earlier screen also
 * finishes with RESULT_OK. The other tests check three things: a malformed or non-matching
 * identity stops before any SMS code exists, leaving the set screen by Up reports a cancel, and a
 * short or mismatched password starts the entry over.
 */
package com.brivirix.driver.views.main.paypassword;

import static com.brivirix.driver.ScreenSteps.tap;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.views.main.verification.VerificationPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 6 of issue 4: setting the pay password (ID and phone, SMS code, six digits twice). */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    private static final String PHONE = "13800000002";

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.server();
        App.AppState.setUserId(PHONE);
        // Zero is the not-set value. After a successful save it becomes 1, as asserted in the
        // walk-through test.
        App.AppState.setPayPasswordSet(0);
    }

    @Test
    public void driverSetsThePayPasswordThroughTheThreeScreens() throws Exception {
        FindPayPasswordActivity find = Robolectric.buildActivity(FindPayPasswordActivity.class).setup().get();
        assertEquals(find.getString(R.string.set_pay_password), text(find, R.id.tv_title_toolbar));
        type(find, R.id.et_identify_card_find_pay_password, "330106198505052345");
        type(find, R.id.et_phone_find_pay_password, PHONE);
        tap(find, R.id.btn_next_find_pay_password);
        // peekNextStartedActivityForResult does not consume the recorded start, so the get call
        // that follows still finds it.
        TestBackend.await(() -> shadowOf(find).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toVerify = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(VerificationPhoneActivity.class.getName(), toVerify.intent.getComponent().getClassName());

        VerificationPhoneActivity verify = Robolectric.buildActivity(VerificationPhoneActivity.class, toVerify.intent).setup().get();
        assertEquals(PHONE, text(verify, R.id.tv_phone_verification_phone));
        // lastSmsCode returns the code the server recorded for this phone, so the test types the
        // code that was really sent.
        type(verify, R.id.et_verification_code_verification_phone, server.lastSmsCode(PHONE));
        tap(verify, R.id.btn_next_verification_phone);
        TestBackend.await(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toSet = shadowOf(verify).getNextStartedActivityForResult();

        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class, toSet.intent).setup().get();
        // The same six digits are entered twice, first as the new password and then as its
        // confirmation.
        for (int i = 0; i < 2; i++) {
            type(set, R.id.et_input_password_set_pay_password, "246810");
            tap(set, R.id.btn_next_set_pay_password);
        }
        TestBackend.await(() -> set.findViewById(R.id.container_successfully_set_pay_password).getVisibility() == View.VISIBLE);
        assertEquals(1, App.AppState.getPayPasswordSet());
        assertEquals(true, server.driver(PHONE).get("payPwdSet"));
        tap(set, R.id.btn_complete_set_pay_password);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // Robolectric does not deliver results up the chain, so each earlier screen is handed
        // RESULT_OK here before its own result code and finishing state are checked.
        shadowOf(verify).receiveResult(toSet.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(verify.isFinishing());
        shadowOf(find).receiveResult(toVerify.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        assertTrue(find.isFinishing());
    }

    @Test
    public void identityIsCheckedBeforeAnyCodeIsSent() throws Exception {
        FindPayPasswordActivity find = Robolectric.buildActivity(FindPayPasswordActivity.class).setup().get();
        // The first case has a 16-character ID that fails the ID rule. The second has a 10-digit
        // phone that fails the mobile rule. The third passes both format checks but is refused
        // with the literal text shown.
        String[][] cases = {
                {"3301061985050523", PHONE, find.getString(R.string.id_no_not_match_rule)},
                {"330106198505052345", "1380000000", find.getString(R.string.mobile_not_match_rule)},
                {"330102198001011234", PHONE, "The ID number does not match this account"},
        };
        for (String[] c : cases) {
            type(find, R.id.et_identify_card_find_pay_password, c[0]);
            type(find, R.id.et_phone_find_pay_password, c[1]);
            tap(find, R.id.btn_next_find_pay_password);
            // Each case waits for its own toast text before the next case types over the fields.
            TestBackend.await(() -> c[2].equals(toast()));
        }
        // A null code means none of the three cases caused an SMS to be sent.
        assertNull(server.lastSmsCode(PHONE));
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void upBeforeSavingIsNoSuccess() {
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        // Clicking android.R.id.home simulates the toolbar's Up button.
        shadowOf(set).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
    }

    @Test
    public void differentSecondEntryStartsOver() {
        SetPayPasswordActivity set = Robolectric.buildActivity(SetPayPasswordActivity.class).setup().get();
        // Five digits are refused with the must-be-six warning, and the screen stays on the first
        // entry.
        type(set, R.id.et_input_password_set_pay_password, "12345");
        tap(set, R.id.btn_next_set_pay_password);
        assertEquals(set.getString(R.string.pay_password_must_be_six_numbers), text(set, R.id.tv_warning_set_pay_password));
        type(set, R.id.et_input_password_set_pay_password, "111111");
        tap(set, R.id.btn_next_set_pay_password);
        type(set, R.id.et_input_password_set_pay_password, "222222");
        tap(set, R.id.btn_next_set_pay_password);
        // 111111 followed by 222222 do not match, so the mismatch warning appears.
        assertEquals(set.getString(R.string.make_twice_pay_password_the_same), text(set, R.id.tv_warning_set_pay_password));
        tap(set, R.id.btn_next_set_pay_password);
        // Tapping next after the mismatch brings the label back to the first-entry text, and the
        // server still records no pay password.
        assertEquals(set.getString(R.string.set), text(set, R.id.tv_set_set_pay_password));
        assertEquals(false, server.driver(PHONE).get("payPwdSet"));
    }
}
