/*
 * Confirmation dialog for dissolving a contacts group. It shows the group's name in a prompt and
 * dismisses on cancel; on confirm it deletes the group row from the contacts provider, tells
 * MyListener and closes. Deleting before refreshActivity lets the listener reload data that no
 * longer holds the group.
 */
package com.jalrito.contacts.ui;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.callbacks.MyListener;

public class CustomDialog extends Dialog {
	private GroupBean group;
	private Context context;
	private MyListener  mMyListener;
	private int id;

	/**
	 * The group must be non-null, since onCreate reads its name and the confirm handler reads its
	 * id.
	 */
	public CustomDialog(Context context,GroupBean gro, MyListener MyListener) {
		super(context);
		this.context = context;
		this.group = gro;
		this.mMyListener = MyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_delete_alertdialog);
		
		View ok = findViewById(R.id.success);
		TextView mTv = (TextView) findViewById(R.id.textv2);
		mTv.setText("解散分组"+group.getName()+"吗?");
		View cancle = findViewById(R.id.cancle);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();

			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 删除分组
				Uri uri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, group.getId());
				deleteGroup(uri);
				mMyListener.refreshActivity(group);
		    	dismiss();
			}
		});

	}
	@Override
	protected void onStop() {
		Log.d("TAG", "+++++++++++++++++++++++++++");
	}
	private void deleteGroup(Uri uri) {
		context.getContentResolver().delete(uri, null, null);
	}

}
