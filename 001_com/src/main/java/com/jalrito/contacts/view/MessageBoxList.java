/*
 * Shows one SMS/MMS conversation thread, read from the system SMS provider, and lets the user
 * reply. onCreate reads the thread id, contact name and number from the intent. init then starts
 * an async query of the thread's SMS rows, and MyAsyncQueryHandler turns them into MessageBean
 * rows with a new adapter. It then starts queryMMS, whose background results mHandler appends on
 * the main thread. The send button, the sent-status receiver, the long-press dialog and MMS
 * results all edit the shared list and notify the static madapter.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.zipingfang.app.util.SystemUtil;
import com.baidu.android.common.logging.Log;
import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.MessageBean;
import com.jalrito.contacts.callbacks.SmsLayoutOnclickListener;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.SmsUtils;
import com.jalrito.contacts.view.adapter.MessageBoxListAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MessageBoxList extends Activity {

	protected static final String TAG = "MessageBoxList";

	/**
	 * What value mHandler receives once the background MMS query has stored its results in
	 * mmsBeans.
	 */
	public static final int HANDLER_WHAT_MMS_QUERY_OVER = 200;
	/**
	 * Request code for MMSActivity; onActivityResult only removes a row when the result carries
	 * this code.
	 */
	public static final int REQUESTCODE_MMS = 201;
	/**
	 * Backing list of the adapter; init and the empty-cursor branch replace it with a new
	 * ArrayList, so references held elsewhere can go stale.
	 */
	private List<MessageBean> list = null;
	private AsyncQueryHandler asyncQuery;
	SimpleDateFormat formatter;
	private int has_attachment;
	private Button fasong;
	private EditText neirong;
	private Button btn_return;// 返回；
	/**
	 * Static so updateAdapter can reach it; it is rebuilt on every completed query and every sent
	 * message.
	 */
	static MessageBoxListAdapter madapter;
	/**
	 * Last incoming bean built in onQueryComplete, handed to each adapter as its third argument;
	 * it stays null until an incoming row is read.
	 */
	private MessageBean d;

	private List<MessageBean> mmsBeans;
	private MyActionBar myActionBar;
	private ListView talkView;
	private String address;

	private SimpleDateFormat sdf;
	/**
	 * Thread id from the intent, kept so a deleted SMS can reload the thread through init.
	 */
	String thread;

	private String currentActionTitle;
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	private static MessageBoxList mbList;

	Context mContext = null;

	/**
	 * Adapter row callbacks: a long click opens the copy/delete dialog with the newtan items, a
	 * click opens MMS content.
	 */
	private SmsLayoutOnclickListener smsLayoutOnclickListener = new SmsLayoutOnclickListener() {

		@Override
		public void smsLayoutOnLongClick(MessageBean mb, int position) {
			showListDialog(newtan,mb);
			Log.i(TAG, "------>Activity触发了OnLongClick方法");
		}

		@Override
		public void smsLayoutClick(MessageBean mb, int position) {
			showMMS(mb, position);
			Log.i(TAG, "------>Activity触发了OnClick方法");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Pattern for the time label of newly sent messages; sdf uses the same pattern for loaded
		// rows.
		formatter = new SimpleDateFormat("MM-dd HH:mm");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_messageboxlist);
		mContext = this;
		fasong = (Button) findViewById(R.id.fasong);
		neirong = (EditText) findViewById(R.id.neirong);
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		thread = getIntent().getStringExtra("threadId");
		currentActionTitle = getIntent().getStringExtra("contactName");
		// Extras arrive as strings; a non-numeric has_attachment value makes parseInt throw and
		// onCreate fail.
		String has_attachmentStr = getIntent().getStringExtra("has_attachment");
		if (has_attachmentStr != null)
			has_attachment = Integer.parseInt(has_attachmentStr);
		address = getIntent().getStringExtra("phoneNumber");
		sdf = new SimpleDateFormat("MM-dd HH:mm");
		talkView = (ListView) findViewById(R.id.list);
		// init assigns list synchronously, so the send button can append to it even before the
		// async query returns.
		init(thread);

		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = address;
				String text = neirong.getText().toString();
				// Nothing is sent or stored unless both the number and the text are non-empty.
				if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(text)) {
					sendSMS(number, text);
					// In the SMS provider, type 2 marks the row as sent and read 1 marks it read.
					ContentValues values = new ContentValues();
					values.put("date", System.currentTimeMillis());
					values.put("read", 1);
					values.put("type", 2);
					values.put("address", number);
					values.put("body", text);
					neirong.setText("");
					// The local bean is added and a new adapter is built around it;
					// setSelection(list.size()) scrolls to the last row.
					MessageBean c = new MessageBean(number, formatter
							.format(System.currentTimeMillis()), text,
							R.layout.list_say_me_item, false);
					list.add(c);
					madapter = new MessageBoxListAdapter(MessageBoxList.this,
							list, c);
					madapter.setLayoutClickListener(smsLayoutOnclickListener);
					talkView.setAdapter(madapter);
					talkView.setDivider(null);
					talkView.setSelection(list.size());
					madapter.notifyDataSetChanged();
					getContentResolver().insert(Uri.parse("content://sms"),
							values);
				}
			}
		});
		// Registered here and unregistered in onDestroy; both calls must stay paired.
		// RECEIVER_NOT_EXPORTED keeps outside apps from delivering the action.
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Must only be called after an adapter exists, since madapter is used without a null check.
	 */
	public static void updateAdapter() {
		madapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(sendMessage);
		super.onDestroy();
	}

	/**
	 * Loads MMS off the main thread; mmsBeans is written before the message is posted, so
	 * handleMessage sees the finished list.
	 */
	private void queryMMS(final String threadId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mmsBeans = SmsUtils.getAllMMSbyThreadId(MessageBoxList.this,
						threadId);
				mHandler.sendEmptyMessage(HANDLER_WHAT_MMS_QUERY_OVER);

			}
		}).start();

	}

	/**
	 * Copies to an array, sorts by ascending MMS_date and refills list in that order; for dates
	 * 300 and 100 the comparator returns 200, so 100 comes first.
	 */
	private void sortList(List<MessageBean> messages) {
		// 根据日期进行排序
		Object[] array = messages.toArray();
		Arrays.sort(array, new Comparator<Object>() {

			@Override
			public int compare(Object object, Object object2) {
				MessageBean bean1 = (MessageBean) object;
				MessageBean bean2 = (MessageBean) object2;
				return (int) (bean1.MMS_date - bean2.MMS_date);
			}
		});

		if (array != null) {
			list.clear();
			for (Object object : array) {
				MessageBean bean = (MessageBean) object;
				list.add(bean);
			}
			if (madapter != null)
				madapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both PendingIntents use request code 0 and are shared by every part, so the receiver cannot
	 * tell which message or part a result belongs to.
	 */
	private void sendSMS(String number, String msg) {
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				PendingIntent.FLAG_IMMUTABLE);
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, PendingIntent.FLAG_IMMUTABLE);
		// Text over 70 characters is split by divideMessage and each part is sent separately, so
		// one long message triggers several sent broadcasts.
		if (msg.length() > 70) {
			List<String> msgs = smsManager.divideMessage(msg);
			for (String msg0 : msgs) {
				smsManager.sendTextMessage(number, null, msg0, sentPI,
						deliverPI);
			}
		} else {
			smsManager.sendTextMessage(number, null, msg, sentPI, deliverPI);
		}

	}

	/**
	 * Builds a new query handler and list, then starts query token 0 for every column of rows
	 * whose thread_id matches, oldest first; rerunning it reloads SMS and MMS from scratch.
	 */
	private void init(String thread) {
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		list = new ArrayList<MessageBean>();
		Uri uri = Uri.parse("content://sms");
		String[] projection = new String[] { "_id", "date", "address",
				"person", "body", "type" };
		String where = "thread_id = ?";
		asyncQuery.startQuery(0, null, uri, null, where,
				new String[] { thread }, "date asc");

	}

	/**
	 * Only MMS beans react. One with ct_t opens MMSActivity with subject, mid and position;
	 * otherwise one with ct_l opens its link in a browser, and any exception there shows a toast.
	 */
	private void showMMS(MessageBean mb, int position) {
		if (mb != null && mb.isMMS) {
			if (mb.ct_t != null) {
				String sub = mb.sub;
				int mid = mb.mid;
				Intent intent = new Intent(MessageBoxList.this,
						MMSActivity.class);
				intent.putExtra("sub", sub);
				intent.putExtra("mid", mid);
				intent.putExtra("position", position);
				startActivityForResult(intent, REQUESTCODE_MMS);
			} else if (mb.ct_l != null) {
				try {
					SystemUtil.choiceBrowserToVisitUrl(MessageBoxList.this,
							mb.ct_l);
				} catch (Exception e) {
					Toast.makeText(this, "彩信附件无效", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// MMSActivity returns RESULT_OK with the row position; -1 stands in when the extra is
		// absent and is ignored downstream.
		if (requestCode == REQUESTCODE_MMS && resultCode == RESULT_OK) {
			if (data != null) {
				int positon = data.getIntExtra("position", -1);
				removeItemFromPositon(positon);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void removeItemFromPositon(int positon) {
		// A negative position, the -1 used when the "position" extra is missing, is ignored. The
		// activity closes once the last row is removed.
		if (positon >= 0 && list != null && list.size() > positon) {
			list.remove(positon);
			if (madapter != null)
				madapter.notifyDataSetChanged();
			if (list.size() == 0) {
				finish();
			}
		}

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
			// Reports RESULT_OK to the caller before closing.
			setResult(RESULT_OK);
			finish();

		}
	};

	/**
	 * Created with no looper during activity construction, so it runs on the main thread and may
	 * touch views and the list.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_MMS_QUERY_OVER:
				if (mmsBeans != null) {
					for (MessageBean bean : mmsBeans) {
						// msg_box 1 picks the incoming layout; any other value picks the outgoing
						// one.
						int msg_box = bean.msg_box; // 1代表收到的别人发的，其他代表自己发的
						if (msg_box == 1) {
							bean.setLayoutID(R.layout.list_say_he_item);
						} else {
							bean.setLayoutID(R.layout.list_say_me_item);
						}
						bean.setIssend(true);
						// MMS dates are in seconds while SMS dates are in milliseconds; for
						// example 1000 s becomes 1 000 000 ms before formatting.
						long dateTime = bean.MMS_date * 1000L;
						bean.setDate(sdf.format(new Date(dateTime)));
						String sub = bean.sub;
						// A missing subject gets a placeholder so the text line never shows null.
						if (sub == null) {
							sub = "无主题";
							bean.sub = sub;
						}
						// With no ct_t but a ct_l, a download prompt is appended to the subject
						// text.
						if (bean.ct_t == null && bean.ct_l != null) {
							bean.setText("主题:" + bean.sub + "\r\n点击下载");
						} else {
							bean.setText("主题:" + bean.sub);
						}
						// MMS beans are appended after the SMS rows rather than merged by date.
						if (list != null)
							list.add(bean);
					}
					if (list != null && list.size() > 0) {
						talkView.setSelection(list.size());
					}
					if (madapter != null)
						madapter.notifyDataSetChanged();
				}

				break;

			}
		};
	};

	/**
	 * 内部类，
	 * 
	 * @强调此类是异步查询数据机制，方便数据多的时候。
	 * */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Runs on the main thread once the provider query ends, and builds one bean per cursor
		 * row.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						long time = cursor.getLong(cursor
								.getColumnIndex("date"));
						String date = sdf.format(new Date(time));
						// type 1 rows are incoming: they use the incoming layout, update the field
						// d, and get MMS_date set; other rows use a local d and keep the default
						// MMS_date.
						if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
							d = new MessageBean(cursor.getString(cursor
									.getColumnIndex("address")), date, cursor
									.getString(cursor.getColumnIndex("body")),
									R.layout.list_say_he_item, true);
							d.setId(cursor.getInt(cursor.getColumnIndex("_id")));
							d.MMS_date = time;
							list.add(d);
						} else {
							MessageBean d = new MessageBean(cursor
									.getString(cursor.getColumnIndex("address")),
									date, cursor.getString(cursor
											.getColumnIndex("body")),
									R.layout.list_say_me_item, true);
							d.setId(cursor.getInt(cursor.getColumnIndex("_id")));
							list.add(d);
						}
					}
					if (list.size() > 0) {
						madapter = new MessageBoxListAdapter(
								MessageBoxList.this, list, d);
						talkView.setAdapter(madapter);
						talkView.setDivider(null);
						talkView.setSelection(list.size());
					} else {
						Toast.makeText(MessageBoxList.this, "没有短信", Toast.LENGTH_SHORT).show();
					}

				} else {
					list = new ArrayList<MessageBean>();
					madapter = new MessageBoxListAdapter(MessageBoxList.this,
							list, d);
					talkView.setAdapter(madapter);
					talkView.setDivider(null);
				}
				// MMS loading starts only after the SMS rows are in; an exception earlier in the
				// block skips it.
				queryMMS(thread);
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// The cursor is closed whether or not processing threw.
				if (cursor != null)
					cursor.close();
			}
			// Placed after the try so click handling is attached even when row processing failed.
			if (madapter != null)
				madapter.setLayoutClickListener(smsLayoutOnclickListener);
		}

	}

	/**
	 * Dialog items whose indexes match the switch in showListDialog: 0 copies the text, 1 deletes.
	 */
	private String[] newtan = { "复制文本内容", "删除" };

	/**
	 * Copying puts the bean's text on the clipboard. An SMS is deleted by _id and the whole thread
	 * is reloaded through init; an MMS is deleted by mid and removed from the list in place,
	 * closing the activity when none remain.
	 */
	private void showListDialog(String[] arg,
			final MessageBean sms) {
		new AlertDialog.Builder(MessageBoxList.this).setTitle("信息选项")
				.setItems(arg, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ClipboardManager cmb = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(sms.getText());
							break;
						case 1:
							if (!sms.isMMS) { // 如果是普通短信就删除
								Uri uri = Uri.parse("content://sms");
								int deletedRows = mContext
										.getContentResolver()
										.delete(uri,
												"_id=" +
														sms.getId(), null);
								if (deletedRows != 0) {
									init(thread);
								}
							} else { // 如果是彩信就通过id删除
								int deleteMMSById = SmsUtils.deleteMMSById(
										MessageBoxList.this, sms.mid);
								if (deleteMMSById > 0 && list != null
										&& list.contains(sms)) {
									list.remove(sms);
									Toast.makeText(MessageBoxList.this, "删除成功!",
											Toast.LENGTH_SHORT).show();
									if (list.size() == 0)
										finish();
								}
							}
							if (madapter != null)
								madapter.notifyDataSetChanged();
							break;
						}
					}
				}).show();
	}

	/**
	 * Strips "+86", then matches the number exactly against data1 of phone rows; the last matching
	 * row's display name wins, and with no match the stripped number is returned.
	 */
	public String getPersonName(String phoneNumber){
		if(phoneNumber != null && phoneNumber.contains("+86")){
			phoneNumber = phoneNumber.replace("+86", "");
		}
		String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
		String name = phoneNumber;
		Cursor query = null;
		try {
			query = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, "data1"+" = ?", new String[]{phoneNumber}, null);
			if(query != null){
				for (int i = 0; i < query.getCount(); i++) {
					query.moveToPosition(i);
					name = query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				}
				return name;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return name;
		}finally{
			if(query != null){
				query.close();
			}
		}
		return name;
	}
	
	/**
	 * The title comes from the contactName extra and is looked up only when it is absent. One
	 * fixed address instead gets a fixed title, which overrides it.
	 */
	@Override
	protected void onResume() {
		if(currentActionTitle == null){
			currentActionTitle = getPersonName(address);
		}
		myActionBar.setTitle(currentActionTitle);
		if("5550100".trim().equals(address)){
			myActionBar.setTitle("星海公告");
		}
		super.onResume();
	}

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every bean still reporting getIssend false is updated. On RESULT_OK it is only
			// flagged as sent; any other code also replaces its date text with a failure label.
			switch (getResultCode()) {

			case Activity.RESULT_OK:
				for (int i = 0; i < list.size(); i++) {
					MessageBean msb = list.get(i);
					if (!msb.getIssend()) {
						list.get(i).setIssend(true);
					}
				}
				madapter.notifyDataSetChanged();
				break;

			default:
				for (int i = 0; i < list.size(); i++) {
					MessageBean msb = list.get(i);
					if (!msb.getIssend()) {
						list.get(i).setDate("发送失败");
						list.get(i).setIssend(true);
					}
				}
				madapter.notifyDataSetChanged();
				break;
			}
		}
	};

}
