/*
 * Dialog for picking a sex: it shows the sex_person layout, and tapping the man view sends "男" or
 * the woman view sends "女" to SexListener.refreshsex before dismissing.
 */
package com.jalrito.contacts.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalrito.contacts.R;
import com.jalrito.contacts.callbacks.SexListener;

/**
 * 选择性别
 */
public class SexDialog extends Dialog{
	private Context context;
	private SexListener  mMyListener;
	public SexDialog(Context context,SexListener mMyListener) {
		super(context);
		this.context = context;
		this.mMyListener=mMyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex_person);
		
		
		View man = findViewById(R.id.man_id);
		View women = findViewById(R.id.woman_id);
		
		/**显示设置性别*/
		man.setOnClickListener(new View.OnClickListener() {
			// The listener is called before dismiss, so it receives the choice while the dialog is
			// still showing.
			public void onClick(View v) {
				mMyListener.refreshsex("男");
				 dismiss();
			}
		});
		women.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMyListener.refreshsex("女");
	    	dismiss();
			}
		});

	}

}
