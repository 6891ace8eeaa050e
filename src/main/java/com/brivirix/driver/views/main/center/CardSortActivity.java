/*
 * Shows the user's cards in a vertical list, lets them be reordered by long-press drag, and saves
 * the new order. onCreate inflates the layout and runs initViews. initViews shows a one-time
 * helper dialog, wires the adapter to cardList, starts loadCards and attaches an ItemTouchHelper
 * whose onMove swaps entries in cardList as the dragged row passes others. loadCards also creates
 * cardApi, which saveOrder later reuses to send the current cardList order; a successful save
 * closes the screen. cardList is the state shared by the drag callbacks, the network result
 * handler and the save.
 */
package com.brivirix.driver.views.main.center;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.api.DriverCardApi;
import com.brivirix.driver.base.adapter.CardRecordAdapter;
import com.brivirix.driver.base.common.ServiceFactory;
import com.brivirix.driver.base.common.ToastUtils;
import com.brivirix.driver.base.widget.CardSortHelperDialog;
import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.CardBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen that lets the user reorder the card list by long-press dragging; the cards come from
 * getAllCards and "完成" saves their order with setCardSequence.
 */
public class CardSortActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightToolbarText;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private CardRecordAdapter cardAdapter;
    /**
     * Created in the instance initializer so it exists before the adapter is built in initViews;
     * loadCards refills it in place, and the drag callbacks reassign it from the adapter's items.
     */
    private List<CardBean.ContentBean> cardList;
    private ItemTouchHelper itemTouchHelper;
    private SharedPreferences.Editor prefsEditor;
    private boolean shouldShowHelper;
    private SharedPreferences prefs;
    /**
     * Set in loadCards; saveOrder relies on it already being assigned, which holds because
     * initViews calls loadCards before any tap on the done text can be handled.
     */
    private DriverCardApi cardApi;

    {
        cardList = new ArrayList<>();
    }

    private void initViews() {
        // The flag defaults to true and is written false only in the dialog's dismiss listener, so
        // the helper keeps appearing until it has been dismissed once.
        prefs = getSharedPreferences("IS_FIRST", Context.MODE_PRIVATE);
        shouldShowHelper = prefs.getBoolean("SHOULD_SHOW_CARD_SORT_HELPER", true);
        if (shouldShowHelper) {
            CardSortHelperDialog cardSortHelperDialog = new CardSortHelperDialog(this, R.style.TransparentDialog);
            cardSortHelperDialog.show();
            cardSortHelperDialog.setOnDismissListener((dialogInterface) -> {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("SHOULD_SHOW_CARD_SORT_HELPER", false);
                prefsEditor.apply();
            });
        }

        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tv_title_toolbar);
        rightToolbarText = findViewById(R.id.tv_right_toolbar);
        rightToolbarText.setText("完成");
        // Tapping the right toolbar text sends the order currently in cardList.
        rightToolbarText.setOnClickListener(view -> saveOrder());
        recyclerView = findViewById(R.id.recycler_view_card_sort);
        // A vertical LinearLayoutManager, so getMovementFlags takes its up/down branch for this
        // screen.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cardAdapter = new CardRecordAdapter(this, cardList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Loads the cards into cardList, the list the adapter was built around.
        loadCards();

        itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // Grid layouts may drag in all four directions; any other layout manager,
                        // including the linear one set above, only up and down. The swipe flags
                        // are zero, so swiping is not enabled and onSwiped stays empty.
                        int dragFlags = 0;

                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        } else {
                            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }

                        return makeMovementFlags(dragFlags, 0);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        // Fires each time the dragged row crosses another and moves the item by
                        // swapping adjacent entries, which shifts the rows in between. Example:
                        // from 1 to 3 swaps (1,2) then (2,3), so the dragged item lands at 3 and
                        // the items formerly at 2 and 3 end up at 1 and 2; from 3 to 1 runs the
                        // mirror loop.
                        int fromPosition = source.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();

                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(cardList, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(cardList, i, i - 1);
                            }
                        }
                        // Any move makes the done text visible so the changed order can be saved.
                        rightToolbarText.setVisibility(View.VISIBLE);
                        cardAdapter.notifyItemMoved(fromPosition, toPosition);
                        cardList = cardAdapter.getItems();

                        // Returning true tells ItemTouchHelper the move was applied, so it keeps
                        // tracking the row from its new position.
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        // Runs when the drag ends and removes the translucent highlight that
                        // onSelectedChanged applied when the row was picked up.
                        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white60Transparent));
                        }
                        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                            // The list reference is synced with the adapter's items when a drag
                            // starts, and the device vibrates once for it.
                            cardList = cardAdapter.getItems();
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                        }

                        super.onSelectedChanged(viewHolder, actionState);
                    }
                });

        itemTouchHelper.attachToRecyclerView(recyclerView);

        setupActionBar();
    }

    private void loadCards() {
        // cardApi is kept in a field so saveOrder can reuse it; a null user id is sent as an empty
        // string.
        cardApi = ServiceFactory.getInstance(this).create(DriverCardApi.class);
        // The request runs on the IO scheduler and its result arrives on the main thread, so the
        // observer can change cardList and notify the adapter directly.
        cardApi.getAllCards(App.AppState.getUserId() != null ? App.AppState.getUserId() : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CardBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A transport failure shows the generic network_bad toast and leaves the
                        // list as it was.
                        ToastUtils.showToast(CardSortActivity.this, CardSortActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(CardBean bean) {
                        // A code of 100 counts as success: the returned content replaces
                        // cardList's entries in place and the whole list is redrawn. A null bean
                        // or any other code shows the server message, or network_bad when there is
                        // no message.
                        if (bean != null && bean.getCode() == 100) {
                            cardList.clear();
                            cardList.addAll(bean.getContent());
                            cardAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(CardSortActivity.this, CardSortActivity.this, bean != null && bean.getMessage() != null ? bean.getMessage() : getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Sends the shown order as comma-separated card numbers, as CardActivity does, and closes on
     * success.
     */
    private void saveOrder() {
        // Each card number is followed by a comma, so cards A then B are sent as "A,B," with a
        // trailing comma; an empty list sends an empty string.
        StringBuilder cardNos = new StringBuilder();
        for (CardBean.ContentBean card : cardList) {
            cardNos.append(card.getCardNo()).append(",");
        }
        // On code 100 the screen closes. Otherwise it stays open with a toast, so the user can tap
        // done again with the same order.
        cardApi.setCardSequence(cardNos.toString(), App.AppState.getUserId() != null ? App.AppState.getUserId() : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(CardSortActivity.this, CardSortActivity.this, R.string.network_bad, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean != null && bean.getCode() == 100) {
                            finish();
                        } else {
                            ToastUtils.showToast(CardSortActivity.this, CardSortActivity.this, bean != null && bean.getMessage() != null ? bean.getMessage() : getString(R.string.network_bad), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void setupActionBar() {
        // The toolbar becomes the action bar; its built-in title is hidden in favor of titleText,
        // and the up arrow is shown, which onOptionsItemSelected handles.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(R.string.card_sort);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_card_sort);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
