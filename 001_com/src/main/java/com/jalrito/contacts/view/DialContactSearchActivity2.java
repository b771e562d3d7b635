/*
 * Dial-pad screen that filters contacts as digits are typed and opens a call popup for a chosen
 * number. A keypad press goes through onClick to addText, which inserts the key's tag text at the
 * cursor in both the edit box and the static sBuilder mirror. The box change then runs
 * afterTextChanged, which rebuilds searchContacts by prefix match and hands it to
 * DialResultAdapter2. deleteText, deleteTextOnLongPress and the back key broadcast
 * ACTION_DIAL_CONTACT_SEARCH_DELETEOVER when the text becomes empty or already was. A receiver for
 * the tab bar's bottom-click broadcast toggles the pad or opens the call popup, which is built
 * lazily and then reused.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.net.LogCatRequest;
import com.jalrito.contacts.uitl.PopuWindowUtil;
import com.jalrito.contacts.uitl.SoftInputUtil;
import com.jalrito.contacts.view.adapter.DialResultAdapter2;

import java.util.ArrayList;
import java.util.List;

public class DialContactSearchActivity2 extends Activity implements
		OnClickListener, TextWatcher {

	private Context context;
    private AudioManager am =null;
	private MyApplication myApplication;
	private List<ContactBean> allContacts;
	private List<ContactBean> searchContacts = new ArrayList<ContactBean>();

	private ListView contactsListView;
	private LinearLayout bohaopan;
	private DialResultAdapter2 adapterSearchResult;
	private View btnDelete;
	/**
	 * Static so that the static deleteEditText can reach it; it points at the box found by the
	 * most recent findViews.
	 */
	private static EditText phoneNumTextView;
	/**
	 * Mirror of the digits typed into the edit box; each insert and delete is applied to both so
	 * their lengths stay equal. Static, but emptied in onCreate, as a new instance's box starts
	 * empty; onResume only refills it when empty.
	 */
	public static StringBuilder sBuilder = new StringBuilder();
	private static DialContactSearchActivity2 mactivity=null;

	public boolean isFirst;
	/**
	 * onResume types this text into the box when sBuilder is empty; being public and static, it
	 * can be set before this screen resumes.
	 */
	public static String home_dial_key_bord_word="";
	// 空闪标识
	static final String EXTRA_SEND_EMPTY_FLASH = "com.android.phone.extra.SEND_EMPTY_FLASH";

	private LogCatRequest catRequest;
	private ActivityResultListener activityResultListener;

	public static final String ACTION_FIRSTTABCLICK_STRING = "action.tabhost.firsttabclick";

	public static final String ACTION_DIAL_CONTACT_SEARCH_DELETEOVER = "action_dial_contact_search_deleteover";
	/**
	 * Built once with only the action, and sent for every delete-over broadcast.
	 */
	private Intent deleteOverIntent = new Intent(
			ACTION_DIAL_CONTACT_SEARCH_DELETEOVER);
	// 拨号盘的12个按键(1-9, *, 0, #)
	public static final int[] KEY_IDS = { R.id.dial_layout_keyboard_dialNum1,
			R.id.dial_layout_keyboard_dialNum2, R.id.dial_layout_keyboard_dialNum3,
			R.id.dial_layout_keyboard_dialNum4, R.id.dial_layout_keyboard_dialNum5,
			R.id.dial_layout_keyboard_dialNum6, R.id.dial_layout_keyboard_dialNum7,
			R.id.dial_layout_keyboard_dialNum8, R.id.dial_layout_keyboard_dialNum9,
			R.id.dial_layout_keyboard_dialx, R.id.dial_layout_keyboard_dialNum0,
			R.id.dial_layout_keyboard_dialj };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		context = this;
		mactivity=this;
		
		myApplication = (MyApplication) getApplication();
		allContacts = myApplication.getContactBeanList();
		catRequest = new LogCatRequest();
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dial_contact_search_page);
		
		ImageButton hint_jianpan=(ImageButton)findViewById(R.id.hide_jianpan);
		hint_jianpan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialPadShow();
			}
		});

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		// Allows up to 10 streams at once on the system stream; only one sample, the key tone, is
		// loaded into it.
		spool=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

		// Keeps the sample ID that onClick plays; SoundPool loads asynchronously, so a key pressed
		// before loading finishes makes no sound.
		music = spool.load(this, R.raw.dtmf0, 1);
		findViews();
		sBuilder.setLength(0);
		// 拨号界面显示
		String string = getIntent().getStringExtra("tag");
		if (null != string) {
			// Runs before setEvent attaches the text watcher, so no search happens yet; if the
			// watcher came first, afterTextChanged could reach adapterSearchResult before
			// initAdapter creates it. onResume runs the first search.
			addText(string);

		}

		// 初始化适配器
		initAdapter();

		// 设置事件
		setEvent();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_tabhost_bottom_click");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
		// it.
		registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

		// Passed to PopuWindowUtil.showPopuWindowBottom; when called back, it clears the text
		// before the cursor the same way a long press on delete does.
		activityResultListener = new ActivityResultListener() {

			public void onResult() {
				// 删除拨号盘内容操作
				deleteTextOnLongPress();
			}
		};
	}

	public interface ActivityResultListener {

		void onResult();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("action_tabhost_bottom_click".equals(action)) {
				// A missing extra yields -1, which matches no case, so nothing happens.
				int viewID = intent.getIntExtra("viewId", -1);
				switch (viewID) {
				// 底部拨号键盘点击显示
				case R.id.dial_layout_item_bottom_showkeybord:
					dialPadShow();
					break;

				case R.id.dial_layout_item_bottom_call:
					//判断输入的号码是否符合规范
					String inputPhoneNum = phoneNumTextView.getEditableText().toString();
					boolean checkMobilePhone = true;
					if(checkMobilePhone){//符合
						// Created on first use and shared with the list item click, so only one
						// popup instance exists per activity.
						if(popupWindow == null){
							popupWindow = PopuWindowUtil.getPopuWindowBottom(DialContactSearchActivity2.this);
						}
						PopuWindowUtil.showPopuWindowBottom(DialContactSearchActivity2.this, popupWindow, inputPhoneNum, null, phoneNumTextView, activityResultListener);
					}else{
						Toast.makeText(DialContactSearchActivity2.this, "请输入正确的手机号码进行拨打", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};
	PopupWindow popupWindow;

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Refilters on every change to the box. A contact matches if the typed digits prefix its
	 * first-spell digits, then its pinyin digits, then its phone number with dashes and spaces
	 * stripped. Because of the else-if chain, each contact is added at most once. Example: typing
	 * 1380 matches the phone "138 0000 1111" only after stripping gives "13800001111".
	 */
	public void afterTextChanged(Editable s) {
		String num = s.toString();
		// 首先初始化allContacts

		allContacts = myApplication.getContactBeanList();

		if (allContacts == null) {
			return;
		}
		searchContacts.clear();
		for (ContactBean bean : allContacts) {
			String pinyinNum = bean.getPinyinNum();
			String firstSpellNum = bean.getFirstSpellNum();
			String phoneNum = bean.getPhoneNum();

			if (firstSpellNum != null && firstSpellNum.startsWith(num)) {
				searchContacts.add(bean);
			} else if (pinyinNum != null && pinyinNum.startsWith(num)) {
				searchContacts.add(bean);
			} else if (phoneNum != null
					&& phoneNum.replace("-", "").replace(" ", "")
							.startsWith(num)) {
				searchContacts.add(bean);
			}
		}

		adapterSearchResult.addList(searchContacts, num);
	}

	private void initAdapter() {
		adapterSearchResult = new DialResultAdapter2(context);
		contactsListView.setAdapter(adapterSearchResult);
	}

	private void findViews() {
		contactsListView = (ListView) findViewById(R.id.contact_list);
		bohaopan = (LinearLayout) findViewById(R.id.dial_layout_keyboard);
		btnDelete = findViewById(R.id.dial_layout_item_keyboard_btn_delete);
		phoneNumTextView = (EditText) findViewById(R.id.dial_layout_item_keyboard_text_phonenum);
		SoftInputUtil.hideSoftInputOnEditextFous(this, phoneNumTextView);
	}

	private void setEvent() {
		setOnclickEvent();
		// 添加文本改变监听器
		addOnTextChangeListner();
		// 联系人列表滑动事件监听
		contactsListView
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any scroll state change, including the start of a drag, hides the pad;
						// dialPadShow or onResume shows it again.
						bohaopan.setVisibility(View.GONE);
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});

		// 设置搜索结果listView的点击事件
		contactsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Object item = adapterView.getItemAtPosition(position);
				if (null != item && item instanceof ContactBean) {
					ContactBean contactEntity = (ContactBean) item;
					String phoneNum = contactEntity.getPhoneNum();
					String displayName = contactEntity.getDisplayName();
					if(popupWindow == null){
						popupWindow = PopuWindowUtil.getPopuWindowBottom(DialContactSearchActivity2.this);
					}
					PopuWindowUtil.showPopuWindowBottom(DialContactSearchActivity2.this, popupWindow, phoneNum, displayName, phoneNumTextView,activityResultListener);
				} 
			}
		});
		// 长按联系人: 查看联系人详情
		contactsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ContactBean contactEntity = (ContactBean) adapterView.getItemAtPosition(position);
				Intent intent = new Intent(context, ContactsDetailActivity.class);
				intent.putExtra("id", contactEntity.getContactId());
				intent.putExtra("name", contactEntity.getDisplayName());
				intent.putExtra("photoId", (long) contactEntity.getPhotoId());
				startActivity(intent);
				return true;
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteText();
			}
		});

		/**
		 * 长按删除光标前的全部内容
		 */
		btnDelete.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				deleteTextOnLongPress();
				// Returning false leaves the event unconsumed, so the click can also fire on
				// release. By then the cursor is at 0, so deleteText removes nothing more.
				return false;
			}
		});
	}

	// 添加文本改变监听
	private void addOnTextChangeListner() {
		phoneNumTextView.addTextChangedListener(this);
	}

	private void setOnclickEvent() {
		// Each keypad button's tag holds the text it enters.
		for (int i = 0; i < 12; i++) {
			int rId = KEY_IDS[i];
			View v = findViewById(rId);
			// All twelve keys share this activity's onClick, which tells them apart only by their
			// tag.
			v.setOnClickListener(this);
		}
	}

	/**
	 * The limit is checked on the current length only, so a multi-character text can push past it.
	 * For example, 19 digits plus a 3-character tag gives 22. When sBuilder is empty the box is
	 * cleared first, which drops any default text; both inserts use the same cursor index so box
	 * and mirror stay aligned.
	 */
	private void addText(String text) {
		if (sBuilder.length() < 20) {
			Editable text2 = phoneNumTextView.getText();// 获取文本框中的字符
			if (sBuilder.length() == 0) {// 拨号界面默认字符
				text2.clear();
				
			}
			// Just after a clear, this is 0.
			int index = phoneNumTextView.getSelectionStart();// 获取游标的位置
			sBuilder.insert(index, text);
			text2.insert(index, text);
		}
	}

	/**
	 * Removes the one character before the cursor from both box and mirror, so "123" with the
	 * cursor at 2 becomes "13". Delete-over is broadcast when the last character goes (length was
	 * 1) or when there was nothing to delete. With text present but the cursor at 0, nothing
	 * changes.
	 */
	private void deleteText() {
		int textLength = 0;
		int cursorPosition = 0;
	
		textLength = sBuilder.length();
		cursorPosition = phoneNumTextView.getSelectionStart();
		if (textLength > 0) {
			if (cursorPosition > 0) {

				Editable text = phoneNumTextView.getText();
				text.delete(cursorPosition - 1, cursorPosition);
				sBuilder.deleteCharAt(cursorPosition - 1);
				if (textLength == 1) {
					sendBroadcast(deleteOverIntent);
				}
			}

		} else {
			sendBroadcast(deleteOverIntent);

		}
	}

	/**
	 * Removes everything from the start up to the cursor and keeps the text after it: "12345" with
	 * the cursor at 3 leaves "45". Delete-over is broadcast if the box ends up empty or already
	 * was.
	 */
	public void deleteTextOnLongPress() {
		int index = 0;
		int textLength = 0;
		int cursorPosition = 0;
		
		textLength = sBuilder.length();
		cursorPosition = phoneNumTextView.getSelectionStart();
		
		if (textLength > 0) {
			if (cursorPosition > 0) {
				Editable text = phoneNumTextView.getText();
				text.delete(index,cursorPosition);
				sBuilder.delete(index,cursorPosition);
				if (sBuilder.length() == 0) {
					sendBroadcast(deleteOverIntent);
				}
			}

		} else {
			sendBroadcast(deleteOverIntent);
		}
	}

	/**
	 * Performs the same deletion as deleteTextOnLongPress but sends no broadcast, working on
	 * whichever box the static field last pointed at.
	 */
	public static void deleteEditText() {
		int index = 0,ei = 0;
		int textLength = 0;
		int cursorPosition = 0;
		
		textLength = sBuilder.length();
		cursorPosition = phoneNumTextView.getSelectionStart();
		
		if (textLength > 0) {
			if (cursorPosition > 0) {
				Editable text = phoneNumTextView.getText();
				text.delete(index,cursorPosition);
				sBuilder.delete(index,cursorPosition);
				ei=sBuilder.length();
				
			}

		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// Frees the loaded key tone; the pool is not usable after this.
		spool.release();
		super.onDestroy();
	}

	public void dialPadShow() {
		if (bohaopan.getVisibility() == View.VISIBLE) {
			bohaopan.setVisibility(View.GONE);
		} else {
			bohaopan.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * A back press that is not a repeat clears box and mirror, always broadcasts delete-over, and
	 * returns true. The key is consumed, so the activity is not finished here. Other keys return
	 * false and bypass the default Activity handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			int length = sBuilder.length();
			if (length > 0) {
				sBuilder.delete(0, length);
				Editable text =  phoneNumTextView.getEditableText();
				text.clear();
			} 
				sendBroadcast(deleteOverIntent);
			return true;
		}

		return false;
	}

	protected void onResume() {
		    // Refills only when empty, so a number already in progress is not overwritten on each
		    // resume.
		    if(home_dial_key_bord_word!=null && sBuilder.length()==0){
		    	addText(home_dial_key_bord_word);
		    }
		// Called directly because the watcher fires only on changes. It runs the search for the
		// current text, including text added in onCreate before the watcher existed, and picks up
		// contacts loaded since.
		afterTextChanged(phoneNumTextView.getText());
		  
		
		// Shown on every resume, which undoes a hide caused by scrolling.
		bohaopan.setVisibility(View.VISIBLE);
		super.onResume();
	}

	//声音 震动
	private SoundPool spool; 
	private int music;
	public void onClick(View v) {

		try {
			String text = v.getTag().toString();
			if (myApplication.getKeybord_Song()) {
				// Full left and right volume, priority 0, no loop, normal rate.
				spool.play(music,1,1,0, 0, 1); 
			}
			if (myApplication.getKeybord_Quake()) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// No delay, then 10 ms on, no pause, 10 ms on; the -1 below plays the pattern once
				// without repeating.
				long[] pattern = {0, 10, 0, 10};   // 停止 开启 停止 开启
				vibrator.vibrate(pattern, -1);
			}

			addText(text);
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Scales playback to the media stream: 0.7 × current / max. For example, max 15 and current 6
	 * give 0.28, and a current of 0 gives silence.
	 */
	private void play(int music){
		//最大音量
        int maxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前音量
        int currentVolume=am.getStreamVolume(AudioManager.STREAM_MUSIC);
        //按当前音量占最大音量的比例换算成播放音量
        float volumeRating=0.7f / maxVolume * currentVolume;
        //播放，第二个参数是左声道的音量，第三个是右声道，第4个是优先级，第5个是重复的次数-1是播放多次，0是播放一遍，第6个：播放的速率最低0.5最，高是2.0
        int streamid= spool.play(music, volumeRating,volumeRating,0, 0, 1);
        spool.setVolume(streamid, volumeRating, volumeRating);
	}

}
