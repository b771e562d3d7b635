/*
 * Supplies department rows to a ListView, each showing a name and its user count in parentheses.
 * addAll replaces the contents and add appends one entry, and both refresh the list. getView
 * recycles row views through a Holder kept in the view's tag.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.Department;

import java.util.ArrayList;
import java.util.List;

public class AdapterDepartment extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Department> departments = new ArrayList<Department>();

	/**
	 * Starts from a copy of the given list; null gives an empty adapter.
	 */
	public AdapterDepartment(Context context, List<Department> departments) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addAll(departments);
	}

	public void addAll(List<Department> departments) {
		// Clears first, so repeated calls never duplicate departments.
		this.departments.clear();
		if (departments != null) {
			for (Department department : departments) {
				this.departments.add(department);
			}
		}
		notifyDataSetChanged();
	}

	public void add(Department department) {
		this.departments.add(department);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.departments.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.departments.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not anything stored in the Department.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_deparment, null);
			holder = new Holder();
			holder.tvDepartmentName = (TextView) convertView
					.findViewById(R.id.item_department_tv);
			holder.tvDepartmentNum = (TextView) convertView
					.findViewById(R.id.item_department_tv_num);
			// Set only at inflate time, because recycled rows keep the gray colour.
			holder.tvDepartmentNum.setTextColor(Color.GRAY);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Department department = this.departments.get(position);
		// Read from the Department each bind, for example 12 shows as "(12)".
		int childCount = department.getChildUserCount();
		holder.tvDepartmentName.setText(department.getName());
		holder.tvDepartmentNum.setText("(" + childCount + ")");
		return convertView;
	}

	class Holder {
		TextView tvDepartmentName;
		TextView tvDepartmentNum;
	}
}
