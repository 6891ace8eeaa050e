/*
 * Builds the settings screen: initViews looks up each row, attaches click handlers that allow
 * navigation based on the App.AppState login state and user type, then fills the status texts,
 * cache size and toolbar. The status texts depend on the user type and the pay-password flag.
 * updateStatusTexts refreshes them at startup and whenever the license-upload or pay-password
 * screen returns RESULT_OK. A successful license upload while no pay password is set leads
 * straight into the pay-password screen. Each row view is null-checked before use, so a layout
 * without a row leaves that row without behavior.
 */
package com.brivirix.driver.views.main.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.CacheUtils;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import java.io.File;

/**
 * Settings screen; most rows require a logged-in state, and some require the user type to be 2.
 */
public final class SettingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;

    private LinearLayout modifyPhoneContainer;
    private LinearLayout modifyPasswordContainer;
    private LinearLayout payPasswordContainer;
    private LinearLayout drivingLicenseContainer;
    private LinearLayout sortContainer;
    private LinearLayout logoutContainer;
    private LinearLayout clearCacheContainer;

    private TextView payPasswordText;
    private TextView drivingLicenseStatus;
    private TextView cacheSizeText;

    private View payLicenseDivider;

    /**
     * Static hook called by the clear-cache handler to redraw the size text after clearing.
     */
    public static final void onCacheCleared(SettingActivity settingActivity) {
        settingActivity.updateCacheSize();
    }

    private File cacheDir;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        // getExternalCacheDir returns null when external storage is unavailable; cacheDir is then
        // null.
        cacheDir = getExternalCacheDir();

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);

        modifyPhoneContainer = findViewById(R.id.container_modify_phone_setting);
        if (modifyPhoneContainer != null) {
            modifyPhoneContainer.setOnClickListener((View view) -> {
                // Entry checks for this row: first the user must be logged in, then the
                // user type must be 2. Each failed check shows its own toast.
                if (App.AppState.isLoggedIn()) {
                    if (App.AppState.getUserType() == 2) {
                        startActivity(new Intent(SettingActivity.this, ModifyPhoneActivity.class));
                    } else {
                        ToastUtils.showToast(this, SettingActivity.this, R.string.informal_user_cannot_do_upload_license, Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtils.showToast(this, this, R.string.login_first, Toast.LENGTH_LONG);
                }
            });
        }

        modifyPasswordContainer = findViewById(R.id.container_modify_password_setting);
        if (modifyPasswordContainer != null) {
            // Changing the login password needs only a logged-in state, not user type 2.
            modifyPasswordContainer.setOnClickListener((View view) -> {
                if (App.AppState.isLoggedIn()) {
                    startActivity(new Intent(SettingActivity.this, ModifyPasswordActivity.class));
                } else {
                    ToastUtils.showToast(this, this, R.string.login_first, Toast.LENGTH_LONG);
                }
            });
        }

        payPasswordContainer = findViewById(R.id.container_modify_pay_password_setting);
        payPasswordText = findViewById(R.id.tv_pay_password_setting);
        if (payPasswordContainer != null) {
            payPasswordContainer.setOnClickListener((View view) -> {
                if (App.AppState.isLoggedIn()) {
                    if (App.AppState.getUserType() == 2) {
                        // Started for a result so that onActivityResult can switch the text
                        // between set and modify when the pay-password screen returns RESULT_OK.
                        startActivityForResult(new Intent(this, FindPayPasswordActivity.class), AppConstants.PrefKeys.getPayPasswordRequestCode());
                    } else {
                        ToastUtils.showToast(this, SettingActivity.this, R.string.informal_user_cannot_do_upload_license, Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtils.showToast(this, this, R.string.login_first, Toast.LENGTH_LONG);
                }
            });
        }
        payLicenseDivider = findViewById(R.id.divider_pay_license_setting);

        drivingLicenseContainer = findViewById(R.id.container_driving_license_setting);
        drivingLicenseStatus = findViewById(R.id.tv_status_driving_license_setting);
        // The license row and its divider are hidden together when not logged in. Clicks
        // still check the state again in case it changes.
        if (!App.AppState.isLoggedIn()) {
            if (drivingLicenseContainer != null) {
                drivingLicenseContainer.setVisibility(View.GONE);
            }
            if (payLicenseDivider != null) {
                payLicenseDivider.setVisibility(View.GONE);
            }
        }
        if (drivingLicenseContainer != null) {
            drivingLicenseContainer.setOnClickListener((View view) -> {
                if (App.AppState.isLoggedIn()) {
                    Intent intent = new Intent(this, UploadLicenseActivity.class);
                    intent.putExtra("type", "driving_license");
                    // Passes "driving_license" as the "type" extra; the request code sends the
                    // result to the license branch of onActivityResult.
                    startActivityForResult(intent, AppConstants.PrefKeys.getDrivingLicenseRequestCode());
                } else {
                    ToastUtils.showToast(this, this, R.string.login_first, Toast.LENGTH_LONG);
                }
            });
        }

        sortContainer = findViewById(R.id.container_sort_setting);
        if (sortContainer != null) {
            // The sort row opens CardSortActivity without any login or user-type check.
            sortContainer.setOnClickListener((View view) -> startActivity(new Intent(SettingActivity.this, CardSortActivity.class)));
        }

        logoutContainer = findViewById(R.id.container_logout_setting);
        if (logoutContainer != null) {
            logoutContainer.setOnClickListener((View view) -> {
                // Logout only reports RESULT_OK to the launching screen and closes; no login state
                // is changed in this class.
                setResult(RESULT_OK);
                finish();
            });
        }
        // Logout visibility follows the login state when the screen is created; nothing recomputes
        // it when other screens return.
        updateLogoutVisibility();

        clearCacheContainer = findViewById(R.id.container_clear_cache_setting);
        cacheSizeText = findViewById(R.id.tv_cache_setting);
        if (clearCacheContainer != null) {
            clearCacheContainer.setOnClickListener((View view) -> {
                // Clears the cache and confirms with a toast, then recomputes the size text
                // through onCacheCleared so the text matches the cleared cache.
                CacheUtils.clearAllCache(this);
                ToastUtils.showToast(SettingActivity.this, SettingActivity.this, R.string.clear_successfully, Toast.LENGTH_SHORT);
                SettingActivity.onCacheCleared(this);
            });
        }

        updateStatusTexts();
        updateCacheSize();
        setupActionBar();
    }

    /**
     * Called from initViews and from onActivityResult. It rereads App.AppState each time, so the
     * texts pick up changes made by the license and pay-password screens.
     */
    private void updateStatusTexts() {
        // User type 2 is treated as the license being uploaded; any other value shows the red prompt.
        if (App.AppState.getUserType() != 2) {
            if (drivingLicenseStatus != null) {
                drivingLicenseStatus.setText(getString(R.string.ensure_security_improve_driving_license));
            }
            if (drivingLicenseStatus != null) {
                drivingLicenseStatus.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            }
        } else {
            if (drivingLicenseStatus != null) {
                drivingLicenseStatus.setText(getString(R.string.uploaded));
            }
            if (drivingLicenseStatus != null) {
                drivingLicenseStatus.setTextColor(getResources().getColor(R.color.textGray));
            }
        }

        // No pay password yet (zero) shows "set" and one set shows "modify" for the pay password text.
        if (App.AppState.getPayPasswordSet() == 0) {
            if (payPasswordText != null) {
                payPasswordText.setText(getString(R.string.set_pay_password));
            }
        } else {
            if (payPasswordText != null) {
                payPasswordText.setText(getString(R.string.modify_pay_password));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCacheSize() {
        if (cacheSizeText != null) {
            // Shows the value returned by CacheUtils.getTotalCacheSize without changing it.
            cacheSizeText.setText(CacheUtils.getTotalCacheSize(this));
        }
    }

    private void updateLogoutVisibility() {
        if (App.AppState.isLoggedIn()) {
            if (logoutContainer != null) {
                logoutContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (logoutContainer != null) {
                logoutContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setupActionBar() {
        // Each getSupportActionBar result is null-checked, since that call can return null.
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (titleText != null) {
            titleText.setText(getString(R.string.settings));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled license or pay-password screen leaves
        // the texts as they were. Example: a license upload returns OK while getPayPasswordSet()
        // is 0, so the texts refresh, a toast appears and the pay-password screen opens under its
        // own request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstants.PrefKeys.getDrivingLicenseRequestCode()) {
                updateStatusTexts();
                // After a license upload with no pay password set, the pay password flow starts at once.
                // Its result comes back through the branch below.
                if (App.AppState.getPayPasswordSet() == 0) {
                    ToastUtils.showToast(this, this, R.string.continue_set_pay_password, Toast.LENGTH_LONG);
                    startActivityForResult(new Intent(this, FindPayPasswordActivity.class), AppConstants.PrefKeys.getPayPasswordRequestCode());
                }
            } else if (requestCode == AppConstants.PrefKeys.getPayPasswordRequestCode()) {
                updateStatusTexts();
            }
        }
        // The superclass is called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A boxed Integer lets a null menu item map to null, which skips the home check; the item
        // is still passed to the superclass.
        Integer itemId;
        if (item != null) {
            itemId = item.getItemId();
        } else {
            itemId = null;
        }
        if (itemId != null && itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
