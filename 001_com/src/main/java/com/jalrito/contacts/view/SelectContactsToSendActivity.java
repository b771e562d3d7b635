/*
 * Lets the user tick contacts that have phone numbers, then either asks the server to send each
 * ticked number an invitation SMS or hands the ticked numbers and names back to the caller as a
 * result. onCreate fixes the mode, builds the list and starts a background query of the phone
 * table. The handler then replaces contacts and rebuilds checkeds with one false entry per
 * contact, so the two lists stay the same length. Row clicks and the select-all button flip
 * entries in checkeds, and the OK button reads both lists in step to build the selection. The
 * invite thread reports back through the same handler with a success count and the last server
 * prompt.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.ContactsBean;
import com.jalrito.contacts.net.SendMSMRequest;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人发送: 邀请好友(intent_type 1)时通过服务器给选中的号码发邀请短信;
 * 新信息(2)时把选中的号码和名字返回给 NewSMSActivity
 */
public class SelectContactsToSendActivity extends Activity {

	/** 1: 邀请好友, 2: 新信息收件人 */
	public static int currentIntentType;

	/**
	 * Only this value sends invitations; any other value of currentIntentType, including 0,
	 * returns the selection through setResult instead.
	 */
	public static final int INTENT_TYPE_INVITE = 1;
	/** 返回给 NewSMSActivity 的号码与名字(String[]) */
	public static final String EXTRA_NUMBERS = "numbers";
	public static final String EXTRA_NAMES = "names";

	/**
	 * Handler codes: 200 carries the queried contact list in obj, and 300 carries the invite
	 * success count in arg1 and the last failure prompt in obj.
	 */
	private static final int MSG_WHAT_QUERY_CONTACTS_SUCCESS = 200;
	private static final int MSG_WHAT_INVITE_OVER = 300;

	private Context context;
	private MyActionBar myActionBar;
	private ListView listView;
	private Button btnOk;
	private Button btnAll;
	private View layoutProgressBar;

	private List<ContactsBean> contacts = new ArrayList<ContactsBean>();
	/**
	 * Parallel to contacts by index, so checkeds.get(i) tells whether contacts.get(i) is ticked.
	 * Both start empty, so the adapter shows no rows until the query returns.
	 */
	private List<Boolean> checkeds = new ArrayList<Boolean>();
	private SelectAdapter adapter;

	/**
	 * Created while the activity is built, so handleMessage runs on the UI thread and may touch
	 * views and the two lists the adapter reads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_QUERY_CONTACTS_SUCCESS:
				// Swaps in the new list and rebuilds checkeds at the same size before notifying,
				// because getView indexes checkeds by row position. For example, 12 contacts give
				// 12 false entries.
				contacts = (List<ContactsBean>) msg.obj;
				checkeds = new ArrayList<Boolean>();
				for (int i = 0; i < contacts.size(); i++) {
					checkeds.add(false);
				}
				adapter.notifyDataSetChanged();
				layoutProgressBar.setVisibility(View.GONE);
				break;
			case MSG_WHAT_INVITE_OVER:
				layoutProgressBar.setVisibility(View.GONE);
				// arg1 counts the replies with state 1. If at least one number succeeded the page
				// closes even when others failed: 3 accepted out of 5 shows a toast for 3 and
				// finishes.
				if (msg.arg1 > 0) {
					Toast.makeText(context, "已向" + msg.arg1 + "位好友发送邀请",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// With no success, the toast shows the prompt of the last failing reply, or a
					// default text when no reply carried a prompt or none could be parsed.
					String prompt = (String) msg.obj;
					Toast.makeText(context, prompt != null ? prompt : "邀请发送失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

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
		setContentView(R.layout.select_contacts_to_send);
		context = this;
		// 邀请界面通过 intent_type 传入; 信息界面在打开前设置 currentIntentType
		currentIntentType = getIntent().getIntExtra("intent_type", currentIntentType);
		init();
		// init must run first, because the query result is handled with adapter and
		// layoutProgressBar, which init assigns.
		queryContacts();
	}

	private void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		myActionBar.setTitle("选择联系人");

		listView = (ListView) findViewById(R.id.list);
		btnOk = (Button) findViewById(R.id.select_ok);
		btnAll = (Button) findViewById(R.id.select_all);
		layoutProgressBar = findViewById(R.id.layout_progress);

		adapter = new SelectAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tick for this row. The position equals the index in checkeds because
				// the adapter shows contacts in list order.
				checkeds.set(position, !checkeds.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已全选时取消全选
				boolean all = !checkeds.contains(false);
				// Sets every entry to the opposite of all: if every row is ticked, all become
				// unticked; otherwise every row becomes ticked. An empty list counts as all ticked
				// but has nothing to change.
				for (int i = 0; i < checkeds.size(); i++) {
					checkeds.set(i, !all);
				}
				adapter.notifyDataSetChanged();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects ticked contacts in list order. An empty selection stops here with a
				// prompt, and nothing is sent or returned.
				List<ContactsBean> selected = new ArrayList<ContactsBean>();
				for (int i = 0; i < contacts.size(); i++) {
					if (checkeds.get(i)) {
						selected.add(contacts.get(i));
					}
				}
				if (selected.size() == 0) {
					Toast.makeText(context, "请选择联系人", Toast.LENGTH_SHORT).show();
					return;
				}
				if (currentIntentType == INTENT_TYPE_INVITE) {
					invite(selected);
				} else {
					returnSelected(selected);
				}
			}
		});
	}

	/** 读取有号码的联系人 */
	private void queryContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ContactsBean> list = new ArrayList<ContactsBean>();
				// Reads every phone row, so a contact with two numbers appears twice, once per
				// number, sorted by the primary sort key. A null cursor still posts an empty list,
				// so the progress view gets hidden.
				Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
						new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID },
						null, null, Phone.SORT_KEY_PRIMARY);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						ContactsBean bean = new ContactsBean();
						bean.name = cursor.getString(0);
						bean.number = cursor.getString(1);
						bean.contactId = cursor.getInt(2);
						list.add(bean);
					}
					cursor.close();
				}
				handler.sendMessage(handler.obtainMessage(
						MSG_WHAT_QUERY_CONTACTS_SUCCESS, list));
			}
		}).start();
	}

	/** 新信息: 返回选中的号码和名字 */
	private void returnSelected(List<ContactsBean> selected) {
		// Builds two arrays of equal length where index i in numbers and in names belongs to the
		// same contact, then finishes with RESULT_OK.
		String[] numbers = new String[selected.size()];
		String[] names = new String[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			numbers[i] = selected.get(i).number;
			names[i] = selected.get(i).name;
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_NUMBERS, numbers);
		data.putExtra(EXTRA_NAMES, names);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 邀请好友: 逐个号码请求服务器发送邀请短信 */
	private void invite(final List<ContactsBean> selected) {
		layoutProgressBar.setVisibility(View.VISIBLE);
		// The sender's phone and name are read once on the UI thread. The name falls back to the
		// phone number when the application has no user name.
		MyApplication application = (MyApplication) getApplication();
		final String phone = application.getCurrentPhoneNum();
		final String name = application.getCurrentUserName() != null ? application
				.getCurrentUserName() : phone;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int success = 0;
				String prompt = null;
				SendMSMRequest request = new SendMSMRequest();
				// Requests go one at a time in selection order, so the wait grows with the number
				// of contacts picked.
				for (ContactsBean bean : selected) {
					String result = request.sendSMSRequest(context, phone,
							bean.number, name);
					try {
						// A reply whose state is 1 counts as sent. Any other reply keeps its
						// prompt, so later failures overwrite earlier ones. A reply that cannot be
						// parsed is logged and counts as neither.
						JSONObject json = new JSONObject(result);
						if (json.optInt("state") == 1) {
							success++;
						} else {
							prompt = json.optString("prompt", null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Message msg = handler.obtainMessage(MSG_WHAT_INVITE_OVER);
				msg.arg1 = success;
				msg.obj = prompt;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Reads contacts and checkeds straight from the activity, so it shows whatever lists the
	 * handler last swapped in. Each bind resets the name, number and check box, so recycled rows
	 * show no stale state.
	 */
	class SelectAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(SelectContactsToSendActivity.this);

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_contact_to_send_list_item, null);
			}
			ContactsBean bean = contacts.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bean.name);
			((TextView) convertView.findViewById(R.id.number)).setText(bean.number);
			((CheckBox) convertView.findViewById(R.id.check)).setChecked(checkeds.get(position));
			return convertView;
		}
	}
}
