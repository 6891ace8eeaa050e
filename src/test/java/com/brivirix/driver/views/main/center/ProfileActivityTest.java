/*
 * Tests the profile screen reached from the home screen's drawer. setUp logs a driver in and keeps
 * the home activity. openProfile clicks the drawer header, builds the profile from the started
 * intent and waits for the company field to load, and edit drives a field's input dialog. The
 * tests cover saving with the home screen's refresh, a failed load, the plate rule, the avatar
 * upload and its image URL, denied permissions and the licence row. profileIntent is kept so the
 * home screen can be handed a result for the same request that opened the profile.
 */
package com.brivirix.driver.views.main.center;

import static com.brivirix.driver.ScreenSteps.pick;
import static com.brivirix.driver.ScreenSteps.picture;
import static com.brivirix.driver.ScreenSteps.text;
import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Profile: opened from the home screen's drawer, loaded from and saved to the back end. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private MainActivity main;
    /**
     * Set by openProfile; the result for the profile must be delivered against this intent.
     */
    private Intent profileIntent;

    @Before
    public void setUp() throws Exception {
        main = TestBackend.logIn("13800000001", "driver123").get();
    }

    private ProfileActivity openProfile() throws Exception {
        NavigationView drawer = main.findViewById(R.id.nav_view_main);
        drawer.getHeaderView(0).findViewById(R.id.iv_detail_drawer_main).performClick();
        profileIntent = shadowOf(main).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        // The company name arrives from the back end, so waiting for it means the loaded profile
        // is on screen before any edit.
        TestBackend.await(() -> "Hangzhou Freight Co.".equals(text(profile, R.id.tv_company_profile)));
        return profile;
    }

    /** Opens a field's dialog, types the value and confirms. */
    private static void edit(Activity activity, int containerId, String value) {
        activity.findViewById(containerId).performClick();
        // The newest dialog is the one the container click just opened.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void editedProfileIsSavedAndTheHomeScreenRefreshes() throws Exception {
        ProfileActivity profile = openProfile();
        assertEquals("42", text(profile, R.id.tv_age_profile));

        edit(profile, R.id.container_nickname_profile, "Lao Wang");
        // The toolbar's right button saves the profile.
        profile.findViewById(R.id.tv_right_toolbar).performClick();
        TestBackend.await(profile::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Lao Wang", TestBackend.server().driver("13800000001").get("nickName"));
        // The route was not edited, so it must keep its stored value through the save.
        assertEquals("Hangzhou - Shanghai", TestBackend.server().driver("13800000001").get("line"));
        // Robolectric does not deliver results by itself; handing RESULT_OK to the home screen
        // with the same intent is what triggers its refresh, which the drawer name then shows.
        shadowOf(main).receiveResult(profileIntent, Activity.RESULT_OK, null);
        View drawer = ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0);
        TestBackend.await(() -> "Lao Wang".equals(text(drawer, R.id.tv_username_drawer_main)));
    }

    @Test
    public void failedLoadIsShownAndClosesTheScreen() throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view_main)).getHeaderView(0)
                .findViewById(R.id.iv_detail_drawer_main).performClick();
        // The server stops after the click but before the profile is created, so the profile's
        // load request fails.
        TestBackend.server().stop();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestBackend.await(profile::isFinishing);
        assertEquals(profile.getString(R.string.network_bad), toast());
    }

    @Test
    public void plateMustMatchThePlateRule() throws Exception {
        ProfileActivity profile = openProfile();

        // A plate of Latin letters only is refused with a toast, and the shown plate keeps the
        // loaded value.
        edit(profile, R.id.container_plate_profile, "ZJA99999");
        assertEquals(profile.getString(R.string.plate_not_match_rule), toast());
        assertEquals("ZJA12345", text(profile, R.id.tv_plate_profile));

        // A plate beginning with a Chinese character is accepted and shown.
        edit(profile, R.id.container_plate_profile, "浙A99999");
        assertEquals("浙A99999", text(profile, R.id.tv_plate_profile));
    }

    @Test
    public void pickedAvatarIsUploadedAndServedAtTheImageUrl() throws Exception {
        // Both permissions are granted up front so the avatar click can go straight to the picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ProfileActivity profile = openProfile();
        File avatar = picture(profile, "avatar.png");

        profile.findViewById(R.id.container_avatar_profile).performClick();
        pick(profile, avatar);
        TestBackend.await(() -> profile.getString(R.string.upload_picture_successfully).equals(toast()));

        String headImg = (String) TestBackend.server().driver("13800000001").get("headImg");
        // The stored path must differ from the default head image, showing a new file was
        // recorded.
        assertNotEquals("img/head/driver.png", headImg);
        // The image base URL plus the stored path must serve bytes identical to the picked file.
        try (InputStream in = new URL(AppConstants.PrefKeys.getImageBaseUrl() + headImg).openStream()) {
            assertArrayEquals(Files.readAllBytes(avatar.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void deniedPermissionsOpenNoPicker() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.container_avatar_profile).performClick();
        // Clears earlier started intents so only an activity started by the permission result
        // would be seen.
        shadowOf(profile).clearNextStartedActivities();
        // The request code must be the one the screen uses; one denied permission out of two is
        // enough to keep the picker closed.
        profile.onRequestPermissionsResult(AppConstants.PrefKeys.getPermissionRequestCode(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void licenceRowOpensTheUploadAndShowsItUploaded() throws Exception {
        // userType 1 is a driver whose licence is not uploaded yet, so the row shows the prompt
        // text.
        App.AppState.setUserType(1);
        ProfileActivity profile = openProfile();
        assertEquals(profile.getString(R.string.ensure_security_improve_driving_license),
                text(profile, R.id.tv_status_driving_license_profile));

        profile.findViewById(R.id.container_driving_license_profile).performClick();
        Intent upload = shadowOf(profile).getNextStartedActivity();
        assertEquals(UploadLicenseActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("driving_license", upload.getStringExtra("type"));
        // Returning RESULT_OK is enough to switch the row's status to uploaded.
        shadowOf(profile).receiveResult(upload, Activity.RESULT_OK, null);
        assertEquals(profile.getString(R.string.uploaded), text(profile, R.id.tv_status_driving_license_profile));
    }
}
