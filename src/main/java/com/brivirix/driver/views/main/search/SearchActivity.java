/*
 * Provides a search screen that, depending on the "type" extra, looks up orders or card transfer
 * records for a date range, optionally filtered by a typed keyword. The begin and end date fields
 * are shared state written by the date pickers, the three duration shortcuts and the defaults, and
 * read by search() to build the request. A typed keyword clears any highlighted duration, and
 * picking a duration clears the keyword, so each search runs either by date range alone or by
 * keyword. Keywords are kept in SharedPreferences and shown in a history grid rebuilt by
 * loadHistory(). A successful response opens SearchResultActivity with request code 1, and a
 * RESULT_OK reply closes this screen as well.
 */
package com.brivirix.driver.views.main.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.OrderQueryApi;
import com.brivirix.driver.base.adapter.SearchDurationAdapter;
import com.brivirix.driver.base.adapter.SearchHistoryAdapter;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.base.common.NavigationHelper;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.bean.OrderBean;
import com.brivirix.driver.bean.SearchByDurationBean;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索
 */
public final class SearchActivity extends AppCompatActivity {
    /**
     * Current text of the search field, or null when the field is empty; search() takes the
     * date-range branch when this is empty and the keyword branch otherwise.
     */
    private String searchKeyword;
    /**
     * Read from the "type" intent extra in initViews(); search() acts only on "order" and
     * "card_transfer", and a null value makes it return before any request.
     */
    private String searchType = "";
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private TextView backText;
    private TextView beginDateView;
    private ImageView beginDateButton;
    private TextView endDateView;
    private ImageView endDateButton;
    private LinearLayout searchContainer;
    private GridView durationGrid;
    private SearchDurationAdapter durationAdapter;
    /**
     * Backing list for the duration grid; the adapter is built on this same list, so changes here
     * show after notifyDataSetChanged(). Positions 0 to 2 match the cases in the grid click
     * handler.
     */
    private final List<SearchByDurationBean> durationItems = new ArrayList<SearchByDurationBean>();
    private Button searchButton;
    private LinearLayout historyContainer;
    private TextView clearHistoryView;
    private GridView historyGrid;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Backing list for the history grid, refilled by loadHistory() from the stored set, so it
     * holds each saved keyword once.
     */
    private final List<String> historyItems = new ArrayList<String>();
    /**
     * The six date fields hold year, month as a Calendar index starting at 0, and day of month;
     * they are set to today at start, then changed by the pickers and the duration shortcuts.
     */
    private int beginYear;
    private int beginMonth;
    private int beginDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Assigned only in loadHistory(), which runs at the end of initViews(), so the clear-history
     * and search handlers see it set.
     */
    private SharedPreferences sharedPrefs;
    private OrderQueryApi orderQueryService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // All view lookup, listener setup and history loading happen in initViews(), once per
        // creation of the activity.
        initViews();
    }

    private void initViews() {
        // getStringExtra returns null when the extra is missing; the equals call below is made on
        // the literal, so a null type simply leaves the container visible.
        searchType = getIntent().getStringExtra("type");

        // The API service is created before any listener can call search(), which returns early if
        // it is null.
        orderQueryService = ServiceFactory.getInstance(this).create(OrderQueryApi.class);
        searchContainer = findViewById(R.id.container_search_search);
        // For order searches the search container is made INVISIBLE, which hides it but keeps its
        // space in the layout.
        if ("order".equals(searchType)) {
            if (searchContainer != null) {
                searchContainer.setVisibility(View.INVISIBLE);
            }
        }
        searchEditText = findViewById(R.id.et_search_search);
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit unselects the duration shortcuts, so a typed keyword and a
                    // highlighted duration never show together.
                    clearDurationSelection();
                    // Empty text hides the clear button and nulls the keyword so search() falls
                    // back to the date-range branch; any other text shows the button and stores
                    // the text as the keyword.
                    if (TextUtils.isEmpty(s != null ? s.toString() : null)) {
                        if (clearSearchButton != null) {
                            clearSearchButton.setVisibility(View.GONE);
                        }
                        searchKeyword = null;
                    } else {
                        if (clearSearchButton != null) {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        }
                        clearDurationSelection();
                        searchKeyword = s != null ? s.toString() : null;
                    }
                }
            });
        }
        // The watcher above reads clearSearchButton when an edit happens, not when it is attached,
        // so assigning it here still reaches the watcher.
        clearSearchButton = findViewById(R.id.iv_clear_search);
        if (clearSearchButton != null) {
            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (searchEditText != null) {
                        // Setting empty text fires afterTextChanged, which hides this button and
                        // nulls searchKeyword.
                        searchEditText.setText("");
                    }
                }
            });
        }
        backText = findViewById(R.id.tv_back_search);
        if (backText != null) {
            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                }
            });
        }
        beginDateView = findViewById(R.id.tv_begin_date_search);
        beginDateButton = findViewById(R.id.iv_begin_date_search);
        endDateView = findViewById(R.id.tv_end_date_search);
        endDateButton = findViewById(R.id.iv_end_date_order_search);
        // Must run after the date text views are found, because it writes the default dates into
        // them.
        initDefaultDates();
        if (beginDateButton != null) {
            beginDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The picker opens on the current begin date; the DatePickerDialog month
                    // argument is 0-based like the fields.
                    new DatePickerDialog(SearchActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public final void onDateSet(DatePicker view, int year, int month, int day) {
                            // The three checks together refuse a begin date later than the end
                            // date; the first returns for any later year, so the second and third
                            // only act when the years are equal. Example: same year, end month
                            // index 4 and end day 10; picking month index 4 and day 12 passes the
                            // first two checks and fails the third.
                            if (year > endYear) {
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, R.string.start_date_cannot_before_finish_date, Toast.LENGTH_SHORT);
                                return;
                            }
                            if ((year >= endYear && month > endMonth)) {
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, R.string.start_date_cannot_before_finish_date, Toast.LENGTH_SHORT);
                                return;
                            }
                            if ((year >= endYear && month >= endMonth)
                                    && (day > endDay)) {
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, R.string.start_date_cannot_before_finish_date, Toast.LENGTH_SHORT);
                                return;
                            }
                            // Only an accepted date reaches here, so begin never goes past end
                            // through this picker.
                            beginYear = year;
                            beginMonth = month;
                            beginDay = day;
                            if (beginDateView != null) {
                                // One is added to the month for display because Calendar months
                                // start at 0, so month index 4 shows as 5.
                                beginDateView.setText(beginYear + "-" + (beginMonth + 1) + "-" + beginDay);
                            }
                            // A hand-picked date no longer matches a shortcut range, so the
                            // highlighted duration is cleared.
                            clearDurationSelection();
                        }
                    }, beginYear, beginMonth, beginDay).show();
                }
            });
        }
        if (endDateButton != null) {
            endDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The picker opens on the current end date, and the choice is checked against
                    // the begin date before it is stored.
                    new DatePickerDialog(SearchActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public final void onDateSet(DatePicker view, int year, int month, int day) {
                            // An end date before the begin date is refused, as the begin date's
                            // checks refuse the reverse.
                            if (year < beginYear || (year == beginYear && (month < beginMonth
                                    || (month == beginMonth && day < beginDay)))) {
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, R.string.start_date_cannot_before_finish_date, Toast.LENGTH_SHORT);
                                return;
                            }
                            endYear = year;
                            endMonth = month;
                            endDay = day;
                            if (endDateView != null) {
                                // Shown as year-month-day with the month made 1-based, in the same
                                // format as the begin date.
                                endDateView.setText(endYear + "-" + (endMonth + 1) + "-" + endDay);
                            }
                            // As with the begin date, a hand-picked end date unselects any
                            // duration shortcut.
                            clearDurationSelection();
                        }
                    }, endYear, endMonth, endDay).show();
                }
            });
        }
        durationGrid = findViewById(R.id.grid_view_search_duration_search);
        // The adapter is created even when the grid is missing, so initDurations() and
        // clearDurationSelection() can always notify it.
        durationAdapter = new SearchDurationAdapter(this, durationItems);
        if (durationGrid != null) {
            durationGrid.setAdapter(durationAdapter);
        }
        if (durationGrid != null) {
            durationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The text is cleared first because that fires the watcher, which nulls the
                    // keyword and unselects every duration; selecting the tapped item before this
                    // would have it unselected again.
                    if (searchEditText != null) {
                        searchEditText.setText("");
                    }
                    clearDurationSelection();
                    durationItems.get(position).setSelected(true);
                    if (durationAdapter != null) {
                        durationAdapter.notifyDataSetChanged();
                    }
                    // The end date is rebuilt from the fields on a calendar at the current time;
                    // only the date fields matter to what follows.
                    Calendar calendar = new GregorianCalendar();
                    calendar.set(Calendar.YEAR, endYear);
                    calendar.set(Calendar.MONTH, endMonth);
                    calendar.set(Calendar.DATE, endDay);
                    Date finishDate = calendar.getTime();
                    Calendar beginCalendar = Calendar.getInstance();
                    beginCalendar.setTime(finishDate);
                    // Each shortcut moves the begin date back from the end date and leaves the end
                    // date unchanged.
                    switch (position) {
                        case 0: {
                            // Seven days before the end date, with Calendar rolling month and year
                            // as needed; an end day of 3 gives a begin day 4 days before the end
                            // of the previous month.
                            beginCalendar.add(Calendar.DATE, -7);
                            beginYear = beginCalendar.get(Calendar.YEAR);
                            beginMonth = beginCalendar.get(Calendar.MONTH);
                            beginDay = beginCalendar.get(Calendar.DATE);
                            if (beginDateView != null) {
                                beginDateView.setText("" + beginYear + '-' + (beginMonth + 1) + '-' + beginDay);
                            }
                            break;
                        }
                        case 1: {
                            // One month back keeps the day of month unless that month is shorter,
                            // in which case Calendar uses its last day; an end day of 31 going
                            // back to a 30-day month gives day 30.
                            beginCalendar.add(Calendar.MONTH, -1);
                            beginYear = beginCalendar.get(Calendar.YEAR);
                            beginMonth = beginCalendar.get(Calendar.MONTH);
                            beginDay = beginCalendar.get(Calendar.DATE);
                            if (beginDateView != null) {
                                beginDateView.setText("" + beginYear + '-' + (beginMonth + 1) + '-' + beginDay);
                            }
                            break;
                        }
                        case 2: {
                            // Three months back, with the same clamping of the day to the target
                            // month's length.
                            beginCalendar.add(Calendar.MONTH, -3);
                            beginYear = beginCalendar.get(Calendar.YEAR);
                            beginMonth = beginCalendar.get(Calendar.MONTH);
                            beginDay = beginCalendar.get(Calendar.DATE);
                            if (beginDateView != null) {
                                beginDateView.setText("" + beginYear + '-' + (beginMonth + 1) + '-' + beginDay);
                            }
                            break;
                        }
                        default: {
                            // Positions other than 0, 1 and 2 show a generic error and leave the
                            // begin date unchanged.
                            ToastUtils.showToast(SearchActivity.this, SearchActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                }
            });
        }
        // Filled after the adapter exists so notifyDataSetChanged() reaches the grid.
        initDurations();
        searchButton = findViewById(R.id.btn_search_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    search();
                }
            });
        }
        historyContainer = findViewById(R.id.container_history_search);
        clearHistoryView = findViewById(R.id.tv_clear_history_search);
        if (clearHistoryView != null) {
            clearHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The in-memory list, the grid and the container are cleared before the stored
                    // copy is removed.
                    historyItems.clear();
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                    if (historyContainer != null) {
                        historyContainer.setVisibility(View.GONE);
                    }
                    SharedPreferences.Editor editor = sharedPrefs != null ? sharedPrefs.edit() : null;
                    if (editor != null) {
                        // Per the SharedPreferences contract, putting a null set acts as removing
                        // the key, so loadHistory() later reads its empty default.
                        editor.putStringSet(AppConstants.PrefKeys.getSearchHistoryKey(), null);
                    }
                    if (editor != null) {
                        editor.apply();
                    }
                }
            });
        }
        historyGrid = findViewById(R.id.grid_view_history_search);
        // The history adapter gets the same list object and the search field; loadHistory() fills
        // that list afterwards.
        historyAdapter = new SearchHistoryAdapter(this, historyItems, searchEditText);
        if (historyGrid != null) {
            historyGrid.setAdapter(historyAdapter);
        }
        // Runs last so the history adapter exists to be notified and sharedPrefs is set before any
        // listener needs it.
        loadHistory();
    }

    private void loadHistory() {
        // Opens the same private preferences file on every call; search() also calls this after
        // saving a keyword.
        sharedPrefs = getSharedPreferences(AppConstants.PrefKeys.getSearchPrefsName(), Context.MODE_PRIVATE);
        historyItems.clear();
        Set<String> savedSearches = new LinkedHashSet<String>();
        // The empty set is the default when no history key is stored, so the loop below adds
        // nothing in that case.
        Set<String> history = sharedPrefs != null ? sharedPrefs.getStringSet(AppConstants.PrefKeys.getSearchHistoryKey(), savedSearches) : null;
        if (history != null) {
            for (String s : history) {
                historyItems.add(s);
            }
        }

        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }

        // The container is only ever made visible here and never hidden, so with no history it
        // keeps its layout or previous visibility.
        if (history != null && (!history.isEmpty())) {
            if (historyContainer != null) {
                historyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void initDefaultDates() {
        // Both begin and end are set to today, so the starting range covers a single day.
        Calendar calendar = Calendar.getInstance();
        beginYear = calendar.get(Calendar.YEAR);
        endYear = calendar.get(Calendar.YEAR);
        beginMonth = calendar.get(Calendar.MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        beginDay = calendar.get(Calendar.DAY_OF_MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (beginDateView != null) {
            beginDateView.setText(beginYear + "-" + (beginMonth + 1) + "-" + beginDay);
        }
        if (endDateView != null) {
            endDateView.setText(endYear + "-" + (endMonth + 1) + "-" + endDay);
        }
    }

    private void initDurations() {
        durationItems.clear();
        // The order of these three adds fixes positions 0, 1 and 2 that the grid click handler
        // maps to 7 days, 1 month and 3 months.
        durationItems.add(new SearchByDurationBean(getString(R.string.recent_seven_days), false));
        durationItems.add(new SearchByDurationBean(getString(R.string.recent_one_month), false));
        durationItems.add(new SearchByDurationBean(getString(R.string.recent_three_months), false));
        if (durationAdapter != null) {
            durationAdapter.notifyDataSetChanged();
        }
    }

    private void clearDurationSelection() {
        // Every item is unselected and the adapter is notified inside the loop; with an empty list
        // nothing is refreshed.
        for (SearchByDurationBean durationItem : durationItems) {
            durationItem.setSelected(false);
            if (durationAdapter != null) {
                durationAdapter.notifyDataSetChanged();
            }
        }
    }

    private void search() {
        // No keyword means a search by date range only, for either type.
        if (TextUtils.isEmpty(searchKeyword)) {
            if (searchType == null)
                return;
            // The switch dispatches on the type string's hash, and each case confirms the match
            // with equals, so a different string with the same hash falls through to break without
            // a request.
            switch (searchType.hashCode()) {
                case 106006350: {
                    if (searchType.equals("order")) {
                        if (orderQueryService == null)
                            return;
                        // The user id and both dates, built as year-month-day with a 1-based month
                        // and passed through formatDate, form the order query.
                        final Observable<OrderBean> doSearchOrder = orderQueryService.getOrdersByTimeSlot(App.AppState.getUserId(), NavigationHelper.INSTANCE.formatDate(beginYear + "-" + (beginMonth + 1) + "-" + beginDay),
                                NavigationHelper.INSTANCE.formatDate(endYear + "-" + (endMonth + 1) + "-" + endDay));
                        if (doSearchOrder == null)
                            return;
                        // In RxJava the subscribeOn nearest the source decides where the request
                        // runs, here the io scheduler; observeOn then delivers results on the main
                        // thread, where the toast and startActivity calls belong.
                        Observable<OrderBean> scheduled = doSearchOrder.subscribeOn(Schedulers.io());
                        if (scheduled == null)
                            return;
                        Observable<OrderBean> rescheduled = scheduled.subscribeOn(AndroidSchedulers.mainThread());
                        if (rescheduled == null)
                            return;
                        Observable<OrderBean> observed = rescheduled.observeOn(AndroidSchedulers.mainThread());
                        if (observed == null)
                            return;
                        observed.subscribe(new Observer<OrderBean>() {
                            @Override
                            public void onNext(OrderBean bean) {
                                // Only a non-null response with code 100 counts as success and
                                // opens the result screen with the type and the response.
                                if (bean != null && bean.getCode() == 100) {
                                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                    intent.putExtra("type", searchType);
                                    intent.putExtra("bean", bean);
                                    // Request code 1 is the one onActivityResult() checks to close
                                    // this screen.
                                    startActivityForResult(intent, 1);
                                } else {
                                    // A failed response shows the server's message, or the
                                    // network_bad text when there is no response or no message.
                                    String message = bean != null ? bean.getMessage() : null;
                                    if (message == null) {
                                        message = getString(R.string.network_bad);
                                    }
                                    ToastUtils.showToast(SearchActivity.this, SearchActivity.this, message, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any error from the request shows the network_bad text; the
                                // screen stays open for another try.
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                    }
                    break;
                }
                // Card transfer records for the date range, with an empty keyword argument since
                // none was typed.
                case 859889722: {
                    if (searchType.equals("card_transfer")) {
                        if (orderQueryService == null)
                            return;
                        // The fourth argument is the keyword filter, left empty in the date-range
                        // branch.
                        final Observable<CardOutRecordBean> doSearchCard = orderQueryService.getDistributionDetailByTimeSlot(App.AppState.getUserId(), NavigationHelper.INSTANCE.formatDate(beginYear + "-" + (beginMonth + 1) + "-" + beginDay),
                                NavigationHelper.INSTANCE.formatDate(endYear + "-" + (endMonth + 1) + "-" + endDay), "");
                        if (doSearchCard == null)
                            return;
                        Observable<CardOutRecordBean> scheduled = doSearchCard.subscribeOn(Schedulers.io());
                        if (scheduled == null)
                            return;
                        Observable<CardOutRecordBean> rescheduled = scheduled.subscribeOn(AndroidSchedulers.mainThread());
                        if (rescheduled == null)
                            return;
                        Observable<CardOutRecordBean> observed = rescheduled.observeOn(AndroidSchedulers.mainThread());
                        if (observed == null)
                            return;
                        observed.subscribe(new Observer<CardOutRecordBean>() {
                            @Override
                            public void onNext(CardOutRecordBean bean) {
                                if (bean != null && bean.getCode() == 100) {
                                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                    intent.putExtra("type", searchType);
                                    intent.putExtra("bean", bean);
                                    startActivityForResult(intent, 1);
                                } else {
                                    String message = bean != null ? bean.getMessage() : null;
                                    if (message == null) {
                                        message = getString(R.string.network_bad);
                                    }
                                    ToastUtils.showToast(SearchActivity.this, SearchActivity.this, message, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                    }
                    break;
                }
            }
        } else {
            // The keyword is appended to the in-memory list, and a LinkedHashSet is stored, so
            // repeated keywords are saved once; loadHistory then shows the stored entries.
            SharedPreferences.Editor editor = sharedPrefs != null ? sharedPrefs.edit() : null;
            // The keyword is added even when already present; the LinkedHashSet below keeps its
            // first position.
            historyItems.add(searchKeyword);
            Set<String> items = new LinkedHashSet<String>();
            for (String s : historyItems) {
                items.add(s);
            }
            if (editor != null) {
                editor.putStringSet(AppConstants.PrefKeys.getSearchHistoryKey(), items);
            }
            if (editor != null) {
                editor.apply();
            }
            // apply() updates the in-memory preferences at once, so this reload already reads the
            // new set and replaces historyItems with its entries.
            loadHistory();
            // The keyword is saved to history before this check, so a null type still records it
            // but sends no request.
            if (searchType == null)
                return;
            // With a keyword only "card_transfer" sends a request; any other type, including
            // "order", just records the keyword.
            switch (searchType.hashCode()) {
                case 859889722: {
                    if (searchType.equals("card_transfer")) {
                        if (orderQueryService == null)
                            return;
                        // Same request as the date-range branch, but the typed keyword is passed
                        // as the filter.
                        final Observable<CardOutRecordBean> doSearchCard = orderQueryService.getDistributionDetailByTimeSlot(App.AppState.getUserId(), NavigationHelper.INSTANCE.formatDate(beginYear + "-" + (beginMonth + 1) + "-" + beginDay),
                                NavigationHelper.INSTANCE.formatDate(endYear + "-" + (endMonth + 1) + "-" + endDay), searchKeyword != null ? searchKeyword : "");
                        if (doSearchCard == null)
                            return;
                        Observable<CardOutRecordBean> scheduled = doSearchCard.subscribeOn(Schedulers.io());
                        if (scheduled == null)
                            return;
                        Observable<CardOutRecordBean> rescheduled = scheduled.subscribeOn(AndroidSchedulers.mainThread());
                        if (rescheduled == null)
                            return;
                        Observable<CardOutRecordBean> observed = rescheduled.observeOn(AndroidSchedulers.mainThread());
                        if (observed == null)
                            return;
                        observed.subscribe(new Observer<CardOutRecordBean>() {
                            @Override
                            public void onNext(CardOutRecordBean bean) {
                                if (bean != null && bean.getCode() == 100) {
                                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                                    intent.putExtra("type", searchType);
                                    intent.putExtra("bean", bean);
                                    startActivityForResult(intent, 1);
                                } else {
                                    String message = bean != null ? bean.getMessage() : null;
                                    if (message == null) {
                                        message = getString(R.string.network_bad);
                                    }
                                    ToastUtils.showToast(SearchActivity.this, SearchActivity.this, message, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(SearchActivity.this, SearchActivity.this, getString(R.string.network_bad), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes this screen, so the user returns past it;
        // other results keep it open for a new search.
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            }
            default: {
            }
        }
    }
}
