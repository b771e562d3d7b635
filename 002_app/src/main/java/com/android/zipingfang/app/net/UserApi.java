package com.android.zipingfang.app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.util.Messager;
import com.android.zipingfang.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {
	private ProgressDialog mProgressDialog;
	private Context mContext;

	/**
	 * Called once with the server result, or false on a network failure; a reply that is not
	 * parseable calls it with nothing.
	 */
	public static interface OnStateListener {
		public void onState(boolean isOk);
	}

	public UserApi(Context context) {
		super();
		this.mContext = context;
		initDialog();
	}

	private void initDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("加载中...");
	}

	private void showDialog() {
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private String login_suc = "登录成功";
	private String login_failed = "登录失败";
	private String reg_suc = "注册成功";
	private String reg_failed = "注册失败";
	private String network_failed = "网络错误";

	public void login(final String username, final String password, final OnStateListener onStateListener) {
		// Each check returns quietly on bad input; any message is left to the StringUtil checks.
		if (StringUtil.checkMobilePhone(mContext, username)) {
			if (!StringUtil.checkPwd(mContext, password, 6, 16)) {
				return;
			}
		} else {
			return;
		}
		// The phone number is stored before the server replies, so a failed login still leaves it
		// saved.
		User.getInstance(mContext).setMobilePhone(username);
		// A fresh UserApi, with its own dialog, performs the request.
		new UserApi(mContext).login(new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				JSONObject JO;
				try {
					JO = new JSONObject(result);
					if (JO.getInt("state") == 1) {
						onStateListener.onState(true);
						// The username, not a server value, becomes the uid that isLogin tests.
						User.getInstance(mContext).setUid(username);
						Messager.showToast(mContext, login_suc, 0);
						((Activity) mContext).finish();
					} else {
						onStateListener.onState(false);
						Messager.showToast(mContext, login_failed, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String paramString) {
				onStateListener.onState(false);
				Messager.showToast(mContext, network_failed, 0);
			}
		}, username, password);
	}

	public void reg(final String username, final String password, final String rePassword, final OnStateListener onStateListener) {
		if (!StringUtil.checkUsername(mContext, username, 4, 12)) {
			return;
		}
		if (!StringUtil.checkPwd(mContext, password, 6, 16)) {
			return;
		}
		if (!StringUtil.checkPwd(mContext, password, 6, 16)) {
			return;
		}
		// The name is stored before registering, so it stays even if the server refuses.
		User.getInstance(mContext).setName(username);
		new UserApi(mContext).reg(new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				JSONObject JO;
				try {
					JO = new JSONObject(result);
					if (JO.getInt("state") == 1) {
						onStateListener.onState(true);
						Messager.showToast(mContext, reg_suc, 0);
					} else {
						onStateListener.onState(false);
						// A refusal reply without "info" throws here and the listener is never
						// called.
						Messager.showToast(mContext,JO.getString("info"), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String paramString) {
				Messager.showToast(mContext, network_failed, 0);
				onStateListener.onState(false);
			}
		}, username, password);
	}

	private void login(final RequestCallback requestCallback, final String username, final String password) {
		NetworkUtil.requestTask(new HttpCallBack() {
			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int paramInt) {
				// Both login and reg post to the bare host; the form values alone tell the two
				// apart.
				return NetworkManager.post(mContext, PostValues.login(username,password), Config.HOST + "", false);
			}

			@Override
			public void onSucessfull(int paramInt, String paramString) {
				// The caller's handling, including a possible finish of the Activity, runs before
				// the dialog closes.
				requestCallback.onSuccess(paramString);
				dismissDialog();
			}

			@Override
			public void onFailure(int paramInt, String paramString) {
				requestCallback.onFailed(paramString);
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});
	}

	private void reg(final RequestCallback requestCallback, final String username, final String password) {
		NetworkUtil.requestTask(new HttpCallBack() {
			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int paramInt) {
				return NetworkManager.post(mContext, PostValues.reg(username, password), Config.HOST + "", false);
			}

			@Override
			public void onSucessfull(int paramInt, String paramString) {
				requestCallback.onSuccess(paramString);
				dismissDialog();
			}

			@Override
			public void onFailure(int paramInt, String paramString) {
				requestCallback.onFailed(paramString);
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});
	}
}
