/*
 * Screen where the signed-in user tops up a balance through Alipay. Tapping the pay button posts
 * the charge, the credited total and the uid to the pocket endpoint through MyHttpClient while a
 * progress dialog shows. asynHandler receives the reply, and when it carries state 1 and a
 * non-empty serial, that serial becomes out_trade_no and AlipayUtil is started with it. On
 * paySuccessListener's callback the activity sets RESULT_OK and closes. A second button opens
 * PayOtherActivity and passes along the position extra.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zipingfang.app.alipay.AlipayUtil;
import com.android.zipingfang.app.alipay.PaySuccessListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.UploadResultBean;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import org.json.JSONObject;

public class PayCenterActivity extends Activity {

	public static final String TAG = "PayCenterActivity";

	private MyApplication application;
	private int uid; // 全局唯一用户uid号
	private String currentPhoneNum;

	private MyActionBar myActionBar;
	private MyHttpClient httpClient;
	private ProgressDialog pdg;

	/**
	 * Both come from the launching intent as strings and may be null; getMoneyDaozhang treats null
	 * or empty as zero.
	 */
	private String charge;
	private String achieve;
	private Button btnPay;
	/**
	 * Cleared before each request and set only from a non-empty serial in the server reply, so
	 * payByAlipay gets the serial of the order just requested.
	 */
	private String out_trade_no; // 支付宝支付 用
	/**
	 * Defaults to 1 when the extra is absent; it is only forwarded to PayOtherActivity.
	 */
	private int position;

	private boolean showDialog;

	private PaySuccessListener paySuccessListener = new PaySuccessListener() {

		@Override
		public void paySuccess() {
			Log.i("paycenter:", "paycenter:支付成功回调成功!");
			Toast.makeText(PayCenterActivity.this, "支付成功!", Toast.LENGTH_SHORT)
					.show();
			// Reports success to whichever activity awaits this screen's result, then closes it.
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_center);

		application = (MyApplication) getApplication();
		uid = application.getUserUid();
		currentPhoneNum = application.getCurrentPhoneNum();

		// Extras must be read before findViews, which writes charge into the message text.
		getIntentData();

		findViews();
		setEvent();
		// httpClient is built here; the pay button cannot fire before onCreate returns, so
		// requestOutTradeNo finds it set.
		initDao();
	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		charge = intent.getStringExtra("charge");
		achieve = intent.getStringExtra("achieve");
		position = intent.getIntExtra("position", 1);
	}

	private void setEvent() {
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dropping the previous order number keeps a failed or empty reply from reusing an
				// old serial.
				out_trade_no = null;
				requestOutTradeNo();
			}
		});
	}

	// 去服务器请求保存订单号 也就是serial
	private void requestOutTradeNo() {
		// Each placeholder word is swapped in turn; with charge "50", achieve "10" and uid 7 the
		// result is action=alipay&arglen=3&arg1=50&arg2=60&arg3=7, arg2 being the credited total
		// rather than achieve itself.
		String actionParams = "action=alipay&arglen=3&arg1=charge&arg2=achieve&arg3=uid";
		actionParams = actionParams.replace("charge", charge);
		actionParams = actionParams.replace("achieve",
				getMoneyDaozhang(charge, achieve));
		actionParams = actionParams.replace("uid", uid + "");

		Log.i(TAG, "actionParams:" + actionParams);

		// The reply arrives later on asynHandler, which dismisses pdg in both outcomes.
		httpClient.post(actionParams);

		pdg.show();

	}

	// 到账金额 = 充值金额 + 赠送金额, 解析失败时为 "0"
	private String getMoneyDaozhang(String charge, String achieve) {
		// Null or empty inputs count as zero so that a missing bonus still gives a sum.
		if (charge == null || "".equals(charge)) {
			charge = "0";
		}
		if (achieve == null || achieve.equals("")) {
			achieve = "0";
		}
		String money;
		try {
			int achieveAmount = Integer.parseInt(achieve);
			int chargeAmount = Integer.parseInt(charge);
			money = achieveAmount + chargeAmount + "";
		} catch (Exception e) {
			Log.e(TAG, "charge:" + charge + ",achieve:" + achieve);
			money = "0";
		}

		return money;

	}

	private void payByAlipay() {
		showDialog = false;

		// A new AlipayUtil is made per payment; success comes back through paySuccessListener.
		AlipayUtil alipayUtil = new AlipayUtil(this, paySuccessListener);

		// charge is passed as the amount and out_trade_no as the order number set in
		// getResultFromNet.
		alipayUtil.pay("会员账号:" + currentPhoneNum + ","
				+ getResources().getString(R.string.app_name) + "充值" + charge
				+ "元(客户端)", "您已经选择充值" + charge + "元", charge, out_trade_no);

	}

	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable throwable, String error) {
			// A network failure ends the attempt; out_trade_no stays null until the user taps pay
			// again.
			pdg.dismiss();
			Toast.makeText(PayCenterActivity.this, "网络不给力!",
					Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Throwable:" + throwable + ",error:" + error);
		}

		@Override
		public void onSuccess(String result) {
			pdg.dismiss();
			getResultFromNet(result);
		}
	};

	private void initDao() {
		String urlString = "http://www.paycenter-api.example/interface/pocket.php";
		httpClient = new MyHttpClient(urlString, asynHandler);
	}

	/**
	 * 从服务器请求下来的数据处理
	 * 
	 * @param result
	 */
	private void getResultFromNet(String result) {
		try {
			Log.i(TAG, result);
			Gson gson = new Gson();
			Log.i(TAG, gson.fromJson(result, UploadResultBean.class).toString());
			JSONObject jsonObject = new JSONObject(result);
			// A missing state or serial key makes JSONObject throw, landing in the catch with the
			// same error toast.
			int state = jsonObject.getInt("state");
			if (state == 1) {
				// 下单结果请求成功了
				String serial = jsonObject.getString("serial");
				// state 1 with an empty serial ends silently, with no toast and no payment.
				if (serial != null && !"".equals(serial)) {
					// 得到了订单号
					out_trade_no = serial;
					payByAlipay();
				}

			} else {
				Toast.makeText(this, "服务连接错误,请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "服务连接错误,请稍后再试!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 寻找所有View
	 */
	private void findViews() {
		initActionBar();

		TextView textViewPhoneNum = (TextView) findViewById(R.id.pay_center_textview_phonenum);
		textViewPhoneNum.setText(currentPhoneNum);

		// 用充值金额替换文案中的 "0"
		TextView textViewMsg = (TextView) findViewById(R.id.pay_center_textView_msg);
		// String.replace swaps every "0" character in the resource text for the amount; if charge
		// is null the text shows "null".
		textViewMsg.setText(getResources().getString(R.string.pay_center_msg_center).replace("0",charge + ""));

		btnPay = (Button) findViewById(R.id.pay_center_btn_pay);

		findViewById(R.id.pay_center_btn_pay_other).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PayOtherActivity.class);
				// Forwards the pay mode, which PayOtherActivity turns into its page URL.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		EditText etName = (EditText) findViewById(R.id.pay_center_et_name);
		String currentName = application.getCurrentUserName();
		if (currentName != null) {
			etName.setText(currentName);
		}

		ImageView imageHeader = (ImageView) findViewById(R.id.pay_center_image_photo);
		String currentPhoto = application.getCurrentPhoto();
		// Exceptions from decoding are swallowed so a bad photo path does not stop the screen from
		// opening.
		if (currentPhoto != null) {
			try {
				imageHeader.setImageBitmap(BitmapFactory
						.decodeFile(currentPhoto));
			} catch (Exception e) {
			}
		}

		// Created here so it exists before any request can show it.
		pdg = new ProgressDialog(this);
		pdg.setMessage("加载中");
	}

	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);

		myActionBar.setTitle(getResources()
				.getString(R.string.pay_center_title));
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
			// The bar's back button closes the screen without setting a result.
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

}
