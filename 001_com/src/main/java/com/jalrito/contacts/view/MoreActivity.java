/*
 * Shows the "more" screen: an action bar whose right button opens HomeSet, a list of seven fixed
 * entries that each open their own activity, and a header with the user's phone number, name and
 * avatar. onCreate builds the list from getItems through ItemAdapter and wires up the clicks.
 * onResume rereads the avatar and user name from MyApplication each time the screen comes back to
 * the front, so changes made on other screens show up here. The avatar name and path fields are
 * rebuilt on every resume instead of being kept from creation.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends Activity {
	private MyActionBar myActionBar;
	/** 用户头像的标识前缀 */
	private String PHOTO_TAG = "photo_head_";
    /** 用户头像 */
    private ImageView imageHead;
	/** 当前用户的手机号 */
	private String currentPhoneNum;
	/** 缓存头像的名称 */
	private String imageName;
	/** 缓存头像的全路径 */
	private String savePathString;
	
	private MyApplication application;

	/**
	 * Only the right button acts here. The title and left callbacks are empty, and initActionBar
	 * hides the left button anyway.
	 */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {

		@Override
		public void titleTextViewClicked(View v) {
			
		}

		@Override
		public void rightButtonClicked(View v) {
			Intent intent = new Intent(MoreActivity.this,HomeSet.class);
			MoreActivity.this.startActivity(intent);
		}

		@Override
		public void leftButonClicked(View v) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		// The cast needs the manifest to declare MyApplication as the application class, or it
		// throws ClassCastException.
		application = (MyApplication)MoreActivity.this.getApplication();
		
		initActionBar();
		
		ListView listview = (ListView) findViewById(R.id.more_list);
		// Each creation builds a fresh item list, so the entries and their order come only from
		// getItems.
		listview.setAdapter(new ItemAdapter(getItems(), this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's getItem, which is the Item at that
				// index. Its clazz field is the activity that gets started.
				Item item = (Item) parent.getItemAtPosition(position);
				Intent intent = new Intent(MoreActivity.this, item.clazz);
				MoreActivity.this.startActivity(intent);
			}
		});
		
		TextView phone = (TextView) findViewById(R.id.more_phone);
		// The phone number is set only once, here, while the name and avatar are refreshed in
		// onResume.
		phone.setText(application.getCurrentPhoneNum());
		
		/*打开我的名片*/
		findViewById(R.id.more_layout_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this, HomePersonCardSctivity.class));
			}
		});
	}

	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(false);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		// Must be set after the visibility calls so the right button's clicks reach
		// actionBarClickListener.
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		myActionBar.setTitle("更多");
	}
	
	@Override
	protected void onResume() {
		/*更新用户信息*/
		// 获取当前用户的头像本地路径(如果用户登录了)
		String currentPhoto = application.getCurrentPhoto();
		// 获取当前用户的手机号(如果用户登录了)
		currentPhoneNum = application.getCurrentPhoneNum();
		// 缓存头像的名称
		imageName = "" + PHOTO_TAG + currentPhoneNum + ".png"; // 头像名称格式: 前缀+号码+.png
																
		// 获取本地缓存头像的全路径
		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		// Gives the external storage root, then the app's storage folder, then the image cache
		// folder, then imageName.
		savePathString = sdCardPath + "/" + MyApplication.STORGE_DIR + "/" + MyApplication.CACHE_IMG_PATH + "/" + imageName;

		File file = new File(savePathString);
		// 用户已登录且头像已缓存时显示头像，否则显示默认头像
		if (currentPhoto != null) {
			// 如果头像已被缓存在本地，直接显示
			if (file.exists()) {
				try {
					// The bitmap is decoded from the application's photo path, while the check
					// above tests the cached file path. Any exception is dropped, and the view
					// keeps what it showed before.
					Bitmap bitmap = BitmapFactory.decodeFile(currentPhoto);
					imageHead = (ImageView)findViewById(R.id.more_head);
					imageHead.setImageBitmap(BitmapUtil.getRoundCornerImage(bitmap, 10));
				} catch (Exception e) {
					
				}
			} else {
				// 头像未缓存时,显示默认头像
				try {
					imageHead = (ImageView)findViewById(R.id.more_head);
					// The default is applied as a background resource, not as the image source.
					imageHead.setBackgroundResource(R.drawable.imageboard);
				} catch (Exception e) {
					
				}
			}
		} else {
			// 未登录时,显示默认头像
			try {
				imageHead = (ImageView)findViewById(R.id.more_head);
				imageHead.setBackgroundResource(R.drawable.imageboard);
			} catch (Exception e) {
				
			}
		}
		
		/*更新用户名*/
		TextView tv = (TextView) findViewById(R.id.more_name);
		// A null user name becomes an empty string, so the label is cleared instead of keeping an
		// earlier value.
		tv.setText(application.getCurrentUserName()==null?"":application.getCurrentUserName());
		
		
		super.onResume();
	}

	/**
	 * List order is display order. Only the recharge entry passes true, which gives it a red
	 * subtitle.
	 */
	private List<Item> getItems() {
		List<Item> items = new ArrayList<Item>();
		items.add(new Item(R.drawable.free, R.string.more_earnmoney_big, R.string.more_earnmoney_small, HomeFreeActivity.class, false));
		items.add(new Item(R.drawable.qiandao, R.string.more_sign_big, R.string.more_sign_small, SignInActivity.class, false));
		items.add(new Item(R.drawable.recharge, R.string.more_pay_big, R.string.more_pay_small, PaySelectActivity.class, true));
		items.add(new Item(R.drawable.vip, R.string.more_vip_big, R.string.more_vip_small, Vip.class, false));
		items.add(new Item(R.drawable.ic_more_compay, R.string.more_companybook_big, R.string.more_companybook_small, CompanyAddressBookActivity.class, false));
		items.add(new Item(R.drawable.yibo, R.string.more_timing_big, R.string.more_timing_small, TimeCallActivity.class, false));
		items.add(new Item(R.drawable.group_tubiao, R.string.more_group_big, R.string.more_group_small, HomeGroupAll.class, false));
		return items;
	}

	class ItemAdapter extends BaseAdapter {
		private List<Item> items;
		private LayoutInflater inflater;
		private Context context;

		public ItemAdapter(List<Item> items, Context context) {
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<Item>();
			}
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, since items carry no ids of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// The row layout is inflated only when there is no recycled view. The holder stored in
			// the tag lets later calls skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_more, null);
				holder = new Holder();
				holder.photo = (ImageView) convertView.findViewById(R.id.item_more_photo);
				holder.titleBig = (TextView) convertView.findViewById(R.id.item_more_bigtitle);
				holder.titleSmall = (TextView) convertView.findViewById(R.id.item_more_smalltitle);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Item item = this.items.get(position);
			// Every field is set on each call, because a recycled row still shows the previous
			// item's icon, texts and color.
			holder.photo.setImageResource(item.photo);
			holder.titleBig.setText(item.bigTitle);
			holder.titleSmall.setText(item.smallTitle);
			// A true flag picks the red color resource; any other value uses the small gray text
			// color.
			holder.titleSmall.setTextColor(item.smallTitleIsRed ? context.getResources().getColor(R.color.red) : context.getResources().getColor(R.color.gray_text_small));

			return convertView;
		}

		class Holder {
			public ImageView photo;
			public TextView titleBig;
			public TextView titleSmall;
		}
	}

	/**
	 * Plain holder for one entry: the icon and two string resource ids, the activity class to
	 * start, and the subtitle color flag.
	 */
	class Item {
		public int photo;
		public int bigTitle;
		public int smallTitle;
		public Class clazz;
		public boolean smallTitleIsRed;

		Item(int photo, int bigTitle, int smallTitle, Class clazz, boolean smallTitleIsRed) {
			this.photo = photo;
			this.bigTitle = bigTitle;
			this.smallTitle = smallTitle;
			this.clazz = clazz;
			this.smallTitleIsRed = smallTitleIsRed;
		}
	}
}
