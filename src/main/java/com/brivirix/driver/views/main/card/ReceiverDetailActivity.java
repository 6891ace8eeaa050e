/*
 * Shows a receiver's profile, taken from the launching Intent, and lets the driver confirm a card
 * transfer to that receiver with a six-digit pay password. onCreate inflates the layout and calls
 * initViews, which reads the extras into fields, fills the views and wires the next button to open
 * a CardTransferResultDialog. The dialog's text watcher sends the password to checkPayPassword,
 * and a success code leads to requestTransfer, which calls distributeCards with the stored card
 * numbers. A successful transfer opens TransferSucceedActivity for a result, and onActivityResult
 * passes RESULT_OK back and closes this screen. The fields set in initViews are set once and then
 * read by these later callbacks.
 */
package com.brivirix.driver.views.main.card;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.bumptech.glide.Glide;
import com.brivirix.driver.R;
import com.brivirix.driver.api.DriverCardApi;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.base.widget.CardTransferResultDialog;
import com.brivirix.driver.base.widget.ReceiveSmsFailedDialog;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UserDetailInformationBean;
import com.brivirix.driver.views.main.paypassword.FindPayPasswordActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Expects the extras data, count, money and cardnos from whatever starts it; any missing extra
 * falls back to null or zero and the screen still opens.
 */
public final class ReceiverDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private CircleImageView avatarImage;
    private TextView usernameView;
    private TextView phoneView;
    private LinearLayout vipContainer;
    private ImageView vipIcon;
    private TextView vipText;
    private TextView nicknameView;
    private TextView nameView;
    private TextView genderView;
    private TextView idCardView;
    private TextView ageView;
    private TextView plateView;
    private TextView companyView;
    private Button nextButton;

    /**
     * Receiver profile from the data extra; when absent it stays null and every view filled from
     * it gets null text.
     */
    private UserDetailInformationBean.ContentBean contentBean;

    /**
     * Number of cards to transfer, read from the count extra (0 if absent) and only shown in the
     * password dialog.
     */
    private int count;

    /**
     * Transfer amount from the money extra (0.0 if absent), shown in the password dialog alongside
     * count.
     */
    private float money;

    /**
     * Built once in initViews; both network calls skip silently if it is null.
     */
    private DriverCardApi apiService;

    /**
     * The empty default is replaced in initViews by getStringExtra, which yields null when the
     * cardnos extra is missing; this value is sent unchanged to distributeCards.
     */
    private String cardNos = "";

    /**
     * Read by the click listener through the outer instance, so the dialog always shows the value
     * fixed in initViews.
     */
    public final int getCount() {
        return this.count;
    }

    public final float getMoney() {
        return this.money;
    }

    /**
     * Order matters here: the extras and apiService are read first because the view filling and
     * listeners below depend on them, and initActionBar runs last because it needs the toolbar
     * found here.
     */
    private final void initViews() {
        this.contentBean = getIntent().getParcelableExtra("data");
        this.count = getIntent().getIntExtra("count", 0);
        this.money = getIntent().getFloatExtra("money", 0.0F);
        this.cardNos = getIntent().getStringExtra("cardnos");
        this.apiService = ServiceFactory.getInstance(this).create(DriverCardApi.class);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbarTitle = this.findViewById(R.id.tv_title_toolbar);
        this.avatarImage = this.findViewById(R.id.iv_avatar_receiver_detail);
        this.usernameView = this.findViewById(R.id.tv_username_receiver_detail);
        this.phoneView = this.findViewById(R.id.tv_phone_receiver_detail);
        this.vipContainer = this.findViewById(R.id.container_vip_receiver_detail);
        this.vipIcon = this.findViewById(R.id.iv_vip_receiver_detail);
        this.vipText = this.findViewById(R.id.tv_vip_receiver_detail);
        // The avatar path from the bean is appended to the configured base URL; Glide shows the
        // default avatar while loading and again if the load fails.
        Glide.with(this).load(AppConstants.PrefKeys.getBaseUrl() + (this.contentBean != null ? this.contentBean.getHeadImg() : null)).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(this.avatarImage);
        TextView textView = this.usernameView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getNickName() : null);
        }

        textView = this.phoneView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getPhoneNum() : null);
        }

        // Kept boxed so that a missing bean gives null rather than a default; null fails the guest
        // test below and therefore takes the VIP branch.
        Integer userType;
        if (this.contentBean != null) {
            userType = this.contentBean.getUserType();
        } else {
            userType = null;
        }

        // user type 0 is a guest, anything else is shown as a VIP
        if (userType != null && userType.intValue() == 0) {
            LinearLayout container = this.vipContainer;
            if (container != null) {
                container.setBackgroundResource(R.drawable.shape_user_status_guest);
            }

            ImageView icon = this.vipIcon;
            if (icon != null) {
                icon.setImageResource(R.drawable.status_guest);
            }

            textView = this.vipText;
            if (textView != null) {
                textView.setText(this.getString(R.string.guest_mode));
            }

            textView = this.vipText;
            if (textView != null) {
                Resources resources = this.getResources();
                int color = R.color.white;
                // The colour resource id is resolved to an actual colour value before being
                // applied, since setTextColor takes a colour, not an id.
                textView.setTextColor(resources.getColor(color));
            }
        } else {
            LinearLayout container = this.vipContainer;
            if (container != null) {
                container.setBackgroundResource(R.drawable.shape_user_status_vip);
            }

            ImageView icon = this.vipIcon;
            if (icon != null) {
                icon.setImageResource(R.drawable.status_vip);
            }

            textView = this.vipText;
            if (textView != null) {
                textView.setText(this.getString(R.string.golden_vip));
            }

            textView = this.vipText;
            if (textView != null) {
                Resources resources = this.getResources();
                int color = R.color.goldedVip;
                textView.setTextColor(resources.getColor(color));
            }
        }

        // These profile rows are looked up after the header has been filled; each is null-checked
        // so a layout lacking one of them still works.
        this.nicknameView = this.findViewById(R.id.tv_nickname_receiver_detail);
        this.nameView = this.findViewById(R.id.tv_name_receiver_detail);
        this.genderView = this.findViewById(R.id.tv_gender_receiver_detail);
        this.idCardView = this.findViewById(R.id.tv_idcard_receiver_detail);
        this.ageView = this.findViewById(R.id.tv_age_receiver_detail);
        this.plateView = this.findViewById(R.id.tv_plate_receiver_detail);
        this.companyView = this.findViewById(R.id.tv_company_receiver_detail);
        textView = this.nicknameView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getNickName() : null);
        }

        textView = this.nameView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getDriverName() : null);
        }

        textView = this.genderView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getGender() : null);
        }

        textView = this.idCardView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getIDNo() : null);
        }

        textView = this.ageView;
        if (textView != null) {
            // The StringBuilder turns the age into text whatever its type; with no bean,
            // StringBuilder appends the four letters null, so that word is what appears.
            StringBuilder ageBuilder = new StringBuilder().append("");
            UserDetailInformationBean.ContentBean bean = this.contentBean;
            textView.setText(ageBuilder.append(bean != null ? bean.getAge() : null).toString());
        }

        textView = this.plateView;
        if (textView != null) {
            textView.setText(this.contentBean != null ? this.contentBean.getCarNo() : null);
        }

        textView = this.companyView;
        if (textView != null) {
            UserDetailInformationBean.ContentBean bean = this.contentBean;
            textView.setText(bean != null ? bean.getCompanyName() : null);
        }

        // Each tap builds a fresh dialog with its own watcher, so no password state carries over
        // between taps.
        this.nextButton = this.findViewById(R.id.btn_next_receiver_detail);
        Button button = this.nextButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    final CardTransferResultDialog dialog = new CardTransferResultDialog(ReceiverDetailActivity.this);
                    dialog.show();
                    // The dialog is always set to the succeed state and titled for password entry;
                    // count and money come from the getters so it shows what will be transferred.
                    dialog.setResultState("succeed");
                    dialog.setTitleText(ReceiverDetailActivity.this.getString(R.string.enter_pay_password));
                    dialog.setCount(ReceiverDetailActivity.this.getCount());
                    dialog.setMoney(ReceiverDetailActivity.this.getMoney());
                    dialog.getPasswordInput().addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            // This runs on every edit and clears the remaining-attempts line.
                            dialog.setRemain(View.GONE, null);
                            // the pay password is checked once all six digits are entered
                            if (s != null && s.length() == 6) {
                                // With no service the typed password is ignored and nothing is
                                // sent.
                                DriverCardApi service = ReceiverDetailActivity.this.apiService;
                                if (service != null) {
                                    // A missing user id is sent as an empty string rather than
                                    // skipping the request.
                                    String userId = App.AppState.getUserId();
                                    if (userId == null) {
                                        userId = "";
                                    }

                                    // The six digits are Base64-encoded before they go into the
                                    // request.
                                    String password = Base64Util.encode(s.toString());
                                    Observable<BaseBean> observable = service.checkPayPassword(userId, password);
                                    if (observable != null) {
                                        // In RxJava the subscribeOn nearest the source decides the
                                        // thread, so the request runs on the io scheduler;
                                        // observeOn then hands results to the main thread so the
                                        // callbacks below can touch views and the dialog.
                                        Observable<BaseBean> onIo = observable.subscribeOn(Schedulers.io());
                                        if (onIo != null) {
                                            Observable<BaseBean> onMain = onIo.subscribeOn(AndroidSchedulers.mainThread());
                                            if (onMain != null) {
                                                Observable<BaseBean> observed = onMain.observeOn(AndroidSchedulers.mainThread());
                                                if (observed != null) {
                                                    observed.subscribe(new Observer<BaseBean>() {
                                                        @Override
                                                        public void onCompleted() {
                                                        }

                                                        @Override
                                                        public void onNext(BaseBean result) {
                                                            // Code 100 means the password matched; the dialog
                                                            // stays open and requestTransfer dismisses it only
                                                            // once the transfer itself succeeds.
                                                            if (result != null && result.getCode() == 100) {
                                                                ReceiverDetailActivity.this.requestTransfer(dialog);
                                                                return;
                                                            }
                                                            // 1014: no pay password has been set yet
                                                            if (result != null && result.getCode() == 1014) {
                                                                ToastUtils.showToast(ReceiverDetailActivity.this, ReceiverDetailActivity.this, R.string.set_pay_password_first, Toast.LENGTH_SHORT);
                                                                Intent intent = new Intent(ReceiverDetailActivity.this, FindPayPasswordActivity.class);
                                                                ReceiverDetailActivity.this.startActivity(intent);
                                                                return;
                                                            }
                                                            // 1020: the account is locked after too many wrong attempts
                                                            if (result != null && result.getCode() == 1020) {
                                                                App.AppState.setPayPasswordLocked(true);
                                                                dialog.dismiss();
                                                                ReceiverDetailActivity.this.showAccountLockedDialog();
                                                                return;
                                                            }
                                                            // Any other code, or a null result, falls through to
                                                            // here; the server's message is preferred and the
                                                            // local wrong-password text is the fallback.
                                                            String msg = result != null ? result.getMessage() : null;
                                                            if (msg == null) {
                                                                msg = ReceiverDetailActivity.this.getString(R.string.pay_password_wrong);
                                                            }

                                                            ToastUtils.showToast(ReceiverDetailActivity.this, ReceiverDetailActivity.this, msg, Toast.LENGTH_SHORT);
                                                            // The attempts left come from the result's count,
                                                            // for example count 2 builds the remain text, then
                                                            // 2, then the opportunities text.
                                                            StringBuilder remainText = new StringBuilder().append(ReceiverDetailActivity.this.getString(R.string.password_wrong_remain)).append(result != null ? Integer.valueOf(result.getCount()) : null);
                                                            // Clearing the input lets the next six digits start
                                                            // a fresh check. It comes first, because the edit
                                                            // hides the remaining-attempts line (View.GONE above).
                                                            dialog.clearPassword();
                                                            // View.VISIBLE brings back the line that each
                                                            // edit clears.
                                                            dialog.setRemain(View.VISIBLE, remainText.append(ReceiverDetailActivity.this.getString(R.string.opportunities)).toString());
                                                        }

                                                        @Override
                                                        public void onError(Throwable error) {
                                                            // A failed request clears the input so the driver
                                                            // can type the six digits again; as an edit, the
                                                            // clear also hides the remaining-attempts line.
                                                            ToastUtils.showToast(ReceiverDetailActivity.this, ReceiverDetailActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                                                            dialog.clearPassword();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any length other than six sends nothing, so partial input never
                                // reaches the server.
                                dialog.setRemain(View.GONE, null);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                }
            });
        }

        this.initActionBar();
    }

    /**
     * Reached only after checkPayPassword returns 100; sends the current user, the receiver's
     * login name and the stored card numbers, with an empty fourth argument.
     */
    private final void requestTransfer(final CardTransferResultDialog dialog) {
        DriverCardApi service = this.apiService;
        if (service != null) {
            String userId = App.AppState.getUserId();
            if (userId == null) {
                userId = "";
            }
            // A missing bean or login name is sent as an empty string.
            String loginName = this.contentBean != null ? this.contentBean.getLoginName() : null;
            if (loginName == null) {
                loginName = "";
            }
            Observable<BaseBean> observable = service.distributeCards(userId, loginName, this.cardNos, "");
            if (observable != null) {
                Observable<BaseBean> onIo = observable.subscribeOn(Schedulers.io());
                if (onIo != null) {
                    Observable<BaseBean> onMain = onIo.subscribeOn(AndroidSchedulers.mainThread());
                    if (onMain != null) {
                        Observable<BaseBean> observed = onMain.observeOn(AndroidSchedulers.mainThread());
                        if (observed != null) {
                            observed.subscribe(new Observer<BaseBean>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(BaseBean result) {
                                    // On success the dialog is dismissed before the result screen
                                    // opens; on any other code it stays open and only a toast is
                                    // shown.
                                    if (result != null && result.getCode() == 100) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(ReceiverDetailActivity.this, TransferSucceedActivity.class);
                                        // The same request code is checked in onActivityResult, so
                                        // both must come from this one constant.
                                        ReceiverDetailActivity.this.startActivityForResult(intent, AppConstants.PrefKeys.getTransferRequestCode());
                                        return;
                                    }
                                    // The server message is used when present, otherwise the
                                    // generic network text.
                                    String msg = result != null ? result.getMessage() : null;
                                    if (msg == null) {
                                        msg = ReceiverDetailActivity.this.getString(R.string.network_bad);
                                    }
                                    ToastUtils.showToast(ReceiverDetailActivity.this, ReceiverDetailActivity.this, msg, Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    String msg = ReceiverDetailActivity.this.getString(R.string.network_bad);
                                    ToastUtils.showToast(ReceiverDetailActivity.this, ReceiverDetailActivity.this, msg, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    /**
     * Hides the action bar's own title so the custom toolbar TextView is the only title, and shows
     * the up arrow that onOptionsItemSelected handles.
     */
    private final void initActionBar() {
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView title = this.toolbarTitle;
        if (title != null) {
            title.setText(this.getString(R.string.detail_message));
        }

    }

    /**
     * Shown only for code 1020, after the password dialog has been dismissed and the lock flag
     * set.
     */
    private final void showAccountLockedDialog() {
        final ReceiveSmsFailedDialog dialog = new ReceiveSmsFailedDialog(this);
        dialog.show();
        dialog.setMessage(this.getString(R.string.three_times_wrong_to_lock_account_please_retrieve_pay_password));
        // Passes a framework colour resource id, not a resolved colour value.
        dialog.setMessageColor(android.R.color.holo_red_light);
        dialog.setDialButtonText(this.getString(R.string.retrieve_pay_password));
        // The phone number part of this reused dialog is hidden because only the retrieve button
        // is relevant here.
        dialog.hideNumber();
        dialog.setDialListener(new ReceiveSmsFailedDialog.DialClickListener() {
            @Override
            public final void onClick() {
                // Opens password retrieval and then closes this dialog; this screen stays on the
                // back stack underneath.
                ReceiverDetailActivity.this.startActivity(new Intent(ReceiverDetailActivity.this, FindPayPasswordActivity.class));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel or a different request code, leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed success from the transfer screen is passed back to this screen's
        // caller, and that also closes this screen.
        if (resultCode == RESULT_OK && requestCode == AppConstants.PrefKeys.getTransferRequestCode()) {
            this.setResult(RESULT_OK);
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        this.setContentView(R.layout.activity_receiver_detail);
        this.initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is tolerated and simply passed on to the superclass.
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            // The up arrow closes this screen without setting a result, so the caller sees it as
            // cancelled; the superclass is still called and its return value is used.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
