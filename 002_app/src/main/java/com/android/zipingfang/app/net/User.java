package com.android.zipingfang.app.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.util.Messager;

/**
 * A single instance wraps the user preferences file; every setter commits at once, blocking until
 * written.
 */
public class User{

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private static User mUser;

	/**
	 * Not synchronized; the first caller's context is kept for the life of the process.
	 */
	public static User getInstance(Context context) {
		if (mUser == null) {
			mUser = new User(context);
		}
		return mUser;
	}

	public User(Context context) {
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(Config.XML_USER, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}
	
	public String getUid() {
		return mSharedPreferences.getString("uid", "");
	}

	public void setUid(String uid) {
		mEditor.putString("uid", uid);
		mEditor.commit();
	}
	
	public String getMobilePhone() {
		return mSharedPreferences.getString("mobilephone", "");
	}

	public void setMobilePhone(String mobilephone) {
		mEditor.putString("mobilephone", mobilephone);
		mEditor.commit();
	}
	public String getToken() {
		return mSharedPreferences.getString("token", "");
	}

	public void setToken(String token) {
		mEditor.putString("token", token);
		mEditor.commit();
	}
	
	public String getName() {
		return mSharedPreferences.getString("name", "");
	}

	public void setName(String name) {
		mEditor.putString("name", name);
		mEditor.commit();
	}
	
	public String getCode() {
		return mSharedPreferences.getString("code", "");
	}

	public void setCode(String code) {
		mEditor.putString("code", code);
		mEditor.commit();
	}
	
	public int getCityid() {
		// 0 is the value when no id was ever stored.
		return mSharedPreferences.getInt("cityid", 0);
	}

	public void setCityid(int cityid) {
		mEditor.putInt("cityid", cityid);
		mEditor.commit();
	}
	
	public int getCountyid() {
		return mSharedPreferences.getInt("countyid", 0);
	}

	public void setCountyid(int countyid) {
		mEditor.putInt("countyid", countyid);
		mEditor.commit();
	}
	
	public String getEmail() {
		return mSharedPreferences.getString("email", "");
	}

	public void setEmail(String email) {
		mEditor.putString("email", email);
		mEditor.commit();
	}
	
	public String getIcon() {
		return mSharedPreferences.getString("icon", "");
	}

	public void setIcon(String icon) {
		mEditor.putString("icon", icon);
		mEditor.commit();
	}
	
	public String getSex() {
		return mSharedPreferences.getString("sex", "");
	}

	public void setSex(String sex) {
		mEditor.putString("sex", sex);
		mEditor.commit();
	}
	
	public void logout() {
		// Clears every key in the file, not just the login ones.
		mEditor.clear();
		mEditor.commit();
	}
	
	/**
	 * Logged in means a non-empty stored uid; the context argument and isNeedIntent are not used.
	 */
	public boolean isLogin(Context context,boolean isNeedIntent,boolean isNeedTip) {
		boolean isLogin =!getUid().equals("");
		if(!isLogin&&isNeedTip){
			Messager.showToast(mContext, "还没有登录", 0);
		}
		return isLogin;
	}

	
}
