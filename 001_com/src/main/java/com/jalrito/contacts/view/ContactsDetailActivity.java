/*
 * Shows one contact read-only. onCreate reads the id, name and photoId extras, loads the photo,
 * sets up the action bar and fills the screen from the DAO's detail rows for that id. Phone rows
 * go into the phones list with call and SMS buttons, and the structured-name row fills the name
 * header. Every other row goes into the others list. The right action-bar button opens
 * ContactsDetailEditActivity with the same extras under request code 500, and a RESULT_OK reply
 * reloads the rows.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactsDetail;
import com.jalrito.contacts.dao.ContactsDao;
import com.jalrito.contacts.dao.ContactsDaoImpl;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BaseIntentUtil;
import com.jalrito.contacts.uitl.ContactsUtil;
import com.jalrito.contacts.uitl.PopuWindowUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsDetailActivity extends Activity {

	/**
	 * Both stay -1 when the intent or the extra is missing; only a photoId above zero triggers a
	 * photo load.
	 */
	private int contactId = -1;
	private long photoId = -1;
	private ContactsDao contactsDao;
	/**
	 * Created on the first call-button tap and then reused by every phone row.
	 */
	private PopupWindow popupWindow;
	private String name;
	private MyActionBar myActionBar;
	private String currentActionTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_detail);

		Intent intent = getIntent();
		if (intent != null) {
			contactId = intent.getIntExtra("id", -1);
			name = intent.getStringExtra("name");
			// photoId only gates whether a photo is loaded; the photo itself is fetched by
			// contactId, not by photoId.
			photoId = intent.getLongExtra("photoId", -1);
			ImageView header = (ImageView) findViewById(R.id.contacts_detail_header);
			if (photoId > 0) {
				// The contacts URI is built from contactId, so the "id" extra must be usable
				// as a contact id here; with the -1 default no real contact matches.
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						contactId);
				// The stream is null when the contact has no photo; BitmapFactory.decodeStream
				// then returns null, so the header receives a null bitmap.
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

		// myActionBar is assigned here, before onResume reads it to set the title.
		initActionBar();
		setevent();
		initContactsData();
	}

	private void setevent() {

	}

	/**
	 * Also called from onActivityResult after a save; the DAO created on the first call is kept
	 * and reused for every reload.
	 */
	private void initContactsData() {
		if (contactsDao == null) {
			contactsDao = new ContactsDaoImpl(this);
		}
		List<ContactsDetail> contactsDetails = contactsDao
				.getContactsDetailById(contactId);
		addViews(contactsDetails);
	}

	/**
	 * Returns without touching the views when the DAO gives null. Both lists are emptied first so
	 * a reload replaces rows instead of appending duplicates.
	 */
	private void addViews(List<ContactsDetail> contactsDetails) {
		if (contactsDetails == null)
			return;
		LinearLayout layout_phones = (LinearLayout) findViewById(R.id.contacts_detail_layout_phones);
		layout_phones.removeAllViews();// 清除所有子视图
		LinearLayout layout_others = (LinearLayout) findViewById(R.id.contacts_detail_layout_others);
		layout_others.removeAllViews();// 清除所有子视图

		LayoutInflater inflater = getLayoutInflater();
		View view;
		for (ContactsDetail contactsDetail : contactsDetails) {
			// A view is inflated for every detail, but the structured-name row's view is never
			// added to a layout; only its text is copied into the name header.
			view = inflater.inflate(R.layout.item_contacts_detail_phone, null);
			((TextView) view.findViewById(R.id.item_contacts_detail_flag))
					.setText(contactsDetail.typeName);
			((TextView) view.findViewById(R.id.item_contacts_detail_value))
					.setText(contactsDetail.typeValue);
			if (contactsDetail.isPhone) {
				// Copied into a final local so each row's two listeners keep that row's own
				// number.
				final String phone = contactsDetail.typeValue;
				layout_phones.addView(view);
				view.findViewById(R.id.item_contacts_detail_call)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (popupWindow == null) {
									popupWindow = PopuWindowUtil
											.getPopuWindowBottom(ContactsDetailActivity.this);
								}
								PopuWindowUtil.showPopuWindowBottom(
										ContactsDetailActivity.this,
										popupWindow, phone, name, v, null);
							}
						});
				view.findViewById(R.id.item_contacts_detail_sms)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The thread id is looked up on each tap, then the number and
								// thread id are handed to MessageBoxList as the phoneNumber and
								// threadId entries.
								String threadId = ContactsUtil
										.getSMSThreadId(
												ContactsDetailActivity.this,
												phone);
								Map<String, String> map = new HashMap<String, String>();
								map.put("phoneNumber", phone);
								map.put("threadId", threadId);
								BaseIntentUtil.intentSysDefault(
										ContactsDetailActivity.this,
										MessageBoxList.class,map);
							}
						});
			} else {
				// A null name value is shown as the fixed placeholder text instead.
				if (StructuredName.CONTENT_ITEM_TYPE.equals(contactsDetail.mimeType)) {
					((TextView) findViewById(R.id.contacts_detail_name))
							.setText(contactsDetail.typeValue == null ? "未知"
									: contactsDetail.typeValue);
				} else {
					layout_others.addView(view);
					// Non-phone rows keep only label and value; the row's sms layout is hidden.
					view.findViewById(R.id.item_contacts_detail_layout_sms)
							.setVisibility(View.GONE);
				}
			}
		}
		// The others list is made visible only once it holds at least one row; nothing here hides
		// it again.
		if (layout_others.getChildCount() > 0) {
			layout_others.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化操作栏
	 */
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0, R.drawable.edit_personbg);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
	}

	@Override
	protected void onResume() {
		// currentActionTitle is null only on the first resume, so the title is set once per
		// activity instance.
		if (currentActionTitle == null) {
			currentActionTitle = "查看联系人";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 500 matches the request code used to launch the editor. The editor sets RESULT_OK only
		// after saving, so leaving it with its back button does not trigger a reload.
		if (requestCode == 500 && resultCode == RESULT_OK) {
			initContactsData();
		}
	}

	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {

		}

		@Override
		public void rightButtonClicked(View v) {
			Intent intent = new Intent(ContactsDetailActivity.this, ContactsDetailEditActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("id", contactId);
			intent.putExtra("photoId", photoId);
			startActivityForResult(intent, 500);
		}

		@Override
		public void leftButonClicked(View v) {
			finish();
		}
	};
}
