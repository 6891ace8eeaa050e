/*
 * Registers a new driver through RegisterActivity under Robolectric, talking to the backend that
 * TestBackend provides. setUp builds a fresh, resumed screen for each test. The tests type into
 * its fields through the ScreenSteps helpers and tap its buttons. Backend answers arrive
 * asynchronously, so after each request the tests poll with TestBackend.await until the backend or
 * the screen reaches the expected state. The tests cover a full registration with the SMS code the
 * backend issued, leaving the screen during a code request, the refusal toast for each bad input,
 * and the two linked pages shown in WebViewActivity.
 */
package com.brivirix.driver.views.main.register;

import static com.brivirix.driver.ScreenSteps.leaveWhileWaiting;
import static com.brivirix.driver.ScreenSteps.tap;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brivirix.backend.BackendServer;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.views.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Job 3 of issue 4: registering with an SMS code, and the pages the screen links to. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The successful registration test creates a driver with this number, so the backend must not
     * know it yet; the refusal test uses a different number as the one already taken.
     */
    private static final String PHONE = "13900000001";

    private BackendServer server;
    private RegisterActivity register;

    @Before
    public void setUp() {
        // The backend handle is kept so tests can read back the SMS code it issued and the driver
        // record it stored.
        server = TestBackend.server();
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept taps.
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Fills only the code and the two password fields; callers type the phone number themselves
     * before calling this.
     */
    private void fill(String code, String password, String repeat) {
        type(register, R.id.et_verification_code_register, code);
        type(register, R.id.et_password_register, password);
        type(register, R.id.et_repeat_password_register, repeat);
    }

    @Test
    public void newDriverRegistersWithTheSmsCode() throws Exception {
        type(register, R.id.et_username_register, PHONE);
        tap(register, R.id.btn_get_verification_code_register);
        // The code exists only after the backend has handled the request, so the test waits until
        // the backend has recorded one for this phone.
        TestBackend.await(() -> server.lastSmsCode(PHONE) != null);
        fill(server.lastSmsCode(PHONE), "secret1", "secret1");
        tap(register, R.id.btn_register_register);
        // The success container becoming visible is the signal that registration finished; nothing
        // else is read before it.
        TestBackend.await(() -> register.findViewById(R.id.container_successfully_register).getVisibility() == View.VISIBLE);

        assertEquals("5", text(register, R.id.tv_number_register));
        assertEquals(register.getString(R.string.register_successfully), text(register, R.id.tv_title_toolbar));
        // The default of false makes a missing key fail the assertion, so this proves the flag was
        // actually written as true.
        assertTrue(register.getSharedPreferences(AppConstants.PrefKeys.getLoginPrefsName(), Context.MODE_PRIVATE)
                .getBoolean("isLoginOrRegister", false));
        assertEquals(1, server.driver(PHONE).get("userType"));
        // The complete button closes the screen, which isFinishing confirms.
        tap(register, R.id.btn_complete_register);
        assertTrue(register.isFinishing());
    }

    @Test
    public void screenLeftWhileTheCodeIsRequestedHearsNoAnswer() throws Exception {
        // Uses its own controller instead of the shared field, because the test must drive the
        // pause, stop and destroy steps itself.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        // The first block starts a code request; the second tears the screen down while that
        // request is still outstanding. The toast check afterwards covers an answer that arrives
        // after destroy.
        leaveWhileWaiting(() -> {
            type(screen.get(), R.id.et_username_register, PHONE);
            tap(screen.get(), R.id.btn_get_verification_code_register);
        }, () -> screen.pause().stop().destroy());
        assertEquals("", toast());
    }

    @Test
    public void checksTheFormAndShowsTheRefusals() throws Exception {
        // Each row is a phone value and the toast expected after asking for a code: empty, a
        // 7-digit number, and a number the backend already holds.
        String[][] codeCases = {
                {"", register.getString(R.string.enter_mobile)},
                {"1390000", register.getString(R.string.mobile_not_match_rule)},
                {"13800000001", "This phone number is already registered"},
        };
        // Every row reuses the same screen, and each await blocks until that row's toast appears,
        // so the rows are checked strictly in order.
        for (String[] c : codeCases) {
            type(register, R.id.et_username_register, c[0]);
            tap(register, R.id.btn_get_verification_code_register);
            TestBackend.await(() -> c[1].equals(toast()));
        }
        // A valid, unregistered phone is typed once here so that the form checks below get past
        // the phone check.
        type(register, R.id.et_username_register, PHONE);
        // Rows hold the code, password, repeated password and expected toast: a 5-character
        // password, differing passwords, an empty code, and a code the backend did not issue.
        String[][] formCases = {
                {"123456", "12345", "12345", register.getString(R.string.password_not_match_rule)},
                {"123456", "secret1", "secret2", register.getString(R.string.twice_enter_password_must_be_the_same)},
                {"", "secret1", "secret1", register.getString(R.string.enter_full_information)},
                {"000000", "secret1", "secret1", "Wrong verification code"},
        };
        for (String[] c : formCases) {
            fill(c[0], c[1], c[2]);
            tap(register, R.id.btn_register_register);
            TestBackend.await(() -> c[3].equals(toast()));
        }
        // After every refusal the success container must still be hidden.
        assertEquals(View.GONE, register.findViewById(R.id.container_successfully_register).getVisibility());
    }

    @Test
    public void protocolAndCardPagesOpenFromTheirAssets() throws Exception {
        // Each pair is the link's view id and the string resource expected as the opened page's
        // title.
        int[][] links = {{R.id.tv_protocol_register, R.string.user_agreement}, {R.id.tv_card_register, R.string.card_regulation}};
        for (int[] link : links) {
            tap(register, link[0]);
            Intent intent = shadowOf(register).getNextStartedActivity();
            String type = intent.getStringExtra("type");
            // The page is built from the captured intent, the same intent the register screen
            // started.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(register.getString(link[1]), text(page, R.id.tv_title_toolbar));
            WebView webView = page.findViewById(R.id.web_view);
            assertEquals("file:///android_asset/" + type + ".html", shadowOf(webView).getLastLoadedUrl());
            // Opening the asset directly proves the file exists. Its title tag must also match the
            // toolbar title.
            try (InputStream in = page.getAssets().open(type + ".html")) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html.contains("<title>" + register.getString(link[1]) + "</title>"));
            }
        }
    }
}
