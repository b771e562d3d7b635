/*
 * Shows an alternative payment page inside a WebView. onCreate takes the user's uid from
 * MyApplication and the pay mode from the position extra, 1 when absent, asks ServerDaoImpl for
 * the matching URL, and only then builds the views, because initWebView loads that URL at once.
 * The hardware back key steps back through the page history before leaving the screen.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.dao.ServerDaoAsyn;
import com.jalrito.contacts.dao.ServerDaoImpl;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

public class PayOtherActivity extends Activity {

	private MyActionBar myActionBar;

	private WebView mWebView; // 展示支付页面用的

	private String urlString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_other);

		MyApplication application = (MyApplication) getApplication();
		int uid = application.getUserUid();

		ServerDaoAsyn serverDao = new ServerDaoImpl();
		Intent intent = getIntent();
		// Pay mode used when the activity has no intent or no position extra.
		int payMode = 1;
		if (intent != null) {
			payMode = intent.getIntExtra("position", 1);
		}
		// Must be set before findViews, since initWebView loads it immediately.
		urlString = serverDao.getOtherPayUrl(uid + "", payMode);

		findViews();
	}

	/**
	 * 寻找所有View
	 */
	private void findViews() {
		initActionBar();
		initWebView();
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.pay_other_webview);
		mWebView.loadUrl(urlString);
	}

	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);

		myActionBar.setTitle(getResources().getString(R.string.pay_other_title));
	}

	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {

		}

		@Override
		public void rightButtonClicked(View v) {

		}

		@Override
		public void leftButonClicked(View v) {
			// The bar's back button closes the screen at once, skipping the WebView history.
			finish();
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only once the WebView has no earlier page; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
