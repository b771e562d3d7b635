/*
 * Lists every phone row with a check box and tracks the selection in a boolean array parallel to
 * the list. On confirm, it inserts a group-membership row into the newest group for each checked
 * raw contact. Single taps toggle a row; select-all only sets boxes. The activity closes after
 * confirm whether or not anything was added.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactsBean;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.ContactsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择联系人: 新建分组后(NewDialog)把选中的联系人加入刚建的分组
 */
public class SelectContactsToGroupActivity extends Activity {

	private ListView listView;
	private List<ContactsBean> contacts;// contactId为raw_contact_id
	/**
	 * Same length and order as contacts; entry i is the check state of row i.
	 */
	private boolean[] checked;
	private SelectAdapter adapter;
	private MyActionBar myActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts_to_group);

		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(false);
		myActionBar.setProgressShow(false);
		myActionBar.setTitle("添加分组成员");
		myActionBar.setOnViewsClickListener(actionBarClickListener);

		contacts = getContacts();
		checked = new boolean[contacts.size()];
		listView = (ListView) findViewById(R.id.add_group_person);
		adapter = new SelectAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles and redraws, so the row's check box follows the array.
				checked[position] = !checked[position];
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only sets every box; nothing on this page clears them all.
				for (int i = 0; i < checked.length; i++) {
					checked[i] = true;
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToNewGroup();
				// Closes even when nothing was inserted.
				finish();
			}
		});
	}

	/**
	 * 所有有号码的联系人, 每个号码一行
	 */
	private List<ContactsBean> getContacts() {
		List<ContactsBean> list = new ArrayList<ContactsBean>();
		// Sorted by the primary sort key; a contact with two numbers shows twice with the same raw
		// id. A null cursor yields an empty list.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.RAW_CONTACT_ID },
				null, null, Phone.SORT_KEY_PRIMARY);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContactsBean bean = new ContactsBean();
				bean.name = cursor.getString(0);
				bean.number = cursor.getString(1);
				bean.contactId = cursor.getInt(2);
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * NewDialog不传分组id, 刚建的分组是id最大的分组
	 */
	private void addToNewGroup() {
		int groupId = ContactsUtil.getMaxGroupId(this);
		// A set, so a raw contact checked on several rows is inserted once. Example: checked rows
		// with raw ids 7, 7 and 9 give two inserts and a toast count of 2.
		Set<Integer> rawIds = new HashSet<Integer>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				rawIds.add(contacts.get(i).contactId);
			}
		}
		// With no positive group id, or nothing checked, no rows are written and no toast shows.
		if (groupId <= 0 || rawIds.isEmpty()) {
			return;
		}
		ContentValues values = new ContentValues();
		for (Integer rawId : rawIds) {
			// One ContentValues is reused and cleared each time, so no key carries over.
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawId);
			values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
			values.put(GroupMembership.GROUP_ROW_ID, groupId);
			getContentResolver().insert(Data.CONTENT_URI, values);
		}
		Toast.makeText(this, "已添加" + rawIds.size() + "人", Toast.LENGTH_SHORT).show();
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

	private class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView; every field, the check box included, is set each time, so
			// recycled rows show their own position.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectContactsToGroupActivity.this)
						.inflate(R.layout.select_contact_to_group_list_item, parent, false);
			}
			ContactsBean bean = contacts.get(position);
			((TextView) convertView.findViewById(R.id.grouo_qcb)).setText(bean.name);
			((TextView) convertView.findViewById(R.id.group_number)).setText(bean.number);
			((CheckBox) convertView.findViewById(R.id.group_check)).setChecked(checked[position]);
			return convertView;
		}
	}
}
