/*
 * Hosts five tab pages built from four parallel arrays, where index i in each array describes the
 * same tab. Broadcasts move input between the call log and the dial search tab. The receiver is
 * registered in onCreate and unregistered in onDestroy; it switches tabs on keypad and delete-over
 * events and runs the CBSN upload on request. The upload ends with ACTION_UPLOAD_CBSN_SUCCESS
 * whether the server replied, failed or was not needed.
 */
package com.jalrito.contacts.view;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.service.MyHttpClient;
import com.jalrito.contacts.store.CBSNPreUtil;
import com.jalrito.contacts.uitl.ShortCutUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;

/**
 * 主界面: 拨号(通话记录), 联系人(拨号搜索), 短信, 钱包, 更多
 */
public class HomeTabHostAcitivity extends TabActivity implements TabHost.OnTabChangeListener,
		View.OnClickListener {

	// 拨号搜索页底部栏点击的广播(extra viewId)
	public static final String ACTION_TABHOST_BOTTOM_CLICK = "action_tabhost_bottom_click";
	// 回拨前上传CBSN的请求和回复(MakeCallDao)
	public static final String ACTION_UPLOAD_CBSN = "action.upload.cbsn";
	public static final String ACTION_UPLOAD_CBSN_SUCCESS = "action.upload.cbsn.success";
	private static final String CALL_URL = "https://www.callservice.example/interface/telephone.php";

	/**
	 * Tab indexes, used both in the arrays below and in TabHost.
	 */
	private static final int TAB_DIAL = 0;
	private static final int TAB_CONTACTS = 1;
	private static final int TAB_SMS = 2;

	private static final String[] TAB_TEXTS = { "拨号", "联系人", "短信", "钱包", "更多" };
	private static final Class<?>[] TAB_CLASSES = { HomeDialActivity.class,
			DialContactSearchActivity2.class, HomeSMSActivity.class, MyWalletActivity.class,
			MoreActivity.class };
	private static final int[] TAB_IMAGES = { R.drawable.tab_dial_normal,
			R.drawable.tab_contact_normal, R.drawable.tab_sms_normal,
			R.drawable.tab_qiaobao_normal, R.drawable.tabbar_more };
	private static final int[] TAB_IMAGES_SELECTED = { R.drawable.tab_dial_selected,
			R.drawable.tab_contact_selected, R.drawable.tab_sms_selected,
			R.drawable.tab_qiaobao_pressed, R.drawable.tabbar_more_down };

	private TabHost tabHost;
	/**
	 * One indicator view per tab, in the same order as TAB_CLASSES.
	 */
	private View[] tabViews = new View[TAB_CLASSES.length];// 页签
	private View bottomLayout;// 拨号搜索页的底部栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_hometabhost);
		((MyApplication) getApplication()).addActivity(this);
		tabHost = getTabHost();
		bottomLayout = findViewById(R.id.dial_layout_item_bottom);
		findViewById(R.id.dial_layout_item_bottom_showkeybord).setOnClickListener(this);
		findViewById(R.id.dial_layout_item_bottom_call).setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			// Copied to a final local so the click listener keeps this tab's index.
			final int index = i;
			tabViews[i] = inflater.inflate(R.layout.tab_widget_view, null);
			TextView text = (TextView) tabViews[i].findViewById(R.id.main_activity_tab_text);
			text.setText(TAB_TEXTS[i]);
			tabHost.addTab(tabHost.newTabSpec(TAB_TEXTS[i]).setIndicator(tabViews[i])
					.setContent(new Intent(this, TAB_CLASSES[i])));
			// Replaces the default indicator click, so a second tap on the active dial tab sends a
			// broadcast instead of reselecting the tab.
			tabViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (index == TAB_DIAL && tabHost.getCurrentTab() == TAB_DIAL) {
						// 拨号页签再次点击: 显示/隐藏拨号盘
						sendBroadcast(new Intent(HomeDialActivity.ACTION_FIRSTTABCLICK_STRING));
					} else {
						tabHost.setCurrentTab(index);
					}
				}
			});
		}
		tabHost.setOnTabChangedListener(this);
		// Called once by hand so the icons and bottom bar match the first tab before any change
		// happens.
		onTabChanged(null);

		// 从桌面快捷方式打开时进入对应的页面
		switch (((MyApplication) getApplication()).lanchShortFlag) {
		case ShortCutUtil.FLAG_CONTACTS:
			tabHost.setCurrentTab(TAB_CONTACTS);
			break;
		case ShortCutUtil.FLAG_SMS:
			tabHost.setCurrentTab(TAB_SMS);
			break;
		// Opens the company address book on top of the tab host and leaves the current tab as it
		// is.
		case ShortCutUtil.FLAG_COMPANY:
			startActivity(new Intent(this, CompanyAddressBookActivity.class));
			break;
		default:
			break;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(HomeDialActivity.ACTION_HOMEDIAL_KEYBORD_CLICK);
		filter.addAction(DialContactSearchActivity2.ACTION_DIAL_CONTACT_SEARCH_DELETEOVER);
		filter.addAction(ACTION_UPLOAD_CBSN);
		// Not exported: only broadcasts from this app reach the receiver.
		registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 页签切换: 当前页签用选中的图标, 拨号搜索页显示底部栏
	 */
	@Override
	public void onTabChanged(String tabId) {
		// tabId is ignored; the current index decides. Example: current 1 selects the contacts
		// icon and shows the bottom bar, and every other tab hides it.
		int current = tabHost.getCurrentTab();
		for (int i = 0; i < tabViews.length; i++) {
			ImageView image = (ImageView) tabViews[i].findViewById(R.id.main_activity_tab_image);
			image.setImageResource(i == current ? TAB_IMAGES_SELECTED[i] : TAB_IMAGES[i]);
		}
		bottomLayout.setVisibility(current == TAB_CONTACTS ? View.VISIBLE : View.GONE);
	}

	/**
	 * 底部栏(拨号盘, 呼叫)点击, 由拨号搜索页处理
	 */
	@Override
	public void onClick(View v) {
		// Both bottom buttons send the same action; the receiver tells them apart by the viewId
		// extra.
		Intent intent = new Intent(ACTION_TABHOST_BOTTOM_CLICK);
		intent.putExtra("viewId", v.getId());
		sendBroadcast(intent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (HomeDialActivity.ACTION_HOMEDIAL_KEYBORD_CLICK.equals(action)) {
				// 通话记录页的拨号盘按键: 转到拨号搜索页, 搜索页显示时填入这个键
				DialContactSearchActivity2.home_dial_key_bord_word = intent.getStringExtra("tag");
				// The key is set before the switch, so it is already in place when the tab
				// changes.
				tabHost.setCurrentTab(TAB_CONTACTS);
			} else if (DialContactSearchActivity2.ACTION_DIAL_CONTACT_SEARCH_DELETEOVER.equals(action)) {
				// 搜索号码已删完: 回到通话记录
				DialContactSearchActivity2.home_dial_key_bord_word = "";
				tabHost.setCurrentTab(TAB_DIAL);
			} else if (ACTION_UPLOAD_CBSN.equals(action)) {
				uploadCBSN();
			}
		}
	};

	/**
	 * 回拨前上传当前用户保存的CBSN, 删除服务器已收下的, 然后回复可以呼叫(上传失败也回复)
	 */
	private void uploadCBSN() {
		MyApplication application = (MyApplication) getApplication();
		// Final, so the callback deletes keys under the phone captured here, even if the current
		// user changes in the meantime.
		final String phone = application.getCurrentPhoneNum();
		Set<String> cbsns = CBSNPreUtil.getCBSNKeys(this, phone);
		// Nothing stored: reply at once without a request.
		if (cbsns.isEmpty()) {
			sendBroadcast(new Intent(ACTION_UPLOAD_CBSN_SUCCESS));
			return;
		}
		// The body sends the phone, the keys joined by commas in set order, e.g. {a, b} gives
		// arg2=a,b, and the user uid as arg3.
		new MyHttpClient(CALL_URL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String json) {
				try {
					// The reply lists the keys the server took, in a JSON array under cbsn; each
					// one is removed from local storage.
					JSONArray taken = new JSONObject(json).getJSONArray("cbsn");
					for (int i = 0; i < taken.length(); i++) {
						CBSNPreUtil.deleteSuccessCBSN(HomeTabHostAcitivity.this, phone, taken.getString(i));
					}
				} catch (Exception e) {
				}
				// Sent even when parsing failed, so the caller gets its reply in that case too.
				sendBroadcast(new Intent(ACTION_UPLOAD_CBSN_SUCCESS));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				sendBroadcast(new Intent(ACTION_UPLOAD_CBSN_SUCCESS));
			}
		}).post("action=cbsn&arglen=2&arg1=" + phone + "&arg2=" + TextUtils.join(",", cbsns)
				+ "&arg3=" + application.getUserUid());
	}
}
