/*
 * Requests a server callback call between two numbers. requestCallBack stores the numbers, name
 * and uid, broadcasts a request to upload a CBSN, and waits on an application-level receiver. When
 * the upload-success broadcast arrives, makeCallBack unregisters the receiver and posts the call
 * request. asynHandler interprets the reply state, stores the returned cbsn, and shows either a
 * toast or the incoming-call screen. The static isCalling flag is shared by all instances and
 * allows only one call request in flight until a reply or failure clears it.
 */
package com.jalrito.contacts.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.JalritoCallBean;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.store.CBSNPreUtil;
import com.jalrito.contacts.uitl.PhoneUtil;
import com.jalrito.contacts.view.InComingCallActivity;

/**
 * <p>
 * 描述:回拨电话的业务类 <br>
 * </p>
 */
public class MakeCallDao {

	private static final int SHOWTIMES = 5;
	private int showTime;
	/**
	 * Static, so the guard also applies across separate MakeCallDao objects.
	 */
	public static boolean isCalling = false;
	public static final int NO_CALL_SHOW_TIME=5;
	public static final String MSG_IS_CALLING = "当前还在请求呼叫中,请勿重复请求!";
	public static final String MSG_NO_NET = "网络不给力哦!";
	public static final String MSG_CALL_SUCESS = "呼叫成功!稍候您的电话将会响铃,请先接听,阿众将为您接通  ";
	public static final String MSG_CALL_BUSY = "请检查当前号码是否正确!温馨提示:\r\n固话需要加拨区号!\r\n特殊号码请选择直拨方式拨打!";
	
	
	private Activity context;
	private String callNum;// 主叫号码
	private String calledNum;// 被叫号码
	private String calledName;// 被叫名字
	private int uid;
	private MyHttpClient myHttpClient;
	/**
	 * Set by callers; when true the success toast shows only the name, not the number.
	 */
	public boolean isCompany;// 是否是企业电话号码(企业的电话号码需要回调显示)

	public MakeCallDao(Activity context) {
		this.context = context;
		myHttpClient = new MyHttpClient("https://www.callservice.example/interface/telephone.php", asynHandler);
	}

	private AsyncHttpResponseHandler asynHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(String jsonName) {
			System.out.println("result+++++++++++++++++:" + jsonName);
			Gson gson = new Gson();
			try {
				// An unparsable reply, or a null result that makes callBean.state throw, falls
				// into the catch and is reported as a network problem.
				JalritoCallBean callBean = gson.fromJson(jsonName, JalritoCallBean.class);
				System.out.println(callBean);
				int state = callBean.state;
				// state 200 is success: the cbsn is saved under the calling number and the
				// application flag is raised before any screen is shown.
				if (state == 200) {
					// 呼叫成功,保存cbsn
					CBSNPreUtil.addCBSNKey(context, callNum, callBean.cbsn);
					MyApplication.isJalritoCall=true;
					// 等待接听页面
					if (!MyApplication.getIncoming_calls()) {
						showToastOnSuccess();
					} else {
						Intent intents = new Intent(context, InComingCallActivity.class);
						intents.putExtra("call_Phone", callNum);
						intents.putExtra("call_PhoneNum", calledNum);
						intents.putExtra("call_PhoneName", calledName);
						context.startActivity(intents);
					}
				}

				if (state == 106) {// 号码有误
					Toast.makeText(context, MSG_CALL_BUSY, Toast.LENGTH_LONG).show();
				}

				// 104 shows the balance dialog instead of the prompt; every other state, including
				// 200 and 106, also toasts the server's prompt when one is present.
				if (state == 104) {// 余额不足
					 checkBalance();
				} else {
					String prompt = callBean.prompt;
					if(prompt!=null){
						Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				Toast.makeText(context, MSG_NO_NET, Toast.LENGTH_SHORT).show();
			}
			// Cleared after every reply so that a new call can be requested.
			isCalling = false;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Toast.makeText(context, MSG_NO_NET, Toast.LENGTH_SHORT).show();
			isCalling = false;
			System.out.println("error:" + content + ",throwable:" + error);
		};
	};

	
	
	private void showToastOnSuccess() {
		showTime++;
		String toastMsg=MSG_CALL_SUCESS;
		// For company numbers only the name is appended; otherwise the number is appended and the
		// name is added only when it differs, so number 200 with name 200 shows just 200.
		if (isCompany) {
			if (calledName != null) {
				toastMsg=toastMsg+" "+calledName;
			}
		} else {
			toastMsg=toastMsg+calledNum;
			if (calledName != null && !calledName.equals(calledNum)) {
				toastMsg=toastMsg+" "+calledName;
			}
		}
		Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
		if (showTime <= SHOWTIMES) {
			mHandler.postDelayed(new Runnable() {
				public void run() {

				}
			}, 2000);
		}
	}

	private Handler mHandler = new Handler() {

	};

	/**
	 * 
	 * 描述:检查账户余额
	 */
	private void checkBalance() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("余额提示");
		alertDialog.setMessage("您的余额不足，赶快去充值吧");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * 上传完CBSN后,在执行呼叫事件
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.upload.cbsn.success")) {
				makeCallBack();
			}
		}
	};

	/**
	 * 描述:请求回拨电话,通过回调,选择电话的主叫方,首先发送一个广播请求,上传CBSN,然后在呼叫
	 * 
	 * @param callNum
	 *            主叫的的电话号码
	 * @param calledNum
	 *            被叫的的电话号码
	 */
	public void requestCallBack(String callNum, String calledNum, String calledName, int uids) {
		this.callNum = callNum;
		// 去除前缀
		this.calledNum = PhoneUtil.trimPrefixPhone(calledNum);
		this.calledName = calledName;
		this.uid = uids;
		// Without a network nothing is sent and no message is shown.
		if (IsNetWork.isNetworkAvailable(context)) {
			if (!isCalling) {
				isCalling = true;
				Toast.makeText(context, "呼叫请求已发送", Toast.LENGTH_SHORT).show();
				// 先上传CBSN,在做呼叫
				notifyUploadCBSN();
			} else {
				Toast.makeText(context, MSG_IS_CALLING, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 描述:发送一个广播,上传CBSN,上传成功后在开始呼叫
	 */
	private void notifyUploadCBSN() {
		// The receiver is registered before the broadcast is sent, so the success reply cannot
		// arrive before it exists.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.upload.cbsn.success");
		// 注册在应用上, 页面在上传完成前关闭时仍能收到回复并呼叫
		context.getApplicationContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		context.sendBroadcast(new Intent("action.upload.cbsn"));
	}

	/**
	 * 描述:开始呼叫
	 */
	private void makeCallBack() {
		// Unregistered before posting, so each upload success triggers one call; notifyUploadCBSN
		// must have registered it first.
		context.getApplicationContext().unregisterReceiver(receiver);
		// Placeholders are replaced in order: with calling number 100, called number 200 and uid 7
		// the body is action=phone&arglen=2&arg1=100&arg2=200&arg3=7&groupid=1.
		String actionParams = "action=phone&arglen=2&arg1=callnum&arg2=callednum&arg3=uid&groupid=1";
		actionParams = actionParams.replace("callnum", callNum);
		actionParams = actionParams.replace("callednum", calledNum);
		actionParams = actionParams.replace("uid", uid + "");
		myHttpClient.post(actionParams);
	}
}
