/*
 * Shows a local HTML page from the app's assets in a WebView, under a toolbar with an up arrow and
 * a title. onCreate inflates the layout, then bindViews finds the views and reads the "type" extra
 * before calling setupToolbar and loadContent. Both of those branch on the same value to pick the
 * title text and the asset page. A missing or unknown type leaves the title and the page
 * untouched.
 */
package com.brivirix.driver.views;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivirix.driver.R;

/**
 * 展示网页
 *
 */
public final class WebViewActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private TextView titleView;
	private WebView webView;
	private String type;

	/**
	 * type must be read before the two setup calls, since both return early when it is null.
	 */
	private final void bindViews() {
		toolbar = findViewById(R.id.toolbar);
		titleView = findViewById(R.id.tv_title_toolbar);
		webView = findViewById(R.id.web_view);
		type = getIntent().getStringExtra("type");
		setupToolbar();
		loadContent();
	}//绑定资源

	private final void loadContent() {
		if(type == null) {
			return;
		}

		// Switches on the hash first, then equals confirms the exact string, so another string
		// sharing a case's hash loads nothing.
		switch(type.hashCode()) {
		case -989163880:
			if(type.equals("protocol")) {
				if(webView == null) {
					return;
				}

				webView.loadUrl("file:///android_asset/protocol.html");
			}
			break;
		case 3046160:
			if(type.equals("card")) {
				if(webView == null) {
					return;
				}

				webView.loadUrl("file:///android_asset/card.html");
			}
		}

	}//加载内容

	private final void setupToolbar() {
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// setDisplayShowTitleEnabled(false) hides the bar's own title, so only titleView shows
		// text.
		actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}

		if(type == null) {
			return;
		}

		switch(type.hashCode()) {
		case -989163880:
			if(type.equals("protocol")) {
				if(titleView == null) {
					return;
				}

				titleView.setText(getString(R.string.user_agreement));
			}
			break;
		case 3046160:
			if(type.equals("card")) {
				if(titleView == null) {
					return;
				}

				titleView.setText(getString(R.string.card_regulation));
			}
		}

	}//设置导航

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		bindViews();
	}

	/**
	 * The toolbar's up arrow arrives as android.R.id.home and closes the screen; every item still
	 * goes on to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item != null && item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
