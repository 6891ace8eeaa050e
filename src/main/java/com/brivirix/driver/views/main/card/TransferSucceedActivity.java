/*
 * Shows a transfer success page whose only job is to report RESULT_OK to its caller and close.
 * Clicking the complete button or the toolbar's up arrow sets RESULT_OK and then calls finish, and
 * so does a RESULT_OK result that carries the transfer request code. onCreate inflates the layout,
 * and initViews then wires the button and sets up the toolbar.
 */
package com.brivirix.driver.views.main.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.common.AppConstants;

/**
 * 卡转换成功之后显示的页面
 */
public final class TransferSucceedActivity extends
        AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleView;
    private Button completeButton;

    private void initViews() {
        // 初始化控件
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);
        completeButton = findViewById(R.id.btn_complete_transfer_succeed);

        // 设置控件点击事件监听器
        if (null != completeButton) {
            completeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The result is set before finish so that it reaches the caller when this page
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        // 设置Action Bar
        setupActionBar();
    }

    private void setupActionBar() {
        // Installed first, so the getSupportActionBar calls below have a bar to configure.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ActionBar actionBar1 = getSupportActionBar();
        if (null != actionBar1) {
            actionBar1.setDisplayHomeAsUpEnabled(true);
        }
        // 初始化标题
        if (null != titleView) {
            titleView.setText(getString(R.string.transform_successfully));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass RESULT_OK back to the caller and close
        if (RESULT_OK == resultCode && AppConstants.PrefKeys.getTransferRequestCode() == requestCode) {
            // Only a RESULT_OK carrying the request code from AppConstants.PrefKeys is forwarded;
            // any other request code or result code leaves this page open.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_succeed);

        // 初始化控件
        initViews();
    }

    /**
     * Returns RESULT_OK and closes the page when the toolbar's home button is clicked.
     *
     * @param item is the selected item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemCode = null != item ? item.getItemId() : null;
        if (null != itemCode && itemCode == android.R.id.home) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
