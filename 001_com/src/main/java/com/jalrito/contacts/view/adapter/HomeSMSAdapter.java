/*
 * Shows SMS conversation threads with participants, message count, last message time and snippet,
 * and colours the name by read state. assignment swaps in the list without notifying. getShowName
 * joins, for each number in the thread, its contact name or, lacking one, the number itself.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.SmsThreadBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 信息会话列表适配器: 联系人名(无名时号码), 条数, 时间, 最后一条内容; 未读的会话另一种颜色
 */
public class HomeSMSAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount works before assignment is called. assignment stores the caller's
	 * list by reference.
	 */
	private List<SmsThreadBean> list = new ArrayList<SmsThreadBean>();
	private Context ctx;
	/**
	 * Month-day hour:minute with no year, so 5 March 14:07 shows as 03-05 14:07. One formatter
	 * serves every row.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

	public HomeSMSAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void assignment(List<SmsThreadBean> list) {
		this.list = list;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_sms_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SmsThreadBean st = list.get(position);
		holder.name.setText(getShowName(st));
		holder.count.setText("(" + st.message_count + ")");
		// date is used as milliseconds since the epoch.
		holder.date.setText(sdf.format(new Date(st.date)));
		holder.content.setText(st.snippet);
		// read 为 0 的会话有未读信息
		int color = st.read == 1 ? R.color.readed : R.color.noread;
		// Set on every bind, so recycled rows don't keep the previous thread's colour. Any read
		// value other than 1 counts as unread.
		holder.name.setTextColor(ctx.getResources().getColor(color));
		return convertView;
	}

	/**
	 * 群发会话的每个号码都显示: 有联系人名用名字, 否则用号码
	 */
	private String getShowName(SmsThreadBean st) {
		// Names match phoneNums by index. A missing or shorter contactNames array falls back to
		// the number, and entries where both are null are skipped without an extra comma. For
		// example, numbers [A, B] with names [Tom] give "Tom,B".
		StringBuilder sb = new StringBuilder();
		if (st.phoneNums != null) {
			for (int i = 0; i < st.phoneNums.length; i++) {
				String name = null;
				if (st.contactNames != null && i < st.contactNames.length) {
					name = st.contactNames[i];
				}
				if (name == null) {
					name = st.phoneNums[i];
				}
				if (name == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(name);
			}
		}
		return sb.toString();
	}

	static class ViewHolder {
		TextView name;
		TextView count;
		TextView date;
		TextView content;
	}
}
