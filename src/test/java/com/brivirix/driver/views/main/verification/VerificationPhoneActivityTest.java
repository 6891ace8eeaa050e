/*
 * Tests the SMS code screen opened for a phone number under Robolectric. It checks the resend
 * countdown, the dialer opened from the "no code received" dialog, an empty code, and a code the
 * backend refuses.
 */
package com.brivirix.driver.views.main.verification;

import static com.brivirix.driver.ScreenSteps.tap;
import static com.brivirix.driver.ScreenSteps.toast;
import static com.brivirix.driver.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 7 of issue 4 (resend countdown, "can't receive the code" dialog) and a wrong SMS code. */
@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneActivityTest {

    private VerificationPhoneActivity screen;

    @Before
    public void setUp() {
        // The backend is reached before the screen is built, and the built screen immediately
        // shows the resend countdown.
        TestBackend.server();
        Intent intent = new Intent().putExtra("phone", "13800000003");
        screen = Robolectric.buildActivity(VerificationPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void resendWaitsThirtySecondsAndTheDialogDialsService() {
        Button resend = screen.findViewById(R.id.btn_get_verification_code_verification_phone);
        assertTrue(resend.getText().toString().startsWith("重新发送 ("));
        assertFalse(resend.isClickable());
        // Advancing the main looper by 31 seconds passes the 30-second countdown, after which the
        // label drops its bracketed count and the button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isClickable());

        tap(screen, R.id.tv_no_verification_code_verification_phone);
        ReceiveSmsFailedDialog dialog = (ReceiveSmsFailedDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dial_receive_sms_failed).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialog's dial button opens the dialer on the company_phone string resource.
        assertEquals("tel:" + screen.getString(R.string.company_phone), dial.getDataString());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        tap(screen, R.id.btn_next_verification_phone);
        // An empty code is refused on the screen itself with the cannot-be-empty toast.
        TestBackend.await(() -> screen.getString(R.string.verification_code_cannot_be_empty).equals(toast()));
        type(screen, R.id.et_verification_code_verification_phone, "000000");
        tap(screen, R.id.btn_next_verification_phone);
        // A code of 000000 reaches the backend, which answers "Wrong verification code"; that text
        // is shown as a toast, and no next screen starts.
        TestBackend.await(() -> "Wrong verification code".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
