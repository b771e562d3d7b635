/*
 * Screen for editing an existing contact or adding a new one, chosen by the "pid" extra from the
 * launching intent. onCreate fills the name, number and group fields from intent extras and shows
 * a round-cornered photo. The group picker loads groups on first use through allgroups and reports
 * the pick back through a MyListener callback. That callback updates group_id and gname, which the
 * save handler later reads. The action bar's right button saves: it calls
 * ContactsUtil.updateContactById when pid > 0 and addContact otherwise, then returns the fields
 * with RESULT_OK and finishes.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.callbacks.MyListener;
import com.jalrito.contacts.ui.AddDialog;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BitmapUtil;
import com.jalrito.contacts.uitl.ContactsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//编辑联系人页面
public class HomeEditPerson extends Activity{

	private String gname;
	/**
	 * Starts from the parsed "gid" extra, is replaced by the picked group's id, and is what both
	 * save paths send to ContactsUtil; stays 0 when "gid" is absent or not a number.
	 */
	private int group_id;
	/**
	 * Raw contact id from the intent, -1 when the extra is absent; a value above 0 selects the
	 * update path, and after an add it holds the id addContact returned.
	 */
	private int pid;
	private String pname;
	private String pnumber;
	/**
	 * Original group id string, kept unchanged so updateContactById receives both the old and the
	 * new group.
	 */
	private String gid;
	private TextView add_name;
	private TextView add_number;
	//编辑联系人的分组信息
	private TextView groups;
	//编辑分组图标
	private TextView edit_group;
	private GroupBean ggroup;
	private List<GroupBean> list;
	long person_id;
	
	//actionBar
	private MyActionBar myActionBar;
	//当前页面的标题：默认为null
	private String currentActionTitle ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_person);

		// 初始化布局
		add_name = (TextView) findViewById(R.id.add_name);
		add_number = (TextView) findViewById(R.id.add_number);
		groups = (TextView) findViewById(R.id.shuru_pass);
		edit_group = (TextView) findViewById(R.id.group_add);
		//处理ActionBar相关联的
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0,  R.drawable.addperson);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);

		// 获取intent传递的值
		Intent intent = getIntent();
		pid = intent.getIntExtra("pid", -1);// 获取从上个页面传过来的用户ID
		pname = intent.getStringExtra("pname");// 获取用户名
		pnumber = intent.getStringExtra("pnumber");// 获取电话号码
		gid = intent.getStringExtra("gid");// 获取分组id

		if (gid != null)
			try {				
				// A parse failure is swallowed, so a "gid" of "abc" leaves group_id at its default
				// 0.
				group_id = Integer.parseInt(gid);
			} catch (Exception e) {
			}
		
		Log.e("HomeEditPerson", "分组id================>" + gid);
		gname = intent.getStringExtra("gname");// 获取分组名
		// 给对应的控件设置数据
		if (pname != null)
			add_name.setText(pname);
		add_number.setText(pnumber);
		groups.setText(gname);

		System.out.println("编辑联系人页面联系人ID=============>" + pid);
		// 添加点击事件编辑联系人的分组
		edit_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Groups are queried once and cached in list, so later clicks reuse the same
				// entries.
				if (list == null) {
					list = allgroups();
				}

				//选中之后的回调方法（要放到onClick()里面，每次使用的参数都不一样了）
				MyListener myListener = new MyListener() {
					
					@Override
					public void refreshActivity(GroupBean obj) {
						// A null pick only changes the label to "未分组"; group_id and gname keep
						// their previous values.
						if (obj != null) {
							// 更新控件的值
							ggroup = obj;
							groups.setText(obj.getName());
							// Choosing the appended "未分组" entry sets group_id to -1.
							group_id = obj.getId();
							gname = obj.getName();
							Log.e("HomeEditPerson", "================>"
									+ group_id + "==========" + gname+"=========原来的分组id"+gid);
						}else{
							groups.setText("未分组");
						}
					}
				};

				AddDialog nd = new AddDialog(HomeEditPerson.this, list,myListener);
				/* 去除dialog标题 */
				nd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				nd.show();
			}
		});

		// 获取头像部分
		long photoId = intent.getLongExtra("photoId", -1);
		ImageView imagePhoto = (ImageView) findViewById(R.id.textView3);
		// 没有photoId时显示默认头像，否则读取联系人的头像图片
		if (photoId <= 0) {
			imagePhoto.setImageBitmap(BitmapUtil.getRoundCornerImage(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.touxiang), 6));
		} else {
			// pid是raw_contact_id, 头像按它所属联系人的id读取
			Cursor raw = getContentResolver().query(
					ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, pid),
					new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
			// If no raw contact row matches pid, pid itself is used as the contact id.
			long contactId = raw.moveToFirst() ? raw.getLong(0) : pid;
			raw.close();
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId);
			// 把联系人的头像读取成输入流形式
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(getContentResolver(), uri);
			// 把输入流构建成一个Bitmp对象
			Bitmap contactPhoto = BitmapFactory.decodeStream(input);
			// The stream is closed only after decoding, since decodeStream reads from it.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imagePhoto.setImageBitmap(BitmapUtil.getRoundCornerImage(
					contactPhoto, 10));
		}
	}

	// 获取所有分组
	public List<GroupBean> allgroups() {
		Cursor c = null;
		String[] projection = { ContactsContract.Groups._ID,// 分组id
				ContactsContract.Groups.TITLE // 分组名称
		};

		String selection = ContactsContract.Groups.DELETED + "=?";
		// Binds "0" to the DELETED placeholder so that soft-deleted groups are left out.
		String[] selectionArgs = new String[] { String.valueOf(0) };

		c = this.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, // URI
				projection, // 要查询的列
				selection, // WHERE
				selectionArgs, // WHERE的参数
				null);
		System.out.println("分组的数量： " + c.getCount());

		list = new ArrayList<GroupBean>();
		// move获取数据
		c.moveToFirst();
		while (!c.isAfterLast()) {
			GroupBean gr = new GroupBean();
			gr.setId(c.getInt(c.getColumnIndex(ContactsContract.Groups._ID)));// 设置id
			gr.setName(c.getString(c
					.getColumnIndex(ContactsContract.Groups.TITLE)));// 设置分组名

			list.add(gr);
			c.moveToNext();
		}

		for (int i = 0; i < list.size(); i++) {
			GroupBean bg = list.get(i);
			System.out.println("cListID" + bg.getId() + "clistNAME"
					+ bg.getName());
		}
		// 追加一个“未分组选择”
		GroupBean bg = new GroupBean();
		bg.setId(-1);
		bg.setName("未分组");
		list.add(bg);

		return list;
	}

	@Override
	protected void onResume() {
		//更改页面标题
		if(currentActionTitle == null){
			// Set only on the first resume; afterwards currentActionTitle is non-null and the
			// title is not touched again.
			currentActionTitle = "编辑联系人";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}
	
	
	public static final int RESULTCODE_EDIT_PERSON = 6767;
	
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		
		@Override
		public void titleTextViewClicked(View v) {
		}
		
		@Override
		public void rightButtonClicked(View v) {
			//完成联系人的编辑或添加
			pname = add_name.getText().toString();
			pnumber = add_number.getText().toString();
			// An empty name or number shows a toast and keeps the screen open without saving.
			if("".equals(pname) || "".equals(pnumber)){
				Toast.makeText(HomeEditPerson.this, "用户名或手机号不能为空！",Toast.LENGTH_SHORT).show();
			}else{
				if (pid > 0) {
					try {
						// The old number comes from the original intent extra with "+86" removed
						// and the new number from the field, so the update can tell which number
						// to replace.
						ContactsUtil.updateContactById(HomeEditPerson.this, pid, pname,
								getIntent().getStringExtra("pnumber").replace("+86", ""), pnumber, group_id, gid);
						Toast.makeText(HomeEditPerson.this, "编辑成功！",Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("raw_contacts_id", pid);
						intent.putExtra("pname", pname);
						intent.putExtra("pnumber", pnumber);
						intent.putExtra("gname", gname);
						// "gid" goes back as an int here, although it arrived as a string extra.
						intent.putExtra("gid", group_id);
						setResult(RESULT_OK, intent);
						finish();
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				}else{
					try {
						
						// pid is overwritten with the new id so the result intent carries it under
						// "raw_contacts_id".
						pid = ContactsUtil.addContact(HomeEditPerson.this, pname, pnumber, group_id);
						
						Toast.makeText(HomeEditPerson.this, "添加成功！",Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("raw_contacts_id", pid);
						intent.putExtra("pname", pname);
						intent.putExtra("pnumber", pnumber);
						intent.putExtra("gname", gname);
						intent.putExtra("gid", group_id);
						setResult(RESULT_OK, intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
			}
			
		}
		
		
		@Override
		public void leftButonClicked(View v) {
			finish();
		}
	};
}
