/*
 * Application subclass that stores per-user settings and login data in SharedPreferences and keeps
 * a list of open activities. Each per-user accessor opens a preference file named by the Base64
 * helper's encoding of "user_" plus currentPhoneNum, so that number must be set first, by onCreate
 * through getLastUser or by setLastUser or setCurrentPhoneNum. Getters reread the file on each
 * call and cache the result in a field. Setters commit synchronously and then update the field. A
 * separate file named from "user_" alone records the last user's number.
 */
package com.jalrito.contacts.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.bean.InviteBean;
import com.jalrito.contacts.service.T9Service;
import com.jalrito.contacts.uitl.Base64;
import com.jalrito.contacts.uitl.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

	/**
	 * Selects the per-user preference file; while it is null the name is built from the text
	 * "user_null", because string concatenation turns null into that text.
	 */
	private String currentPhoneNum;
	public static final String ISLOG = "islog";
	private  boolean dialog_state;
	private  int notsms_count;
	private  int local_phonenum;
	private  int net_phonenum;
	private  boolean is_CallReceiver;
	/**
	 * Static so getIncoming_calls can read it without an instance; it is false until
	 * getIncoming_Call or SetIncoming_Call runs.
	 */
	private static boolean incoming_call;
	private  boolean sms_song;
	private  boolean sms_quake;
	private  boolean sms_tip;
	private  boolean keybord_open;
	private  boolean keybord_song;
	private  boolean keybord_quake;
	private Context mContext;
	public static boolean isJalritoCall;

	/**
	 * 
	 * 短信弹窗是否弹出(true:弹出, false:不弹)
	 */
	public boolean getDialog_state() {

		// Rereads the per-user file on every call; when the key was never written this returns
		// true, so the popup is on by default.
		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		dialog_state = preferences.getBoolean(DIALOG_STATE, true);
		return dialog_state;

	}

	public void SetDialog_state(boolean state) {

		// Commits synchronously before updating the cached field, so a later getter in another
		// component already sees the new value.
		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(DIALOG_STATE, state);
		editer.commit();
		dialog_state = state;
	}

	/**
	 * 未读短信数
	 */
	public int getNotSms_Count() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		// Returns 0 when the count was never stored.
		notsms_count = preferences.getInt(NOTSMS_COUNT, 0);
		return notsms_count;

	}

	public void SetNotSms_Count(int count) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putInt(NOTSMS_COUNT, count);
		editer.commit();
		notsms_count = count;

	}

	/**
	 * 短信铃声
	 */
	public boolean getSms_Song() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		// False when never stored; SMS tone, SMS vibration, SMS tip, keypad vibration and keypad
		// tone all default to false this way.
		sms_song = preferences.getBoolean(SMS_SONG, false);
		return sms_song;

	}

	public void SetSms_Song(boolean song) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(SMS_SONG, song);
		editer.commit();
		sms_song = song;

	}

	/**
	 * 短信震动
	 */
	public boolean getSms_Quake() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		sms_quake = preferences.getBoolean(SMS_QUAKE, false);
		return sms_quake;

	}

	public void SetSms_Quake(boolean quake) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(SMS_QUAKE, quake);
		editer.commit();
		sms_quake = quake;

	}

	/**
	 * 短信提示
	 */
	public boolean getSms_Tip() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		sms_tip = preferences.getBoolean(SMS_TIP, false);
		return sms_tip;

	}

	public void SetSms_Tip(boolean tip) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(SMS_TIP, tip);
		editer.commit();
		sms_tip = tip;

	}

	/**
	 * 键盘开关
	 */
	public boolean getKeybord_Open() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		// Unlike the other keypad flags this one defaults to true when absent, and every read is
		// logged at error level.
		keybord_open = preferences.getBoolean(KEYBORD_OPEN, true);
		Log.e("MyApplication", "键盘开启++++++++++" + keybord_open);
		return keybord_open;

	}

	public void SetKeybord_Open(boolean open) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(KEYBORD_OPEN, open);
		editer.commit();
		keybord_open = open;

	}

	/**
	 * 键盘震动
	 */
	public boolean getKeybord_Quake() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		keybord_quake = preferences.getBoolean(KEYBORD_QUAKE, false);
		return keybord_quake;

	}

	public void SetKeybord_Quake(boolean quake) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(KEYBORD_QUAKE, quake);
		editer.commit();
		keybord_quake = quake;

	}

	/**
	 * 来电弹窗
	 */
	public void SetIncoming_Call(boolean call) {

		// Also updates the static mirror that getIncoming_calls returns.
		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(KEYBORD_INCOMINGCALL, call);
		editor.commit();
		incoming_call = call;

	}

	public boolean getIncoming_Call() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		// Defaults to true when absent, and each read also refreshes the static field.
		incoming_call = preferences.getBoolean(KEYBORD_INCOMINGCALL, true);
		return incoming_call;

	}

	/**
	 * Returns only the last value loaded or saved by the two instance methods above, without
	 * touching the preference file, so it stays false if neither has run in this process.
	 */
	public static boolean getIncoming_calls() {

		return incoming_call;

	}

	/**
	 * 键盘振铃
	 */
	public boolean getKeybord_Song() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		keybord_song = preferences.getBoolean(KEYBORD_SOUNG, false);
		return keybord_song;

	}

	public void SetKeybord_Song(boolean song) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(KEYBORD_SOUNG, song);
		editer.commit();
		keybord_song = song;

	}

	/**
	 * Held only in memory; nothing in this class persists it.
	 */
	private List<ContactBean> contactBeanList;

	private String beifen_date;

	/**
	 * Prefix of every per-user preference file name: the file for number N is named by the Base64
	 * helper's encoding of "user_" + N.
	 */
	public static final String PRE_FILE_USER = "user_";

	public static final String PRE_KEY_USER_PHONE_NUM = "phoneNum";
	public static final String PRE_KEY_USER_PASSWORD = "password";
	public static final String PRE_KEY_USER_PASSWORD_MING = "password_ming";
	public static final String PRE_KEY_USER_NAME = "user_name";
	public static final String PRE_KEY_USER_PHOTO = "photoPath";
	public static final String PRE_KEY_USER_CBSN = "currentCbsn";
	public static final String PRE_KEY_USER_UID = "uid";
	public static final String PRE_KEY_USER_ISLOGIN = "isLogin";

	public static final String CACHE_IMG_PATH = "cacheImage";
	public static final String STORGE_DIR = "jalrito";

	private boolean isLogin;
	private String currentPhotoPatchString;
	/**
	 * Static copy of the phone model, filled by setPhone_Mpdel or by a logged-in getUserInfo.
	 */
	private static String phone_Mpdel;
	private int currentUserUid;
	private String currentUserNameString;
	private String userPsssword;
	private String currentPassword;
	/**
	 * Plain, decoded value; only setIsLog and getUserInfo fill it.
	 */
	private String isLog;

	// 备份日期
	public static final String BEIFEN_DATE = "beifen_date";
	// 恢复日期
	public static final String HUIFU_DATE = "huifu_date";
	// 存储本地电话号码数
	public static final String LOCAL_PHONENUM = "local_phonenum";
	// 存储网络电话号码数
	public static final String NET_PHONENUM = "net_phonenum";
	// 未读短信
	public static final String NOTSMS_COUNT = "notsms_count";
	// 短信振铃
	public static final String SMS_SONG = "sms_song";
	// 短信震动
	public static final String SMS_QUAKE = "sms_quake";
	// 短信提示
	public static final String SMS_TIP = "sms_tip";
	// 键盘开
	public static final String KEYBORD_OPEN = "keybord_start";
	// 键盘振铃
	public static final String KEYBORD_SOUNG = "keybord_song";
	// 开启来电弹框
	public static final String KEYBORD_INCOMINGCALL = "incoming_call";
	// 键盘震动
	public static final String KEYBORD_QUAKE = "keybord_quake";
	// 短信弹窗弹出
	public static final String DIALOG_STATE = "dialog_state";
	// 手机型号
	public static final String PHONEMODERL = "phonemoderl";

	public int lanchShortFlag;

	// 恢复日期
	private String huifu_date;

	// 呼叫记录接收者
	public static final String CALL_RECEIVER = "call_receiver";

	// 人人网
	public static final String RENRENAPIKEY = "YOUR_RENREN_API_KEY";
	public static final String RENRENAPISECRET = "YOUR_RENREN_API_SECRET";
	public static final String RENRENAPPID = "YOUR_RENREN_APP_ID";

	public static final String WBA_SECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String WBAPPID = "YOUR_WEIBO_APP_ID";

	public static final String WXAPPID = "YOUR_WECHAT_APP_ID";

	// 腾讯微博
	public static final String QQWBAPPID = "YOUR_QQ_WEIBO_APP_ID";
	public static final String QQWBAPPSECRET = "YOUR_QQ_WEIBO_APP_SECRET";

	public String getHuiFuDate() {
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		// Dates are stored as plain strings, not encoded, and read back as null when never set.
		huifu_date = preferences.getString(HUIFU_DATE, null);
		return huifu_date;

	}

	public void setHuiFuDate(String date) {

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(HUIFU_DATE, date);
		editer.commit();
		huifu_date = date;

	}

	public String getBeiFenDate() {

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		beifen_date = preferences.getString(BEIFEN_DATE, null);
		return beifen_date;

	}

	public void setBeiFenDate(String date) {
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(BEIFEN_DATE, date);
		editer.commit();
		beifen_date = date;

	}

	/**
	 * 存储本地电话号码
	 */
	public int getLocal_PhoneNum() {

		// Local and net counts are stored as plain ints and read back as 0 when never stored.
		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		local_phonenum = preferences.getInt(LOCAL_PHONENUM, 0);
		return local_phonenum;

	}

	public void SetLocal_PhoneNum(int phonenum) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putInt(LOCAL_PHONENUM, phonenum);
		editer.commit();
		local_phonenum = phonenum;

	}

	/**
	 * 存储网络电话号码
	 */
	public int getNet_PhoneNum() {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		net_phonenum = preferences.getInt(NET_PHONENUM, 0);
		return net_phonenum;

	}

	public void SetNet_PhoneNum(int phonenum) {

		SharedPreferences preferences = getSharedPreferences(Base64
				.encode((PRE_FILE_USER + currentPhoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putInt(NET_PHONENUM, phonenum);
		editer.commit();
		net_phonenum = phonenum;

	}

	/**
	 * Returns the in-memory field, not the stored value, so it is null until setIsLog or
	 * getUserInfo has filled it.
	 */
	public String getIsLog() {
		return isLog;
	}

	/**
	 * Null input is ignored; the value is stored encoded but cached plain.
	 */
	public void setIsLog(String isLog) {
		if (isLog == null)
			return;

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(ISLOG, Base64.encode(isLog.getBytes()));
		editer.commit();
		this.isLog = isLog;
	}

	/**
	 * Null is ignored. The password is stored through the Base64 helper under "password", and
	 * getCurrentPass reads that encoded text back.
	 */
	public void setCurrentPass(String pass) {
		if (pass == null)
			return;

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(PRE_KEY_USER_PASSWORD, Base64.encode(pass.getBytes()));
		editer.commit();
		currentPassword = pass;
	}

	public void setPhone_Mpdel(String mpdel) {

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		// Stores the encoded model and sets the static copy that getPhone_Model returns.
		editer.putString(PHONEMODERL, Base64.encode(mpdel.getBytes()));
		editer.commit();
		phone_Mpdel = mpdel;
	}

	/**
	 * Static read of the cached model; null until setPhone_Mpdel or a logged-in getUserInfo sets
	 * it.
	 */
	public static String getPhone_Model() {

		return phone_Mpdel;
	
}

	/**
	 * Null is ignored; the value is stored encoded under "password_ming" and cached plain for
	 * getUserPsssword.
	 */
	public void setUserPsssword(String pass_min) {
		if (pass_min == null)
			return;

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(PRE_KEY_USER_PASSWORD_MING,
				Base64.encode(pass_min.getBytes()));
		editer.commit();
		userPsssword = pass_min;
	}

	public String getUserPsssword() {
		return userPsssword;
	}

	/**
	 * Returns the stored text as is, still in its encoded form, and the four-letter string "null"
	 * rather than a null reference when nothing is stored.
	 */
	public String getCurrentPass() {
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		return preferences.getString(PRE_KEY_USER_PASSWORD, "null");

	}
	/**
	 * Writes uid to the per-user file. getUserUid rereads it from there with a default of 0, while
	 * the cached field is filled only here and in getUserInfo.
	 */
	public void setUserUid(int uid) {

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putInt(PRE_KEY_USER_UID, uid);
		editer.commit();
		currentUserUid = uid;
	}

	public int getUserUid() {
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		return preferences.getInt(PRE_KEY_USER_UID, 0);
	}

	public String getCurrentPhoneNum() {
		return currentPhoneNum;
	}

	/**
	 * Decodes the stored path back to plain text, or returns null when none is stored.
	 */
	public String getCurrentPhoto() {
		String preferenceKey = Base64.encode((PRE_FILE_USER + currentPhoneNum)
				.getBytes());
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		currentPhotoPatchString = preferences.getString(PRE_KEY_USER_PHOTO,
				null);
		if (currentPhotoPatchString != null) {
			currentPhotoPatchString = new String(
					Base64.decode(currentPhotoPatchString));
		}
		return currentPhotoPatchString;
	}

	/**
	 * Records the number in the shared file named from "user_" alone, which belongs to no single
	 * user, so getLastUser finds it on the next start; it also switches currentPhoneNum.
	 */
	public void setLastUser(String phoneNum) {
		if (phoneNum == null) {
			return;
		}

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode(PRE_FILE_USER.getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(PRE_KEY_USER_PHONE_NUM,
				Base64.encode(phoneNum.getBytes()));
		editer.commit();
		currentPhoneNum = phoneNum;

	}

	/**
	 * Loads from the shared file only when no number is set yet, so it never overrides a number
	 * chosen earlier in this process; if nothing was saved, currentPhoneNum stays null.
	 */
	public void getLastUser() {
		if (currentPhoneNum == null) {

			SharedPreferences preferences = getSharedPreferences(
					Base64.encode(PRE_FILE_USER.getBytes()), MODE_PRIVATE);
			String ss = null;
			ss = preferences.getString(PRE_KEY_USER_PHONE_NUM, null);
			if (ss != null) {
				ss = new String(Base64.decode(ss));
				currentPhoneNum = ss;
			}
		}
	}

	/**
	 * Null is ignored; the path is stored encoded and cached plain, matching the decode in
	 * getCurrentPhoto.
	 */
	public void setCurrentPhoto(String patchPathString) {

		if (patchPathString == null)
			return;
		Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes());
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(PRE_KEY_USER_PHOTO,
				Base64.encode(patchPathString.getBytes()));
		editer.commit();
		currentPhotoPatchString = patchPathString;
	}

	/**
	 * Decodes the stored name, or returns null when none is stored.
	 */
	public String getCurrentUserName() {
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		currentUserNameString = preferences.getString(PRE_KEY_USER_NAME, null);
		if (currentUserNameString != null) {
			currentUserNameString = new String(
					Base64.decode(currentUserNameString));
		}
		return currentUserNameString;
	}

	public void setCurrentUserName(String userName) {

		if (userName == null)
			return;

		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(PRE_KEY_USER_NAME, Base64.encode(userName.getBytes()));
		editer.commit();
		currentUserNameString = userName;
	}

	/**
	 * Unlike setLastUser, this writes the number into that user's own file, where getUserInfo
	 * reads PRE_KEY_USER_PHONE_NUM from, and leaves the shared last-user file alone.
	 */
	public void setCurrentPhoneNum(String phoneNum) {

		if (phoneNum == null) {
			return;
		}

		// Uses the new number rather than currentPhoneNum, because the field is switched only
		// after the commit.
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + phoneNum).getBytes()), MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putString(PRE_KEY_USER_PHONE_NUM,
				Base64.encode(phoneNum.getBytes()));
		editer.commit();
		currentPhoneNum = phoneNum;

	}

	/**
	 * Writes the login flag for whichever user currentPhoneNum points at now, so set the number
	 * first.
	 */
	public void setLoginStruts(boolean isLogin) {
		SharedPreferences preferences = getSharedPreferences(
				Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
				MODE_PRIVATE);
		Editor editer = preferences.edit();
		editer.putBoolean(PRE_KEY_USER_ISLOGIN, isLogin);
		editer.commit();
		this.isLogin = isLogin;
	}

	/**
	 * Cached flag only: set by setLoginStruts or getUserInfo, and false until then.
	 */
	public boolean isLogin() {
		return isLogin;
	}



	/**
	 * Process-wide flag toggled by open and close; nothing persists it.
	 */
	public static boolean isOpens = false;

	public static boolean isOpen() {

		return isOpens;
	}

	public static void open() {

		isOpens = true;
	}

	public static void close() {

		isOpens = false;
	}

	public List<ContactBean> getContactBeanList() {
		return contactBeanList;
	}

	public void setContactBeanList(List<ContactBean> contactBeanList) {
		this.contactBeanList = contactBeanList;
	}

	/**
	 * Activities registered through addActivity so finishAllActivites can close them together;
	 * created in onCreate, so these methods must not run before it.
	 */
	private List<Activity> activities;

	@Override
	public void onCreate() {
		// Starts T9Service as soon as the process comes up.
		Intent i = new Intent(this, T9Service.class);

		startService(i);
		activities = new ArrayList<Activity>();
		// getLastUser must run before getUserInfo, because getUserInfo does nothing while
		// currentPhoneNum is null.
		getLastUser();
		getUserInfo();
		// Gives PreferenceUtils the application context; UserManager reads and writes through that
		// helper.
		init();
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

	}

	/**
	 * 初始化SharedPreferences
	 */
	private void init() {
		mContext = getApplicationContext();
		PreferenceUtils.getInstance().init(mContext);
	}

	/**
	 * Loads the cached login fields from the current user's file, but only when currentPhoneNum is
	 * known and the stored login flag is true; otherwise isLogin ends false and the other fields
	 * keep their values.
	 */
	public void getUserInfo() {
		if (currentPhoneNum != null) {
			SharedPreferences preferences = getSharedPreferences(
					Base64.encode((PRE_FILE_USER + currentPhoneNum).getBytes()),
					MODE_PRIVATE);
			isLogin = preferences.getBoolean(PRE_KEY_USER_ISLOGIN, false);
			try {
				if (isLogin) {
					String phone, password,password_min, username,islog,phonemodel;
					phone = preferences.getString(PRE_KEY_USER_PHONE_NUM, null);
					password = preferences.getString(PRE_KEY_USER_PASSWORD,
							null);
					password_min = preferences.getString(PRE_KEY_USER_PASSWORD_MING,
							null);
					username = preferences.getString(PRE_KEY_USER_NAME, null);
					islog = preferences.getString(ISLOG, null);
					phonemodel = preferences.getString(PHONEMODERL, null);
					// currentPhoneNum is replaced by the number stored inside the file. If any
					// decode throws, the empty catch keeps the fields set so far and skips the
					// rest, including photo, uid and name.
					currentPhoneNum = new String(Base64.decode(phone));
					currentPassword = new String(Base64.decode(password));
					userPsssword = new String(Base64.decode(password_min));
					isLog = new String(Base64.decode(islog));
					phone_Mpdel = new String(Base64.decode(phonemodel));

					String photoUrl = preferences.getString(PRE_KEY_USER_PHOTO,
							null);
					if (photoUrl != null) {
						currentPhotoPatchString = new String(
								Base64.decode(photoUrl));
					}
					currentUserUid = preferences.getInt(
							PRE_KEY_USER_UID, 0);
					if (username != null) {
						currentUserNameString = new String(
								Base64.decode(username));
					}

				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Writes the login flag, number and password into the file for currentPhone, which may differ
	 * from currentPhoneNum; no cached field changes, and a null currentPhone skips the write.
	 */
	public void saveUserInfo(String currentPhone, boolean isLogin,
			String password) {
		if (currentPhone != null) {
			SharedPreferences preferences = getSharedPreferences(
					Base64.encode((PRE_FILE_USER + currentPhone).getBytes()),
					MODE_PRIVATE);
			Editor editer = preferences.edit();
			editer.putBoolean(PRE_KEY_USER_ISLOGIN, isLogin);
			editer.putString(PRE_KEY_USER_PHONE_NUM,
					Base64.encode(currentPhone.getBytes()));
			editer.putString(PRE_KEY_USER_PASSWORD,
					Base64.encode(password.getBytes()));
			editer.commit();

		}
	}

	public InviteBean inviteBean;
	public Map<String, ContactBean> mapContactsBeanMap;
	public List<String> contactMemberList;

	/**
	 * The contains check keeps an activity from being listed twice.
	 */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every non-null activity that is not already finishing, then empties the list so no
	 * references are kept.
	 */
	public void finishAllActivites() {
		for (Activity activity : activities) {
			if (activity != null) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}

		clearActivites();
	}

	/**
	 * Removing an activity that is not in the list does nothing.
	 */
	public void removeActivity(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	public void clearActivites() {
		activities.clear();
	}
}
