/*
 * Shows a payment help screen. onCreate inflates the layout, then initViews binds the toolbar and
 * its title view and calls setupToolbar. setupToolbar makes the toolbar the action bar, hides the
 * built-in title in favour of the custom text view, and turns on the up arrow, which
 * onOptionsItemSelected handles by finishing.
 */
package com.brivirix.driver.views.main.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.driver.R;

public final class PaymentHelperActivity extends AppCompatActivity {
  private Toolbar toolbar;

  private TextView tvTitleToolbar;

  private void initViews() {
    toolbar = findViewById(R.id.toolbar);
    tvTitleToolbar = findViewById(R.id.tv_title_toolbar);
    setupToolbar();
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);

    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // The built-in title is hidden so the only toolbar text is the doc_help string set below.
      actionBar.setDisplayShowTitleEnabled(false);
    }
    android.support.v7.app.ActionBar actionBarWithBack = getSupportActionBar();
    if (actionBarWithBack != null) {
      actionBarWithBack.setDisplayHomeAsUpEnabled(true);
    }

    if (tvTitleToolbar != null) {
      tvTitleToolbar.setText(getString(R.string.doc_help));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment_helper);
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // A null item gives a null id, so the comparison below is skipped rather than unboxing null.
    Integer itemId = item != null ? item.getItemId() : null;
    if (itemId != null && itemId == android.R.id.home) {
      // The up arrow closes this screen; the item is still passed on to the superclass afterwards.
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
