/*
 * Lists the hot questions carried in the DocBean passed as the "data" extra and opens the answer
 * screen for the question that is tapped. The "title" extra is appended to the custom service
 * label in the toolbar, and the toolbar's home button closes the screen.
 */
package com.brivirix.driver.views.main.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.adapter.HotQuestionAdapter;
import com.brivirix.driver.bean.DocBean;

/**
 * 模拟在线客服的界面
 */
public final class CustomServiceActivity extends AppCompatActivity {
    private String title = "";

    private Toolbar toolbar;
    private TextView titleView;

    private DocBean doc;
    private ListView listView;
    private HotQuestionAdapter questionAdapter;

    /**
     * view初始化
     */
    private final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title_toolbar);

        // Either extra may be missing; a null doc gives the adapter a null list, and the click
        // handler then passes a null question.
        this.doc = getIntent().getParcelableExtra("data");
        this.title = getIntent().getStringExtra("title");

        this.listView = findViewById(R.id.list_view_questions_custom_service);
        this.questionAdapter = new HotQuestionAdapter(this, this.doc != null ? this.doc.getContent() : null);
        if (this.listView != null) {
            this.listView.setAdapter(this.questionAdapter);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CustomServiceActivity.this, HotQuestionAnswerActivity.class);
                    DocBean doc = CustomServiceActivity.this.doc;
                    // The tapped position indexes the same content list that was handed to the
                    // adapter, and the ContentBean found there is sent as the "question" extra.
                    intent.putExtra("question", (doc != null ? doc.getContent() : null) != null ?
                            doc.getContent().get(position) : null);
                    startActivity(intent);
                }
            });
        }
        this.questionAdapter.notifyDataSetChanged();

        setupToolbar();
    }

    /**
     * 标题栏初始化
     */
    private final void setupToolbar() {
        // The built-in title is hidden so that only titleView shows text, and the up arrow is
        // enabled; when there is no action bar, both settings are skipped.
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
            titleView.setText(getString(R.string.custom_service) + " - " + title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity; every item is still passed to the
        // superclass.
        Integer itemId = item != null ? item.getItemId() : null;
        if (itemId != null && itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
