/*
 * Lists the current user's followed WeChat public accounts. onCreate starts a worker thread that
 * calls AttentionRequest with the user's uid and stores the raw JSON reply in the shared field
 * str. The worker then posts codes to mHandler, which runs on the main thread. Code 3 shows the
 * progress layout. Code 5 parses str into PromptJson items and loads them into the adapter. Code 0
 * shows the server's prompt text as a toast. Because the handler runs on the main thread only
 * after onCreate returns, the views and adapter set up later in onCreate already exist when the
 * first message is handled.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.PromptJson;
import com.jalrito.contacts.net.AttentionRequest;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.view.adapter.AttentionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttentionActivity extends Activity implements View.OnClickListener {

	private MyActionBar myActionBar;
	private View progressBarLayout;
	private ArrayList<PromptJson> promptList;
	private ListView attention_listView;
	private AttentionAdapter myAdapter = null;
	private MyApplication myApplication;
	int uid;
	int status;
	int resultCode;
	/**
	 * Written by the worker thread and read by the handler for message 5, so the handler parses
	 * whatever reply the request returned.
	 */
	private String str;

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:// 错误
			{
				String prompt = (String) msg.obj;
				Toast.makeText(AttentionActivity.this, prompt, Toast.LENGTH_LONG).show();
				break;
			}
			case 2:// 访问网络超时
				Toast.makeText(AttentionActivity.this, "访问网络超时", Toast.LENGTH_LONG).show();

			case 5:// 关注数据
				try {
					JSONObject jSONObject = new JSONObject(str);
					
					ArrayList<PromptJson> promptList = PromptJson.contstructionList(jSONObject);
					myAdapter.setList(promptList);
					myAdapter.notifyDataSetChanged();
					progressBarLayout.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			
				break;

			}
			// Runs after every message, so only code 3 leaves the progress layout visible and
			// every other code hides it.
			if (msg.what == 3) {
				progressBarLayout.setVisibility(View.VISIBLE);
			} else {
				progressBarLayout.setVisibility(View.GONE);
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		
		myApplication = (MyApplication) getApplication();
		
		new Thread(new Runnable() { // 另一线程中请求数据

			@Override
			public void run() {
				// The progress layout is shown before the request is made.
				mHandler.sendEmptyMessage(3);
				AttentionRequest attentionRequest = new AttentionRequest();
				
				uid = myApplication.getUserUid();
				str = attentionRequest.attentRequest(AttentionActivity.this, uid);
				if (str == null || str.equals("")) {// 访问网络超时
					mHandler.sendEmptyMessage(2);
				}
				// The reply's "state" value becomes both the branch choice and the Message.what
				// for errors. An unparsable reply gives 0, which the handler shows as a prompt
				// toast.
				resultCode = getLeft(str);// 错误
				// If the prompt array's last element has status 1, the progress layout is shown
				// again.
				status = getStatus(str);
				if (status == 1) {
					mHandler.sendEmptyMessage(3);
				}
				if (resultCode == 1) {

					// State 1 means success, and the handler then parses str itself rather than
					// receiving the list in the message.
					mHandler.sendEmptyMessage(5);// 关注数据
				} else {
					try {

						JSONObject json = new JSONObject(str);
						// On failure the reply is expected to carry a prompt string. If it is
						// missing or not a string, no message is sent and the progress layout
						// stays as it was.
						String pr = json.getString("prompt");

						Message message = new Message();
						message.what = resultCode;
						message.obj = pr;
						mHandler.sendMessage(message);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

			}

			// 判断1----状态
			private int getLeft(String str) {
				int state = 0;
				try {
					JSONObject jsonObject = new JSONObject(str);
					state = jsonObject.getInt("state");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return state;
			}

			// Walks the "prompt" array and keeps only the last element's status. It returns 0 if
			// the array is empty or parsing fails.
			private int getStatus(String str) {
				int status = 0;
				try {
					JSONObject json = new JSONObject(str);

					JSONArray array = json.getJSONArray("prompt");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						status = object.getInt("status");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return status;
			}

		}).start();
		
		initActionBar();

		myApplication = (MyApplication) getApplication();
		
		progressBarLayout = findViewById(R.id.layout_progress);
		progressBarLayout.setVisibility(View.GONE);

		attention_listView = (ListView) findViewById(R.id.attention_listView);

		myAdapter = new AttentionAdapter(this);
		
		attention_listView.setAdapter(myAdapter);
		attention_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
	}

	private void initActionBar() {

		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);

		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(barOnClickListener);
		myActionBar.setTitle("关注微信公众号");

	}

	/**
	 * 标题点击
	 */
	private MyActionBarClickListener barOnClickListener = new MyActionBarClickListener() {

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
	public void onClick(View v) {
		
		
	}
}
