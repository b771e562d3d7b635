/*
 * Shows the device call log under a dial pad and lets the user call, text or open a contact from
 * each entry. onCreate builds the views, then setEvent starts an asynchronous CallLog query whose
 * onQueryComplete formats each row's time, groups rows by number with sortCallLogs into all,
 * missed and received lists, and binds one of them through setAdapter. A CallLog ContentObserver
 * and a contacts-changed broadcast both re-run initQuery, with isQuerying folding bursts of
 * observer changes into one query. Dial keys only broadcast their tag, and the pad is shown or
 * hidden by onResume, by a broadcast toggle and by list scrolling.
 */
package com.jalrito.contacts.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zipingfang.app.util.DeviceUtil;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.CallLogBean;
import com.jalrito.contacts.service.ViewOnclickCallBack;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.BaseIntentUtil;
import com.jalrito.contacts.uitl.ContactsUtil;
import com.jalrito.contacts.uitl.PopuWindowUtil;
import com.jalrito.contacts.uitl.SoftInputUtil;
import com.jalrito.contacts.view.adapter.HomeDialAdapter;
import com.jalrito.contacts.view.adapter.MenuListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class HomeDialActivity extends Activity implements View.OnClickListener,ViewOnclickCallBack {
	private AudioManager am = null;
	private SoundPool spool;
	private int music;
	private Context context;
	PopupWindow popupWindow;
	private PopupWindow popupWindow2;//联系人popupwindow
	private ActivityResultListener activityResultListener;
	private AsyncQueryHandler asyncQuery;
	// Call list grouped by number, replaced after each completed query; it is null until the first
	// query returns.
	private List<CallLogBean> list;
	private ListView callLogList;
	private HomeDialAdapter adapter;
	private View layoutProgressBar;
	private LinearLayout bohaopan;
	private MyApplication application;
	// 消息条数
	int newSmsCount = 0;
	private MyActionBar myActionBar;
	private TextView titleTextView;
	private ListView callLogLists;
	private ListView topmenuListView;
	// Set when an observer change schedules a query and cleared after the result is handled, so
	// changes that arrive in between start no new query.
	private boolean isQuerying;//是否正在查询通话记录
	private boolean isLoadingPhoneLocal;//是否正在扫描归属地
	// Maps a phone number to its location text; sortListForPhoneLocal reads it to fill entries
	// whose location is empty.
	private Map<String, String> phoneLocalMap;
	String numberString = null;//当前点击的item号码
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	public final static String ACTION_FIRSTTABCLICK_STRING = "action.tabhost.firsttabclick";
	// 接收键盘点击时的广播ACTION
	public final static String ACTION_HOMEDIAL_KEYBORD_CLICK = "action_homedial_keybord_click";
	public static String PRE_KEY_SHOW_CALL_DIALOG = "show_call_dialog";
	
	
	/**
	 * 顶部ActionBar点击监听器
	 */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		
		@Override
		public void rightButtonClicked(View v) {
			Intent intent=new Intent(HomeDialActivity.this, HomeSet.class);
			startActivity(intent); 
		}
		
		@Override
		public void leftButonClicked(View v) {
			
		}

		@Override
		public void titleTextViewClicked(View v) {
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_dial_page);
		application = (MyApplication) getApplication();
		context=this;
		// findViews has to run before setEvent, because setEvent uses titleTextView, popupWindow
		// and the query handler that findViews creates, and it starts the first query.
		findViews();
		setEvent();
		activityResultListener = new ActivityResultListener() {

			@Override
			public void onResult() {

			}
		};
	}
	

	public HomeDialActivity getMyActivity() {
		return this;
	}
	
	@Override
	public void onAttachedToWindow() {
		// Sets the window type before attaching, so the change takes effect when the window is
		// added.
		// From 4.0 on, changing the type of an added window throws, and apps may not use this type.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	private void findViews() {
		initActionBar();
		
		this.bohaopan = (LinearLayout) findViewById(R.id.dial_layout_keyboard);//拨号盘
		ImageButton jide_jianpan = (ImageButton) bohaopan.findViewById(R.id.hide_jianpan);//隐藏拨号盘
		
		// 隐藏拨号盘，发送广播
		jide_jianpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ACTION_FIRSTTABCLICK_STRING);
				sendBroadcast(intent);
			}
		});
		
		EditText editText = (EditText) findViewById(R.id.dial_layout_item_keyboard_text_phonenum);//号码输入栏
		SoftInputUtil.hideSoftInputOnEditextFous(this, editText);//隐藏输入法
		
		this.callLogList = (ListView) findViewById(R.id.call_log_list);//通话记录
		
		this.callLogList = (ListView) findViewById(R.id.call_log_list);
		this.layoutProgressBar = this.findViewById(R.id.layout_progress);//进度条
		
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());//数据库查询异步类
		am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);//系统音频资源
		// Up to 10 streams may play at once on the system stream; the single loaded sample is the
		// key tone played in onClick.
		spool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		this.music = spool.load(this, R.raw.dtmf0, 1);//按键音
		
		// The menu popup has to exist before a title tap can reach it, since the click listeners
		// call popupWindow.isShowing without a null check.
		initTopMenuPopupWindow();
	 
	}
	
	/***
	 * 初始化标题栏
	 */
	private void initActionBar() {
		myActionBar = (MyActionBar) findViewById(R.id.my_actionBar);
		myActionBar.setLeftButtonShow(false);
		myActionBar.setRightButtonShow(true);
		myActionBar.setRightButton(0, R.drawable.shezhi);
		myActionBar.setProgressShow(false);
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		
		titleTextView = myActionBar.titleTextView;
		myActionBar.titleRightImageView.setVisibility(View.VISIBLE);
		myActionBar.titleRightImageView.setPadding(5, 5, 5, 5);
		
		// 下拉popuwindow
		myActionBar.titleRightImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!popupWindow.isShowing()) {
					PopuWindowUtil.showPopuWindow(popupWindow, myActionBar);
				} else {
					popupWindow.dismiss();
				}
			}
		});
		
		myActionBar.setTitle(this.getResources().getString(R.string.home_dial_title));
	}
	

	private void setEvent() {
		// Any exception in this setup is swallowed, so a failure partway through leaves the later
		// steps undone with no message.
		try {
			this.titleTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!popupWindow.isShowing()) {
						PopuWindowUtil.showPopuWindow(popupWindow, myActionBar);
					} else {
						popupWindow.dismiss();
					}
				}
			});
			
			this.myActionBar.titleRightImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!popupWindow.isShowing()) {
						PopuWindowUtil.showPopuWindow(popupWindow, myActionBar);
					} else {
						popupWindow.dismiss();
					}
				}
			});
			
			application.getIsLog();
			// 拨号盘按键
			for (int i = 0; i < 12; i++) {
				View btn = this.findViewById(DialContactSearchActivity2.KEY_IDS[i]);
				btn.setOnClickListener(this);
			}
			// 从数据库里面查询记录
			initQuery();

			// 通过IntentFilter对象指定此广播接收器所要接收的Action和Category
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_FIRSTTABCLICK_STRING);
			filter.addAction("action_cotacts_chage");
			// 注册广播
			this.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			
			// 注册通话记录监听器
			getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogChangeListener);
			
		} catch (Exception e) {
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// These undo the registrations made in setEvent, and the sound pool is released because it
		// holds the loaded key tone.
		this.unregisterReceiver(broadcastReceiver);
		getContentResolver().unregisterContentObserver(callLogChangeListener);
		spool.release();
		super.onDestroy();
	}

	/**
	 * 通过AsyncQuery从SQL数据库里面查询通话记录
	 */
	private void initQuery() {
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = { CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID };
		// Sorting by date descending matters: sortCallLogs keeps the first bean it sees for each
		// number, which is then that number's latest call.
		asyncQuery.startQuery(0, null, uri, projection, null, null, "date DESC");
	}
	
	/**
	 * 初始化顶上菜单的popupwindow
	 */
	private void initTopMenuPopupWindow() {
		popupWindow = PopuWindowUtil.getDefaultPopuWindow(context);
		View contentView = popupWindow.getContentView();
		// Three fourteenths of the screen height, with integer division first; for a 1920-pixel
		// screen this is 1920/14 = 137, times 3 = 411 pixels.
		popupWindow.setHeight((DeviceUtil.getScreenHeight(context)/14)*3);
		topmenuListView = (ListView) contentView.findViewById(R.id.popuwindow_listview);
		MenuListAdapter menuListAdapter = new MenuListAdapter(context);
		menuListAdapter.add("全部记录");
		menuListAdapter.add("未接来电");
		menuListAdapter.add("已接来电");
		topmenuListView.setAdapter(menuListAdapter);
		topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Menu positions 0, 1 and 2 follow the order of the items added above:
						// all, missed and received. Each switch builds a new adapter over a list
						// that sortCallLogs filled.
						switch (arg2) {
						case 0://全部
							if (list != null) {
								setAdapter(list);
							}
							break;
						case 1://未接

							if (list != null) {
								setAdapter(missedCallLogBeans);
							}
							break;
						case 2://已接

							if (list != null) {
								setAdapter(acceptedCallLogBeans);
							}
							break;
						default:
							break;
						}
						popupWindow.dismiss();
					}

				});
	}

	/**
	 * 更新归属地信息
	 */
	private void sortListForPhoneLocal() {
		
		// Both the call list and the location map must exist; until then the method does nothing.
		if (list == null || phoneLocalMap == null) {
			return;
		}
		for (CallLogBean hmb : list) {
			String phoneLocal = hmb.getPhoneLocal();
			// Only entries whose location is null, empty or just the country name are filled. A
			// number missing from the map sets the location to null.
			if (phoneLocal == null || "".equals(phoneLocal)||"中国".equals(phoneLocal)) {
				String number = hmb.getNumber();
				String local = phoneLocalMap.get(number);
				hmb.setPhoneLocal(local);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 通话记录整理
	 * @param callLogBeans
	 * @return
	 */
	private List<CallLogBean> sortCallLogs(List<CallLogBean> callLogBeans) {
		// Groups the calls by number into three ordered lists and refills the missed and received
		// fields as a side effect. LinkedHashMap keeps first-seen order, so with date-descending
		// input each number appears once, where its latest call falls. For example, A missed, then
		// B, then A incoming gives all = [A (count raised once), B], missed = [A], received = [A].
		// A null number is a valid map key, so every call with no number falls into one group.
		if (callLogBeans == null) {
			return null;
		}

		ArrayList<CallLogBean> list = new ArrayList<CallLogBean>();
		//所有的
		Map<String, CallLogBean> filterMap = new LinkedHashMap<String, CallLogBean>();
		//未接的
		Map<String, CallLogBean> filterMissedMap = new LinkedHashMap<String, CallLogBean>();
		//已接的
		Map<String, CallLogBean> filterAcceptedMap = new LinkedHashMap<String, CallLogBean>();
		
		MyApplication application = (MyApplication) getApplication();
		
		int size = callLogBeans.size();
		for (int i = 0; i < size; i++) {
			CallLogBean callLogBean = callLogBeans.get(i);
			String number = callLogBean.getNumber();
			
			CallLogBean filterBean = filterMap.get(number);
			if (filterBean != null) {
				// The count is raised on the bean that was kept. This map keeps a copy, so its count
				// stays apart from the missed and received counts.
				filterBean.setCount(filterBean.getCount() + 1);
			} else {
				// A copy is stored here so this map's count can grow without touching the bean
				// that the missed or received map may also store.
				filterMap.put(number, callLogBean.copy());
			}
			int type = callLogBean.getType();
			
			// Only missed and incoming types are collected, so outgoing calls appear only in the
			// full list.
			if (type == CallLog.Calls.MISSED_TYPE) {
				CallLogBean missedTypeBean = filterMissedMap.get(number);
				if (missedTypeBean != null) {
					missedTypeBean.setCount(missedTypeBean.getCount() + 1);
				} else {
					filterMissedMap.put(number, callLogBean);
				}
			}
			if (type == CallLog.Calls.INCOMING_TYPE) {
				CallLogBean acceptedTypeBean = filterAcceptedMap.get(number);
				if (acceptedTypeBean != null) {
					acceptedTypeBean.setCount(acceptedTypeBean.getCount() + 1);
				} else {
					filterAcceptedMap.put(number, callLogBean);
				}
			}
		}

		// 所有的
		if (filterMap.size() > 0) {
			Map<String, CallLogBean> lastMap = filterMap;
			Collection<CallLogBean> collection = lastMap.values();
			for (CallLogBean hmb : collection) {
				list.add(hmb);
			}
		}
		// Both lists are cleared even when a map is empty, so a log with no missed calls leaves
		// the missed list empty rather than holding the previous result.
		missedCallLogBeans.clear();
		acceptedCallLogBeans.clear();
		// 未接的
		if (filterMissedMap.size() > 0) {
			Map<String, CallLogBean> lastMap = filterMissedMap;
			Collection<CallLogBean> collection = lastMap.values();
			missedCallLogBeans.clear();
			for (CallLogBean hmb : collection) {
				missedCallLogBeans.add(hmb);
			}
		}
		// 已接的
		if (filterAcceptedMap.size() > 0) {
			Map<String, CallLogBean> lastMap = filterAcceptedMap;
			Collection<CallLogBean> collection = lastMap.values();
			acceptedCallLogBeans.clear();
			for (CallLogBean hmb : collection) {
				acceptedCallLogBeans.add(hmb);
			}
		}
		
		return list;
	}

	// Hold the latest missed and received groups. The menu shows them, and sortCallLogs clears and
	// refills them on every query.
	private List<CallLogBean> missedCallLogBeans = new ArrayList<CallLogBean>();
	private List<CallLogBean> acceptedCallLogBeans = new ArrayList<CallLogBean>();

	/**
	 * 列表控制
	 */
	private void setAdapter(List<CallLogBean> list) {
		// A new adapter is made on each call, so an expanded row and any other adapter state are
		// dropped when the list is swapped.
		adapter = new HomeDialAdapter(HomeDialActivity.this, list);
		adapter.setViewClickListener(this);
		callLogList.setAdapter(adapter);
		callLogList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the user starts dragging the list, the dial pad is hidden and any expanded
				// row bottom is closed by setting the position to -1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (bohaopan.getVisibility() == View.VISIBLE) {
						bohaopan.setVisibility(View.GONE);
					}
					adapter.setCurrentShowBottomPosition(-1);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		try {
			// The key tone and vibration depend on settings read from the application on every
			// press.
			boolean isPlaySong = this.application.getKeybord_Song();
			if (isPlaySong) {
				// 设置按键音开始播放
				spool.play(music, 1.0f, 1.0f, 0, 0, 1.0f);
			}
			
			boolean isPlayQuake = this.application.getKeybord_Quake();
			if (isPlayQuake) {
				Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern is off 0 ms, on 10 ms, off 0 ms, on 10 ms, and a repeat index of -1
				// plays it once.
				vibrator.vibrate(new long[] { 0, 10, 0, 10 }, -1);
			}
			
			// The digit is not written into the number field here; the key's tag is broadcast so a
			// receiver elsewhere in the app can handle it. A key with no tag throws here, and the
			// catch drops that press.
			String tag = v.getTag().toString();
			System.out.println("tag=" + tag);
			Intent intent = new Intent(ACTION_HOMEDIAL_KEYBORD_CLICK); // 发送广播
			intent.putExtra("tag", tag);
			this.sendBroadcast(intent);
		} catch (Exception e) {
		}
	}
	// 唤起、隐藏拨号盘
	public void dialPadShow() {
		if (this.bohaopan.getVisibility() == View.VISIBLE) {
			this.bohaopan.setVisibility(View.GONE);
		} else {
			this.bohaopan.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 自定义广播，用于联系人变化时刷新列表，
	 * 以及改变最近打电话页面的拨号盘的显示和隐藏
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A contacts change re-reads the whole log so cached names and the filtered lists are
			// rebuilt.
			if (action.equals("action_cotacts_chage")) {
				// The log is read again, so names and the filtered lists are rebuilt from all calls.
				initQuery();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals(ACTION_FIRSTTABCLICK_STRING)) {
				dialPadShow();
			}
		}
	};
	
	/**
	 * 拨打电话
	 * @param num
	 */
	private void showCallDialog(final String num){
		new AlertDialog.Builder(this)
		.setTitle("直接拨打电话")
		.setMessage("您将使用本机直拨,通话费用由运营商收取!确定拨打吗?")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(num!=null){
					call(num);
				}
			}
		}).setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing not to ask again stores true under PRE_KEY_SHOW_CALL_DIALOG and then
				// dials at once.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean(PRE_KEY_SHOW_CALL_DIALOG, true);
				edit.commit();
				call(num);
			}
		}).show();
	}
	
	/**
	 * 拨打电话接口
	 * @param num
	 */
	private void call(String num) {
		Uri uri = Uri.parse("tel:" + num);
		// ACTION_CALL places the call directly with a tel: URI, without opening the dialer to
		// confirm.
		Intent it = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(it);
	}
	
	/**
	 * 拨打电话记录列表条目点击监听
	 */
	@Override
	public void clicked(View v, Object obj, int position) {
		if (v == null) {
			return;
		}
		CallLogBean hmb = null;
		// Callbacks that carry no CallLogBean are ignored.
		if (obj != null && obj instanceof CallLogBean) {
			hmb = (CallLogBean) obj;
		}
		if (hmb == null) {
			return;
		}
		String num = hmb.getNumber();
		String name = hmb.getName();
		int id = v.getId();
		switch (id) {
		case R.id.dial_item_list_bottom_tv_msg:
			// The SMS thread id for the number is looked up and passed with the number to
			// MessageBoxList as string parameters.
			String sms_id = ContactsUtil.getSMSThreadId(context, num);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", num);
			params.put("threadId", sms_id);
			BaseIntentUtil.intentSysDefault(this, MessageBoxList.class, params);
			break;
		case R.id.dial_item_list_bottom_tv_call:
			call(num);

			break;
		case R.id.dial_item_list_bottom_tv_content:
			Intent check_intent = new Intent(this, HomeCheckPerson.class);
			check_intent.putExtra("number", hmb.getNumber());
			check_intent.putExtra("phonelocal", hmb.getPhoneLocal());
			this.startActivity(check_intent);
			System.out.println("打电话界面联系人ID=========〉" + hmb.getId());

			break;

		case R.id.left_id:
			// The bottom popup is made once on first use and reused for every later item.
			if (popupWindow2 == null) {
				popupWindow2 = PopuWindowUtil.getPopuWindowBottom(this);
			}
			PopuWindowUtil.showPopuWindowBottom(this, popupWindow2, num, name, this.titleTextView, null);
			break;
		case R.id.call_btn:
			if (popupWindow2 == null) {
				popupWindow2 = PopuWindowUtil.getPopuWindowBottom(this);
			}
			PopuWindowUtil.showPopuWindowBottom(this, popupWindow2, num, name, this.titleTextView, null);
			break;

		default:
			break;
		}
	}	
	

	@Override
	public void onLongClicked(View v, Object obj, int position) {
		switch (v.getId()) {
		case R.id.left_id:// 展开/收起条目底部的直拨, 短信, 详情
			// A long press on an item opens its bottom actions; only one position is open at a
			// time, and scrolling resets it to -1.
			adapter.setCurrentShowBottomPosition(position);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	
	// 回调接口
	public interface ActivityResultListener {
		public void onResult();
	}
	/**
	 * 异步查询类
	 *
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		@SuppressLint("HandlerLeak")
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			try {
				// A null or empty cursor shows a toast and an empty list.
				if (cursor != null && cursor.getCount() > 0) {
					HomeDialActivity.this.list = new ArrayList<CallLogBean>();// 用来存储通话记录
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
						String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
						int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
						String cachedName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
						int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));

						CallLogBean callLogBean = new CallLogBean();
						callLogBean.setId(id);
						callLogBean.setNumber(number);
						callLogBean.setName(cachedName);
						// An empty or missing cached name falls back to the number, so the list
						// always has a label.
						if (cachedName == null || "".equals(cachedName)) {
							callLogBean.setName(number);
						}
						callLogBean.setType(type);
						Calendar now = Calendar.getInstance();
						Calendar callTime = Calendar.getInstance();
						callTime.setTimeInMillis(date);// 来电时间
						int hour24 = callTime.get(Calendar.HOUR_OF_DAY);
						// Hours and minutes are padded to two digits, so 9:05 becomes "09:05".
						String h = hour24 >= 10 ? hour24 + "" : "0" + hour24;
						int min = callTime.get(Calendar.MINUTE);
						String m = min >= 10 ? min + "" : "0" + min;
						callTime.setTimeInMillis(date);
						long nowLong = now.getTimeInMillis();

						// Under 60 s ago shows the just-now text. Under an hour shows whole
						// minutes, so a call 150,000 ms ago gives 150000 / 60000 = 2 minutes.
						// Otherwise, a call on the same month and day as now shows "today" with
						// the time, and any other call shows month and day; Calendar.MONTH starts
						// at 0, so a call on 5 March at 09:07 shows 3月5日 09:07.
						if (nowLong - 60 * 1000 < date) {// 一分钟内
							callLogBean.setDate("刚刚");
						} else if (nowLong - 60 * 1000 * 60 < date) {// 一小时内
							callLogBean.setDate((nowLong - date) / (1000 * 60) + "分钟前");
						} else if ((now.get(Calendar.MONTH) == callTime.get(Calendar.MONTH))
								&& (now.get(Calendar.DAY_OF_MONTH) == callTime.get(Calendar.DAY_OF_MONTH))) {// 今天内
							callLogBean.setDate("今天 " + h + ":" + m);
						} else {
							callLogBean.setDate((callTime.get(Calendar.MONTH) + 1) + "月" + callTime.get(Calendar.DAY_OF_MONTH)
									+ "日" + " " + h + ":" + m);
						}
						list.add(callLogBean);
					}
					long l = System.currentTimeMillis();
					System.out.println("开始整理通话记录=================>>>");
					list = sortCallLogs(list);
					long ll=System.currentTimeMillis()-l;
					System.out.println("整理耗时:"+ll);
					System.out.println("通话记录整理结束=================>>>");
					// With a non-empty cursor the grouped list has at least one entry, so this
					// rebinds the list.
					if (list.size() > 0) {
						
						HomeDialActivity.this.setAdapter(list);
					}
					
					// The flag is cleared 100 ms after binding, so observer changes caused by this
					// refresh do not start another query right away.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							isQuerying=false;
						}
					}, 100);	
				} else {
					// An empty or null result still goes through sortCallLogs so the missed and
					// received lists are cleared, and the list is bound empty.
					HomeDialActivity.this.list = sortCallLogs(new ArrayList<CallLogBean>());
					HomeDialActivity.this.setAdapter(HomeDialActivity.this.list);
					isQuerying=false;
					Toast.makeText(HomeDialActivity.this.context, "通话记录为空", Toast.LENGTH_SHORT).show();
				}
				// 进度条消失
				layoutProgressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				Log.e("HomeDialActivity", e.toString());
			} finally {
				// The cursor is closed in every case, including after an exception.
				if(cursor!=null)
					cursor.close();
			}
		}
	
	}

	
	// Created on the activity's thread, so its posted runnables and the observer's onChange run on
	// that thread. Message 200 re-runs the query.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				initQuery();
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * 通话记录监听器
	 */
	private ContentObserver callLogChangeListener = new ContentObserver(mHandler) {

		@Override
		public void onChange(boolean selfChange) {
			// isQuerying collapses a burst of call-log change notifications into a single query.
			// It is cleared again once a query's result is handled.
			if (!isQuerying) {
				isQuerying=true;
				// The query starts 10 ms later, on this handler.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						initQuery();
					}
				}, 10);	
			}
		}
	};
	
	
	// Message 120 marks location loading as started; 200 marks it done and refreshes the list so
	// new locations show.
	Handler handlerPhoneLocal = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 120:
				isLoadingPhoneLocal=true;
				break;
			case 200:
				isLoadingPhoneLocal=false;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onResume() {
		
		// The pad's visibility is reset from the saved setting on every resume, overriding any
		// toggle or scroll hide made before.
		boolean isKeybord_open = application.getKeybord_Open();
		if (isKeybord_open) {
			bohaopan.setVisibility(View.VISIBLE);
		} else {
			bohaopan.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
}
