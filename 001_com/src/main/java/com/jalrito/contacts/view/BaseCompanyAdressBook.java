/*
 * Acts as a base activity for company address-book screens and hides the window title for each of
 * them. Its static fields hold the current enterprise, its departments, its users and the user's
 * phone number. Because these are static, every subclass and instance shares one set of values
 * that persists as long as the process does.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jalrito.contacts.bean.Department;
import com.jalrito.contacts.bean.EnUser;
import com.jalrito.contacts.bean.Enterprise;

import java.util.List;

/**
 * 所有公司通讯录的父类
 */
public class BaseCompanyAdressBook extends Activity {
	public static List<Department> departments; //该企业的所有部门列表
	public static List<EnUser> companyUsers; // 所有人员
	public static Enterprise enterprise; // 该企业的对象
	public static String phoneNum; // 该用户在该企业的手机号
	
	public static final String EXTRA_KEY_USER = "companyUser"; // 人员对象传递的key
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and before any setContentView that a subclass makes
		// after calling super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
}
