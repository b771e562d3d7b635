/*
 * Edits one contact in place. It reuses the detail screen layout and loads the same detail rows by
 * contact id, plus the full group list. It binds each row to a text field whose watcher writes
 * changes straight back into that row's ContactsDetail. Group-membership rows are not typed into;
 * tapping one opens a chooser that sets the row's group id. The confirm button saves the rows
 * through the DAO on a background thread, while a main-thread handler shows a progress dialog,
 * then returns RESULT_OK and closes.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactsDetail;
import com.jalrito.contacts.bean.GroupMember;
import com.jalrito.contacts.dao.ContactsDao;
import com.jalrito.contacts.dao.ContactsDaoImpl;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ContactsDetailEditActivity extends Activity {

	private int contactId = -1;
	private long photoId = -1;
	private ContactsDao contactsDao;
	private PopupWindow popupWindow;
	private String name;
	private MyActionBar myActionBar;
	private String currentActionTitle;
	/**
	 * Mutated by the UI watchers and the group chooser, then read by the save thread; null when
	 * the DAO returns no rows.
	 */
	private List<ContactsDetail> contactsDetails;
	private List<GroupMember> groupMembers;// 分组信息

	/**
	 * Message codes the save thread posts to handler before and after writing.
	 */
	public static final int WHAT_START = 0;
	public static final int WHAT_END = 1;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_detail);

		Intent intent = getIntent();
		if (intent != null) {
			contactId = intent.getIntExtra("id", -1);
			name = intent.getStringExtra("name");
			((TextView) findViewById(R.id.contacts_detail_name))
					.setVisibility(View.GONE);

			photoId = intent.getLongExtra("photoId", -1);
			ImageView header = (ImageView) findViewById(R.id.contacts_detail_header);
			if (photoId > 0) {
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						contactId);
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
						getContentResolver(), uri);
				Bitmap photo = BitmapFactory.decodeStream(input);
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				header.setImageBitmap(photo);
			}
		}

		initActionBar();
		setevent();
		initContactsData();
		// Must run after initContactsData, which is where contactsDao gets created.
		initGoups();
	}

	private void setevent() {

	}

	private void initContactsData() {
		contactsDao = new ContactsDaoImpl(this);
		contactsDetails = contactsDao.getContactsDetailById(contactId);
		addViews();
	}

	private void initGoups() {
		groupMembers = contactsDao.getGroupMembers();
	}

	/**
	 * 添加视图
	 */
	private void addViews() {
		// With null rows nothing is built, and the confirm button later does nothing either.
		if (contactsDetails == null)
			return;
		LinearLayout layout_phones = (LinearLayout) findViewById(R.id.contacts_detail_layout_phones);
		LinearLayout layout_others = (LinearLayout) findViewById(R.id.contacts_detail_layout_others);

		LayoutInflater inflater = getLayoutInflater();
		View view;
		// Final so the watchers and click listener each capture their own row's object.
		for (final ContactsDetail contactsDetail : contactsDetails) {
			view = inflater.inflate(
					R.layout.item_contacts_detail_phone_edit, null);
			((TextView) view.findViewById(R.id.item_contacts_detail_flag))
					.setText(contactsDetail.typeName);
			final TextView tv = (TextView) view
					.findViewById(R.id.item_contacts_detail_value);
			
			/**
			 * 监听文本框的变化，更新结到字段上！
			 */
			tv.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					contactsDetail.typeValue = s.toString();
				}
			});
			
			// The watcher is attached before this setText, so the initial value is immediately
			// written back into typeValue unchanged.
			tv.setText(contactsDetail.typeValue);
			if (contactsDetail.isPhone) {
				layout_phones.addView(view);
			} else {
				if (StructuredName.CONTENT_ITEM_TYPE.equals(contactsDetail.mimeType)) {
					TextView tv_name_edit = (TextView)findViewById(R.id.contacts_detail_name_edit);
					tv_name_edit.setVisibility(View.VISIBLE);
					tv_name_edit.setText(contactsDetail.typeValue == null ? "未知"
							: contactsDetail.typeValue);
					// Attached after the text is set, so showing the placeholder for a null name
					// does not write it into typeValue; only real edits do.
					tv_name_edit.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							contactsDetail.typeValue = s.toString();
						}
					});
				} else {
					layout_others.addView(view);
					if (GroupMembership.CONTENT_ITEM_TYPE.equals(contactsDetail.mimeType)) {
						// Made non-focusable so the value cannot be typed into and a tap goes to
						// the click listener below.
						tv.setFocusable(false);
						view.findViewById(R.id.item_contacts_detail_arrow).setVisibility(View.VISIBLE);
						tv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//显示分组信息
								showGropSelector((TextView)v,contactsDetail);
							}
						});
					}
				}
			}
		}
		if (layout_others.getChildCount() > 0) {
			layout_others.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分组选择
	 * @param v
	 * @param contactsDetail
	 */
	private void showGropSelector(final TextView v, final ContactsDetail contactsDetail) {
		// One item per group plus a trailing no-group entry. With groups A and B the list is A, B,
		// no-group, and which 2 has no matching group.
		CharSequence[] items = null;
		if(groupMembers!=null){
			int size = groupMembers.size();
			if(size>0){
				items = new CharSequence[size+1];
				for(int i=0;i<size;i++){
					items[i] = groupMembers.get(i).title;
				}
				items[size] = "未分组";
			}
		}
		// items stays null when the group list is null or empty, which shows the notice dialog
		// instead.
		if(items!=null){
			new AlertDialog.Builder(this).setTitle("请选择分组").setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// For the last item get(size) throws before anything is set, so control
						// reaches the catch. setText also fires the row's watcher, so typeValue
						// becomes the chosen title as well.
						v.setText(groupMembers.get(which).title);
						// The id is stored as text; group id 3 becomes "3".
						contactsDetail.groupId = groupMembers.get(which).id+"";
					} catch (Exception e) {
						// 最后一项"未分组"越界，清除分组
						v.setText("未分组");
						contactsDetail.groupId = null;
					}
				}
			}).setPositiveButton("取消", null).show();
		}else{
			new AlertDialog.Builder(this).setTitle("提示").setMessage("暂无分组可选").setPositiveButton("确定", null).show();
		}
		
	}

	/**
	 * 初始化操作栏
	 */
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0, R.drawable.add_person_ok);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
	}

	@Override
	protected void onResume() {
		if (currentActionTitle == null) {
			currentActionTitle = "编辑联系人";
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
			// With no rows nothing is saved and the screen stays open.
			if(contactsDetails==null||contactsDetails.size()<=0)
				return;
			// Rows are written off the main thread; all UI work goes through handler messages.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(WHAT_START);//开始
					//执行更新
					for(final ContactsDetail contactsDetail : contactsDetails){
						// Each row is written as it currently stands, including rows the user
						// never changed.
						contactsDao.updateData(contactsDetail);
					}
					handler.sendEmptyMessage(WHAT_END);//结束
				}
			}).start();
		}

		@Override
		public void leftButonClicked(View v) {
			// Finishing without setResult leaves RESULT_CANCELED, so the caller does not reload.
			finish();
		}
	};
	
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so messages from the save thread are handled there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_START:
				//显示进度框
				if(progressDialog==null){
					progressDialog = new ProgressDialog(ContactsDetailEditActivity.this);
					progressDialog.setMessage("保存中..");
					progressDialog.show();
				}
				break;
			case WHAT_END:
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				// When started for result by ContactsDetailActivity with code 500, this RESULT_OK
				// makes that screen reload its rows.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		
		}
	};
}
