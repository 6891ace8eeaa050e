/*
 * Shows a single hot question and its answer from the ContentBean passed as the "question" extra,
 * with its name as the question text and its value as the answer. Two thumb icons work as an
 * exclusive rating: at most one is selected at a time, and tapping the selected one clears it. The
 * rating is kept only in two boolean fields and in the icons; the code here does nothing else with
 * it.
 */
package com.brivirix.driver.views.main.service;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.bean.DocBean;

/**
 * 热点问题的答案界面
 */
public final class HotQuestionAnswerActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleView;

    private TextView questionView;
    private TextView answerView;

    private ImageView goodView;
    private ImageView badView;

    private DocBean.ContentBean content;

    /**
     * At most one of these is true, because each click listener sets the other one to false before
     * updating its own icon.
     */
    private boolean goodSelected = false;
    private boolean badSelected = false;

    /**
     * view初始化
     */
    private final void initViews() {
        this.toolbar = this.findViewById(R.id.toolbar);
        this.titleView = this.findViewById(R.id.tv_title_toolbar);

        this.questionView = this.findViewById(R.id.tv_title_hot_question_answer);
        this.answerView = this.findViewById(R.id.tv_answer_hot_question_answer);

        // A missing extra leaves content null; both text views are then given null and show empty
        // text.
        this.content = getIntent().getParcelableExtra("question");
        if (this.questionView != null) {
            this.questionView.setText(this.content != null ? this.content.getDictdata_Name() : null);
        }
        if (this.answerView != null) {
            this.answerView.setText(this.content != null ? this.content.getDictdata_Value() : null);
        }

        this.goodView = this.findViewById(R.id.iv_good_hot_question_answer);
        this.badView = this.findViewById(R.id.iv_bad_hot_question_answer);

        if (goodView != null) {
            goodView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Starting with both off, a tap here turns good on and a second tap turns it
                    // off again. A tap on bad in between switches good off and bad on. The bad
                    // icon is reset first, so the two never both look selected.
                    goodSelected = !goodSelected;
                    badSelected = false;
                    if (badView != null) {
                        badView.setImageResource(R.drawable.bad_unselected);
                    }
                    if (goodSelected) {
                        goodView.setImageResource(R.drawable.good_selected);
                    } else {
                        goodView.setImageResource(R.drawable.good_unselected);
                    }
                }
            });
        }
        if (badView != null) {
            badView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Mirrors the good listener: it flips bad, clears good and resets the good
                    // icon before drawing its own state.
                    badSelected = !badSelected;
                    goodSelected = false;
                    if (goodView != null) {
                        goodView.setImageResource(R.drawable.good_unselected);
                    }
                    if (badSelected) {
                        badView.setImageResource(R.drawable.bad_selected);
                    } else {
                        badView.setImageResource(R.drawable.bad_unselected);
                    }
                }
            });
        }

        this.setupToolbar();
    }

    /**
     * 标题栏初始化
     */
    private final void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (titleView != null) {
            // Unlike the question list screen, the title here is the fixed customer service string
            // with no extra text.
            titleView.setText(this.getString(R.string.customer_service));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_question_answer);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity; the superclass still handles every item.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
