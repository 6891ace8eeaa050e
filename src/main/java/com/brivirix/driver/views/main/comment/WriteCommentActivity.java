/*
 * Collects a rating for one order and posts it to OrderApi. initViews reads the order extras and
 * wires the label grid and the photo grid, then loadLabels fills the shared labels list from the
 * server; taps flip each label's selected flag in place. The photo picker fills selectedMedia
 * through onActivityResult. commit reads the rating, the flagged labels, the text and that list to
 * choose between the two submit calls. The screen closes with RESULT_OK only on a code 100 reply;
 * any other reply or error leaves it open for another try.
 */
package com.brivirix.driver.views.main.comment;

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
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderApi;
import com.brivirix.driver.base.adapter.PictureSelectAdapter;
import com.brivirix.driver.base.adapter.StationLabelAdapter;
import com.brivirix.driver.base.common.FileUtils;
import com.brivirix.driver.base.common.FullyGridLayoutManager;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.ChooseStationLabelBean;
import com.brivirix.driver.bean.StationLabelBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Writing a comment on a paid order, opened for a result from the bill detail with the order
 * number ("orderNo") and the order GUID ("orderGUID"): a grade, labels from
 * OrderApi.getEvaluateLabels, a text and up to three photos. Sent with submitEvaluate, or with
 * submitEvaluateWithImg when photos are picked; RESULT_OK goes back once the server has taken it.
 */
public final class WriteCommentActivity extends AppCompatActivity {

    /**
     * Passed both to the picker and to the photo adapter, so the two work to the same limit.
     */
    private static final int MAX_PHOTOS = 3;

    private Toolbar toolbar;
    private TextView titleText;
    private TextView orderNumberText;
    private RatingBar ratingBar;
    private GridView labelGrid;
    private EditText contentEdit;
    private RecyclerView photoRecycler;
    private Button commitButton;
    private StationLabelAdapter labelAdapter;
    private PictureSelectAdapter photoAdapter;
    private OrderApi orderService;

    private String orderNo;
    private String orderGuid;
    /**
     * Owned by this activity and handed to labelAdapter by reference; it is only changed in place,
     * so the adapter always sees the current labels.
     */
    private final List<ChooseStationLabelBean> labels = new ArrayList<>();
    /**
     * Replaced by a new list after each pick, so the adapter must be given the new reference each
     * time; the picker lambda reads this field when tapped, so the picker opens with the latest
     * picks already checked.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private void initViews() {
        orderNo = getIntent().getStringExtra("orderNo");
        orderGuid = getIntent().getStringExtra("orderGUID");
        // Created once here and shared by loadLabels and commit.
        orderService = ServiceFactory.getInstance(this).create(OrderApi.class);

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);
        orderNumberText = findViewById(R.id.tv_order_number_write_comment);
        ratingBar = findViewById(R.id.rating_bar_write_comment);
        labelGrid = findViewById(R.id.grid_view_labels_write_comment);
        contentEdit = findViewById(R.id.et_content_write_comment);
        photoRecycler = findViewById(R.id.recycler_photos_write_comment);
        commitButton = findViewById(R.id.btn_commit_write_comment);

        orderNumberText.setText(orderNo);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        titleText.setText(getString(R.string.write_comment_title));

        labelAdapter = new StationLabelAdapter(this, labels);
        labelGrid.setAdapter(labelAdapter);
        // a tap picks a label or drops it again
        labelGrid.setOnItemClickListener((parent, view, position, id) -> {
            // Toggles the flag on the label object itself; commit later reads these flags, so no
            // separate selection list is kept.
            labels.get(position).setSelected(!labels.get(position).isSelected());
            labelAdapter.notifyDataSetChanged();
        });

        photoRecycler.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The add tap opens the gallery for images only, in multi-select mode, with the current
        // picks pre-selected, and the answer comes back under CHOOSE_REQUEST.
        photoAdapter = new PictureSelectAdapter(this, () -> PictureSelector.create(WriteCommentActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(MAX_PHOTOS)
                .selectionMode(PictureConfig.MULTIPLE)
                .selectionMedia(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST));
        photoAdapter.setMediaList(selectedMedia);
        photoAdapter.setMaxSelectNum(MAX_PHOTOS);
        photoRecycler.setAdapter(photoAdapter);

        commitButton.setOnClickListener(v -> commit());

        // Labels load last, after labelAdapter exists, since onNext notifies it.
        loadLabels();
    }

    private void loadLabels() {
        orderService.getEvaluateLabels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StationLabelBean>() {
                    @Override
                    public void onNext(StationLabelBean bean) {
                        // Only a code 100 reply with content replaces the labels, each starting
                        // unselected; any other reply keeps what is shown and gives no message.
                        if (bean != null && bean.getCode() == 100 && bean.getContent() != null) {
                            labels.clear();
                            for (StationLabelBean.ContentBean label : bean.getContent()) {
                                labels.add(new ChooseStationLabelBean(label.getEvaluateLabel(), false));
                            }
                            labelAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed label load only shows the toast; the grid stays empty, and
                        // commit then sends an empty label string.
                        ToastUtils.showToast(WriteCommentActivity.this, WriteCommentActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void commit() {
        // Falls back to an empty id when no user id is stored, rather than sending null.
        String userId = App.AppState.getUserId() != null ? App.AppState.getUserId() : "";
        // Math.round rounds half up, so a rating of 3.5 stars is sent as "4", 4.5 as "5", and a
        // rating of 0 as "0".
        String grade = String.valueOf(Math.round(ratingBar.getRating()));
        // the picked labels, comma-separated
        List<String> picked = new ArrayList<>();
        for (ChooseStationLabelBean label : labels) {
            if (label.isSelected()) {
                picked.add(label.getLabel());
            }
        }
        String label = TextUtils.join(",", picked);
        String content = contentEdit.getText().toString().trim();
        Observable<BaseBean> call;
        // Without photos the plain submit call is used; with one or more, the multipart variant
        // carries the same fields plus the files.
        if (selectedMedia.isEmpty()) {
            call = orderService.submitEvaluate(userId, orderNo, orderGuid, content, label, grade);
        } else {
            // one part named "file" per picked photo, as the other uploads send them
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (LocalMedia media : selectedMedia) {
                parts.add(FileUtils.filePart(media.getPath()));
            }
            call = orderService.submitEvaluateWithImg(userId, orderNo, orderGuid, content, label, grade, parts);
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        // The server's message is shown on success and failure alike, with a
                        // fallback text when it has none.
                        String message = bean != null && bean.getMessage() != null ? bean.getMessage() : getString(R.string.network_bad);
                        ToastUtils.showToast(WriteCommentActivity.this, WriteCommentActivity.this, message, Toast.LENGTH_SHORT);
                        // RESULT_OK tells the opening screen that the comment was accepted; on any
                        // other code the form keeps its input.
                        if (bean != null && bean.getCode() == 100) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(WriteCommentActivity.this, WriteCommentActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so the earlier picks stay as they were.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            photoAdapter.setMediaList(selectedMedia);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, so the caller sees RESULT_CANCELED.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
