/*
 * Shows the given groups by name in a list dialog, reports the tapped group to the listener, then
 * closes.
 */
package com.jalrito.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.callbacks.MyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人的分组, 选中的分组(包括id为-1的"未分组")交给监听
 */
public class AddDialog extends Dialog {
	/**
	 * Held as given; onCreate reads it, and clicks index into it.
	 */
	private List<GroupBean> list;
	private MyListener mMyListener;

	public AddDialog(Context context, List<GroupBean> list, MyListener MyListener) {
		super(context);
		this.list = list;
		this.mMyListener = MyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddialog_list);

		// Names are added in list order, so a row position is also the index of its GroupBean in
		// list.
		List<String> names = new ArrayList<String>();
		for (GroupBean group : list) {
			names.add(group.getName());
		}
		ListView listView = (ListView) findViewById(R.id.adddialog_id);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				R.layout.adddialog_list_item, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback runs before dismiss, so it is invoked while the dialog is still
				// showing.
				mMyListener.refreshActivity(list.get(position));
				dismiss();
			}
		});
	}
}
