/*
 * Tests SearchActivity in its "card_transfer" mode, opened with the intent CardRecordActivity
 * sends, against the test backend. setUp points App.AppState at a driver the backend knows and
 * builds the search screen. Each test picks a duration from the grid, optionally types a receiver
 * phone, presses search and waits for the result screen to be started. The checks cover the listed
 * records, the record a row opens, the saved keyword history, and the search screen finishing when
 * results come back with RESULT_OK.
 */
package com.brivirix.driver.views.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.App;
import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.AppConstants;
import com.brivirix.driver.bean.CardOutRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching the card-transfer records, as CardRecordActivity opens the search. */
@RunWith(RobolectricTestRunner.class)
public class CardTransferSearchTest {

    private SearchActivity search;

    @Before
    public void setUp() {
        TestBackend.server();
        // The records searched belong to this user id, so the expected counts depend on it.
        App.AppState.setUserId("13800000001");
        Intent fromRecords = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "card_transfer");
        search = Robolectric.buildActivity(SearchActivity.class, fromRecords).setup().get();
    }

    @Test
    public void findsTheTransfersOfTheLastMonthAndShowsOne() throws Exception {
        ((GridView) search.findViewById(R.id.grid_view_search_duration_search)).performItemClick(null, 1, 1);
        search.findViewById(R.id.btn_search_search).performClick();
        // peekNextStartedActivity leaves the intent in place, so the wait can poll it repeatedly;
        // getNextStartedActivity below then consumes it.
        TestBackend.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent toResult = shadowOf(search).getNextStartedActivity();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, toResult).setup().get();
        ListView list = result.findViewById(R.id.list_view_search_result);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        // A row opens a detail screen that receives the record as a parcelable under "data".
        CardOutRecordBean.ContentBean record = shadowOf(result).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("Chen Hua", record.getDDAfterDriverName());

        // Hands the result intent back to the search screen as an RESULT_OK result, which makes it
        // finish.
        result.onBackPressed();
        shadowOf(search).receiveResult(toResult, Activity.RESULT_OK, null);
        assertTrue(search.isFinishing());
    }

    @Test
    public void findsTransfersByReceiverPhoneAndKeepsTheSearch() throws Exception {
        ((GridView) search.findViewById(R.id.grid_view_search_duration_search)).performItemClick(null, 2, 2);
        ((TextView) search.findViewById(R.id.et_search_search)).setText("13800000003");
        search.findViewById(R.id.btn_search_search).performClick();
        TestBackend.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        // The whole search result travels under "bean", so its count and content are checked
        // without building the result screen.
        CardOutRecordBean bean = shadowOf(search).getNextStartedActivity().getParcelableExtra("bean");
        assertEquals(1, bean.getCount());
        assertEquals("13800000003", bean.getContent().get(0).getAfterDriverPhoneNum());
        // The null default makes a missing history set fail with an exception instead of passing.
        assertTrue(search.getSharedPreferences(AppConstants.PrefKeys.getSearchPrefsName(), Context.MODE_PRIVATE)
                .getStringSet(AppConstants.PrefKeys.getSearchHistoryKey(), null).contains("13800000003"));
        // The history area becomes visible once a keyword has been saved.
        assertEquals(View.VISIBLE, search.findViewById(R.id.container_history_search).getVisibility());

        // the same keyword again is one history entry
        search.findViewById(R.id.btn_search_search).performClick();
        TestBackend.await(() -> shadowOf(search).peekNextStartedActivity() != null);
        // History is kept as a string set, which holds each keyword once, so repeating the search
        // leaves a single entry.
        assertEquals(1, ((GridView) search.findViewById(R.id.grid_view_history_search)).getAdapter().getCount());
    }
}
