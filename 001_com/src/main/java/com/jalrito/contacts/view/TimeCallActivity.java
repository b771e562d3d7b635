/*
 * Shows a list of scheduled dial times that onCreate builds from seven fixed entries. Each entry
 * is a map whose "itemsTitle", "itemsText" and "itemsCheck" values TimeCallAdapter binds to a
 * row's time text, day text and slider view. A click and a long click on a row both open the
 * dialog in delete, and either dialog button finishes the activity. The action bar's left button
 * also finishes the activity, and its right button opens TimingCallActivityAdd.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.view.adapter.TimeCallAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeCallActivity extends Activity {
	private Context mContext;
	private MyApplication myApplication;
	private MyActionBar myActionbar;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_call);
		myApplication = (MyApplication) getApplication();

		initActionBar();

		listView = (ListView) findViewById(R.id.timecall_lv_listview);
		// Each map is one row, and its keys must match the string array passed to the adapter
		// below.
		List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
		Map<String, Object> itemMap = new HashMap<String, Object>();

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "7:30");
		itemMap.put("itemsText", "单次");
		// Every row starts with "itemsCheck" false, and that value is bound to the slider view.
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "5:05");
		itemMap.put("itemsText", "每天");
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "6:09");
		itemMap.put("itemsText", "单次");
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "7:46");
		itemMap.put("itemsText", "每次");
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "3:34");
		itemMap.put("itemsText", "单次");
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "12:07");
		itemMap.put("itemsText", "每次");
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		itemMap = new HashMap<String, Object>();
		itemMap.put("itemsTitle", "13:45");
		itemMap.put("itemsText", "每次");
		itemMap.put("itemsCheck", false);
		itemList.add(itemMap);

		// Keys and view ids are paired by position: "itemsTitle" fills the call-time text,
		// "itemsText" the day text and "itemsCheck" the slider.
		TimeCallAdapter adapter = new TimeCallAdapter(this, itemList,
				R.layout.timecall_list_item, new String[] { "itemsTitle",
						"itemsText", "itemsCheck" }, new int[] {
						R.id.timecall_listitem_tv_calltime,
						R.id.timecall_listitem_tv_callday,
						R.id.tiemcall_listitem_mSliderBtn });

		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// delete never reads its parameter, so the value passed here does not change the
				// dialog.
				String uid = "";
				delete(uid);
				// Returning false leaves the long press unconsumed, so the list view does not
				// treat it as handled.
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String uid = "";
				// A short tap shows the same dialog as a long press.
				delete(uid);
			}
		});

	}

	/**
	 * Builds and shows a two-button dialog. Confirm and cancel both call finish, so either choice
	 * closes this screen.
	 */
	public void delete(String uid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除该定时?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// show returns at once, so delete does not wait for the user's choice.
		builder.show();

	}

	// 初始化标题栏
	private void initActionBar() {
		// This must run after setContentView in onCreate, because findViewById only finds
		// my_actionBar once the layout is set.
		myActionbar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionbar.setLeftButtonShow(true);// 显示左边按钮
		myActionbar.setRightButtonShow(true);// 显示右边按钮
		myActionbar.setProgressShow(false);// 进度条不用显示
		myActionbar.setRightButton(0, R.drawable.shezhi);
		myActionbar.setOnViewsClickListener(barOnClickListener);
		myActionbar.setTitle("定时拨号");
	}

	/**
	 * The field is initialised when the activity is constructed, so it already exists when
	 * initActionBar registers it during onCreate.
	 */
	private MyActionBarClickListener barOnClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View view) {

		}

		@Override
		public void leftButonClicked(View Button) {
			finish();
		}

		@Override
		public void rightButtonClicked(View Button) {
			// Starts the add screen without finishing this one, so Back returns to this list.
			Intent intent = new Intent(TimeCallActivity.this,
					TimingCallActivityAdd.class);
			startActivity(intent);

		}
	};
}
