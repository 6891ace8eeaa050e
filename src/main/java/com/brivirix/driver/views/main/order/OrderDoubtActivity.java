/*
 * Collects a dispute for one order and posts it. onCreate inflates the layout, and initViews reads
 * the two extras, creates the UploadApi service, fills the header, sets up a three-column photo
 * grid and hooks up the commit button. The grid's callback opens PictureSelector's gallery with
 * the current picks already selected. onActivityResult replaces selectedMedia with the returned
 * list and hands it to the adapter, so the grid and commit() read the same picks. commit() checks
 * the reason and the photos, builds the parts and sends the upload on the io scheduler, handling
 * the reply on the main thread.
 */
package com.brivirix.driver.views.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.UploadApi;
import com.brivirix.driver.base.adapter.PictureSelectAdapter;
import com.brivirix.driver.base.common.FileUtils;
import com.brivirix.driver.base.common.FullyGridLayoutManager;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.BaseBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Raising a dispute on a paid order, opened from the bill detail with the order number
 * ("orderNo") and the pay method text ("payMethod", put as a CharSequence): the problem, a contact
 * number and the proof photos (one to three; the upload is multipart only), sent with
 * UploadApi.uploadQuestionReport. Closes once the server has taken it.
 */
public final class OrderDoubtActivity extends AppCompatActivity {

    /**
     * Caps both the gallery picker and the adapter, so the two agree on the largest number of
     * photos.
     */
    private static final int MAX_PHOTOS = 3;

    private Toolbar toolbar;
    private TextView titleText;
    private TextView orderNumberText;
    private TextView payMethodText;
    private EditText reasonEdit;
    private EditText sosTelEdit;
    private RecyclerView photoRecycler;
    private Button commitButton;
    private PictureSelectAdapter photoAdapter;
    private UploadApi uploadService;

    private String orderNo;
    private CharSequence payMethod;
    /**
     * The one list of picked photos, read by the adapter, the picker's preselection and commit().
     * onActivityResult swaps in a new list object, so the adapter is handed the new reference each
     * time.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private void initViews() {
        orderNo = getIntent().getStringExtra("orderNo");
        payMethod = getIntent().getCharSequenceExtra("payMethod");
        uploadService = ServiceFactory.getInstance(this).create(UploadApi.class);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);
        orderNumberText = findViewById(R.id.tv_order_number_order_doubt);
        payMethodText = findViewById(R.id.tv_pay_method_order_doubt);
        reasonEdit = findViewById(R.id.et_reason_order_doubt);
        sosTelEdit = findViewById(R.id.et_sos_tel_order_doubt);
        photoRecycler = findViewById(R.id.recycler_photos_order_doubt);
        commitButton = findViewById(R.id.btn_commit_order_doubt);

        orderNumberText.setText(orderNo);
        payMethodText.setText(payMethod);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleText.setText(getString(R.string.order_doubt_title));

        photoRecycler.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The callback given to the adapter opens the image gallery in multiple-selection mode.
        // Because the lambda reads the field selectedMedia when it runs, the latest picks are
        // preselected. The result returns under CHOOSE_REQUEST to onActivityResult.
        photoAdapter = new PictureSelectAdapter(this, () -> PictureSelector.create(OrderDoubtActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(MAX_PHOTOS)
                .selectionMode(PictureConfig.MULTIPLE)
                .selectionMedia(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST));
        // The adapter starts with the same, still empty, list object that commit() checks.
        photoAdapter.setMediaList(selectedMedia);
        photoAdapter.setMaxSelectNum(MAX_PHOTOS);
        photoRecycler.setAdapter(photoAdapter);

        commitButton.setOnClickListener(v -> commit());
    }

    private void commit() {
        // Only the reason is required; the contact number is sent trimmed but may be empty.
        String reason = reasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(this, this, R.string.order_doubt_reason_empty, Toast.LENGTH_SHORT);
            return;
        }
        // Nothing is sent without at least one photo, even when a reason is given.
        if (selectedMedia.isEmpty()) {
            ToastUtils.showToast(this, this, R.string.order_doubt_photos_empty, Toast.LENGTH_SHORT);
            return;
        }
        // one part named "file" per picked photo, as the other uploads send them
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            parts.add(FileUtils.filePart(media.getPath()));
        }
        // A missing user id is sent as an empty string rather than null.
        String userId = App.AppState.getUserId() != null ? App.AppState.getUserId() : "";
        // The upload runs on the io scheduler, and the reply is observed on the main thread, where
        // showing toasts and calling finish() touch the UI.
        uploadService.uploadQuestionReport(userId, reason, sosTelEdit.getText().toString().trim(), orderNo, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        // The server's message is shown whatever the code; a null reply or a null
                        // message falls back to the network_bad text.
                        String message = bean != null && bean.getMessage() != null ? bean.getMessage() : getString(R.string.network_bad);
                        ToastUtils.showToast(OrderDoubtActivity.this, OrderDoubtActivity.this, message, Toast.LENGTH_SHORT);
                        // Only code 100 closes the screen. Any other code leaves the form open as
                        // entered.
                        if (bean != null && bean.getCode() == 100) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures show the network_bad text and keep the screen
                        // open.
                        ToastUtils.showToast(OrderDoubtActivity.this, OrderDoubtActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other result code, keeps the previous selection.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // The returned list replaces the old one rather than being merged, so only the photos
            // the picker returned remain. The adapter gets the new list before it redraws.
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            photoAdapter.setMediaList(selectedMedia);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_doubt);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is ignored. The up arrow finishes, and the superclass result is still
        // returned.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
