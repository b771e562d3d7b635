/*
 * Shows a contact's name, position and company name, taking the user from an intent extra and the
 * company from enterprise. onCreate reads the intent before binding, filling and wiring the views,
 * so that the user is available when the views are filled. The call button only closes the screen.
 */
package com.jalrito.contacts.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.EnUser;

import java.io.Serializable;

public class CompanyCallActivity extends BaseCompanyAdressBook implements View.OnClickListener {

	private TextView tvCompanyName;
	private TextView tvLinkMan;
	private TextView tvPosition;
	private TextView tvMsgPay;
	private TextView tvMsgProgress;
	private Button btnMakeCall;
	private EnUser companyUser;
	private boolean isMonthly;
	private boolean isMoneyEnough;
	private boolean isNonet;
	private String mPhoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_call);
		getIntentData();
		findViews();
		setValues4View();
		setEvent();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setEvent() {
		btnMakeCall.setOnClickListener(this);
	}
	private void setValues4View() {
		//设置联系人信息
		if(companyUser != null){
			tvLinkMan.setText(companyUser.getName());
			tvPosition.setText(companyUser.getPosition());
		}
		//设置企业信息
		if(enterprise != null){
			tvCompanyName.setText(enterprise.getCompany());
		}
		
	}
	private void getIntentData() {
		Intent intent = getIntent();
		// If the extra is missing or is not an EnUser, companyUser stays null and the contact
		// views keep their layout text.
		Serializable companyUserSerializable = intent.getSerializableExtra(EXTRA_KEY_USER);
		if(companyUserSerializable != null && companyUserSerializable instanceof EnUser){
			companyUser = (EnUser)companyUserSerializable;
		}
	}

	private void findViews() {
		tvCompanyName = (TextView)findViewById(R.id.company_call_tv_companyname);
		tvLinkMan = (TextView)findViewById(R.id.company_call_tv_linkman);
		tvPosition = (TextView)findViewById(R.id.company_call_tv_position);
		tvMsgPay = (TextView)findViewById(R.id.company_call_tv_msg);
		tvMsgProgress = (TextView)findViewById(R.id.company_call_tv_msg_progress);
		btnMakeCall = (Button)findViewById(R.id.company_call_btn_makecall);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		// No call is placed here; the click only finishes the activity.
		case R.id.company_call_btn_makecall://拨打电话的button
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
