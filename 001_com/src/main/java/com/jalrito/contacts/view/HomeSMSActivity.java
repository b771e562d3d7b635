/*
 * Lists SMS conversations. A worker thread loads them with SmsUtils.getSmsThreads, fills in
 * contact names from MyApplication.mapContactsBeanMap, then posts MSG_WHAT_QUERY_MSG_SUCCESS so
 * the handler binds HomeSMSAdapter. A ContentObserver on the mms-sms conversations URI reruns the
 * query on every change. It is registered in onCreate and unregistered in onDestroy. A tap marks a
 * thread read and opens MessageBoxList; a long press offers deletion; the right action-bar button
 * opens NewSMSActivity.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.bean.SMSBean;
import com.jalrito.contacts.bean.SmsThreadBean;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BaseIntentUtil;
import com.jalrito.contacts.uitl.PhoneUtil;
import com.jalrito.contacts.uitl.RexseeSMS;
import com.jalrito.contacts.uitl.SmsUtils;
import com.jalrito.contacts.view.adapter.HomeSMSAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSMSActivity extends Activity {
	
	private ListView listView;
	private Context context;
	private MyActionBar myActionBar;
	private String currentActionTitle;
	
	private HomeSMSAdapter adapter;
	/**
	 * The single item of the long-press dialog; its click handler ignores which, so picking it
	 * deletes the conversation.
	 */
	private String[] lianxiren1 = { "删除" };
	
	public static final String COMPANY = "6812008";// jalrito Company phoneNum
	public static final String NOTICE = "讯众公告";// name shown for COMPANY
	
	/**
	 * Replaced wholesale by the query thread and read on the UI thread in setAdapter.
	 */
	private List<SmsThreadBean> allSms;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_QUERY_MSG_SUCCESS:
					if (allSms != null) {
						setAdapter();
					}
					break;
				case MSG_WHAT_QUERY_CONTTACTNAME_SUCCESS:
					adapter.notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		};
	};
	private static final int MSG_WHAT_QUERY_MSG_SUCCESS = 200;
	private static final int MSG_WHAT_QUERY_CONTTACTNAME_SUCCESS = 300;
	private View layoutProgressBar;
	/**
	 * Built with handler, so onChange arrives on the main thread; queryMsgs then moves the work to
	 * a new thread.
	 */
	private ContentObserver threadObserver = new ContentObserver(handler) {
		
		@Override
		public void onChange(boolean selfChange) {
			queryMsgs();
		}
	};
	/** Listening Commom MYActionBar is byAll Activity */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		
		// click the right button
		@Override
		public void rightButtonClicked(View view) {
			SelectContactsToSendActivity.currentIntentType = 2;
			BaseIntentUtil.intentSysDefault(HomeSMSActivity.this,
					NewSMSActivity.class, null);
		}
		
		// click the title text button
		@Override
		public void titleTextViewClicked(View view) {
			
		}
		
		// click the left button
		@Override
		public void leftButonClicked(View view) {
			
		}
	};
	private RexseeSMS rsms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		// init must run first: queryMsgs' result message calls setAdapter, which needs the adapter
		// and views built there.
		init();
		queryMsgs();
		registeThread();
	}
	
	private void registeThread() {
		Uri uri = Uri
				.parse("content://mms-sms/conversations?simple=true");
		// The true flag also reports changes to URIs below this path, such as a single
		// conversation.
		getContentResolver().registerContentObserver(uri, true, threadObserver);
	}
	
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(threadObserver);
		super.onDestroy();
	}
	
	public void init() {
		setContentView(R.layout.home_sms_page);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		listView = (ListView) findViewById(R.id.list);
		
		initActionBar();
		
		adapter = new HomeSMSAdapter(this);
		
		rsms = new RexseeSMS(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				Map<String, String> smsMap = new HashMap<String, String>();
				Object object = adapterView.getItemAtPosition(i);
				// instanceof already rules out null; other item types are ignored.
				if (object != null && object instanceof SmsThreadBean) {
					SmsThreadBean st = (SmsThreadBean) object;
					int read = st.read;
					// Any value other than 1 counts as unread. The local flag is set first so the
					// row redraws before SmsUtils.updateThreadRead writes the change.
					if (read != 1) {
						st.read = 1;
						adapter.notifyDataSetChanged();
						SmsUtils.updateThreadRead(context, st.thread_id);
					}
					String[] phoneNumber = st.phoneNums;
					if (phoneNumber != null && phoneNumber.length > 0) {
						// Only the first number and name go to MessageBoxList; MessageBoxList also
						// gets the thread id and attachment flag, all as strings.
						smsMap.put("phoneNumber", phoneNumber[0]);
					}
					String[] contactName = st.contactNames;
					if (contactName != null && contactName.length > 0) {
						smsMap.put("contactName", contactName[0]);
					}
					smsMap.put("threadId", st.thread_id + "");
					smsMap.put("has_attachment", st.has_attachment + "");
					
					BaseIntentUtil.intentSysDefault(HomeSMSActivity.this,
							MessageBoxList.class, smsMap);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, int position, long lid) {
				SmsThreadBean st = (SmsThreadBean) adapterView
						.getItemAtPosition(position);
				final SMSBean sms = new SMSBean();
				sms.setThread_id(st.thread_id + "");
				// Unlike the click handler, this assumes phoneNums is non-null and holds at
				// least one entry.
				sms.setContact_name(st.contactNames != null ? st.contactNames[0] : null);
				sms.setAddress(st.phoneNums[0]);
				// With no contact name, the number becomes the dialog title; for example a thread
				// from 13812345678 with no match is titled with that number.
				if (sms.getContact_name() == null
						|| "".equals(sms.getContact_name())) {
					sms.setContact_name(st.phoneNums[0]);
				}
				showContactDialog(lianxiren1, sms, position);
				
				return true;
			}
		});
		layoutProgressBar = findViewById(R.id.layout_progress);
	}
	
	private void initActionBar() {
		
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(false);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0, R.drawable.new_sms_add);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
	}
	
	private void showContactDialog(String[] lianxiren, final SMSBean sms,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String name = sms.getContact_name();
		builder.setTitle(name).setItems(lianxiren,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the whole conversation by thread id; the list is queried again
						// only when rows were removed, and the observer may trigger another query.
						long threadId = Long.valueOf(sms.getThread_id());
						Uri uri = Uri.parse("content://sms/conversations/"
								+ threadId);
						int count = context.getContentResolver().delete(uri,
								null, null);
						if (count != 0) {
							queryMsgs();
						}
						adapter.notifyDataSetChanged();
					}
				});
		builder.show();
	}
	
	@Override
	protected void onResume() {
		if (currentActionTitle == null) {
			currentActionTitle = "信息";
			myActionBar.setTitle("信息");
		}
		super.onResume();
	}
	
	/** Local Data of query All SMS and display on listView */
	private void setAdapter() {
		// Resets the adapter on every successful query and hides the loading overlay shown by the
		// layout.
		if (allSms != null) {
			adapter.assignment(allSms);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			layoutProgressBar.setVisibility(View.GONE);
			
		}
	}
	
	/** Thread Query Local SMS */
	private void queryMsgs() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				List<SmsThreadBean> queryAllSmsThreads = SmsUtils
						.getSmsThreads(HomeSMSActivity.this);
				// A null result leaves the previous list and overlay as they were.
				if (queryAllSmsThreads != null) {
					HomeSMSActivity.this.allSms = queryAllSmsThreads;
					searchPhoneNumes();
					handler.sendEmptyMessage(MSG_WHAT_QUERY_MSG_SUCCESS);
				}
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}
	
	/** Search Input PhoneNumes local contact Name */
	private void searchPhoneNumes() {
		if (allSms != null) {
			MyApplication app = (MyApplication) getApplication();
			Map<String, ContactBean> map = app.mapContactsBeanMap;
			// Without the contact map, contactNames is left as SmsUtils returned it.
			if (map != null) {
				for (SmsThreadBean st : allSms) {
					String[] phoneNums = st.phoneNums;
					if (phoneNums != null) {
						int length = phoneNums.length;// number of addresses in the thread
						
						// Rebuilt on each query with one slot per number; numbers with no contact
						// match keep a null name.
						st.contactNames = new String[length];// create String[]
																// length
						for (int i = 0; i < length; i++) {
							String address = phoneNums[i];
							// Map keys are numbers with the prefix removed by
							// PhoneUtil.trimPrefixPhone, so the lookup uses the trimmed form.
							address = PhoneUtil.trimPrefixPhone(address);
							ContactBean cb = map.get(address);
							String str = phoneNums[i];
							if (cb != null) {
								st.contactNames[i] = cb.getDisplayName();
							}
							// The COMPANY check compares the raw number, not the trimmed one, and
							// overrides any contact name with NOTICE.
							if (COMPANY.trim().equals(str)) {
								st.contactNames[i] = NOTICE;
							}
						}
					}
				}
			}
		}
	}
}
