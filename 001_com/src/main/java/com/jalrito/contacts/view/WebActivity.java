/*
 * Displays a web page in a WebView, with the action bar title and the page address both taken from
 * the starting Intent's extras.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

public class WebActivity extends Activity {
	/**
	 * Extra keys callers should use; the reads below use the same literal strings.
	 */
	public static final String TITLE_STRING = "title";
	public static final String URL_STRING = "url";
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {
		}

		@Override
		public void rightButtonClicked(View v) {

		}

		@Override
		public void leftButonClicked(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// init runs before the URL is loaded, so the title is in place when the page starts
		// loading.
		init();
		Intent intent = getIntent();
		// Key matches URL_STRING.
		String url = intent.getStringExtra("url");
		WebView webview = (WebView) findViewById(R.id.web_webview);
		webview.loadUrl(url);
	}

	public void init() {
		// 标题栏
		MyActionBar myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		Intent intent = getIntent();
		// Key matches TITLE_STRING; a missing extra yields null.
		String title = intent.getStringExtra("title");
		myActionBar.setTitle(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
