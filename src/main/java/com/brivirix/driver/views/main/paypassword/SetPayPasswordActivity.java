/*
 * Lets the driver choose a six-digit payment password by typing it twice, then saves it through
 * DriverAccountApi.setPayPassword together with the phone number from the launching intent. The
 * step field drives a single Next button: SET stores the first entry, REPEAT compares the second
 * entry with it and sends it, and CLEAR, reached after a mismatch, resets the form. A text watcher
 * keeps currentPassword in line with the input view. A success response swaps the input container
 * for a success panel, and both its Complete button and the up arrow then finish with RESULT_OK.
 */
package com.brivirix.driver.views.main.paypassword;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.DriverAccountApi;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.widget.PayPasswordInputView;
import com.brivirix.driver.bean.BaseBean;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SetPayPasswordActivity extends AppCompatActivity {
  // Entering the new password, repeating it, or starting over after a mismatch
  private enum PasswordStep {
    SET,
    REPEAT,
    CLEAR
  }

  private Toolbar toolbar;
  private TextView tvTitleToolbar;
  private String phone;
  private DriverAccountApi payService;
  /**
   * Starts at SET; the Next handler moves between all three steps, and the text watcher can move
   * CLEAR back to REPEAT.
   */
  private PasswordStep step = PasswordStep.SET;
  /**
   * Holds the first six-character entry until the second entry is compared against it; it is
   * cleared when the form resets.
   */
  private String firstPassword;
  /**
   * Mirrors the input view's text and is updated on every edit by the watcher.
   */
  private String currentPassword;
  private TextView tvSetType;
  private PayPasswordInputView etPayPassword;
  private TextView tvWarning;
  private Button btnNext;
  private LinearLayout containerSet;
  private LinearLayout containerSuccessfully;
  private Button btnComplete;

  private void initViews() {
    toolbar = findViewById(R.id.toolbar);
    tvTitleToolbar = findViewById(R.id.tv_title_toolbar);

    // May be null; in that case an empty string is sent with the request.
    phone = getIntent().getStringExtra("phone");

    payService = ServiceFactory.getInstance(this).create(DriverAccountApi.class);
    containerSet = findViewById(R.id.container_set_set_pay_password);
    tvSetType = findViewById(R.id.tv_set_set_pay_password);
    etPayPassword = findViewById(R.id.et_input_password_set_pay_password);
    tvWarning = findViewById(R.id.tv_warning_set_pay_password);
    btnNext = findViewById(R.id.btn_next_set_pay_password);
    containerSuccessfully = findViewById(R.id.container_successfully_set_pay_password);
    btnComplete = findViewById(R.id.btn_complete_set_pay_password);

    setupListeners();
    setupToolbar();
  }

  private void showWarning(String warning) {
    tvWarning.setText(warning);
    tvWarning.setVisibility(View.VISIBLE);
  }

  private void hideWarning() {
    tvWarning.setVisibility(View.GONE);
  }

  private void setupListeners() {
    etPayPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // While in CLEAR after a mismatch, any edit that leaves the field at other than six
        // characters (for example deleting one digit) drops back to REPEAT and restores the Next
        // label. The next press then compares the entries again instead of resetting.
        if (step == PasswordStep.CLEAR && (editable == null || editable.length() != 6)) {
          btnNext.setText(getString(R.string.next));
          step = PasswordStep.REPEAT;
        }
        currentPassword = editable != null ? editable.toString() : null;
        // Any edit removes the warning left by the previous press.
        hideWarning();
      }
    });

    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (step == PasswordStep.SET) {
          // Length is the only check here; for example, a five-character entry shows the
          // six-numbers warning and stays in SET.
          if (currentPassword == null || currentPassword.length() != 6) {
            showWarning(getString(R.string.pay_password_must_be_six_numbers));
          } else {
            firstPassword = currentPassword;
            // Clearing the field fires the watcher, which sets currentPassword to an empty string
            // before REPEAT begins.
            etPayPassword.setText("");
            step = PasswordStep.REPEAT;

            tvSetType.setText(getString(R.string.enter_again));
            tvTitleToolbar.setText(getString(R.string.confirm_pay_password));
          }
        } else if (step == PasswordStep.REPEAT) {
          if (currentPassword == null || currentPassword.length() != 6) {
            showWarning(getString(R.string.pay_password_must_be_six_numbers));
            return;
          }

          if (currentPassword.equals(firstPassword)) {
            // Clicks are blocked while the request is in flight and re-enabled in both onNext and
            // onError.
            btnNext.setClickable(false);

            NavigationHelper.INSTANCE.showProgress(SetPayPasswordActivity.this);
            if (payService != null) {
              // The password is passed through Base64Util.encode before sending, and a null phone
              // is sent as an empty string.
              Observable<BaseBean> call = payService.setPayPassword(phone != null ? phone : "", Base64Util.encode(currentPassword != null ? currentPassword : ""));
              if (call != null) {
                // Network work runs on Schedulers.io() and callbacks are observed on the main
                // thread, so they can update views.
                Observable<BaseBean> result = call.subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());

                if (result != null) {
                  result.subscribe(new Observer<BaseBean>() {
              @Override
              public void onNext(BaseBean baseBean) {
                // Only response code 100 counts as saved. Any other code, or a null body, shows
                // the server message, or network_bad when there is none.
                boolean success = baseBean != null && baseBean.getCode() == 100;
                btnNext.setClickable(true);
                NavigationHelper.INSTANCE.dismissProgress();

                if (success) {
                    containerSet.setVisibility(View.GONE);
                    containerSuccessfully.setVisibility(View.VISIBLE);

                    // Records in the shared app state that a pay password now exists and is not
                    // locked.
                    App.AppState.setPayPasswordSet(1);
                    App.AppState.setPayPasswordLocked(false);
                } else {
                    ToastUtils.showToast(SetPayPasswordActivity.this,
                            SetPayPasswordActivity.this,
                            baseBean != null && baseBean.getMessage() != null ? baseBean.getMessage()
                                    : getString(R.string.network_bad), Toast.LENGTH_SHORT);
                }
              }

              @Override
              public void onError(Throwable throwable) {
                  btnNext.setClickable(true);
                  NavigationHelper.INSTANCE.dismissProgress();

                  // Every error shows network_bad whatever its cause and leaves step at REPEAT, so
                  // pressing Next resubmits.
                  ToastUtils.showToast(SetPayPasswordActivity.this,
                          SetPayPasswordActivity.this,
                          getString(R.string.network_bad), Toast.LENGTH_SHORT);
              }

              @Override
              public void onCompleted() {
              }
          });
                }
              }
            }
          } else {
            // On a mismatch, for example 123456 then 123455, the warning shows, the button reads
            // enter again, and step becomes CLEAR, so the next press resets instead of
            // resubmitting.
            showWarning(getString(R.string.make_twice_pay_password_the_same));
            btnNext.setText(getString(R.string.enter_again));
            step = PasswordStep.CLEAR;
          }
        } else {
          // Clearing the field fires the watcher, which sees CLEAR with zero characters and
          // briefly sets REPEAT. The assignment below then sets SET, so this order of the two
          // lines matters.
          etPayPassword.setText("");
          step = PasswordStep.SET;
          firstPassword = null;
          tvSetType.setText(getString(R.string.set));
          tvTitleToolbar.setText(getString(R.string.set_new_pay_password));
          btnNext.setText(getString(R.string.next));
        }
      }
    });

    btnComplete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Complete is only visible after a successful save, so it always reports RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    });
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);

    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }
    android.support.v7.app.ActionBar actionBarWithBack = getSupportActionBar();
    if (actionBarWithBack != null) {
      actionBarWithBack.setDisplayHomeAsUpEnabled(true);
    }

    // The title starts with the first-step text; the Next handler switches it between confirm and
    // set.
    tvTitleToolbar.setText(getString(R.string.set_new_pay_password));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_pay_password);
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Integer itemId = item != null ? item.getItemId() : null;
    if (itemId != null && itemId == android.R.id.home) {
      // Only a saved password is reported as success.
      setResult(containerSuccessfully.getVisibility() == View.VISIBLE ? RESULT_OK : RESULT_CANCELED);
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
