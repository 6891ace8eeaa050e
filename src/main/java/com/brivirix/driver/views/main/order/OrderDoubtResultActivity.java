/*
 * Fetches the question detail for one order through OrderApi, using the order number passed in the
 * launching intent, and fills a screen of text views from the first entry of the response.
 * onCreate sets the layout and calls initViews, which reads the intent extras, creates the
 * service, looks up the views, starts the request and then sets up the toolbar. The request runs
 * on an RxJava observable. Its observer either shows a toast or writes each field and calls
 * applyStepState to draw a two-step progress indicator. The subscription is kept so onDestroy can
 * cancel it, and the toolbar's up button closes the screen.
 */
package com.brivirix.driver.views.main.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.collections.CollectionsKt;

import com.baoyachi.stepview.VerticalStepView;
import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderApi;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.bean.DoubtOrderInformationBean;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public final class OrderDoubtResultActivity extends AppCompatActivity {

    /**
     * Created in initViews just before loadOrderInfo runs. If it were still null there,
     * loadOrderInfo would return without sending anything.
     */
    private OrderApi doubtService;

    /**
     * Read from the "orderNo" intent extra. It is sent in the request (null becomes an empty
     * string) and shown directly in the order number view (null becomes the unknown string).
     */
    private String orderNo;

    /**
     * Taken only from the "payMethod" intent extra, never from the response, and shown as it
     * arrives.
     */
    private String payMethod;

    private Toolbar toolbar;

    private TextView titleText;

    private TextView stationText;

    private TextView addressText;

    private TextView priceText;

    private TextView statusText;

    private TextView orderNumberText;

    private TextView payDateText;

    private TextView payMethodText;

    private TextView descriptionText;

    private TextView descriptionDateText;

    private VerticalStepView stepView;

    /**
     * Reused list handed to the step view; applyStepState clears and refills it on each call.
     */
    private final List<String> steps = new ArrayList<String>();

    /** The detail request, cancelled when the screen is destroyed. */
    private Subscription detailSubscription;

    private final void initViews() {
        // The extras must be read before loadOrderInfo below, because the request uses orderNo.
        this.orderNo = getIntent().getStringExtra("orderNo");
        this.payMethod = getIntent().getStringExtra("payMethod");

        // Must come before loadOrderInfo; with a null service no request is made and the screen
        // keeps its layout defaults.
        this.doubtService = ServiceFactory.getInstance(this).create(OrderApi.class);

        // The toolbar and title are only looked up here; they are bound at the end by
        // setupToolbar.
        this.toolbar = findViewById(R.id.toolbar);
        this.titleText = findViewById(R.id.tv_title_toolbar);

        this.stationText = findViewById(R.id.tv_station_order_doubt_result);
        this.addressText = findViewById(R.id.tv_address_order_doubt_result);
        this.priceText = findViewById(R.id.tv_price_order_doubt_result);
        this.statusText = findViewById(R.id.tv_status_order_doubt_result);
        this.orderNumberText = findViewById(R.id.tv_order_number_order_doubt_result);
        this.payDateText = findViewById(R.id.tv_pay_date_order_doubt_result);
        this.payMethodText = findViewById(R.id.tv_pay_method_order_doubt_result);
        this.descriptionText = findViewById(R.id.tv_description_order_doubt_result);
        this.descriptionDateText = findViewById(R.id.tv_description_date_order_doubt_result);

        // The request starts before stepView is looked up, so a response delivered before the
        // lookup below runs would reach applyStepState with a null stepView and skip the step
        // display; keep the lookup ahead of this call if that ordering matters.
        loadOrderInfo();

        this.stepView = findViewById(R.id.step_view_order_doubt_result);

        // Runs last, after the toolbar lookup above, since setSupportActionBar needs the found
        // view.
        setupToolbar();
    }

    /**
     * Rebuilds the two-step list (processing, solved) on every call and configures the step view
     * with completedPosition as the completed position. Each setter returns the view for
     * chaining; a null at any link stops the rest, so the icons near the end are set only when
     * every earlier call returned a view.
     */
    private final void applyStepState(int completedPosition) {
        // Clearing first keeps exactly two entries however many times the method runs.
        this.steps.clear();
        this.steps.add(this.getString(R.string.processing));
        this.steps.add(this.getString(R.string.solved));
        VerticalStepView verticalStepView = this.stepView;
        if (verticalStepView != null) {
            // The position comes from onNext as proType + 1, so a proType of 0 gives position 1
            // and a proType of 1 gives position 2.
            VerticalStepView verticalStepView2 = verticalStepView.setStepsViewIndicatorComplectingPosition(completedPosition);
            if (verticalStepView2 != null) {
                VerticalStepView verticalStepView3 = verticalStepView2.reverseDraw(false);
                if (verticalStepView3 != null) {
                    VerticalStepView verticalStepView4 = verticalStepView3.setStepViewTexts(this.steps);
                    if (verticalStepView4 != null) {
                        VerticalStepView verticalStepView5 = verticalStepView4.setLinePaddingProportion(0.85f);
                        if (verticalStepView5 != null) {
                            VerticalStepView verticalStepView6 = verticalStepView5.setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, R.color.textGray));
                            if (verticalStepView6 != null) {
                                VerticalStepView verticalStepView7 = verticalStepView6.setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.textGray));
                                if (verticalStepView7 != null) {
                                    VerticalStepView verticalStepView8 = verticalStepView7.setStepViewComplectedTextColor(ContextCompat.getColor(this, R.color.textGray));
                                    if (verticalStepView8 != null) {
                                        VerticalStepView verticalStepView9 = verticalStepView8.setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.textBlack));
                                        if (verticalStepView9 != null) {
                                            VerticalStepView verticalStepView10 = verticalStepView9.setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.drawable.success));
                                            if (verticalStepView10 != null) {
                                                VerticalStepView verticalStepView11 = verticalStepView10.setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.drawable.step_uncomplete));
                                                if (verticalStepView11 != null) {
                                                    verticalStepView11.setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.drawable.step_complete));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the detail request from the user id in App.AppState and orderNo, then subscribes and
     * stores the subscription for onDestroy. If the service or any link of the chain is null, the
     * method ends quietly with no request and no message.
     */
    private final void loadOrderInfo() {
        OrderApi orderApi = this.doubtService;
        if (orderApi != null) {
            String userId = App.AppState.getUserId();
            // A null user id or order number is sent as an empty string rather than stopping the
            // request.
            Observable<DoubtOrderInformationBean> apiCall = orderApi.getOrderQuestionDetail((userId == null ? "" : userId), (this.orderNo == null ? "" : this.orderNo));
            if (apiCall != null) {
                // In RxJava 1 the subscribeOn closest to the source decides where subscription
                // happens, so the request is started on the io scheduler.
                Observable<DoubtOrderInformationBean> apiCall2 = apiCall.subscribeOn(Schedulers.io());
                if (apiCall2 != null) {
                    Observable<DoubtOrderInformationBean> apiCall3 = apiCall2.subscribeOn(AndroidSchedulers.mainThread());
                    if (apiCall3 != null) {
                        // Delivers onNext and onError on the main thread, which the view updates
                        // and toasts below need.
                        Observable<DoubtOrderInformationBean> apiCall4 = apiCall3.observeOn(AndroidSchedulers.mainThread());
                        if (apiCall4 != null) {
                            // Keeping the handle lets onDestroy stop delivery after the activity
                            // is gone.
                            detailSubscription = apiCall4.subscribe(new Observer<DoubtOrderInformationBean>() {
                                // Nothing to do on completion; all screen changes happen in onNext
                                // or onError.
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                @SuppressLint({"SetTextI18n"})
                                public void onNext(DoubtOrderInformationBean doubtOrderInformationBean) {

                                    // Any result other than a non-null bean with code 100 takes
                                    // this branch. The server's message is shown if present,
                                    // otherwise the network_bad string.
                                    if (doubtOrderInformationBean == null || doubtOrderInformationBean.getCode() != 100) {
                                        String message;
                                        if (doubtOrderInformationBean == null || (message = doubtOrderInformationBean.getMessage()) == null) {
                                            message = OrderDoubtResultActivity.this.getString(R.string.network_bad);
                                        }
                                        ToastUtils.showToast(OrderDoubtResultActivity.this, OrderDoubtResultActivity.this, message, Toast.LENGTH_SHORT);
                                    } else {
                                        // Success path. Every response field is read from
                                        // CollectionsKt.first of getContent(), which requires at
                                        // least one entry. Each view is null-checked on its own,
                                        // so a missing view skips only its own field.
                                        TextView textView = stationText;
                                        if (textView != null) {
                                            String stationName = CollectionsKt.first(doubtOrderInformationBean.getContent()).getStationName();
                                            if (stationName == null)
                                                stationName = OrderDoubtResultActivity.this.getString(R.string.unknown_station);
                                            textView.setText(stationName);
                                        }
                                        textView = addressText;
                                        if (textView != null) {
                                            String stationAddress = CollectionsKt.first(doubtOrderInformationBean.getContent()).getStationAddress();
                                            if (stationAddress == null)
                                                stationAddress = OrderDoubtResultActivity.this.getString(R.string.unknown_address);
                                            textView.setText(stationAddress);
                                        }
                                        textView = priceText;
                                        if (textView != null) {
                                            // The price is prefixed with a minus and the fullwidth
                                            // currency sign, e.g. a pay money of 12.5 is shown as
                                            // "-￥12.5".
                                            textView.setText("-\uffe5" + CollectionsKt.first(doubtOrderInformationBean.getContent()).getOrderPayMoney());
                                        }
                                        textView = statusText;
                                        if (textView != null)
                                            textView.setText(OrderDoubtResultActivity.this.getString(((CollectionsKt.first(doubtOrderInformationBean.getContent()).getProType() == 0) ? (R.string.processing) : (R.string.solved))));

                                        textView = orderNumberText;
                                        if (textView != null) {
                                            // Like the pay method below, the order number comes
                                            // from the intent rather than the response.
                                            String orderNo = OrderDoubtResultActivity.this.orderNo;
                                            if (orderNo == null)
                                                orderNo = OrderDoubtResultActivity.this.getString(R.string.unknown);
                                            textView.setText(orderNo);
                                        }
                                        textView = payDateText;
                                        if (textView != null) {
                                            String orderOperatorTime = CollectionsKt.first(doubtOrderInformationBean.getContent()).getOrderOperatorTime();
                                            if (orderOperatorTime == null)
                                                orderOperatorTime = OrderDoubtResultActivity.this.getString(R.string.unknown);
                                            textView.setText(orderOperatorTime);
                                        }
                                        textView = payMethodText;
                                        if (textView != null) {
                                            String payMethod = OrderDoubtResultActivity.this.payMethod;
                                            if (payMethod == null)
                                                payMethod = OrderDoubtResultActivity.this.getString(R.string.unknown);
                                            textView.setText(payMethod);
                                        }
                                        textView = descriptionText;
                                        if (textView != null) {
                                            String reason = CollectionsKt.first(doubtOrderInformationBean.getContent()).getOrderReason();
                                            if (reason == null)
                                                reason = OrderDoubtResultActivity.this.getString(R.string.unknown);
                                            textView.setText(reason);
                                        }
                                        textView = descriptionDateText;
                                        if (textView != null) {
                                            String time = CollectionsKt.first(doubtOrderInformationBean.getContent()).getReportTime();
                                            textView.setText(time != null ? time : OrderDoubtResultActivity.this.getString(R.string.unknown));
                                        }
                                        // Runs after all text is set. The +1 maps proType 0 to
                                        // completed position 1 and proType 1 to position 2 in the
                                        // two-step list.
                                        applyStepState((CollectionsKt.first(doubtOrderInformationBean.getContent()).getProType() + 1));
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    ToastUtils.showToast(OrderDoubtResultActivity.this, OrderDoubtResultActivity.this, OrderDoubtResultActivity.this.getString(R.string.network_bad), Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Installs the layout's toolbar as the action bar, hides its built-in title so titleText shows
     * instead, and enables the up arrow that onOptionsItemSelected handles.
     */
    private final void setupToolbar() {
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Fetched again; each action bar setting is null-checked separately.
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(this.getString(R.string.result_doubt_order));
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_order_doubt_result);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing prevents a late response from touching views of a destroyed activity; it
        // is skipped if no request was ever made.
        super.onDestroy();
        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item gives a null id, so nothing is finished.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            // finish closes the screen on the up arrow, and the item is still passed to the
            // superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
