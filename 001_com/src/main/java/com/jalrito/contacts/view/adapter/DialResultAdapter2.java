/*
 * Lists dial-pad search results. Each row shows a contact's name and the number with dashes and
 * spaces removed, and colours the leading part of the number that matches the typed digits.
 * addList replaces the result set and the key together, so the highlight matches the search that
 * produced the rows.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号搜索结果: 联系人名字和号码, 号码开头与输入相同的部分高亮
 */
public class DialResultAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The highlight colour, read once from resources at construction.
	 */
	private int keyColor;
	private List<ContactBean> list = new ArrayList<ContactBean>();
	/**
	 * Starts empty, so nothing is highlighted before the first search.
	 */
	private String key = "";

	public DialResultAdapter2(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.keyColor = context.getResources().getColor(R.color.green_main);
	}

	/**
	 * 换成新的搜索结果
	 * @param list 匹配的联系人
	 * @param key 输入的号码
	 */
	public void addList(List<ContactBean> list, String key) {
		// Copies into the adapter's own list, so later changes to the caller's list don't appear
		// until the next addList.
		this.list.clear();
		this.list.addAll(list);
		this.key = key;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialpad_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.phone = (TextView) convertView.findViewById(R.id.text_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBean bean = list.get(position);
		holder.name.setText(bean.getDisplayName());
		// Dashes and spaces are removed before matching, so "12-34 56" becomes "123456". A missing
		// number shows as empty text.
		String phone = bean.getPhoneNum() == null ? "" : bean.getPhoneNum().replace("-", "").replace(" ", "");
		SpannableString text = new SpannableString(phone);
		// Colours only a prefix match. With key "123" and number "123456", the first three digits
		// are coloured; a key found later in the number, or an empty key, colours nothing.
		if (key.length() > 0 && phone.startsWith(key)) {
			text.setSpan(new ForegroundColorSpan(keyColor), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.phone.setText(text);
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView phone;
	}
}
