package com.brivirix.driver.views.main.comment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * Writing a comment on a paid order, opened for a result from the bill detail with the order
 * number ("orderNo") and the order GUID ("orderGUID"). So far it shows the order being commented
 * on; it returns no result yet.
 */
public final class WriteCommentActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView orderNumberText;

    private String orderNo;
    private String orderGuid;

    private void initViews() {
        orderNo = getIntent().getStringExtra("orderNo");
        orderGuid = getIntent().getStringExtra("orderGUID");

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);
        orderNumberText = findViewById(R.id.tv_order_number_write_comment);

        orderNumberText.setText(orderNo);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleText.setText(getString(R.string.write_comment_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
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
