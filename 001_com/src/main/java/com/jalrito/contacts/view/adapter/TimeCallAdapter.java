/*
 * Extends SimpleAdapter, which binds texts and checked states, so that switch changes flow back
 * into the data. For each CompoundButton in a row, toggling it stores the new boolean in that
 * row's map under the matching from key. getView clears the listeners on a recycled row before the
 * parent rebinds it, then attaches listeners for the new row.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 定时拨号列表的适配器: from 中的键与 to 中的控件按位置对应, 文字给 TextView, 布尔值给开关;
 * 开关被拨动时, 新的状态写回该行的数据.
 */
public class TimeCallAdapter extends SimpleAdapter {

	private List<Map<String, Object>> data;
	private String[] from;
	private int[] to;

	public TimeCallAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用的行先去掉旧的监听, 以免绑定新数据时写回上一行
		if (convertView != null) {
			setCheckListeners(convertView, null);
		}
		View view = super.getView(position, convertView, parent);
		setCheckListeners(view, data.get(position));
		return view;
	}

	/**
	 * Walks the from/to pairs by index, so from needs at least as many entries as to. A null item
	 * removes the listeners.
	 */
	private void setCheckListeners(View view, final Map<String, Object> item) {
		for (int i = 0; i < to.length; i++) {
			View v = view.findViewById(to[i]);
			if (v instanceof CompoundButton) {
				final String key = from[i];
				((CompoundButton) v).setOnCheckedChangeListener(item == null ? null
						: new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Writes straight into the caller's map, so the shared data list
								// holds the new state without a notify.
								item.put(key, isChecked);
							}
						});
			}
		}
	}
}
