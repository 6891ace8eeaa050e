package com.brivirix.driver.views.main.order;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Raising a dispute on a paid order, opened from the bill detail with the order number
 * ("orderNo") and the pay method text ("payMethod", put as a CharSequence). So far it shows the
 * order the dispute is about.
 */
public final class OrderDoubtActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView orderNumberText;
    private TextView payMethodText;

    private String orderNo;
    private CharSequence payMethod;

    private void initViews() {
        orderNo = getIntent().getStringExtra("orderNo");
        payMethod = getIntent().getCharSequenceExtra("payMethod");

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);
        orderNumberText = findViewById(R.id.tv_order_number_order_doubt);
        payMethodText = findViewById(R.id.tv_pay_method_order_doubt);

        orderNumberText.setText(orderNo);
        payMethodText.setText(payMethod);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleText.setText(getString(R.string.order_doubt_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_doubt);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
