/*
 * Dialog that either creates a contacts group or renames one, chosen by the flag passed to isnew.
 * In edit mode the name field is prefilled from the group given to the second constructor, and
 * confirm updates the title at the given URI. Otherwise confirm inserts a new group and opens
 * SelectContactsToGroupActivity. Both paths then call refreshsex with bsString and dismiss, while
 * an empty name only shows a toast and keeps the dialog open.
 */
package com.jalrito.contacts.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.callbacks.SexListener;
import com.jalrito.contacts.view.SelectContactsToGroupActivity;

/**
 * 新建或编辑分组
 */
public class NewDialog extends Dialog{
	/**
	 * Fixed value handed to SexListener.refreshsex after a group is saved or renamed.
	 */
	String bsString = "BS";
	private GroupBean group;
	private Context context;
	private SexListener  mMyListener;
	private int id;
	private Boolean isEdit;
	private GroupBean bianji;
	private Uri uri;
	public NewDialog(Context context, SexListener MyListener) {
		super(context);
		this.context = context;
		this.mMyListener = MyListener;
	}

	public NewDialog(Context context, SexListener MyListener,
			GroupBean bian) {
		super(context);
		this.bianji = bian;
		this.context = context;
		this.mMyListener = MyListener;
	}

	/**
	 * Must be called before the dialog is first shown: onCreate unboxes isEdit, and the confirm
	 * handler reads uri when editing.
	 */
	public void isnew(Boolean isEdit, Uri uri) {
		this.isEdit = isEdit;
		this.uri = uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_group);
		
		View ok = findViewById(R.id.new_group_success);
		TextView queding = (TextView) findViewById(R.id.group_queding);
		TextView wenxin = (TextView) findViewById(R.id.wenxin_tip);
		
		final EditText  tv = (EditText) findViewById(R.id.group_name);
		// Edit mode also needs bianji from the second constructor, since its name fills the field.
		if(isEdit){
			tv.setText(bianji.getName());
			queding.setText("确定");
			wenxin.setText("编辑分组名");
		}else{
			tv.setHint("请输入分组名");
			queding.setText("下一步");
			wenxin.setText("温馨提示");
		}
		
		View cancle = findViewById(R.id.new_group_cancle);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();

			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String newGroupName=tv.getText().toString();
				System.out.println("EditText==========================>"+tv.getText().toString());
				// TextUtils.isEmpty rejects an empty field, but a name made only of spaces passes.
				if (!TextUtils.isEmpty(newGroupName)) {
					/**如果是编辑分组名*/
					if(isEdit){
						updateGroupName(newGroupName,uri);
					}else{
					saveNewGroup(newGroupName);
					/** 创建新分组后选择联系人*/
					Intent intent = new Intent(context,SelectContactsToGroupActivity.class);
					context.startActivity(intent);
					}
					mMyListener.refreshsex(bsString);
				 	dismiss();
				}else{Toast.makeText(context, "分组名为空", Toast.LENGTH_SHORT).show();}
			}
		});

	}
	@Override
	protected void onStop() {
		Log.d("TAG", "+++++++++++++++++++++++++++");
	}
	 
		/**
		 * 根据分组名，插入数据库新建一个分组.
		 */
		private void saveNewGroup(String newGroupName) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.TITLE, newGroupName);

			// Only the title is supplied; other columns are left to the provider.
			context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
		}
		
		/**
		 * 根据分组名，更新数据库中的分组名.
		 */
		private void updateGroupName(String newGroupName,Uri uri) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.TITLE, newGroupName);

			// A null selection means the update applies to the row the URI identifies.
			context.getContentResolver().update(uri, values,null,null);
		}
}
