/*
 * Shows one number's name, number and location from the intent, and offers call, SMS and
 * add-or-edit actions. Whether the number belongs to a contact is decided by comparing the
 * looked-up name with the number. That result sets the button text and whether contact details go
 * into the editor's intent. The call popup is built on first use and kept for later clicks.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactsDetail;
import com.jalrito.contacts.dao.ContactsDaoImpl;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BaseIntentUtil;
import com.jalrito.contacts.uitl.ContactsUtil;
import com.jalrito.contacts.uitl.PopuWindowUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 号码详情(从通话记录打开): 名字, 号码, 归属地; 呼叫, 短信, 添加或编辑联系人
 */
public class HomeCheckPerson extends Activity implements View.OnClickListener {

	private String number;
	private String name;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_person);
		number = getIntent().getStringExtra("number");
		// 不是联系人时得到的是号码本身
		name = ContactsUtil.getPersonName(this, number);

		MyActionBar myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setTitle(getString(R.string.check_person_title));
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(new MyActionBarClickListener() {

			@Override
			public void leftButonClicked(View v) {
				finish();
			}

			@Override
			public void rightButtonClicked(View v) {
			}

			@Override
			public void titleTextViewClicked(View v) {
			}
		});

		((TextView) findViewById(R.id.check_phonename)).setText(name);
		((TextView) findViewById(R.id.check_phonenumber)).setText(number);
		((TextView) findViewById(R.id.check_adderss)).setText(getIntent().getStringExtra("phonelocal"));
		findViewById(R.id.check_person_call).setOnClickListener(this);
		findViewById(R.id.check_person_sms).setOnClickListener(this);
		TextView addPerson = (TextView) findViewById(R.id.add_person_move);
		addPerson.setOnClickListener(this);
		if (!number.equals(name)) {// 已是联系人: 编辑
			addPerson.setText("编辑联系人");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_person_call:
			// Built once and reused for later taps on the call button.
			if (popupWindow == null) {
				popupWindow = PopuWindowUtil.getPopuWindowBottom(this);
			}
			PopuWindowUtil.showPopuWindowBottom(this, popupWindow, number, name, v, null);
			break;
		case R.id.check_person_sms:
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", number);
			// The conversation page gets the number and its SMS thread id from ContactsUtil.
			params.put("threadId", ContactsUtil.getSMSThreadId(this, number));
			BaseIntentUtil.intentSysDefault(this, MessageBoxList.class, params);
			break;
		case R.id.add_person_move:
			Intent intent = new Intent(this, HomeEditPerson.class);
			// The number is always passed, so for a new contact the editor gets at least pnumber.
			intent.putExtra("pnumber", number);
			if (!number.equals(name)) {
				putContact(intent);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 编辑联系人要的: raw_contact_id, 姓名, 头像, 分组id和分组名
	 */
	private void putContact(Intent intent) {
		// Looks up phone rows whose number equals this number with "+86" removed, e.g.
		// "+8613800000000" becomes "13800000000"; only the first row is used.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.PHOTO_ID }, Phone.NUMBER + " = ?",
				new String[] { number.replace("+86", "") }, null);
		// With no matching row nothing extra is added, and the editor sees only the number.
		if (cursor.moveToFirst()) {
			intent.putExtra("pname", name);
			intent.putExtra("photoId", cursor.getLong(1));
			// Goes through all detail rows of that contact. For each group-membership row, the raw
			// contact id, group id and group name overwrite the earlier ones, so with several
			// groups the last row wins.
			for (ContactsDetail detail : new ContactsDaoImpl(this).getContactsDetailById(cursor.getInt(0))) {
				if (GroupMembership.CONTENT_ITEM_TYPE.equals(detail.mimeType)) {
					intent.putExtra("pid", detail.raw_contact_id);
					intent.putExtra("gid", detail.groupId);
					intent.putExtra("gname", detail.typeValue);
				}
			}
		}
		cursor.close();
	}
}
