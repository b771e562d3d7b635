/*
 * Runs in two modes chosen by the type extra. Without it (0), the page lists four platforms, and
 * each click opens a new copy of this activity carrying that platform's ShareUtil constant. With
 * it, the page shows a platform tip and an editable text prefilled with the default content.
 * initShare sets the platform keys in onCreate, before the share button can be pressed, and
 * onClick then sets title, text and link and calls share with this activity as the login state
 * listener.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zipingfang.app.callback.OnOauthLoginStateListener;
import com.android.zipingfang.app.entity.OauthEntity;
import com.android.zipingfang.app.util.ShareUtil;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;

/**
 * 分享赚话费。不带平台时显示平台列表(activity_share), 点击一个平台后带上平台
 * (ShareUtil 的常量)再打开本页, 编辑分享内容并分享(activity_share_detail)。
 */
public class ShareActivity extends Activity implements View.OnClickListener, OnOauthLoginStateListener {

	/** 分享平台, ShareUtil.SINAWB / WXPOST / WXFRIEND / RENREN */
	public static final String EXTRA_TYPE = "type";

	/**
	 * 0 means platform-list mode; any other value is treated as a ShareUtil platform constant.
	 */
	private int type;
	private EditText contentEdit;
	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra(EXTRA_TYPE, 0);
		if (type == 0) {
			// 选择平台
			setContentView(R.layout.activity_share);
			findViewById(R.id.sina_part).setOnClickListener(this);
			findViewById(R.id.wxpost_part).setOnClickListener(this);
			findViewById(R.id.wxfriend_part).setOnClickListener(this);
			findViewById(R.id.renren_part).setOnClickListener(this);
		} else {
			// 编辑内容并分享
			setContentView(R.layout.activity_share_detail);
			TextView xzTip = (TextView) findViewById(R.id.xz_tip);
			xzTip.setText(getString(R.string.share_xz_tip) + getString(getTip(type)));
			contentEdit = (EditText) findViewById(R.id.content_edit);
			contentEdit.setText(R.string.share_content_title);
			findViewById(R.id.share_btn).setOnClickListener(this);
			initShare();
		}
	}

	/** 配置所选平台的秘钥 */
	private void initShare() {
		shareUtil = new ShareUtil(this);
		// The two WeChat targets share one app id and need no secret. A type matching no case
		// leaves the keys unset.
		switch (type) {
		case ShareUtil.SINAWB:
			shareUtil.setApiKey(ShareUtil.SINAWB, MyApplication.WBAPPID, MyApplication.WBA_SECRET, null);
			break;
		case ShareUtil.WXPOST:
		case ShareUtil.WXFRIEND:
			shareUtil.setApiKey(type, MyApplication.WXAPPID, null, null);
			break;
		case ShareUtil.RENREN:
			shareUtil.setApiKey(ShareUtil.RENREN, MyApplication.RENRENAPPID, MyApplication.RENRENAPIKEY,
					MyApplication.RENRENAPISECRET);
			break;
		}
	}

	/**
	 * Any value other than the first three falls through to the renren tip, so an unknown type
	 * still shows some text.
	 */
	private int getTip(int type) {
		switch (type) {
		case ShareUtil.SINAWB:
			return R.string.share_sina_tip;
		case ShareUtil.WXPOST:
			return R.string.share_wx_post_tip;
		case ShareUtil.WXFRIEND:
			return R.string.share_wx_friend_tip;
		default:
			return R.string.share_renren_tip;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is set only in detail mode, where contentEdit and shareUtil have been
		// created.
		case R.id.share_btn:
			String content = contentEdit.getText().toString();
			// Text made only of spaces counts as empty and stops the share with a prompt.
			if (content.trim().equals("")) {
				Toast.makeText(this, R.string.share_null_tip, Toast.LENGTH_SHORT).show();
				return;
			}
			shareUtil.setShareContent(getString(R.string.share_title_title), content,
					getString(R.string.share_url_title));
			shareUtil.share(type, this);
			break;
		case R.id.sina_part:
			openDetail(ShareUtil.SINAWB);
			break;
		case R.id.wxpost_part:
			openDetail(ShareUtil.WXPOST);
			break;
		case R.id.wxfriend_part:
			openDetail(ShareUtil.WXFRIEND);
			break;
		case R.id.renren_part:
			openDetail(ShareUtil.RENREN);
			break;
		}
	}

	/**
	 * Starts a new instance instead of changing layout, so the platform list stays underneath in
	 * its own screen.
	 */
	private void openDetail(int type) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		startActivity(intent);
	}

	/** 授权结果(可能来自SDK的线程); 授权成功后由 ShareUtil 接着分享并提示结果 */
	@Override
	public void OnState(int type, boolean isSuc, OauthEntity oauthEntity, final String errorMsg) {
		// Success is ignored here. Failure text goes through runOnUiThread, so the toast works
		// whichever thread calls back.
		if (!isSuc) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ShareActivity.this, "授权失败 " + errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
