/*
 * Validates login and registration input, stores the entered name locally, then posts it through
 * NetworkUtil.requestTask. The reply's state field becomes an OnStateListener result plus a toast.
 * Each public method builds a fresh UserApi and calls its private overload, so each request gets
 * its own progress dialog, shown at task start and dismissed after the callback has run. A state
 * of 1 means success; login then stores the username as uid and finishes the Activity, so the
 * context must be an Activity.
 */
package com.android.zipingfang.app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.util.Messager;
import com.android.zipingfang.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {
	private ProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * These are fixed toast texts. network_failed is shown for transport failures, not for a reply
	 * whose state is other than 1.
	 */
	private String login_suc = "登录成功";
	private String login_failed = "登录失败";
	private String reg_suc = "注册成功";
	private String reg_failed = "注册失败";
	private String network_failed = "网络错误";
	private String pwd_differ = "两次输入的密码不一致";

	public UserApi(Context context) {
		super();
		mContext = context;
		initDialog();
	}

	private void initDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("加载中...");
	}

	private void showDialog() {
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null
				&& !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns with no request and no listener call when the phone or password check fails; the
	 * password bounds passed are 6 and 16. The phone is stored before the request, so it stays
	 * saved even if login fails.
	 */
	public void login(final String username, final String password,
			final OnStateListener onStateListener) {
		if (!StringUtil.checkMobilePhone(mContext, username)) {
			return;
		}
		if (!StringUtil.checkPwd(mContext, password, 6, 16)) {
			return;
		}

		User.getInstance(mContext).setMobilePhone(username);

		// The new instance has its own dialog, separate from this object's.
		UserApi userApi = new UserApi(mContext);
		userApi.login(new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					// A reply without an integer state throws into the catch below, so neither
					// branch runs and the listener is never called.
					if (resp.getInt("state") == 1) {
						// The listener runs before setUid, so User.isLogin still reports false
						// inside it.
						onStateListener.onState(true);
						User.getInstance(mContext).setUid(username);
						Messager.showToast(mContext, login_suc,
								Toast.LENGTH_SHORT);
						((Activity) mContext).finish();
					} else {
						onStateListener.onState(false);
						Messager.showToast(mContext, login_failed,
								Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String result) {
				onStateListener.onState(false);
				Messager.showToast(mContext, network_failed,
						Toast.LENGTH_SHORT);
			}
		}, username, password);
	}

	/**
	 * The username bounds are 4 and 12 and the password bounds 6 and 16. If the two passwords
	 * differ, pwd_differ is toasted and the method stops. The name is stored before the request
	 * and kept even if registration fails.
	 */
	public void reg(final String username, final String password,
			String password2, final OnStateListener onStateListener) {
		if (!StringUtil.checkUsername(mContext, username, 4, 12)) {
			return;
		}
		if (!StringUtil.checkPwd(mContext, password, 6, 16)) {
			return;
		}

		if (!password.equals(password2)) {
			Messager.showToast(mContext, pwd_differ, Toast.LENGTH_SHORT);
			return;
		}

		User.getInstance(mContext).setName(username);

		UserApi userApi = new UserApi(mContext);
		userApi.reg(new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					// On a refusal the server's info text is toasted. If info is missing,
					// getString throws after onState(false) has already run.
					if (resp.getInt("state") == 1) {
						onStateListener.onState(true);
						Messager.showToast(mContext, reg_suc,
								Toast.LENGTH_SHORT);
					} else {
						onStateListener.onState(false);
						Messager.showToast(mContext, resp.getString("info"),
								Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String result) {
				Messager.showToast(mContext, network_failed,
						Toast.LENGTH_SHORT);
				onStateListener.onState(false);
			}
		}, username, password);
	}

	/**
	 * This private overload runs on the fresh instance. Each of its outcomes ends by dismissing
	 * that instance's dialog, and a cancel calls neither requestCallback method.
	 */
	private void login(final RequestCallback requestCallback,
			final String username, final String password) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext,
						PostValues.login(username, password), Config.HOST
								+ "", false);
			}

			@Override
			public void onSucessfull(int requestCode, String result) {
				// The callback runs before the dialog is dismissed, so a finish() called inside it
				// comes first and dismissDialog then sees isFinishing.
				// The caller's handling, including a possible finish of the Activity, runs before
				// the dialog closes.
				requestCallback.onSuccess(result);
				dismissDialog();
			}

			@Override
			public void onFailure(int requestCode, String result) {
				requestCallback.onFailed(result);
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});
	}

	private void reg(final RequestCallback requestCallback,
			final String username, final String password) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext,
						PostValues.reg(username, password), Config.HOST + "", false);
			}

			@Override
			public void onSucessfull(int requestCode, String result) {
				// Same order as login: the caller's handling runs before the dialog closes.
				requestCallback.onSuccess(result);
				dismissDialog();
			}

			@Override
			public void onFailure(int requestCode, String result) {
				requestCallback.onFailed(result);
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});
	}
	
	/**
	 * Receives true only for state 1, and false for a refusal or a transport failure. It is not
	 * called at all for invalid input, mismatched passwords, or a reply that fails to parse.
	 */
	public interface OnStateListener {
		public void onState(boolean flag);
	}
}
