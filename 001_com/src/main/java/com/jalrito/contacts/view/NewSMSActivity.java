/*
 * Collects recipients into two parallel lists, numbers and names, from the picker result, the
 * recent-contacts view or typed text, and shows each as a removable view in the recipient layout.
 * Sending first turns the typed text into recipients and checks that recipients and text exist. It
 * then sends to each number and writes a copy into the SMS store. One recipient leads to that
 * conversation page; more than one shows a toast.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BaseIntentUtil;
import com.jalrito.contacts.uitl.ContactsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新信息: 收件人来自联系人选择(SelectContactsToSendActivity)、最近联系人或手动输入的号码
 */
public class NewSMSActivity extends Activity {

	public static final int REQUESTCODE_SELECT_CONTACTS = 100;

	private Context context;
	private MyActionBar myActionBar;
	private LinearLayout layoutRecipients;// 已选收件人
	private EditText etNumber;// 手动输入的号码
	private Button btnAdd;
	private LastContactedContactsView lastContactsView;
	private EditText neirong;
	private Button fasong;
	private LayoutInflater inflater;

	/**
	 * Parallel lists: names.get(i) belongs to numbers.get(i), and a name may be null.
	 */
	private List<String> numbers = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();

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
		setContentView(R.layout.new_sms);
		context = this;
		inflater = LayoutInflater.from(this);
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		myActionBar.setTitle("新信息");

		layoutRecipients = (LinearLayout) findViewById(R.id.l1);
		etNumber = (EditText) findViewById(R.id.edit);
		btnAdd = (Button) findViewById(R.id.add_btn);
		lastContactsView = (LastContactedContactsView) findViewById(R.id.new_sms_grid_lastcontacts);
		neirong = (EditText) findViewById(R.id.neirong);
		fasong = (Button) findViewById(R.id.fasong);

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentIntentType 已由信息列表设为 2, 选择界面返回选中的联系人
				Intent intent = new Intent(context, SelectContactsToSendActivity.class);
				startActivityForResult(intent, REQUESTCODE_SELECT_CONTACTS);
			}
		});
		lastContactsView.setOnNumberPicker(new LastContactedContactsView.OnNumberPicker() {
			@Override
			public void pickNum(String number, String name) {
				addRecipient(number, name);
			}
		});
		fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_SELECT_CONTACTS && resultCode == RESULT_OK
				&& data != null) {
			String[] selectNumbers = data
					.getStringArrayExtra(SelectContactsToSendActivity.EXTRA_NUMBERS);
			String[] selectNames = data
					.getStringArrayExtra(SelectContactsToSendActivity.EXTRA_NAMES);
			if (selectNumbers != null) {
				for (int i = 0; i < selectNumbers.length; i++) {
					// If names are missing, each number is added without a name.
					addRecipient(selectNumbers[i], selectNames != null ? selectNames[i] : null);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 加入一个收件人, 点击它可以移除 */
	private void addRecipient(final String number, String name) {
		// Empty numbers and numbers already added are skipped, so each number appears only once.
		if (TextUtils.isEmpty(number) || numbers.contains(number)) {
			return;
		}
		numbers.add(number);
		names.add(name);
		final TextView item = (TextView) inflater.inflate(R.layout.newsms_list_item,
				layoutRecipients, false);
		// Shows "name number", or just the number when no name is known.
		item.setText(TextUtils.isEmpty(name) ? number : name + " " + number);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is found at click time, because earlier removals shift positions.
				int index = numbers.indexOf(number);
				if (index >= 0) {
					numbers.remove(index);
					names.remove(index);
				}
				layoutRecipients.removeView(item);
			}
		});
		// Placed before the number field, e.g. with two recipients the field sits at 2 and the new
		// view goes there. If the field is not in this layout, indexOfChild gives -1 and addView
		// appends at the end.
		layoutRecipients.addView(item, layoutRecipients.indexOfChild(etNumber));
	}

	private void send() {
		// 手动输入的号码可用逗号、分号或空格隔开
		String input = etNumber.getText().toString();
		// Example: "138 139；" splits into "138" and "139"; a leading separator gives an empty
		// first piece, which addRecipient skips.
		for (String num : input.split("[,;，；\\s]+")) {
			addRecipient(num.trim(), null);
		}
		// Cleared after the numbers became recipient views, so they are not parsed again.
		etNumber.setText("");
		String text = neirong.getText().toString();
		// Recipients are checked before the text; if either check fails, nothing is sent and the
		// typed message stays.
		if (numbers.size() == 0) {
			Toast.makeText(context, "请输入收件人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(context, "请输入信息内容", Toast.LENGTH_SHORT).show();
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		for (String number : numbers) {
			// 一条短信最多70个字, 超出时拆分发送
			if (text.length() > 70) {
				// divideMessage splits the text, and each part goes out as a separate
				// sendTextMessage.
				List<String> msgs = smsManager.divideMessage(text);
				for (String msg : msgs) {
					smsManager.sendTextMessage(number, null, msg, null, null);
				}
			} else {
				smsManager.sendTextMessage(number, null, text, null, null);
			}
			// 存入已发送
			ContentValues values = new ContentValues();
			values.put("date", System.currentTimeMillis());
			values.put("read", 1);
			values.put("type", 2);
			values.put("address", number);
			// The stored row keeps the whole text once, even when it was sent in parts.
			values.put("body", text);
			getContentResolver().insert(Uri.parse("content://sms"), values);
		}
		if (numbers.size() == 1) {
			// 只有一个收件人时打开与他的会话
			String number = numbers.get(0);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", number);
			params.put("threadId", ContactsUtil.getSMSThreadId(context, number));
			// The name is passed only when known; otherwise the page gets only the number and
			// thread id.
			if (names.get(0) != null) {
				params.put("contactName", names.get(0));
			}
			BaseIntentUtil.intentSysDefault(this, MessageBoxList.class, params);
		} else {
			Toast.makeText(context, "信息已发送", Toast.LENGTH_SHORT).show();
		}
		// Closes after either branch.
		finish();
	}
}
