package com.brivirix.driver.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivirix.driver.R;

/**
 * One-time hint over the card list: long-press a card and drag it to change the order. Any tap
 * closes it.
 */
public class CardSortHelperDialog extends Dialog {

    public CardSortHelperDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_sort_helper);
        // Taps outside close it; the two listeners below close it on taps inside, so any tap
        // dismisses it.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.container_card_sort_helper).setOnClickListener((View view) -> dismiss());
        findViewById(R.id.btn_ok_card_sort_helper).setOnClickListener((View view) -> dismiss());
    }
}
