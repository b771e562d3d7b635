/*
 * Checks whether a newer build of the app is available and offers to download it. onCreate builds
 * the action bar and progress views, then calls ask(), which runs the server request on a worker
 * thread. getLeft parses the reply into ver and the shared state field. The worker posts state to
 * mHand so the UI thread can show an error, report the app is current, or open the update dialog.
 * The dialog either starts AppDownload or closes the screen.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zipingfang.app.util.DeviceUtil;
import com.google.gson.Gson;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.VersonBean;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.UpdateVersonNet;
import com.jalrito.contacts.service.AppDownload;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVerson extends Activity{
	/**
	 * Stops ask() from starting a second request while one is in flight; the worker sets it and
	 * clears it when it finishes.
	 */
	private boolean isLoading;
	private MyApplication application;
	private MyActionBar myActionBar;
	private String currentActionTitle;
	private View progressbar;
	private String response;
	/**
	 * Filled by getLeft from the worker thread and read by mHand and dialog() on the UI thread,
	 * after the message that follows the assignment.
	 */
	VersonBean ver;
	private Dialog myDialog;
	private ProgressBar progress;
	private TextView progerssText;
	/**
	 * The "state" field of the last parsed reply, reused as the message code sent to mHand; it
	 * stays 0 until a reply parses.
	 */
	int state;
	private int mmm;
 /**
  * Runs on the UI thread. Any message code other than 0, 200 or 2 is ignored.
  */
 public Handler mHand = new Handler() {
		public void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
		Toast.makeText(UpdateVerson.this, "系统错误", Toast.LENGTH_LONG)
		.show();
		progressbar.setVisibility(View.GONE);
		break;
	case 200:
		
			// pverson is the installed versionCode. For example, installed 5 and server 6 gives 5
			// >= 6 false, so the else branch shows the update prompt.
			if(pverson>=ver.getCode())
			{
				progerssText.setText("已是最新版本！");
				progress.setVisibility(View.GONE);
				
			}
			else
			{
				progerssText.setText("有最新版本请更新");
				progressbar.setVisibility(View.GONE);
				dialog();
				
			}
		
			break;

	// Sent when the reply is null or empty.
	case 2:
		Toast.makeText(UpdateVerson.this, "网络访问超时", Toast.LENGTH_LONG).show();
		break;
	
	}
	
};
};
 /**
  * 弹出更新提示
  */
protected void dialog() {
		// Skips the dialog if the activity is already closing, since the reply can arrive after
		// the user has left.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(ver.getContent());
		builder.setTitle("更新提示");
		builder.setPositiveButton("确认",
new android.content.DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Hands the download URL from the parsed reply to AppDownload.
		AppDownload downLoadApk = new AppDownload(UpdateVerson.this, ver.getUrl());
		downLoadApk.updateVersion();
	}
});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining the update also closes this screen.
				finish();
			}
		});
		builder.create().show();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_verson);
		application = (MyApplication) getApplication();
		init();
	}

	private void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		
		progressbar = findViewById(R.id.layout_progress);
		progressbar.setVisibility(View.VISIBLE);
		
		progerssText= (TextView) findViewById(R.id.loading_process_testview_msg);
		 
		progress = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
		
		// The check starts as soon as the views exist, so opening the screen is enough to trigger
		// it.
		ask();

	}

private void ask() {
// With no network, only a toast is shown and no request is made.
if (!IsNetWork.isNetworkAvailable(UpdateVerson.this)) {
		Toast.makeText(UpdateVerson.this, "网络不给力,请稍后重试!", Toast.LENGTH_SHORT).show();
	} else {
		if (!isLoading) {
			// Read on the UI thread before the worker starts and sent to the server as a string.
			pverson = getVersionCode();
			new Thread(new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					
					UpdateVersonNet hqq = new UpdateVersonNet();
					response = hqq.desjiami(UpdateVerson.this,
							String.valueOf(pverson),application.getUserUid());
	
					// A non-empty reply is parsed first, and getLeft sets state as a side effect
					// before the message is sent.
					if (response != null && !("").equals(response)) {
					ver = getLeft(response);
						mHand.sendEmptyMessage(state);
						isLoading = false;
					
				}
										
					else {
						mHand.sendEmptyMessage(2);
						isLoading = false;
					}
				}		
			}).start();		
		}
	}
}
	@Override
	protected void onResume() {
		if (currentActionTitle == null) {
			currentActionTitle = "设置";
			myActionBar.setTitle(currentActionTitle);
		}
		// Shows the installed version name. A later result from mHand overwrites this text, so
		// whichever runs last wins.
		progerssText.setText("版本号:"+getversonname());
		super.onResume();
	}
	int pverson;
	
	private int getVersionCode() {
		return DeviceUtil.getPackageVersion(this);
	}
	private String getversonname() {
		return DeviceUtil.getPackageVersionName(this);
	}
	
	
	
	/**
	 *
	 * 解析版本信息
	 */
	public VersonBean getLeft(String result) {
		
		VersonBean verson = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				
				// Writes the shared field, and the caller then uses it as the handler message
				// code.
				this.state = jsonObject.getInt("state");
				// Only a state of 200 carries a "version" object, which Gson maps onto VersonBean.
				if (state == 200) {
					JSONObject jsi = jsonObject.getJSONObject("version");
					Gson gson = new Gson();
					verson = gson.fromJson(jsi.toString(), VersonBean.class);
					System.out.println(verson);
				} 

			
			
		}
		
	} catch (JSONException e) {
		// On a parse error state keeps its earlier value, 0 at first, so the handler shows the
		// error toast.
		System.out.println(e);
	}
	// Null unless state was 200 and parsing succeeded.
	return verson;
}
}
