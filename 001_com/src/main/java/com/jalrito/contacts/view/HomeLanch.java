/*
 * Start-up screen that registers the device for push, stores the intent's shortcut flag in the
 * application object, then routes by app version. When the installed versionCode is newer than the
 * one saved in default preferences, it saves the new code, adds home-screen shortcuts and opens
 * LanchGuide after a 3-second delay. Otherwise it opens HomeLogin at once. In both cases the
 * activity finishes itself.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.zipingfang.app.util.Utils;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.uitl.ShortCutUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeLanch extends Activity{
	
	public static final String VERSION_STRING = "version";
	/**
	 * Static, so other classes can read it without an instance; onResume sets it true and onPause
	 * sets it false.
	 */
	public static boolean isForeground=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_lanch);
		Log.d("test", "homeLanch-onCreate:");
		addBaiduPush();
		
		getIntentData();
		lanchStart();
	}

	/**
	 * Created on the UI thread, so finishRunnable runs there; it is used only for the delayed jump
	 * to the guide.
	 */
	private Handler handler=new Handler(){
		
		
		
	};
	
	@Override
	protected void onResume() {
		isForeground=true;
		super.onResume();
		System.out.println("++++++++++++++++++++++++++onresume()");
	}
	

	@Override   
    protected void onPause() {
        isForeground = false;
        System.out.println("++++++++++++++++++++++++++onPause()");
        
        super.onPause();   
    }   
	

	private void init(){
		JPushInterface.init(getApplicationContext());
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private Runnable finishRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Finishing after starting the guide keeps this screen out of the back stack.
			gotoLanchGuide();
			finish();
		}
	};
	
	//获取意图携带的数据,用于设置快捷方式
	private void getIntentData(){
		Intent intent = getIntent();
		if(intent!=null){
			// A missing "short_flag" extra stores 0.
			int flag=intent.getIntExtra("short_flag", 0);
			MyApplication application=(MyApplication) getApplication();
			application.lanchShortFlag = flag;
		}
	}

	/**
	 * 添加快捷方式
	 */
	private void lanchShortCut(){
		ShortCutUtil.addShortcut(HomeLanch.this);
	}
	
	/**
	 * 添加桌面快捷方式长按选项
	 */
	private void addLanchShortOption(){
		ShortCutUtil.addShortcutToOptions(HomeLanch.this);
	}
	
	
	/**
	 * if first lanch then to lanch page!
	 * else to main
	 */
	private void lanchStart(){
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		 // Defaults to 0 when nothing is saved, so on first install any positive versionCode
		 // counts as newer.
		 int version = sp.getInt(VERSION_STRING, 0);
		 
		 PackageManager packageManager = this.getPackageManager();  
		 PackageInfo packInfo;
		 try {
			 packInfo = packageManager.getPackageInfo(getPackageName(),0);
			 int versionCode = packInfo.versionCode;   
			 // Example: saved 3 and installed 4 writes 4 and shows the guide; on the next launch
			 // 4>4 is false, so HomeLogin opens.
			 if(versionCode>version){
				 
				 SharedPreferences.Editor edit = sp.edit();   
	             edit.putInt(VERSION_STRING, versionCode);
	             edit.commit();
	             handler.postDelayed(finishRunnable, 3000);
	             
//	             lanch add short!
	             lanchShortCut();
	             addLanchShortOption();
			 }else{
//				 main
				 lanchMain();
			 }
			 
		 } catch (PackageManager.NameNotFoundException e) {
			 // If the package lookup fails, neither branch runs and the activity stays on this
			 // screen.
			 e.printStackTrace();
		 }
	}

	private void gotoLanchGuide(){
		 Intent intent = new Intent(this,LanchGuide.class);
		 startActivity(intent);
	}
	
	  //baidu tui
	    private void addBaiduPush(){
	    	//百度推送
			PushManager.startWork(this,PushConstants.LOGIN_TYPE_API_KEY,
					 Utils.getMetaValue(HomeLanch.this, "api_key"));
			//百度tag
			List<String> list = new ArrayList<String>();
			list.add(this.getResources().getString(R.string.push_baidu_tag_jalrito));
			// Registers the single tag read from resources with the push service.
			PushManager.setTags(this, list);
	    }
		
	
	/**
	 * Finishing here means Back from HomeLogin does not return to this screen.
	 */
	private void lanchMain(){
		 Intent intent = new Intent(this,HomeLogin.class);
		 startActivity(intent);
		 finish();
	}
	
}
