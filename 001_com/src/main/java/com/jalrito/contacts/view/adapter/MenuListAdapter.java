/*
 * ArrayAdapter whose rows use the list_item_textview layout unless another layout resource is
 * passed in.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalrito.contacts.R;

public class MenuListAdapter extends ArrayAdapter {

	public MenuListAdapter(Context context) {
		this(context, R.layout.list_item_textview);
	}

	public MenuListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
}
