/*
 * Shows the signed-in user's scheduled calls as a web page whose query is built from the user's
 * uid and current phone number, under a title bar whose left button closes the screen. Links
 * clicked inside the page load in the same WebView instead of leaving the app.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

/**
 * 定时拨号列表: 以网页显示当前用户已定时的通话
 */
public class TimingCallViewActivity extends Activity {
	private WebView mWebView;
	private MyActionBar myActionBar;
	private String urlString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timingcall_view);
		MyApplication application = (MyApplication) getApplication();
		// Built once in onCreate from the uid and the current number, with groupid fixed at 1, so
		// later changes to either are not reflected until the screen is reopened.
		urlString = "http://www.contacts-app.example/interface/page.php?action=crontele&u="
				+ application.getUserUid() + "&groupid=1&t=" + application.getCurrentPhoneNum();
		initActionBar();
		mWebView = (WebView) findViewById(R.id.timingcall_webview);
		// Loading the url itself and returning true keeps every link navigation inside this
		// WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(urlString);
	}

	// 初始化标题栏
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(barOnClickListener);
		myActionBar.setTitle(getResources().getString(R.string.title_activity_timing_call_view));
	}

	private MyActionBarClickListener barOnClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View view) {
		}

		@Override
		public void leftButonClicked(View view) {
			finish();
		}

		@Override
		public void rightButtonClicked(View view) {
		}
	};
}
