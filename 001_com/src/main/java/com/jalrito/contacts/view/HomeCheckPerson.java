package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BaseIntentUtil;
import com.jalrito.contacts.uitl.ContactsUtil;
import com.jalrito.contacts.uitl.PopuWindowUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 号码详情(从通话记录打开): 名字, 号码, 归属地; 呼叫, 短信, 添加到联系人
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
		View addPerson = findViewById(R.id.add_person_move);
		addPerson.setOnClickListener(this);
		if (!number.equals(name)) {// 已是联系人
			addPerson.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_person_call:
			if (popupWindow == null) {
				popupWindow = PopuWindowUtil.getPopuWindowBottom(this);
			}
			PopuWindowUtil.showPopuWindowBottom(this, popupWindow, number, name, v, null);
			break;
		case R.id.check_person_sms:
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", number);
			params.put("threadId", ContactsUtil.getSMSThreadId(this, number));
			BaseIntentUtil.intentSysDefault(this, MessageBoxList.class, params);
			break;
		case R.id.add_person_move:
			Intent intent = new Intent(this, HomeEditPerson.class);
			intent.putExtra("pnumber", number);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
