/*
 * Tests changing the bound phone number. The code is requested for the new number, then the
 * current phone, password, ID number, new phone and code are submitted together. setUp sets the
 * current user id before building the screen through a controller, so one test can drive the
 * screen's lifecycle down to destroy. Results are checked through toasts and the phoneNum field
 * the back end keeps for the driver.
 */
package com.brivirix.driver.views.main.center;

import static com.brivirix.driver.ScreenSteps.leaveWhileWaiting;
import static com.brivirix.driver.ScreenSteps.tap;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5 of issue 4: changing the bound phone number. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {

    private static final String NEW_PHONE = "13900000002";

    private BackendServer server;
    /**
     * Kept beside the activity so a test can pause, stop and destroy the screen.
     */
    private ActivityController<ModifyPhoneActivity> controller;
    private ModifyPhoneActivity screen;

    @Before
    public void setUp() {
        server = TestBackend.server();
        App.AppState.setUserId("13800000002");
        controller = Robolectric.buildActivity(ModifyPhoneActivity.class).setup();
        screen = controller.get();
    }

    /**
     * The current number and NEW_PHONE are the same in every call; only the password, ID number
     * and code vary.
     */
    private void fill(String password, String idNo, String code) {
        type(screen, R.id.et_phone_modify_phone, "13800000002");
        type(screen, R.id.et_password_modify_phone, password);
        type(screen, R.id.et_identify_card_modify_phone, idNo);
        type(screen, R.id.et_new_phone_modify_phone, NEW_PHONE);
        type(screen, R.id.et_verification_modify_phone, code);
    }

    @Test
    public void boundPhoneChangesWithTheCodeSentToTheNewOne() throws Exception {
        type(screen, R.id.et_new_phone_modify_phone, NEW_PHONE);
        tap(screen, R.id.btn_get_verification_code_modify_phone);
        // Waits for both the server's code and a toast, so the code request's reply has arrived
        // before the form is filled.
        TestBackend.await(() -> server.lastSmsCode(NEW_PHONE) != null && !toast().isEmpty());
        fill("driver456", "330106198505052345", server.lastSmsCode(NEW_PHONE));
        tap(screen, R.id.btn_modify_modify_phone);
        TestBackend.await(screen::isFinishing);
        assertEquals("Phone number changed", toast());
        // The driver record is still looked up under the old number, while its phoneNum now holds
        // the new one.
        assertEquals(NEW_PHONE, server.driver("13800000002").get("phoneNum"));
    }

    @Test
    public void checksTheFormAndShowsTheRefusal() throws Exception {
        // The first three rows each fail a form check; the last passes them and is refused by the
        // server for its password.
        String[][] cases = {
                {"driv", "330106198505052345", "123456", screen.getString(R.string.password_not_match_rule)},
                {"driver456", "33010619850505", "123456", screen.getString(R.string.id_no_not_match_rule)},
                {"driver456", "330106198505052345", "", screen.getString(R.string.verification_code_cannot_be_empty)},
                {"wrongpass", "330106198505052345", "123456", "Wrong password"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            tap(screen, R.id.btn_modify_modify_phone);
            TestBackend.await(() -> c[3].equals(toast()));
        }
        assertFalse(screen.isFinishing());
        // After all refusals the stored number is unchanged.
        assertEquals("13800000002", server.driver("13800000002").get("phoneNum"));
    }

    @Test
    public void screenLeftWhileTheChangeIsSentHearsNoAnswer() throws Exception {
        // The first step submits a full form; the second tears the screen down through pause, stop
        // and destroy, and the empty toast afterwards shows no answer reached the user.
        leaveWhileWaiting(() -> {
            fill("driver456", "330106198505052345", "123456");
            tap(screen, R.id.btn_modify_modify_phone);
        }, () -> controller.pause().stop().destroy());
        assertEquals("", toast());
    }
}
