/*
 * Shows the invite-reward screen. It takes the current phone number from the application. If the
 * cached InviteBean is missing or was fetched for another number, it posts an invite request; the
 * reply is parsed with Gson, tagged with the number and cached on the application. showInviteData
 * fills the title and three text lines from that cache, on create and again when a reply arrives.
 * The invite button opens the contact picker with intent_type 1.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.InviteBean;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import java.util.List;

/**
 * 邀请有奖Activity
 */
public class InviteFriendsActivity extends Activity {

	private static final String TAG = "InviteFriendsActivity";

	private MyApplication application;
	/**
	 * Preferences file "shareType"; the value written in onCreate is read back in
	 * getInviteDataFormNet.
	 */
	private SharedPreferences sp;
	private String currentPhoneNum;// 当前用户的手机号
	private TextView textViewTopTitle;// 顶部大标题
	private TextView textViewFive;// 顶部前一份的5个代表字
	private TextView textViewSix;
	private TextView textViewEleven;
	/**
	 * Created by initDao only when a request is needed, so it stays null when cached data is
	 * reused.
	 */
	private MyHttpClient httpClient;

	private Button btnInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends);
		// shareType is always reset to "1" here, and getInviteDataFormNet
		// later sends it as invitetype.
		sp = getSharedPreferences("shareType", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("shareType", "1");
		editor.commit();
		application = (MyApplication) getApplication();
		currentPhoneNum = application.getCurrentPhoneNum();
		// 找控件
		findViews();
		setEvent();
		// With no logged-in number no request is sent and nothing is filled; the views keep their
		// layout text.
		if (currentPhoneNum == null) {
			return;
		}
		// 如果当前没有数据或者当前账户和当前的数据不一样,使用默认的url下载数据
		if (application.inviteBean == null
				|| !currentPhoneNum.equals(application.inviteBean.currentPhoneNum)) {
			// initDao must run first, because getInviteDataFormNet posts through httpClient.
			initDao();
			getInviteDataFormNet();
		}
		// Shows the cache as it is now; while a request runs, this can still be a bean fetched for
		// another number, until onSuccess replaces it.
		showInviteData();
	}

	private void setEvent() {
		btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteFriendsActivity.this,
						SelectContactsToSendActivity.class);
				// 标志是从通话界面还是从首页Activity跳到下一个activity的
				intent.putExtra("intent_type", 1);
				InviteFriendsActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * find控件
	 */
	private void findViews() {
		// 初始化ActionBar
		initActionBar();
		btnInvite = (Button) findViewById(R.id.invite_friends_btn_invite);
		textViewTopTitle = (TextView) findViewById(R.id.invite_friends_msg_top);
		textViewFive = (TextView) findViewById(R.id.invite_friends_msg_person_five);
		textViewSix = (TextView) findViewById(R.id.invite_friends_msg_person_six);
		textViewEleven = (TextView) findViewById(R.id.invite_friends_msg_person_eleven);
	}

	private void showInviteData() {
		// With no cached bean nothing changes on screen.
		InviteBean inviteBean = application.inviteBean;
		if (inviteBean != null) {
			textViewTopTitle.setText(inviteBean.title);
			List<String> cons = inviteBean.content;
			// The three lines are set only when exactly three entries arrive; any other count
			// leaves them unchanged, while the title still updates.
			if (cons != null && cons.size() == 3) {
				textViewFive.setText(cons.get(0));
				textViewSix.setText(cons.get(1));
				textViewEleven.setText(cons.get(2));
			}
		}
	}

	private void initDao() {
		httpClient = new MyHttpClient("https://www.contactsapp.example/interface/pocket.php", asynHandler);
	}

	/**
	 * 得到邀请活动界面需要的数据
	 */
	private void getInviteDataFormNet() {
		// The default "0" applies only if the key is missing; onCreate writes "1" first, so
		// invitetype is normally 1.
		String invite = sp.getString("shareType", "0");
		// Placeholders in the template are swapped by plain text replace. For phone 123 and type 1
		// the string becomes "...arg1=123&invitetype=1&uid=uids", and then uids becomes the user
		// uid.
		String share =  "action=invite&arglen=1&arg1=arge1&invitetype=invitetypes&uid=uids".replace("arge1", currentPhoneNum).replace("invitetypes", invite);
		// Appending "" turns the uid into text whatever type getUserUid returns.
		share = share.replace("uids", application.getUserUid()+"");
		Log.i(TAG, "action信息："+share);
		httpClient.post(share);
	}

	/**
	 * loopj delivers callbacks to the thread that created the handler, which is the main thread
	 * here, so onSuccess can update views directly.
	 */
	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable arg0, String arg1) {
			// A failure only logs; the cached bean and the screen stay as they were.
			System.out.println("邀请好友数据失败:" + arg1 + arg0);
		}

		@Override
		public void onSuccess(String arg0) {
			System.out.println("邀请好友数据成功:" + arg0);
			Gson gson = new Gson();
			try {
				InviteBean inviteBean = gson.fromJson(arg0,	InviteBean.class);
				if (inviteBean != null) {
					// Tags the bean with the number it was fetched for; onCreate compares this on
					// the next visit to decide whether to fetch again.
					inviteBean.currentPhoneNum = currentPhoneNum;
					application.inviteBean = inviteBean;
					showInviteData();
				}
				System.out.println(inviteBean);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	private MyActionBar myActionBar;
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

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		myActionBar.setTitle(getResources().getString(R.string.invite_friends_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
