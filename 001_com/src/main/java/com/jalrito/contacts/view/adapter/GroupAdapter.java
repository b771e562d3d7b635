/*
 * Lists contact groups, each with a member count taken from the contacts provider on every bind
 * and a delete button. The row id is the group id. The delete button forwards its click to the
 * list's item click with that id, then clicks itself again, so a listener attached during the item
 * click handles the second click.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.GroupBean;

import java.util.List;

/**
 * 分组管理列表: 分组名, 组内人数, 解散按钮(点击事件由HomeGroupAll设置)
 */
public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<GroupBean> list;
	private LayoutInflater inflater;

	public GroupAdapter(Context context, List<GroupBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The group id, which performItemClick passes on as the id argument.
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// 每次新建: HomeGroupAll给点过的行的解散按钮设置监听, 复用的行会带着旧的监听
		View view = inflater.inflate(R.layout.groupall_list, parent, false);
		// Each bind queries the provider for the member count, so counts follow the current data
		// at the cost of one query per row shown.
		GroupBean group = list.get(position);
		((TextView) view.findViewById(R.id.group_alllist_name)).setText(group.getName());
		((TextView) view.findViewById(R.id.group_alllist_sum)).setText("("
				+ getMemberCount(group.getId()) + ")");
		// 第一次点解散: 交给行点击(HomeGroupAll在那里设置解散的监听), 再点这个按钮
		final View row = view;
		view.findViewById(R.id.groupall_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AdapterView<?>) parent).performItemClick(row, position, getItemId(position));
				v.performClick();
			}
		});
		return view;
	}

	/**
	 * 分组内的联系人数
	 */
	private int getMemberCount(int groupId) {
		int count = 0;
		// Counts data rows of the group-membership type whose group row id equals groupId; a null
		// cursor gives 0.
		Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data._ID },
				Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
				new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) },
				null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}
}
