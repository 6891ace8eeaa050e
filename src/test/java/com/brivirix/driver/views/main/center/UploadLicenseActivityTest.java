/*
 * Tests the identity-check screen: an ID number field, a photo grid that needs two pictures, and a
 * commit button that is clickable only when both are filled. setUp grants storage and camera
 * permissions before each test; the denial test reports its own permission result to the screen.
 * One test goes from Settings through the upload to the back end marking the driver verified, with
 * Settings then moving on to the pay password. The others check the button state, an invalid
 * number, the photo size limit, a prefilled number, and denied permissions.
 */
package com.brivirix.driver.views.main.center;

import static com.brivirix.driver.ScreenSteps.addPhoto;
import static com.brivirix.driver.ScreenSteps.loggedIn;
import static com.brivirix.driver.ScreenSteps.pick;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Identity check: an ID number and two photos, from Settings, verified by the back end. */
@RunWith(RobolectricTestRunner.class)
public class UploadLicenseActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void licenceUploadFromSettingsVerifiesTheDriver() throws Exception {
        TestBackend.server();
        TestBackend.logIn("13800000004", "driver000");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.container_driving_license_setting).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        UploadLicenseActivity upload = Robolectric.buildActivity(UploadLicenseActivity.class, intent).setup().get();
        // The title shows the screen was opened in driving-licence mode by the Settings intent.
        assertEquals(upload.getString(R.string.upload_driving_license), text(upload, R.id.tv_title_toolbar));

        ((EditText) upload.findViewById(R.id.et_number_upload_license)).setText("330106199001011236");
        addPhoto(upload, R.id.recycler_photos_upload_license, "front.png", "back.png");
        Button commit = upload.findViewById(R.id.btn_commit_upload_license);
        // The screen's readiness is read from isClickable throughout these tests.
        assertTrue(commit.isClickable());
        commit.performClick();
        TestBackend.await(upload::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Both the back end and the local state must now hold userType 2, and the ID number is
        // kept locally.
        assertEquals(2, TestBackend.server().driver("13800000004").get("userType"));
        assertEquals(2, App.AppState.getUserType());
        assertEquals("330106199001011236", App.AppState.getIdNumber());
        // Handing the result to Settings updates the licence status and starts the pay-password
        // screen next.
        shadowOf(setting).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(setting.getString(R.string.uploaded), text(setting, R.id.tv_status_driving_license_setting));
        assertEquals(FindPayPasswordActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commitNeedsANumberTwoPhotosAndAValidIdNumber() throws Exception {
        loggedIn("13800000004");
        // An empty stored ID number leaves the field empty, so the button starts unclickable.
        App.AppState.setIdNumber("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadLicenseActivity.class).putExtra("type", "driving_license");
        UploadLicenseActivity upload = Robolectric.buildActivity(UploadLicenseActivity.class, intent).setup().get();
        Button commit = upload.findViewById(R.id.btn_commit_upload_license);
        EditText number = upload.findViewById(R.id.et_number_upload_license);
        assertFalse(commit.isClickable());

        // missing photos: one photo is below the picker's minimum of two, so nothing is taken
        number.setText("330106199001011236");
        addPhoto(upload, R.id.recycler_photos_upload_license, "front.png");
        // One pick below the minimum is rejected, so the grid stays at the same count of 1 it
        // returns to after the oversize pick below.
        assertEquals(1, ((RecyclerView) upload.findViewById(R.id.recycler_photos_upload_license)).getAdapter().getItemCount());
        assertFalse(commit.isClickable());

        addPhoto(upload, R.id.recycler_photos_upload_license, "front.png", "back.png");
        assertTrue(commit.isClickable());

        // empty number
        number.setText("");
        assertFalse(commit.isClickable());

        // a number that is no ID number
        number.setText("33010619900101123");
        commit.performClick();
        assertEquals(upload.getString(R.string.id_no_not_match_rule), toast());
        assertFalse(upload.isFinishing());

        // a photo of 5 MB or more drops the selection, from the grid too
        RecyclerView photos = upload.findViewById(R.id.recycler_photos_upload_license);
        // Deletes the first photo and idles so the grid rebinds before the last cell is tapped to
        // pick again.
        photos.getChildAt(0).findViewById(R.id.ll_del).performClick();
        ShadowLooper.idleMainLooper();
        File big = new File(upload.getCacheDir(), "big.png");
        // 5 × 1024 × 1024 = 5,242,880 bytes, exactly at the 5 MB bound, which counts as too big.
        Files.write(big.toPath(), new byte[5 * 1024 * 1024]);
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.fiv).performClick();
        pick(upload, big);
        assertEquals(1, photos.getAdapter().getItemCount());
        assertFalse(commit.isClickable());
    }

    @Test
    public void prefilledIdNumberIsUploaded() throws Exception {
        TestBackend.server();
        loggedIn("13800000004");
        // The stored ID number prefills the field, so adding the two photos alone makes the button
        // clickable.
        App.AppState.setIdNumber("330106199001011236");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadLicenseActivity.class).putExtra("type", "driving_license");
        UploadLicenseActivity upload = Robolectric.buildActivity(UploadLicenseActivity.class, intent).setup().get();
        addPhoto(upload, R.id.recycler_photos_upload_license, "front.png", "back.png");
        Button commit = upload.findViewById(R.id.btn_commit_upload_license);
        assertTrue(commit.isClickable());
        commit.performClick();
        TestBackend.await(upload::isFinishing);
        // The back end must store the prefilled number under iDNo.
        assertEquals("330106199001011236", TestBackend.server().driver("13800000004").get("iDNo"));
    }

    @Test
    public void deniedPermissionsCloseTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadLicenseActivity.class).putExtra("type", "driving_license");
        UploadLicenseActivity upload = Robolectric.buildActivity(UploadLicenseActivity.class, intent).setup().get();
        // One denied permission out of two, reported with the screen's request code, is enough to
        // make it finish.
        upload.onRequestPermissionsResult(AppConstants.PrefKeys.getPermissionRequestCode(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(upload.isFinishing());
    }
}
