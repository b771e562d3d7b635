/*
 * Lists the contact groups from the system Contacts provider and lets the user add, rename and
 * delete them through dialogs. allgroups() queries the non-deleted groups into a fresh list of
 * GroupBean, and GroupAdapter shows that list in the ListView. Each dialog gets a callback that
 * reloads by calling allgroups() again and setting a new adapter. onResume does the same reload,
 * so the list matches the provider whenever the screen returns. onCreate must run first, because
 * onResume uses the action bar and list view that it looks up.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.callbacks.MyListener;
import com.jalrito.contacts.callbacks.SexListener;
import com.jalrito.contacts.ui.CustomDialog;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.ui.NewDialog;
import com.jalrito.contacts.view.adapter.GroupAdapter;

import java.util.ArrayList;

public class HomeGroupAll extends Activity {
	/**
	 * list is what the adapter shows; clist is rebuilt and returned by each allgroups() call, so
	 * after a reload both fields refer to the same ArrayList.
	 */
	private ArrayList list, clist;
	private ListView listView;
	GroupAdapter gaAdapter;
	CustomDialog cd;
	private MyActionBar myActionBar;
	private String currentActionTitle;
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		@Override
		public void titleTextViewClicked(View v) {
			
		}
		
		@Override
		public void rightButtonClicked(View v) {
			SexListener myListener = new SexListener() {
				@Override
				public void refreshsex(String sex) {
					// Only the "BS" result triggers a redraw, and it redraws the current adapter
					// over its existing list rather than querying again.
					if(sex.equals("BS")){
						gaAdapter.notifyDataSetChanged();
					}
				}
				};			
				NewDialog nd = new NewDialog(HomeGroupAll.this, myListener);
				// For a new group the flag is false and no URI is passed; the long-click rename
				// path passes true together with the group's URI.
				nd.isnew(false, null);
				nd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				nd.show();
		}
		
		@Override
		public void leftButonClicked(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupall);
		listView = (ListView) findViewById(R.id.group_list);
		
		//actionBar设置
		myActionBar=(MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0, R.drawable.new_sms_add);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		// This first load is repeated by onResume, which always runs after onCreate.
		list = allgroups();
		gaAdapter = new GroupAdapter(HomeGroupAll.this, list);
		listView.setAdapter(gaAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				// 设置删除分组
				TextView tv = (TextView) view.findViewById(R.id.groupall_delete);
				// The delete view gets its click listener only inside the row-click handler, so a
				// delete tap is handled only after that row has been tapped once; each later row
				// tap replaces the listener.
				tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MyListener myListener = new MyListener() {
									@Override
									public void refreshActivity(final GroupBean group) {
										// The reload replaces both the list and the adapter, so
										// any rows removed in the provider disappear from the
										// screen.
										list = allgroups();
										gaAdapter = new GroupAdapter(
												HomeGroupAll.this, list);
										listView.setAdapter(gaAdapter);
										gaAdapter.notifyDataSetChanged();
									}
								};
								// parent and position are final so this inner listener can read
								// the row's GroupBean when the delete view is clicked, not when it
								// is attached.
								GroupBean gbn = (GroupBean) parent
										.getItemAtPosition(position);
								cd = new CustomDialog(HomeGroupAll.this, gbn,
										myListener);
								cd.requestWindowFeature(Window.FEATURE_NO_TITLE);
								cd.show();
							}
						});
			}
		});

		// 长点击ListView的每一项,editing group name
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final GroupBean gbn = (GroupBean) parent
						.getItemAtPosition(position);
				long groupId = Long.valueOf(gbn.getId());
				// The group id is appended to the Groups content URI, so id 5 gives the groups URI
				// ending in "/5", which addresses that one group row.
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Groups.CONTENT_URI, groupId);
				SexListener myListener = new SexListener() {
					@Override
					public void refreshsex(String sex) {
						list = allgroups();
						gaAdapter = new GroupAdapter(
								HomeGroupAll.this, list);
						listView.setAdapter(gaAdapter);
						gaAdapter.notifyDataSetChanged();
					}
					};			
				NewDialog nd = new NewDialog(HomeGroupAll.this,
						myListener, gbn);
				nd.isnew(true, uri);
				nd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				nd.show();
				// Returning false reports the long press as not consumed, so the list may still
				// treat the release as an ordinary item click.
				return false;
			}
		});
	}

	public ArrayList allgroups() {
		Uri groupUri = ContactsContract.Groups.CONTENT_URI;
		String[] projection = new String[] {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE };

		// DELETED=0 leaves out groups that are only marked as deleted and are still waiting for
		// sync to remove them.
		String selection = ContactsContract.Groups.DELETED + "=?";
		String[] selectionArgs = { String.valueOf(0) };
		Cursor c = getContentResolver().query(groupUri, projection, selection, selectionArgs, null);
		System.out.println("分组的数量： " + c.getCount());
		clist = new ArrayList();
		GroupBean gr = new GroupBean();
		// On an empty cursor moveToFirst fails and isAfterLast is true at once, so an empty list
		// is returned.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			GroupBean gb = new GroupBean();
			gb.setId(c.getInt(c.getColumnIndex(ContactsContract.Groups._ID)));
			gb.setName(c.getString(c.getColumnIndex(ContactsContract.Groups.TITLE)));
			clist.add(gb);
		}
		// Prints each group's id and name to standard output as a debug trace.
		for (int i = 0; i < clist.size(); i++) {
			GroupBean bg = (GroupBean) clist.get(i);
			System.out.println("cListID" + bg.getId() + "clistNAME"
					+ bg.getName());
		}
		return clist;
	}

	@Override
	protected void onResume() {
		// currentActionTitle is null only on the first resume, so the title is set once.
		if(currentActionTitle==null){
			currentActionTitle="分组管理";
			myActionBar.setTitle(currentActionTitle);
		}
		list = allgroups();
		gaAdapter = new GroupAdapter(HomeGroupAll.this, list);
		listView.setAdapter(gaAdapter);
		gaAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
}
