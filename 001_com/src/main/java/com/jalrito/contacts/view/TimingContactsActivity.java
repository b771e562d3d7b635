/*
 * Lists every contact that ContactsInfoService returns and hands the tapped one back to the
 * calling screen. The click handler puts "name" and "phoneNumber" extras into the result intent
 * and finishes the activity. TimingCallActivityAdd.onActivityResult reads those two extras.
 * MyContcatsAdapter draws each row with the same avatar image plus the contact's display name and
 * number.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.service.ContactsInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择定时拨号联系人
 */
public class TimingContactsActivity extends Activity {

	private ArrayList<ContactBean> contacts_list; // 用于接收读取后的通讯录数据
	private ListView timing_contcats_listview; // 存放通讯录列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contcat_listview);
		ContactsInfoService contactsInfoService = new ContactsInfoService(this);
		// The adapter and the click handler both index this same list, so a tapped position always
		// refers to the contact drawn in that row.
		contacts_list = contactsInfoService.getContactInfo(); // 获取全部的联系人信息

		timing_contcats_listview = (ListView) findViewById(R.id.list_contcat); // ListView

		timing_contcats_listview.setAdapter(new MyContcatsAdapter(
				contacts_list, this));
			timing_contcats_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// postion is the adapter position. It stays in range because getCount returns the
				// size of this same list.
				String name = contacts_list.get(postion).getDisplayName(); // 联系人名字
				String number = contacts_list.get(postion).getPhoneNum(); // 联系人 号码
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("phoneNumber", number);
				// 0 is the numeric value of RESULT_CANCELED. The caller ignores the code and reads
				// only the extras.
				setResult(0, intent);
				finish(); // 结束当前的Activity
			}
		});
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
		// Inflate the menu; this adds items to the action bar if it is present.  
		getMenuInflater().inflate(R.menu.timing_contacts, menu);  
		return true;  
	} 
	/*
	 * contacts_listview的 自定义适配器
	 */
	private class MyContcatsAdapter extends BaseAdapter {
		private List<ContactBean> items; // item 的内容数据集合
		private LayoutInflater inflater;
		private Context context;

		public MyContcatsAdapter(List<ContactBean> items, Context context) {
			// items is kept non-null, but getCount, getItem and getView all read the activity's
			// contacts_list instead.
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<ContactBean>();
			}
			this.context = context;
			inflater = (LayoutInflater) this.context
					.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return contacts_list.size();
		}

		public Object getItem(int position) {
			return contacts_list.get(position);
		}

		public long getItemId(int position) {
			// A row's id is its position, since contacts carry no id here.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView. The holder is
			// stored as the tag and read back at once.
			ViewHolde viewHolder = new ViewHolde();
			convertView = inflater.inflate(R.layout.timing_call_contact_list_item,
					null); // 所有联系人列表每项种的控件
			viewHolder.timing_list_imageView = (ImageView) convertView
					.findViewById(R.id.timimg_imageView_qcb); // 控件：联系人头像
			viewHolder.name = (TextView) convertView.findViewById(R.id.timingcall_textView_name); // TextView控件：姓名
			viewHolder.number = (TextView) convertView.findViewById(R.id.timingcall_textView_number); // TextView控件：号码
			
			convertView.setTag(viewHolder);
			ViewHolde holder = (ViewHolde) convertView.getTag();
			
			// Every row gets the same avatar drawable, whatever the contact.
			holder.timing_list_imageView.setImageResource(R.drawable.touxiang);
			String name = contacts_list.get(position).getDisplayName(); // 联系人名字
			String number = contacts_list.get(position).getPhoneNum(); // 联系人 号码
			holder.name.setText(name);
			holder.number.setText(number);
			
			return convertView;
		}
	}
	/**
	 * Holds the three views of one row. The class is static, so it keeps no reference to the
	 * activity.
	 */
	static class ViewHolde {
		public ImageView timing_list_imageView; 
		public TextView name; // 联系人名字
		public TextView number;
	}
}
