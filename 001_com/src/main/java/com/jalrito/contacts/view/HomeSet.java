/*
 * Shows the settings menu. onCreate inflates the layout, registers the activity with MyApplication
 * and calls init. init wires the action bar and looks up nine entry views, and every one of them
 * is routed to the single onClick. Most entries open another settings activity by explicit Intent.
 * The shortcut entry asks for confirmation before createKuaijie adds three desktop shortcuts, the
 * zhuxiao entry shows an UnRegisterDialog, the action bar's left button closes the screen, and
 * onResume sets the title once.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.ui.UnRegisterDialog;
import com.jalrito.contacts.uitl.ShortCutUtil;

/**
 * 设置主页面
 * @ClassName: HomeSet.java
 */
public class HomeSet extends Activity implements View.OnClickListener{
	
	private MyActionBar myActionBar;

	private String currentActionTitle;
	
	private View update_password;
	private View lianxiren;
	private View sms;
	private View tonghua;
	private View update;
	private View guanyu;
	private View update_phone;
	private View zhuxiao;
	//创建快捷方式
	private View kuaijie;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);		
		MyApplication application = (MyApplication)getApplication();
		// Registers this activity with the shared MyApplication instance through addActivity
		// before any view is looked up.
		application.addActivity(this);
		init();
	}
	
	/**
	 * Must run after setContentView, since every findViewById here searches the inflated setting
	 * layout; an id missing from it returns null and setonclick would then throw a
	 * NullPointerException.
	 */
	public void init() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		// 设置监听函数
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		
		update_password = findViewById(R.id.setting_update_password);
		lianxiren = findViewById(R.id.setting_lianxiren);
		sms = findViewById(R.id.setting_sms);
		tonghua = findViewById(R.id.setting_tonghua);
		update = findViewById(R.id.setting_update);
		guanyu = findViewById(R.id.setting_guanyu);
		update_phone = findViewById(R.id.setting_update_phone);
		zhuxiao = findViewById(R.id.setting_zhuxiao);
		kuaijie = findViewById(R.id.setting_kuaijie);
		// Listeners are attached only after all nine views are looked up, because setonclick
		// dereferences each field.
		setonclick();
	} 
	
	/**
	 * Every entry shares this activity as its listener, so a new entry needs both a
	 * setOnClickListener call here and a case in onClick.
	 */
	private void setonclick() {
		update_password.setOnClickListener(this);
		lianxiren.setOnClickListener(this);
		sms.setOnClickListener(this);
		lianxiren.setOnClickListener(this);
		tonghua.setOnClickListener(this);
		update_phone.setOnClickListener(this);
		guanyu.setOnClickListener(this);
		update.setOnClickListener(this);
		zhuxiao.setOnClickListener(this);
		kuaijie.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id without a case falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.setting_update_password://修改登入密码
			Intent intent = new Intent(HomeSet.this,HomeUpdatePassword.class);
			startActivity(intent);
			break;	
		case R.id.setting_lianxiren://联系人设置
			Intent intent1 = new Intent(HomeSet.this,HomeSettingBackups.class);
			startActivity(intent1);
			break;	
		case R.id.setting_sms://信息设置
			Intent intent2 = new Intent(HomeSet.this,HomeSetSms.class);
			startActivity(intent2);
			break;	
		case R.id.setting_tonghua://通话设置
			Intent intent3 = new Intent(HomeSet.this,HomeSetCall.class);
			startActivity(intent3);
			break;
		// The shortcut entry opens no activity; it only shows a confirmation dialog.
		case R.id.setting_kuaijie:
			showDialogKuaijie();
			break;
		case R.id.setting_update://版本更新
			 Intent intent4 = new Intent(HomeSet.this,UpdateVerson.class);
			 startActivity(intent4);
			 break;	
		case R.id.setting_guanyu:
			 Intent intent5 = new Intent(HomeSet.this,AboutJalriTo.class);
			 startActivity(intent5);
			 break;	
		case R.id.setting_update_phone:
			 Intent intent6 = new Intent(HomeSet.this,HomeSetUpdatePhone.class);
			 startActivity(intent6);
			 break;	
		case R.id.setting_zhuxiao:
			// requestWindowFeature has to come before show(), because a window feature can no
			// longer be requested once the dialog's content has been set.
			UnRegisterDialog unregist = new UnRegisterDialog(this);
			unregist.requestWindowFeature(Window.FEATURE_NO_TITLE);
			unregist.show();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 提示框
	 */
	private void showDialogKuaijie() {
		// The negative button has no listener, so tapping it just closes the dialog; only the
		// positive button creates shortcuts.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否在桌面创建信息,联系人,企业通讯录的快捷方式?")
				.setPositiveButton("创建", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						createKuaijie();
						dialog.dismiss();	
					}
				}).setNegativeButton("取消", null).show();
	}	
	
	/**
	 * Adds three shortcuts in turn, all aimed at HomeLanch and told apart only by the FLAG_
	 * constant passed with each title string and icon drawable.
	 */
	private void createKuaijie() {
		// 创建联系人的快捷方式
		ShortCutUtil.addShortcut(HomeSet.this, R.string.home_contacts_title, R.drawable.lanch_shor_contacts, ShortCutUtil.FLAG_CONTACTS, HomeLanch.class);
		// 创建信息的快捷方式 
		ShortCutUtil.addShortcut(HomeSet.this, R.string.home_sms_title, R.drawable.lanch_shor_sms, ShortCutUtil.FLAG_SMS, HomeLanch.class);
		// 创建企业通讯录的快捷方式    
		ShortCutUtil.addShortcut(HomeSet.this, R.string.company_address_title, R.drawable.lanch_shor_company, ShortCutUtil.FLAG_COMPANY, HomeLanch.class);
	}
	
	/**
	 * Created as a field initializer, so it already exists when init hands it to the action bar.
	 */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		
		@Override
		public void titleTextViewClicked(View v) {
			
		}
		
		@Override
		public void rightButtonClicked(View v) {
			
		}
		
		@Override
		public void leftButonClicked(View v) {
			// The left button closes this screen, which returns to the activity that started it.
			HomeSet.this.finish();
		}
	};
	
	@Override
	protected void onResume() {
		// The null check makes the title assignment run once per instance, and later resumes keep
		// the title already set. myActionBar is non-null here because onCreate always runs before
		// onResume.
		if (currentActionTitle == null) {
			currentActionTitle = "设置";
			myActionBar.setTitle(currentActionTitle);
		}

		super.onResume();
	}
	
	
}
