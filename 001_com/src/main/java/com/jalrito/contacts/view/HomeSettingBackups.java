/*
 * Shows local and network contact counts and the last backup and restore times, backs up the
 * phone's contacts with their groups, and starts a restore through ContactsRestoreService. The
 * backup path runs in this order: a click, a network check, a confirm dialog, then initperson
 * starts an asynchronous phone-data query. onQueryComplete builds a BackUpBean per phone row, with
 * a group id from getGroup, and loads the groups into clist through allgroups. A worker thread
 * then serializes both lists, sends them with SettingBackups.beifen, and posts the parsed state to
 * mHand. mHand runs on the main thread and shows toasts and the overlay. On 200 it stores the
 * number of uploaded rows as the network count and refreshes the labels.
 */
package com.jalrito.contacts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.BackUpBean;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.net.IsNetWork;
import com.jalrito.contacts.net.SettingBackups;
import com.jalrito.contacts.service.ContactsRestoreService;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    设置页面-备份-----上传联系人
 */
@SuppressLint("NewApi")
public class HomeSettingBackups extends Activity implements View.OnClickListener{
	private MyApplication application;
	private MyActionBar myActionBar;
	private AsyncQueryHandler asyncQuery;
	private View layoutProgressBar,beifen,huifu;
	private String gid,currentActionTitle;
	String currentPhoneNum;
	private CheckBox zidong;
	/**
	 * bl is static, so one value is shared by every instance for the life of the process. Both the
	 * auto-backup case and the restore click toggle it.
	 */
	static Boolean bl=false;
	private TextView phoneperson,netperson,beifendate,huifudate;
	private ContactsRestoreService contactsRestoreService;
	private ArrayList clist;
	/**
	 * isLoading is set to true only inside the upload thread, and it blocks the confirm dialog
	 * while an upload runs.
	 */
	private boolean isLoading;//标识是否登录数据是否提交服务器
	/**
	 * list holds the rows from the latest contacts query. The upload thread reads it, and so does
	 * mHand when it records the network count.
	 */
	private List<BackUpBean>list;
	private int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_backups);
		init();
	}
	/**
	 * 初始化全局变量
	 */
	public void init() {
		application=(MyApplication)getApplication();
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		zidong=(CheckBox)findViewById(R.id.setting_backups_zidong);
		beifen=findViewById(R.id.setting_backups_beifen);
		huifu=findViewById(R.id.setting_backups_huifu);
		phoneperson=(TextView)findViewById(R.id.setting_backups_phoneperson);
		netperson=(TextView)findViewById(R.id.setting_backups_netperson);
		beifendate=(TextView)findViewById(R.id.setting_backups_beifendate);
		huifudate=(TextView)findViewById(R.id.setting_backups_huifudate);
		layoutProgressBar = findViewById(R.id.layout_progress);
		layoutProgressBar.setVisibility(View.GONE);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		setonclick();
	}
	private void setonclick() {
		beifen.setOnClickListener(this);
		huifu.setOnClickListener(this);
		setViewsData();
	}
	/**
	 * Each label is written only for a positive count or a non-null date; otherwise the layout's
	 * own text stays in place.
	 */
	private void setViewsData() {
		int local = application.getLocal_PhoneNum();
		if (local > 0) {
			phoneperson.setText("本机共有"+local+"人");
		}
		int net = application.getNet_PhoneNum();
		if (net > 0) {
			netperson.setText("网络共有"+net+"人");
		}
		String beifenString = application.getBeiFenDate();
		if (beifenString != null) {
			beifendate.setText("上次备份时间: "+beifenString);
		}
		String huifuString = application.getHuiFuDate();
		if (huifuString != null) {
			huifudate.setText("上次恢复时间: "+huifuString);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_backups_zidong:
			// The background is chosen from the value before the toggle. For example, with bl
			// false the stop drawable is shown and bl becomes true.
			zidong_setbackgro(bl);
			if(bl){
				bl=false;
			}else{
				bl=true;
			}
			break;
		case R.id.setting_backups_beifen:
			if (!IsNetWork.isNetworkAvailable(HomeSettingBackups.this)) {
				Toast.makeText(HomeSettingBackups.this, "网络不给力,请稍后重试!", Toast.LENGTH_SHORT)
						.show();
				// When offline, the case ends here and no dialog opens.
				break;
			}else if (!isLoading) {
				setdialog();
			}
			break;
		case R.id.setting_backups_huifu:
			if(bl){
				bl=false;
			}else{
				bl=true;
			}
			// The restore service is created on the first restore click and then reused. Its
			// callback refreshes the restore-date label after restoreSuccess.
			if (contactsRestoreService==null) {
				contactsRestoreService=new ContactsRestoreService(HomeSettingBackups.this, new ContactsRestoreService.RestoreSuccessCallBack() {
					@Override
					public void restoreSuccess() {
						String huiFuDate = application.getHuiFuDate();
						if (huiFuDate != null) {
							huifudate.setText("上次恢复时间: "+huiFuDate);
						}
					}
				});
			}
			contactsRestoreService.restoreDataFromNet();
			break;
		}
	}
	public Handler mHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(HomeSettingBackups.this, "系统错误", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(HomeSettingBackups.this, "网络访问超时", Toast.LENGTH_LONG).show();
					break;
				case 200:
					// list.size() is the number of phone rows sent in the last backup, and it is
					// stored as the network contact count.
					application.SetNet_PhoneNum(list.size());
					Toast.makeText(HomeSettingBackups.this, "备份成功！", Toast.LENGTH_LONG).show();
					setViewsData();
					break;
			}
			if (msg.what==3) {
				layoutProgressBar.setVisibility(View.VISIBLE);
			} else {
				layoutProgressBar.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * 对返回的json数据解析
	 */
	public int getLeft(String result) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(result);
			state = obj.getInt("state");
			// Reading "prompt" is inside the same try block. If "prompt" is missing, a reply with
			// a valid state still posts 2 and returns 0.
			System.out.println("输出的返回结果========================>"+state+"错误提示"+obj.getString("prompt"));
		} catch (JSONException e) {
			mHand.sendEmptyMessage(2);
			System.out.println(e);
			return 0;
		}
		return state;
	}
	void zidong_setbackgro(Boolean bl){
		if (!bl) {
			zidong.setBackground(getResources().getDrawable(R.drawable.setting_stop));
		}else {
			zidong.setBackground(getResources().getDrawable(R.drawable.setting_start));
		}
	}
	@Override
	protected void onResume() {
		if (currentActionTitle == null) {
			currentActionTitle = "联系人设置";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}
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
	/**
	 * Builds a JSON array with one object (name, number, gid) per row of list. Phone rows are per
	 * number, so a contact with two numbers appears twice.
	 */
	public String loadFollowerList() throws JSONException {
		String listjson = null;
		JSONArray jay=new JSONArray();
		for (int i=0;i<list.size();i++) {
			BackUpBean bbg=list.get(i);
			JSONObject item=new JSONObject();
			item.put("name", bbg.getName());
			item.put("number",bbg.getNumber());
			item.put("gid",bbg.getGid());
			jay.put(item);
		}
		listjson = jay.toString();
		return listjson;
	}

	/**
	 * Builds a JSON array of {id, gname} objects from clist, which allgroups must have filled
	 * first.
	 */
	public String jsongroup() throws JSONException {
		JSONArray jgroup=new JSONArray();
		for (int i=0;i<clist.size();i++) {
			GroupBean gr=(GroupBean) clist.get(i);
			JSONObject item=new JSONObject();
			item.put("id", gr.getId());
			item.put("gname",gr.getName());
			jgroup.put(item);
		}
		String group = jgroup.toString();
		return group;
	}
	private void initperson() {
		// The overlay is shown before the query starts and is hidden by the next message mHand
		// handles.
		mHand.sendEmptyMessage(3);
		/**
		 *得到联系人的基本信息：姓名、号码等
		 */
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// 设置查询字段
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		// 设置排序
		String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
				+ " COLLATE LOCALIZED asc";
		// 通过AsyncQueryHandler的startQuery来执行一个异步的查询
		asyncQuery.startQuery(0, null, uri, projection, null, null, sortOrder);
	};
	// 根据联系人数据库的ID 得到分组ID
	private String getGroup(int id) {
		// gid defaults to "0" for a contact with no group membership. If a contact has several
		// memberships, the loop keeps the last row's DATA1, so only one group id is returned.
		gid = String.valueOf(0);
		// 执行查询
		String[] projection = { ContactsContract.Data.DATA1 };
		String selection = ContactsContract.Data.CONTACT_ID + "=" + id + " AND "
				+ ContactsContract.Data.MIMETYPE + "='"
				+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
				+ "'";
		Cursor cursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, selection, null,
				null);
		while (cursor.moveToNext()) {
			gid = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
		}
		if (cursor != null) {
			cursor.close();
		}
		return gid;
	}
	/**
	 * 查询所有分组信息
	 */
	public Boolean allgroups(){
		String projection[] = {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE
		};
		// Only groups not flagged as deleted are read; the 0 is passed as a bound argument.
		String selection=ContactsContract.Groups.DELETED+"=?";
		String[] selectionArgs=new String[]{String.valueOf(0)};
		Cursor c = getContentResolver().query(
				ContactsContract.Groups.CONTENT_URI,
				projection,
				selection,
				selectionArgs,//传0不显示
				null
		);
		System.out.println("分组的数量： " + c.getCount());
		clist=new ArrayList();
		GroupBean gr=new GroupBean();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			gr=new GroupBean();
			gr.setId(c.getInt(c.getColumnIndex(ContactsContract.Groups._ID)));
			gr.setName(c.getString(c.getColumnIndex(ContactsContract.Groups.TITLE)));
			clist.add(gr);
			c.moveToNext();
		}
		for (int i=0;i<clist.size();i++) {
			GroupBean bg=(GroupBean) clist.get(i);
			System.out.println("cListID"+bg.getId()+"clistNAME"+bg.getName());
		}
		if (c != null) {
			c.close();
		}
		// This method always returns true, so the caller always goes on to upload.
		return true;
	}
	private void setdialog() {
		AlertDialog.Builder bulider = new AlertDialog.Builder(HomeSettingBackups.this)
				.setMessage("确定要备份联系人到服务器吗?")
				.setTitle("温馨提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						initperson();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		bulider.create().show();
	}
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor builds no list and starts no upload.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<BackUpBean>();
				cursor.moveToFirst(); // 游标移动到第一项
				// Column indexes follow the projection order: 1 is the display name, 2 is the
				// number and 4 is the contact id.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					int contactId   = cursor.getInt(4);
					BackUpBean backup = new BackUpBean();
					backup.setName(name);
					backup.setNumber(number);
					// getGroup runs one synchronous query for each row, on the same thread as this
					// callback.
					String idString = getGroup(contactId);
					backup.setGid(idString);
					list.add(backup);
				}
				if (list!=null) {
					application.SetLocal_PhoneNum(list.size());
					//查询所有的分组
					if(allgroups()){
						new Thread(new Runnable() {
							@Override
							public void run() {
								//到了提交的时候防止用户再次点击
								isLoading = true;
								SettingBackups hqq = new SettingBackups();
								try {
									String phone_number = application.getCurrentPhoneNum();
									System.out.println("备份里面的" + phone_number);
									// The uid is turned into a String by concatenation.
									// loadFollowerList and jsongroup run on this worker thread
									// just before the request.
									String beifen = hqq.beifen(HomeSettingBackups.this,application.getUserUid() + "",application.getCurrentPhoneNum(), loadFollowerList(), jsongroup());
									if (beifen == null || "".equals(beifen)) {
										// 没有从服务器获取数据
										mHand.sendEmptyMessage(2);
										// 用户这时候可以再次点击备份了
										isLoading = false;
									} else {
										// 当有网络的时候 获取服务器返回值
										int mm = getLeft(beifen);
										// On 200 the login status is set and the backup time is
										// stored as yyyy-MM-dd HH:mm:ss. This happens before
										// posting, so setViewsData in mHand shows the new date.
										if (mm==200) {
											//true 代表登录成功
											application.setLoginStruts(true);
											SimpleDateFormat 	formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
											Long data = System.currentTimeMillis();
											application.setBeiFenDate(formatter.format(data));
										}
										mHand.sendEmptyMessage(mm);
										isLoading = false;
									}
								} catch (JSONException e) {
									System.out.println(e);
								}
							}
						}).start();
					}
				}
				// The cursor is closed after the thread starts; the thread only uses list and
				// clist, which are already built.
				cursor.close();
			}
		}
	}
}
