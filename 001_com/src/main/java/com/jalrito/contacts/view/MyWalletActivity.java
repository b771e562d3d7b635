/*
 * Shows the user's wallet: account number, balance, remaining call minutes and membership level,
 * with buttons for the call-record search and the payment choice screen. The three values start as
 * a loading text. getCardInfo sends a POST with action=pocket through MyHttpClient, and
 * asynHandler writes either the parsed result or a failure text into the fields, then calls
 * setData to redraw them as HTML with gray values. onCreate must run findViews before setData, and
 * initDao before getCardInfo, because setData writes to the text views and getCardInfo uses
 * httpClient. The wallet is requested again on every resume and after any RESULT_OK activity
 * result. When the logging flag is "1", visits and clicks are reported on background threads.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.net.LogCatRequest;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.ColorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends Activity {
	private MyApplication application; 
	private MyActionBar myActionBar;
	private Button btnTopRight;
	private TextView textViewMyAccount;
	private TextView textViewMyBalance;
	private TextView textViewTimeMinute;
	private TextView textViewMyCard;
	private Button btnPay;
	private Context context;
	private String currentPhoneNum;
	/**
	 * 网络请求
	 */
	private MyHttpClient httpClient;
	/**
	 * 余额
	 */
	private String balance = LOADING_STR;
	/**
	 * Like balance, holds either the loading text, an "about N minutes" string or the failure
	 * text.
	 */
	private String timeMinute = LOADING_STR;
	/**
	 * Display text for the level. Only asynHandler's failure path sets it directly; setData sets
	 * it when mCard is 0 to 4.
	 */
	private String myCardMember = LOADING_STR;
	/**
	 *会员等级 
	 */
	private int mCard = -1;
	/**
	 * HTML non-breaking spaces pad the values after the labels, since Html.fromHtml collapses
	 * plain spaces.
	 */
	public static final String SPACE_TWO = "&nbsp;&nbsp;";
	public static final String SPACE = "&nbsp;";
	public static final String LINE_DIVER = " | ";
	public static final String LINE_DIVER_SPANCE = "&nbsp; | &nbsp;&nbsp;&nbsp;&nbsp;";
	public static final String SPACE_FOUR = "&nbsp;&nbsp;&nbsp;&nbsp;";	
	public static final String COLOR_RED = "#ff0000";
	public static final String COLOR_GRAY = "#808080";
	public static final String LOADING_STR = "数据加载中...";
	/*
	 * 运行日志上报
	 */
	private LogCatRequest catRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet);
		// Kept in a field so the logging runnables can pass it from their own threads.
		context = this;
		application = (MyApplication) this.getApplication();
		currentPhoneNum = application.getCurrentPhoneNum();
		catRequest = new LogCatRequest();
		// Views must be found before setData fills them, and setEvent attaches listeners to the
		// buttons found here.
		findViews();
		setEvent();
		setData();
		initDao();
		if("1".equals(application.getIsLog())){
			try{
				// Reporting runs off the main thread. The try covers only creating and starting
				// the thread, not errors inside run.
				new Thread(new Runnable() {
					@Override
					public void run() {
						catRequest.logRequest(context,"来到了我的钱包",null,application.getCurrentPhoneNum());
					}
				}).start();
			}catch(Exception e){
				new Thread(new Runnable() {
					@Override
					public void run() {
						catRequest.logRequest(context,"获取来到了我的钱包err",e,application.getCurrentPhoneNum());
					}
				}).start();				
			}		
		}
		// First wallet request. onResume runs right after onCreate and posts another, so the first
		// time the screen opens, two requests are sent.
		getCardInfo();
	}
	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable throwable, String content) {
			System.out.println("钱包获取失败:" + content+throwable);
			// mCard is left unchanged, so setData shows this failure text for the level only while
			// mCard is -1 or outside 0 to 4.
			balance = "加载失败";
			timeMinute = "加载失败";
			myCardMember = "加载失败";
			setData();
		}

		@Override
		public void onSuccess(String content) {
			System.out.println("钱包获取成功:" + content);
			try {
				JSONObject jsonObj = new JSONObject(content);
				int state = jsonObj.getInt("state");
				// For any state other than 1, the fields are left as they were (normally the
				// loading text), yet setData still redraws them.
				if (state == 1) {
					JSONObject pocketObj = jsonObj.getJSONObject("pocket");
					int totalblc = pocketObj.getInt("totalblc");
					// The amount is taken in hundredths of a yuan. For example, 1234 becomes 12.34
					// and shows as "12.34元", while 500 becomes "5.0元" because a double is
					// concatenated.
					double totalblc_yuan = ((double) totalblc) / 100;
					balance = totalblc_yuan + "元";
					// 得到会员等级对应的数字
					mCard = pocketObj.getInt("isvip");
					// 得到通话时长
					double timeLeft = pocketObj.getDouble("long");
					// A value of 30 shows as "约30.0分钟".
					timeMinute = "约" + timeLeft + "分钟";
				}
			} catch (JSONException e) {
				balance = "加载失败";
				timeMinute = "加载失败";
				e.printStackTrace();
			}
			// 设置钱包中的余额和剩余分钟数
			setData();
		}
	};
	
	private void setData() {
		// Each line is the plain label resource followed by the padded value wrapped in gray by
		// ColorUtils.
		String myBalance = getResources().getString(R.string.my_wallet_my_balance)+ 
				ColorUtils.addHtmlTag(SPACE_TWO+SPACE_TWO+SPACE_FOUR +SPACE+LINE_DIVER+SPACE_FOUR +balance, COLOR_GRAY);
		String myTimeMinute = getResources().getString(R.string.my_wallet_time_mimute) +
				ColorUtils.addHtmlTag(LINE_DIVER_SPANCE +timeMinute, COLOR_GRAY);
		String member = getResources().getString(R.string.my_wallet_card_member);
		String vip = getResources().getString(R.string.my_wallet_card_vip);
		String jin = getResources().getString(R.string.my_wallet_card_jin);
		String yin = getResources().getString(R.string.my_wallet_card_yin);
		String ton = getResources().getString(R.string.my_wallet_card_ton);
		String tie = getResources().getString(R.string.my_wallet_card_tie);
		// 0 picks the member string; 1 to 4 pick the tie, ton, yin and jin level strings in that
		// order.
		switch (mCard) {
		case 0:
			myCardMember = member;
			break;
		case 1:
			myCardMember = tie;
			break;
		case 2:
			myCardMember = ton;
			break;
		case 3:
			myCardMember = yin;
			break;
		case 4:
			myCardMember = jin;
			break;
		default:
			break;
		}
		String myCard = getResources().getString(R.string.my_wallet_my_card)+
				ColorUtils.addHtmlTag(SPACE_FOUR+SPACE_FOUR+SPACE_FOUR+SPACE_FOUR+SPACE
						+LINE_DIVER+SPACE_FOUR+myCardMember, COLOR_GRAY);
		// Html.fromHtml turns the color tag and the &nbsp; entities into styled text.
		textViewMyBalance.setText(Html.fromHtml(myBalance));
		textViewTimeMinute.setText(Html.fromHtml(myTimeMinute));
		textViewMyCard.setText(Html.fromHtml(myCard));
	}
	private void setEvent() {
		btnTopRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this, SearchCallTicketActivity.class);
				MyWalletActivity.this.startActivity(intent);
				if("1".equals(application.getIsLog())){
					try{
						new Thread(new Runnable() {
							@Override
							public void run() {
								catRequest.logRequest(context,"点击了查询话单start",null,application.getCurrentPhoneNum());
								}
							}).start();
					}catch(Exception e){
						new Thread(new Runnable() {
							@Override
							public void run() {
								catRequest.logRequest(context,"获取点击查询话单err",e,application.getCurrentPhoneNum());
								}
							}).start();				
					}		
				}
			}
		});
		btnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyWalletActivity.this, PaySelectActivity.class);
				MyWalletActivity.this.startActivity(intent);
			}
		});
	}
	private void initDao() {
		// The client is bound to one endpoint and to asynHandler, so every post reports to that
		// handler.
		httpClient = new MyHttpClient("http://www.api-host.example/interface/personal.php", asynHandler);
	}
	private void findViews() {
		initActionBar();
		btnTopRight = (Button) findViewById(R.id.my_action_bar_btn_right);
		textViewMyAccount = (TextView) findViewById(R.id.my_wallet_textview_my_account);
		textViewMyBalance = (TextView) findViewById(R.id.my_wallet_textview_my_balance);
		textViewTimeMinute = (TextView) findViewById(R.id.my_wallet_textview_time_mimute);
		textViewMyCard = (TextView) findViewById(R.id.my_wallet_textview_my_card);
		btnPay = (Button) findViewById(R.id.my_wallet_btn_pay);
		// With no phone number, the account line shows an empty value.
		String num = "";
		if (currentPhoneNum != null){
			num = currentPhoneNum;
		}
		String myAccount = getResources().getString(R.string.my_wallet_my_account)+ ColorUtils.addHtmlTag(SPACE_FOUR+SPACE_FOUR
				+SPACE+LINE_DIVER+SPACE_FOUR+num, COLOR_GRAY);
		textViewMyAccount.setText(Html.fromHtml(myAccount));
	}

	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(false);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		myActionBar.setTitle(getResources().getString(R.string.my_wallet_title));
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
			// initActionBar hides the left button, so this runs only if that button is shown
			// somewhere else.
			MyWalletActivity.this.finish(); 
		}
	};
	
	/**
	 * 根据手机号获取通话时长
	 */
	private void getCardInfo() {
		// 根据手机号获取当前用户的通话时长和余额
		String actionParams = "action=pocket&arglen=1&arg1=" + currentPhoneNum + "&uid=" + application.getUserUid();
		// For phone 13800000000 and uid 7, the body is
		// "action=pocket&arglen=1&arg1=13800000000&uid=7". A null phone is sent as the text
		// "null".
		httpClient.post(actionParams);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return triggers an extra refresh here, on top of the one onResume
		// makes.
		if (resultCode == RESULT_OK) {
			getCardInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		// 每次返回时，重新获取通话时长和余额
		super.onResume();
		// Runs after super.onResume, on every return to this screen, so the values follow changes
		// such as a payment made on PaySelectActivity.
		getCardInfo();
	}
}
