/*
 * Sends the app's account, calling and wallet requests over HTTP. Each ServerDaoAsyn method builds
 * a query string, posts it through one shared MyHttpClient, and passes a MAsyncHttpResponseHandler
 * whose finish(String) turns the decoded JSON reply into a result bean. The handler forwards
 * onStart to RequestCallBack.start. It hands RequestCallBack.finish either that bean or, on HTTP
 * failure, null, so callers must handle null as well as a bean whose success flag stayed unset
 * after a parse error. Success is state 1 for SMS code, login, register, packet and sign, and
 * state 200 for reset, forgot-password code and call.
 */
package com.jalrito.contacts.dao;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrito.contacts.bean.Packet;
import com.jalrito.contacts.bean.RegistResult;
import com.jalrito.contacts.bean.ServerResult;
import com.jalrito.contacts.bean.User;
import com.jalrito.contacts.uitl.LogOut;
import com.jalrito.contacts.uitl.MyHttpClient;
import com.jalrito.contacts.uitl.StringUtil;

import org.json.JSONObject;

/***
 *
 * Client数据处理.
 *
 */
public class ServerDaoImpl implements ServerDaoAsyn {
	/**
	 * Tag for every LogOut line here, including those written by the handler class.
	 */
	public static final String TAG = ServerDaoImpl.class.getSimpleName();

	private MyHttpClient httpClient;

	public ServerDaoImpl() {
		super();
		// Request paths built below hold only the script and query, relative to this base, as the
		// full address in getOtherPayUrl shows.
		httpClient = new MyHttpClient("http://www.callserver.example/interface/");
		httpClient.setKey("YOUR_APP_KEY", "p");
	}

	@Override
	public <T> void getSmsCode(String phone, RequestCallBack<T> requestCallBack) {
		String url = "public.php?action=registert&arglen=1&groupid=1&arg1=" + phone;
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				ServerResult returnResult = new ServerResult();
				try {
					JSONObject jsonObject = new JSONObject(t);
					returnResult.setPrompt(jsonObject);
					returnResult.setState(jsonObject);
					// Success here means state 1, and the server's prompt is kept whatever the
					// state is.
					if (returnResult.state == 1) {
						returnResult.setSuccess(true);
					}
					returnResult.setPrompt(jsonObject);
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				// Reached even when parsing fails, so the callback still gets a bean with success
				// unset. The cast is unchecked, and the caller's T must accept ServerResult.
				requestCallBack.finish((T) returnResult);
			}
		});
	}


	@Override
	public <T> void login(String phone, String passwordString, RequestCallBack<T> requestCallBack) {
		// The password goes through Uri.encode so characters such as & or = stay inside their
		// argument. The phone is appended as given.
		String url = "public.php?action=login&arglen=2&arg1=" + phone + "&arg2=" + Uri.encode(passwordString);
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				User user = new User();
				try {
					JSONObject jsonObject = new JSONObject(t);
					user.setState(jsonObject);
					// On failure only the prompt is read. On state 1 the userinfo object must
					// carry phone and uid; otherwise the exception is logged and the user arrives
					// with state set but isLogin and success not set here.
					if (user.getState() != 1) {
						user.setPrompt(jsonObject);
					}else {
						JSONObject userinfoJson = jsonObject.getJSONObject("userinfo");
						user.phone = userinfoJson.getString("phone");
						user.uid = userinfoJson.getString("uid");
						user.isLogin = true;
						user.setSuccess(true);
					}
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) user);

			}
		});
	}

	@Override
	public <T> void resetPassword(String phone, String oldPassword, String newPassword, RequestCallBack<T> requestCallBack) {
		String url = "public.php?action=reset&arglen=3&arg1="+phone+"&arg2="+Uri.encode(oldPassword)+"&arg3="+Uri.encode(newPassword)+"&groupid=1";
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				ServerResult returnResult = new ServerResult();
				try {
					JSONObject jsonObject = new JSONObject(t);
					returnResult.setPrompt(jsonObject);
					returnResult.setState(jsonObject);
					// Unlike the SMS-code and login calls, this endpoint reports success as state
					// 200.
					if (returnResult.state == 200) {
						returnResult.setSuccess(true);
					}
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) returnResult);
			}
		});
	}

	@Override
	public <T> void getSmsCode4ForgetPassword(String phone, RequestCallBack<T> requestCallBack) {
		String url = "public.php?action=find&arglen=1&arg1="+phone;
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				ServerResult returnResult = new ServerResult();
				try {
					JSONObject jsonObject = new JSONObject(t);
					returnResult.setPrompt(jsonObject);
					returnResult.setState(jsonObject);
					if (returnResult.state == 200) {
						returnResult.setSuccess(true);
					}
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) returnResult);
			}
		});
	}

	@Override
	public <T> void call(String callPhone, String calledPhone, RequestCallBack<T> requestCallBack) {
		String url = "telephone.php?action=phone&arglen=2&arg1="+callPhone+"&arg2="+calledPhone;
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				ServerResult returnResult = new ServerResult();
				try {
					JSONObject jsonObject = new JSONObject(t);
					returnResult.setPrompt(jsonObject);
					returnResult.setState(jsonObject);
					if (returnResult.state == 200) {
						returnResult.setSuccess(true);
					}
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) returnResult);
			}
		});
	}


	@Override
	public <T> void getPacket(String phone, RequestCallBack<T> requestCallBack) {
		String url = "personal.php?action=pocket&arglen=1&arg1="+phone;
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				Packet pocket = new Packet();
				try {
					JSONObject jsonObject = new JSONObject(t);
					pocket.setPrompt(jsonObject);
					pocket.setState(jsonObject);
					// Packet fields are read only on state 1. balance goes to money and long goes
					// to time; isvip 1 becomes true and any other number false.
					if (pocket.state == 1) {
						pocket.setSuccess(true);
						JSONObject pocketJson = jsonObject.getJSONObject("pocket");
						pocket.phone = pocketJson.getString("phone");
						pocket.money = pocketJson.getInt("balance");
						pocket.time = pocketJson.getInt("long");
						int isvip = pocketJson.getInt("isvip");
						pocket.isVip = isvip == 1 ? true : false;
					}
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) pocket);
			}
		});
	}

	@Override
	public <T> void sign(String phone, RequestCallBack<T> requestCallBack) {
		String url = "pocket.php?action=checkin&arglen=1&arg1="+phone;
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				ServerResult serverResult = new ServerResult();
				try {
					JSONObject jsonObject = new JSONObject(t);
					serverResult.setPrompt(jsonObject);
					serverResult.setState(jsonObject);
					// score is read before the state check, so a reply without it throws and
					// leaves success unset with the server's own prompt in place.
					int score = jsonObject.getInt("score");
					if (serverResult.state == 1) {
						serverResult.setSuccess(true);
						// The prompt is rewritten inside the parsed object and read again just
						// below. For example, score 5 gives 签到成功!获取5分钟奖励!.
						jsonObject.put("prompt", "签到成功!获取"+score+"分钟奖励!");
					}else jsonObject.put("prompt", "您今天已经签到了,领了"+score+"分钟奖励!");
					serverResult.setPrompt(jsonObject);
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) serverResult);
			}
		});
	}

	@Override
	public <T> void register(String phone, String passwordString, String smsCode, RequestCallBack<T> requestCallBack) {
		String url = "public.php?action=registers&arglen=3&arg1="+phone+"&arg2="+smsCode+"&arg3="+Uri.encode(passwordString)+"&groupid=1";
		httpClient.post(url, new MAsyncHttpResponseHandler<T>(requestCallBack) {
			@Override
			public void finish(String t) {
				RegistResult serverResult = new RegistResult();
				try {
					JSONObject jsonObject = new JSONObject(t);
					serverResult.setPrompt(jsonObject);
					serverResult.setState(jsonObject);
					if (serverResult.state == 1) {
						// For example, regid 42 yields the prompt 注册成功！您是第42位用户 and registId 42.
						// The setPrompt after the if picks up this rewritten text.
						int regid = jsonObject.getInt("regid");
						jsonObject.put("prompt", "注册成功！您是第" + regid + "位用户");
						serverResult.setSuccess(true);
						serverResult.registId = regid;
					}
					serverResult.setPrompt(jsonObject);
				} catch (Exception e) {
					LogOut.e(TAG, e.toString());
				}
				requestCallBack.finish((T) serverResult);
			}
		});
	}

	@Override
	public String getOtherPayUrl(String uid, int payMode) {
		// Built locally without any request, with uid and payMode appended as given.
		return "http://www.callserver.example/interface/payment.php?action=paymode&arg1=" + uid + "&arg2=" + payMode;
	}


	/**
	 * An inner class so it can use TAG. Each request makes an anonymous subclass whose
	 * finish(String) builds the bean, while this class handles start, decoding, logging and
	 * failure.
	 */
	abstract class MAsyncHttpResponseHandler<T> extends  AsyncHttpResponseHandler {
		RequestCallBack<T> requestCallBack;

		public MAsyncHttpResponseHandler(RequestCallBack<T> requestCallBack) {
			this.requestCallBack = requestCallBack;
		}

		@Override
		public void onStart() {
			// Start is signalled only when a callback was supplied.
			if (requestCallBack != null) {
				requestCallBack.start();
			}
			super.onStart();
		}

		@Override
		public void onSuccess(String t) {
			// The body passes through StringUtil.decodeUnicode before it is logged and parsed, so
			// finish sees the decoded text.
			t = StringUtil.decodeUnicode(t);
			LogOut.d(TAG, "onSuccess-result:" + t);
			finish(t);
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			if (requestCallBack != null) {
				// Failure delivers null instead of a bean, which lets a caller tell a network
				// error from a reply the server refused.
				requestCallBack.finish(null);
			}
			LogOut.d(TAG, "onFailure-throwable:" + t + ",error:" + strMsg);
			super.onFailure(t, strMsg);
		}

		/**
		 * Implemented per request to parse the body and call requestCallBack.finish with that
		 * request's bean.
		 */
		public abstract void finish(String t);
	}

}
