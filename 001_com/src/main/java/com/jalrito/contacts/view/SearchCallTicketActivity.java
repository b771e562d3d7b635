/*
 * Shows a server-built call-record page for the signed-in user inside a WebView. onCreate builds
 * the request address from the uid and phone number held in MyApplication. findViews then sets up
 * the action bar and the WebView, which starts loading at once. Links open inside the WebView, a
 * progress layout is shown from page start to page finish, and the back key steps through the
 * WebView's history before leaving the screen.
 */
package com.jalrito.contacts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

@SuppressLint("SetJavaScriptEnabled")
public class SearchCallTicketActivity extends Activity {
	private WebView mWebView;
	private MyActionBar myActionBar;
	private View progressBarLayout;
	private String urlString;
	private String currentPhoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_call_ticket);
		MyApplication application = (MyApplication) getApplication();
		currentPhoneNum = application.getCurrentPhoneNum();
		int currentUid = application.getUserUid();
		urlString = "http://www.contacts-app.example/interface/page.php?action=telephony&u=uid&groupid=1&p=&t=phone&s=&e=";
		// String.replace swaps every "uid" in the template, and here that is only the u= value; a
		// uid of 42 gives "u=42".
		urlString = urlString.replace("uid", currentUid + "");
		// Without a phone number the literal "t=phone" stays in the query.
		if (currentPhoneNum != null) {
			// 只替换t参数中的占位符，避免改动action=telephony
			urlString = urlString.replace("t=phone", "t=" + currentPhoneNum);
		}
		findViews();
	}

	private void findViews() {
		initActionBar();
		initWebView();
		progressBarLayout = this.findViewById(R.id.layout_progress);
		progressBarLayout.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.search_call_ticket_webview);
		WebSettings mWebSettings = mWebView.getSettings();
		setWebViewsParams(mWebSettings);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link in this WebView instead
				// of passing it to another app.
				view.loadUrl(url);
				return true;
				
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBarLayout.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown at each page start and hidden in onPageFinished, so it also covers pages
				// reached through links.
				progressBarLayout.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// The default handling cancels the load, so a page with a certificate error is not
				// shown; the toast only reports the error's text.
				super.onReceivedSslError(view, handler, error);
				Toast.makeText(SearchCallTicketActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			}
		});
		mWebView.loadUrl(urlString);
	}

	/**
	 * 设置WebView加载网页时的参数设置
	 * 
	 * @param mWebSettings
	 */
	private void setWebViewsParams(WebSettings mWebSettings) {
		mWebSettings.setSupportZoom(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebSettings.setBuiltInZoomControls(true);
		// Wide viewport together with overview mode shows the whole page width at first; the
		// built-in controls then let the user zoom in.
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// 根据手机分辨率动态设置页面缩放比例
		// 获取手机分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// High, extra-high and TV densities get FAR, medium gets MEDIUM and low gets CLOSE; any
		// other density keeps the WebView's default zoom.
		int mDensity = metrics.densityDpi;
		// 根据分辨率设置显示比例
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		// The title comes from a string resource, so it follows the device language.
		myActionBar.setTitle(getResources().getString(
				R.string.search_call_ticket_title));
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
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean canBack = false;
		// Back goes one page back in the WebView while it has history; otherwise the key falls
		// through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			canBack = true;
		} else {
			canBack = super.onKeyDown(keyCode, event);
		}
		return canBack;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
