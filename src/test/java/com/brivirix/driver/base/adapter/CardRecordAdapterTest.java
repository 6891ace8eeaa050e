package com.brivirix.driver.base.adapter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brivirix.driver.bean.CardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The card rows of My cards and the card order, bound as their list binds them. */
@RunWith(RobolectricTestRunner.class)
public class CardRecordAdapterTest {

    @Test
    public void recycledRowShowsOnlyTheNewCardNumber() {
        List<CardBean.ContentBean> cards = new ArrayList<>();
        // A full number, a four-character one with a letter, and none.
        for (String no : new String[]{"6217000100000011", "62A7", null}) {
            CardBean.ContentBean card = new CardBean.ContentBean();
            card.setCardNo(no);
            cards.add(card);
        }
        CardRecordAdapter adapter = new CardRecordAdapter(RuntimeEnvironment.getApplication(), cards);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        CardRecordAdapter.CardViewHolder row = (CardRecordAdapter.CardViewHolder) adapter.onCreateViewHolder(list, 0);
        // The first bind fills every slot, so the later binds must clear slots and not just
        // overwrite them.
        adapter.onBindViewHolder(row, 0);

        // the row recycled for a shorter number with a letter in it
        adapter.onBindViewHolder(row, 1);
        List<ImageView> slots = row.getCardNoDigitViews();
        // "62A7": slot 1 holds a digit, slot 2 a letter, which gets no picture.
        assertNotNull(slots.get(1).getDrawable());
        assertNull(slots.get(2).getDrawable());
        // Slot 4 lies past the four characters and keeps nothing from the first card.
        assertNull(slots.get(4).getDrawable());

        // and for a card without a number
        adapter.onBindViewHolder(row, 2);
        // A null number leaves even the first slot empty.
        assertNull(slots.get(0).getDrawable());
    }
}
