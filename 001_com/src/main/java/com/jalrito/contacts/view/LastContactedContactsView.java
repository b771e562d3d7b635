/*
 * Shows recently contacted contacts in a grid: the first cell is a gray title and the cells after
 * it hold contact names. init fills the adapter once at construction from
 * ContactsUtil.getLastContactedContacts with a count of 6. A click on any cell after the title
 * passes that contact's number and name to the OnNumberPicker set through setOnNumberPicker.
 */
package com.jalrito.contacts.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.ContactsBean;
import com.jalrito.contacts.uitl.ContactsUtil;

import java.util.ArrayList;
import java.util.List;

public class LastContactedContactsView extends GridView {

	private OnNumberPicker mNumberPicker;
	
	public LastContactedContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LastContactedContactsView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The contact list is loaded once here, and nothing in this class reloads it later.
		setAdapter(new AdapterLastContactedContacts(ContactsUtil.getLastContactedContacts(getContext(), 6)));
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the title, whose item is an Integer rather than a ContactsBean, so
				// it is skipped before the cast.
				if(position > 0) {
					ContactsBean bean = (ContactsBean)parent.getItemAtPosition(position);
					if(mNumberPicker != null) {
						mNumberPicker.pickNum(bean.number, bean.name);
					}
				}
			}
		});
	}
	
	class AdapterLastContactedContacts extends BaseAdapter{
		
		private List<ContactsBean> contactsBeans = new ArrayList<ContactsBean>();
		
		public AdapterLastContactedContacts(List<ContactsBean> contactsBeans) {
			// A null list leaves the copy empty, so getCount returns 0.
			if(contactsBeans != null){
				this.contactsBeans.addAll(contactsBeans);
			}
		}
		
		// Position 0 is the title cell, contacts follow from position 1
		@Override
		public int getCount() {
			// An empty list hides the title too; with 3 contacts the grid has 4 cells.
			return contactsBeans.size() > 0 ? contactsBeans.size()+1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// The title cell returns its own position as an Integer instead of a bean.
			return contactsBeans.size() > 0 && position > 0 ? contactsBeans.get(position - 1) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView mView;
			if(convertView == null){
				mView = new TextView(getContext());
				mView.setGravity(Gravity.CENTER);
				mView.setPadding(0, 4, 0, 4);
				// A color drawable bounded to 1 by 28 pixels draws a thin vertical strip at the
				// right edge of each cell.
				Drawable d = getResources().getDrawable(R.color.green_select);
				d.setBounds(0, 0, 1, 28);
				mView.setCompoundDrawables(null, null, d, null);
				convertView = mView;
			}else{
				mView = (TextView) convertView ;
			}
			// A recycled view may have been either kind of cell, so both text and color are set on
			// every call.
			if(position == 0){
				mView.setText("最近联系人");
				mView.setTextColor(Color.GRAY);
			}else{
				mView.setTextColor(Color.BLACK);
				ContactsBean bean = contactsBeans.get(position-1);
				mView.setText(bean.name);
			}
			return convertView;
		}
		
	}
	
	public void setOnNumberPicker(OnNumberPicker onNumberPicker) {
		this.mNumberPicker = onNumberPicker;
	}
	
	interface OnNumberPicker {
		void pickNum(String number, String name);
	}
}
