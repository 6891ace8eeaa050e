/*
 * Lets the user find a transfer receiver by phone number and pass a pending card transfer on to
 * that receiver. The count, money and card numbers come in as intent extras and are forwarded
 * unchanged to ReceiverDetailActivity. Typing updates receiverPhone, the clear button and the
 * title. A search runs from the search button, the Enter key, or automatically when the text
 * reaches 11 characters, and each of these goes through searchReceiver. A reply with code 100 and
 * a non-empty content list replaces the users shown. Picking a user of type 2 opens the detail
 * screen for a result, and when that screen returns RESULT_OK this screen also returns RESULT_OK
 * and closes.
 */
package com.brivirix.driver.views.main.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.DriverCardApi;
import com.brivirix.driver.base.adapter.TransferReceiverAdapter;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.UserDetailInformationBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class CardTransferActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;

    /**
     * Holds the current query. An empty string means there is nothing to search, and
     * searchReceiver returns early in that case.
     */
    private String receiverPhone = "";

    private DriverCardApi service;

    private ImageView searchButton;
    private EditText searchInput;
    private ImageView clearButton;
    private ListView listView;

    private TransferReceiverAdapter adapter;

    private final List<UserDetailInformationBean.ContentBean> users = new ArrayList<>();

    /**
     * count, money and cardNos are read once from the launching intent. They default to 0 and
     * 0.0f, and cardNos becomes null when the "cardnos" extra is absent. All three are forwarded
     * as received.
     */
    private int count;
    private float money;
    private String cardNos = "";

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);

        service = ServiceFactory.getInstance(this).create(DriverCardApi.class);

        count = getIntent().getIntExtra("count", 0);
        money = getIntent().getFloatExtra("money", 0.0f);

        cardNos = getIntent().getStringExtra("cardnos");

        searchButton = findViewById(R.id.iv_search_card_transfer);
        searchInput = findViewById(R.id.et_search_card_transfer);
        clearButton = findViewById(R.id.iv_clear_card_transfer);

        if (null != searchButton) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchReceiver();
                }
            });
        }

        if(searchInput != null) {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Null or empty text resets receiverPhone to "", hides the clear button and
                    // restores the transfer title. Any other text is stored as the query and
                    // switches the title to the search prompt.
                    if(TextUtils.isEmpty(null == s ? null : s.toString())) {
                        receiverPhone = "";

                        if (null != clearButton) {
                            clearButton.setVisibility(View.GONE);
                        }

                        if (null != titleText) {
                            titleText.setText(getString(R.string.transform_chebiy_card));
                        }
                    } else {
                        receiverPhone = null != s ? s.toString() : null;

                        if (null != clearButton) {
                            clearButton.setVisibility(View.VISIBLE);
                        }

                        if (null != titleText) {
                            titleText.setText(getString(R.string.search_for_receiver));
                        }
                    }

                    // searches automatically once 11 characters are entered
                    if(!TextUtils.isEmpty(null != s ? StringsKt.trim(s) : null)) {
                        // The length is counted on the untrimmed text, while the trim check above
                        // only rules out whitespace-only input. For example, 11 digits trigger a
                        // search, 10 digits plus a trailing space also count as 11 and trigger
                        // one, and 12 digits do not.
                        if ((null != s ? s.length() : 0) == 11) {
                            searchReceiver();
                        }
                    }
                }
            });
        }

        if(searchInput != null) {
            searchInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP searches once per key press instead of on both the
                    // down and the up event. Returning false lets the EditText still handle the
                    // key itself.
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        if(event.getAction() == KeyEvent.ACTION_UP) {
                            NavigationHelper.INSTANCE.hideKeyboard(CardTransferActivity.this);
                            searchReceiver();
                        }
                    }

                    return false;
                }
            });
        }

        if (null != clearButton) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(searchInput != null) {
                        // Clearing the text fires afterTextChanged, which resets receiverPhone, the clear
                        // button and the title.
                        searchInput.setText("");
                    }
                }
            });
        }

        listView = findViewById(R.id.list_view_card_transfer);
        adapter = new TransferReceiverAdapter(this, users);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only users whose type is 2 can be picked as receivers; any other type shows
                    // a toast and nothing is opened.
                    if(users.get(position).getUserType() != 2) {
                        ToastUtils.showToast(CardTransferActivity.this, CardTransferActivity.this, R.string.cannot_use_transform_card_function, Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent(CardTransferActivity.this, ReceiverDetailActivity.class);

                    intent.putExtra("data", users.get(position));
                    intent.putExtra("count", getCount());
                    intent.putExtra("money", getMoney());
                    intent.putExtra("cardnos", cardNos);
                    // Uses the shared receiver request code so that onActivityResult can tell this
                    // request apart from others.
                    startActivityForResult(intent, AppConstants.PrefKeys.getReceiverRequestCode());
                }
            });
        }

        setupToolbar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_transfer);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }

        if (titleText != null) {
            titleText.setText(getString(R.string.transform_chebiy_card));
        }
    }

    /**
     * Runs every search trigger. It skips an empty query, refuses the user's own number, shows a
     * progress indicator and then looks the number up on the io scheduler, with the reply
     * delivered on the main thread.
     */
    private void searchReceiver() {
        if(TextUtils.isEmpty(receiverPhone)) {
            return;
        }

        // Searching for the current user's own phone number is refused before any request is made.
        if(StringsKt.equals(receiverPhone, App.AppState.getPhoneNumber(), false)) {
            ToastUtils.showToast(CardTransferActivity.this, CardTransferActivity.this, R.string.cannot_transform_to_self, Toast.LENGTH_SHORT);
            return;
        }

        // Shown before the request; both onError and onNext dismiss it once a reply or failure
        // arrives.
        NavigationHelper.INSTANCE.showProgress(this);

        if(null != service) {
            Observable<UserDetailInformationBean> call = service.getUserDetailByTel(receiverPhone);
            if (call != null) {
                call.subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserDetailInformationBean>() {
                            @Override
                            public void onError(Throwable e) {
                                NavigationHelper.INSTANCE.dismissProgress();
                                // A failed request shows the network error toast and leaves the
                                // current list as it was.
                                ToastUtils.showToast(CardTransferActivity.this, CardTransferActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onNext(UserDetailInformationBean userInfo) {
                                NavigationHelper.INSTANCE.dismissProgress();
                                // Code 100 is treated as success. A null reply or any other code
                                // shows the reply's message, or an empty toast text when there is
                                // none.
                                if (null != userInfo && userInfo.getCode() == 100) {
                                    updateUsers(userInfo);
                                } else {
                                    String message = null == userInfo ? null : userInfo.getMessage();
                                    ToastUtils.showToast(CardTransferActivity.this, CardTransferActivity.this, null == message ? "" : message, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        }
    }

    /**
     * An empty result shows a "no results" toast and keeps the previous rows instead of clearing
     * them. Otherwise every row is replaced and the adapter is notified, because it shares the
     * users list.
     */
    private void updateUsers(UserDetailInformationBean userInfo) {
        if (userInfo.getContent().isEmpty()) {
            ToastUtils.showToast(CardTransferActivity.this, CardTransferActivity.this, R.string.no_result_were_found, Toast.LENGTH_SHORT);
            return;
        }

        users.clear();

        for (UserDetailInformationBean.ContentBean it : userInfo.getContent()) {
            users.add(it);
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the result code and the request code must match. The success is then passed back to
        // whichever screen started this one, and this screen closes so the user does not return to
        // the search.
        if(resultCode == RESULT_OK && requestCode == AppConstants.PrefKeys.getReceiverRequestCode()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Read when building the extras for ReceiverDetailActivity, so the detail screen gets the
     * values this screen was launched with.
     */
    public final int getCount() {
        return count;
    }

    public final float getMoney() {
        return money;
    }
}
