/*
 * Tests the settings screen without a back end. open sets the login state, user type and
 * pay-password flag in App.AppState before building the activity, since those values decide what
 * each row shows and allows. opens clicks a row and reports which activity it started, with null
 * meaning the click was refused. Cases cover a verified driver, a guest, an unverified driver, and
 * the size and clearing of the cache.
 */
package com.brivirix.driver.views.main.center;

import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Settings: the hub's rows and states, and the cache (logging out: MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * In these tests userType 2 is a verified driver, 1 an unverified one and -1 a guest;
     * payPasswordSet 1 means a pay password exists.
     */
    private static SettingActivity open(boolean loggedIn, int userType, int payPasswordSet) {
        App.AppState.setLoggedIn(loggedIn);
        App.AppState.setUserType(userType);
        App.AppState.setPayPasswordSet(payPasswordSet);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Clicks the row and returns the class name of the screen it started, or null. */
    private static String opens(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing, as with rows refused to guests or unverified
        // drivers.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void hubShowsTheStatesAndOpensEachScreen() {
        // Logged in, verified and with a pay password, so every row should open its screen.
        SettingActivity setting = open(true, 2, 1);

        assertEquals(setting.getString(R.string.uploaded), text(setting, R.id.tv_status_driving_license_setting));
        assertEquals(setting.getString(R.string.modify_pay_password), text(setting, R.id.tv_pay_password_setting));
        assertEquals(ModifyPhoneActivity.class.getName(), opens(setting, R.id.container_modify_phone_setting));
        assertEquals(ModifyPasswordActivity.class.getName(), opens(setting, R.id.container_modify_password_setting));
        assertEquals(FindPayPasswordActivity.class.getName(), opens(setting, R.id.container_modify_pay_password_setting));
        assertEquals(UploadLicenseActivity.class.getName(), opens(setting, R.id.container_driving_license_setting));
        assertEquals(CardSortActivity.class.getName(), opens(setting, R.id.container_sort_setting));
    }

    @Test
    public void guestsAndUnverifiedDriversAreTurnedAway() {
        // A guest sees no licence or logout row, and a protected row answers with a login-first
        // toast instead of a screen.
        SettingActivity guest = open(false, -1, 0);
        assertEquals(View.GONE, guest.findViewById(R.id.container_driving_license_setting).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.container_logout_setting).getVisibility());
        assertNull(opens(guest, R.id.container_modify_password_setting));
        assertEquals(guest.getString(R.string.login_first), toast());

        SettingActivity unverified = open(true, 1, 0);
        assertEquals(unverified.getString(R.string.ensure_security_improve_driving_license),
                text(unverified, R.id.tv_status_driving_license_setting));
        // Without a pay password the row offers to set one instead of modifying it.
        assertEquals(unverified.getString(R.string.set_pay_password), text(unverified, R.id.tv_pay_password_setting));
        // Both rows stay closed to an unverified driver; the toast checked is the one left by the
        // last refused click.
        assertNull(opens(unverified, R.id.container_modify_phone_setting));
        assertNull(opens(unverified, R.id.container_modify_pay_password_setting));
        assertEquals(unverified.getString(R.string.informal_user_cannot_do_upload_license), toast());
    }

    /**
     * Creates the folder if needed and writes a file of that many zero bytes; only the size
     * matters.
     */
    private static File write(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void cacheSizeCountsBothCacheFoldersAndClears() throws IOException {
        // Marks external storage as mounted so the external cache folder is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = App.AppState.getAppContext();
        // 3 KB in a subfolder of the internal cache plus 2 KB in the external cache add up to
        // 5,120 bytes, shown as 5K, so both folders and their subfolders must be counted.
        File inner = write(new File(app.getCacheDir(), "glide"), "a", 3 * 1024);
        File outer = write(app.getExternalCacheDir(), "b", 2 * 1024);

        SettingActivity setting = open(false, -1, 0);
        assertEquals("5K", text(setting, R.id.tv_cache_setting));

        setting.findViewById(R.id.container_clear_cache_setting).performClick();
        assertEquals("0K", text(setting, R.id.tv_cache_setting));
        assertEquals(setting.getString(R.string.clear_successfully), toast());
        assertFalse(inner.exists() || outer.exists());
        // Clearing removes the contents but must leave the internal cache folder itself in place.
        assertTrue(app.getCacheDir().isDirectory());
    }
}
