/*
 * Screen for earning free credit: three tiles open the invite, share and follow screens. On
 * creation it also fetches invite data from a server through MyHttpClient. The response is parsed
 * with Gson in asynHandler, stamped with the current phone number and kept in
 * application.inviteBean. That cache is shared across creations, so a later visit by the same
 * number skips the request. initDao must create httpClient before getInviteDataFormNet posts, and
 * onCreate always calls them in that order.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.InviteBean;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

public class HomeFreeActivity extends Activity implements View.OnClickListener {

	private MyApplication application;
	private TextView number;
	private EditText eran_name;
	private View eran_free;
	private View earn_invite;
	private View earn_weixin;
	private String currentPhoneNum;
	private static final String TAG = "HomeFreeActivity";
	/**
	 * Success parses the body into an InviteBean; a parse error is only printed and leaves the
	 * cache as it was, and failure is only logged.
	 */
	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			System.out.println("邀请好友数据失败:" + content + error);
		}

		@Override
		public void onSuccess(String arg0) {
			System.out.println("邀请好友数据成功:" + arg0);
			Gson gson = new Gson();
			try {
				InviteBean fromJson = gson.fromJson(arg0, InviteBean.class);
				System.out.println(fromJson);
				if (fromJson != null) {
					// Stamping the phone number lets onCreate tell whether the cached bean belongs
					// to the current user.
					fromJson.currentPhoneNum = currentPhoneNum;
					application.inviteBean = fromJson;
				}

			} catch (Exception e) {
				System.out.println(e);
			}
		}

	};
	
	//actionBar
	private MyActionBar myActionBar;
	//当前页面的标题：默认为null
	private String currentActionTitle ;
	
	private SharedPreferences sp;
	
	private MyHttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_money_free);
		
		//第一个参数，保存的文件名，指定模式
		sp = getSharedPreferences("shareType", Context.MODE_PRIVATE);
		// 初始化按钮
		init();
		application = (MyApplication) getApplication();
		currentPhoneNum = application.getCurrentPhoneNum();
		// Without a logged-in phone number no request is made, and the tiles still work.
		if (currentPhoneNum == null) {
			return;
		}

		if (application.inviteBean == null) {
			initDao();
			getInviteDataFormNet();
		} else {
			// A bean cached for another number triggers a fresh request: cached for number A while
			// the current user is B means a refetch for B.
			if (!currentPhoneNum
					.equals(application.inviteBean.currentPhoneNum)) {
				initDao();
				getInviteDataFormNet();
			}
		}

	}

	private void getInviteDataFormNet() {
		// Placeholders are filled in by text replacement: "arge1" becomes the phone number,
		// "invitetypes" the saved share type, and "uids" the user uid.
		String action = "action=invite&arglen=1&arg1=arge1&invitetype=invitetypes&uid=uids";
		
		// Reads key "shareType" from the "shareType" preferences file; if nothing was saved, the
		// request sends invitetype=0.
		String shareType = sp.getString("shareType", "0");
		action = action.replace("arge1", currentPhoneNum);
		action = action.replace("invitetypes", shareType);
		
		action = action.replace("uids", application.getUserUid() + "");
		Log.i(TAG, "action信息：" + action);
		// httpClient is null until initDao has run, so this call must come after it.
		httpClient.post(action);
	}

	// 初始化按钮
	private void init() {
		
		earn_invite = findViewById(R.id.earn_money_free_invite);
		// 分享赚话费
		eran_free = findViewById(R.id.earn_money_free_share);
		earn_weixin = findViewById(R.id.earn_money_free_weixin);


		// 处理ActionBar相关的
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		// The right button icon is set even though the button is hidden just above.
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);

		eran_name = (EditText) findViewById(R.id.eran_name);
		// 点击事件
		setonclick();
	}

	// 点击事件
	private void setonclick() {
		// 邀请好友
		earn_invite.setOnClickListener(this);

		// 分享赚话费
		eran_free.setOnClickListener(this);
		// 微信公众账号
		earn_weixin.setOnClickListener(this);

	}

	private void initDao() {
		httpClient = new MyHttpClient("http://api.service.example/interface/pocket.php",
				asynHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 邀请好友
		case R.id.earn_money_free_invite:
			Intent intentInvite = new Intent(HomeFreeActivity.this,
					InviteFriendsActivity.class);
			startActivity(intentInvite);
			break;
		case R.id.earn_money_free_share:
			Intent intentshare = new Intent(HomeFreeActivity.this,
					ShareActivity.class);
			startActivity(intentshare);
			break;
		case R.id.earn_money_free_weixin:
			Intent intent_weixin = new Intent(HomeFreeActivity.this,
					AttentionActivity.class);
			startActivity(intent_weixin);
			break;
		}
	}

	// 处理页面标题
	@Override
	protected void onResume() {
		// 更改页面标题
		if (currentActionTitle == null) {
			// The title is set only on the first resume, because currentActionTitle is non-null
			// afterwards.
			currentActionTitle = "免费赚话费";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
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
			// The left button is the only way back through the action bar; the right button is
			// hidden and its handler does nothing.
			finish();
		}
	};
	



}
