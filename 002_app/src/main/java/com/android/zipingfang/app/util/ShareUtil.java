/*
 * Keeps one shared helper that sets up the SDK client for each of six social platforms, logs the
 * user in and posts the stored text. Platforms are picked by the int constants below. The flow is:
 * setApiKey builds a platform's client, setShareContent stores title, text and URL, and share
 * either posts at once or starts login with the share flag set. A successful login reports an
 * OauthEntity through the listener and then posts. The listener, the share flag and the content
 * fields are shared by every path. setApiKey for a platform must run before login or share on it,
 * because those paths use the client it builds.
 */
package com.android.zipingfang.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.zipingfang.app.callback.OnOauthLoginStateListener;
import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.entity.OauthEntity;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.BatchUserParam;
import com.renn.rennsdk.param.PutFeedParam;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil implements OnOauthLoginStateListener {
	public static final String TAG = "授权分享";

	/**
	 * Replaced on every getInstances call. It is cast to Activity for Weibo SSO, QQ login and
	 * re-auth, the Tencent microblog web view and Renren login.
	 */
	private Context mContext;

	/**
	 * The single instance handed out by getInstances. The public constructor can still build
	 * others, and those share only the static fields.
	 */
	private static ShareUtil mShareUtil;

	private static final String REDIRECT_URL = "http://www.sina.com";

	/**
	 * Holds the raw text returned by the last Tencent microblog post. It is static, so it is
	 * shared by all instances.
	 */
	private static String response;

	private Handler handler = new Handler();

	private Weibo mWeibo; // 新浪微博
	private IWXAPI mApi; // 微信
	private TAPI mTApi;// 腾讯微博API
	private OAuthV1 mOAuth;// 腾讯微博OAuth

	private RennClient rennClient;// 人人网
	public Tencent mTencent;// QQ

	public SsoHandler mSsoHandler;

	/**
	 * These constants select the platform in every switch and are passed back as the type argument
	 * of OnState. TENCENTWB is also the request code for the authorization activity.
	 */
	public static final int SINAWB = 1; // 新浪微博
	public static final int QQ = 2; // QQ
	public static final int TENCENTWB = 3; // 腾讯微博
	public static final int WXFRIEND = 4; // 微信好友
	public static final int WXPOST = 5; // 微信朋友圈
	public static final int RENREN = 6; // 人人网

	/**
	 * Filled by setApiKey. checkInit treats null as not configured but accepts an empty string.
	 */
	public static String SINAWB_APPID; // 新浪微博appid
	public static String QQ_APPID; // QQ appid
	public static String TENCENTWB_APPID; // 腾讯微博appid
	public static String TENCENTWB_APPSECRETKEY; // 腾讯微博appsecretkey
	public static String WX_APPID; // 微信appid
	public static String RENREN_APPID; // 人人appid
	public static String RENREN_APIKEY; // 人人apikey
	public static String RENREN_APISECRET; // 人人apisecret

	/**
	 * Comma-separated permission list passed to the QQ login and, through BaseApiListener's scope,
	 * not used for re-auth.
	 */
	private static final String SCOPE = "get_user_info," + "get_simple_userinfo," + "get_user_profile,"
			+ "get_app_friends," + "add_share," + "add_topic," + "list_album," + "upload_pic," + "add_album,"
			+ "set_user_face," + "get_vip_info," + "get_vip_rich_info," + "get_intimate_friends_weibo,"
			+ "match_nick_tips_weibo";

	/**
	 * Written by AuthDialogListener.onComplete and read by shareWeibo. It is static, so a token
	 * from one instance is visible to all.
	 */
	public static Oauth2AccessToken mOauth2AccessToken; // 新浪微博Token

	/**
	 * Read by every share path. mContent starts empty and stays empty until setShareContent
	 * receives non-empty text.
	 */
	private String mContent = "";
	private String mTitle = "";// 标题
	private String mUrl = "";
	/**
	 * This literal string is passed to the OAuthV1 constructor.
	 */
	private String oauthCallback = "null";

	private OnOauthLoginStateListener mOnLoginStateListener;
	/**
	 * Decides whether a successful login goes on to post. login copies it from its argument, and
	 * share forces it to true.
	 */
	private boolean mIsNeedShare;
	public static int STYLE_RIGHT_BOTTOM = 1;
	public static int STYLE_NORMAL = 2;

	/**
	 * Each call's context replaces the one kept before, so later calls do not ignore
	 * their argument. That context is cast to Activity for SSO, login and re-auth, so it must be
	 * an Activity.
	 * A platform client keeps the context it was built with.
	 */
	public static synchronized ShareUtil getInstances(Context context) {
		// The lock stops two threads from each building a separate instance on the first call.
		if (mShareUtil == null) {
			mShareUtil = new ShareUtil(context);
		}
		mShareUtil.mContext = context;
		return mShareUtil;
	}

	/**
	 * Public, so a caller can build an instance that bypasses the singleton. Such an instance has
	 * its own platform clients but shares the static ids and token.
	 */
	public ShareUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 配置秘钥
	 */
	public void setApiKey(int key, String appid, String apikey, String secretKey) {
		// Each client is built only once. A later call with another appid updates the static id
		// but keeps the old client. apikey is read only for TENCENTWB, where it is the secret, and
		// for RENREN; secretKey is read only for RENREN.
		switch (key) {
		case SINAWB: // 新浪微博
			SINAWB_APPID = appid;
			if (mWeibo == null) {
				MyLog.e("新浪微博初始化", "=============>" + SINAWB_APPID);
				mWeibo = Weibo.getInstance(SINAWB_APPID, REDIRECT_URL);
			}
			if (mSsoHandler == null) {
				// Needs mContext to be an Activity. Both the handler and mWeibo are created at
				// most once.
				mSsoHandler = new SsoHandler((Activity) mContext, mWeibo);
			}
			break;
		case QQ: // QQ
			MyLog.e("初始化QQ", "============>");
			QQ_APPID = appid;
			if (mTencent == null) {
				mTencent = Tencent.createInstance(QQ_APPID, mContext);
			}
			break;
		case TENCENTWB: // 腾讯微博
			TENCENTWB_APPID = appid;
			TENCENTWB_APPSECRETKEY = apikey;
			if (mOAuth == null) {
				MyLog.e("腾讯微博初始化", "=============>" + TENCENTWB_APPID);
				// The request-token call runs on its own thread. mOAuth is therefore null, or
				// lacks a token, until the thread finishes, and share(TENCENTWB) polls for that.
				new Thread(new Runnable() {// 腾讯微博请求授权码耗时操作需要在子线程中进行

							@Override
							public void run() {
								mOAuth = new OAuthV1(oauthCallback);
								mOAuth.setOauthConsumerKey(TENCENTWB_APPID); // 设置OAuth
								// Consumer Key
								// (appKey)
								mOAuth.setOauthConsumerSecret(TENCENTWB_APPSECRETKEY); // 设置OAuth
								// Consumer
								// Secret(appSecret)
								try {
									MyLog.e("腾讯微博准备被允许授权", "==========>");
									// On success mOAuth is replaced by the returned object holding
									// the request token. On an exception the error is only
									// printed, and mOAuth keeps the object built just above.
									mOAuth = OAuthV1Client.requestToken(mOAuth);// 腾讯微博请求授权码
									MyLog.e("腾讯微博允许授权码", "==========>" + mOAuth.getOauthToken());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
			}
			break;
		case WXFRIEND: // 微信好友
		case WXPOST: // 微信朋友圈
			WX_APPID = appid;
			if (mApi == null) {
				MyLog.e("微信初始化", "=============>" + WX_APPID);
				// WXFRIEND and WXPOST share this single registered API object.
				mApi = WXAPIFactory.createWXAPI(mContext, null);
				mApi.registerApp(WX_APPID);
			}
			break;
		case RENREN: // 人人网

			RENREN_APPID = appid;
			RENREN_APIKEY = apikey;
			RENREN_APISECRET = secretKey;
			if (rennClient == null) {
				MyLog.e("人人初始化", "=============>" + RENREN_APPID);
				// The client comes from RennClient.getInstance with the current context. Its scope
				// and bearer token type are set only when it is first built here.
				this.rennClient = RennClient.getInstance(mContext);// init
				// RennClient
				rennClient.init(RENREN_APPID, RENREN_APIKEY, RENREN_APISECRET);
				/**
				 * Set the permission list.
				 */
				rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album "
						+ "read_user_comment read_user_share publish_blog publish_share "
						+ "send_notification photo_upload status_update create_album "
						+ "publish_comment publish_feed");

				rennClient.setTokenType("bearer");
			}
			break;
		default:
			break;
		}
	}

	public void setShareContent(String title, String content, String url) {
		// Null or empty content clears only mContent, and mTitle and mUrl keep their earlier
		// values. For example, after ("A","x",u1) then ("B","",u2), mTitle is still "A" and mUrl
		// is still u1.
		if (content != null && !"".equals(content)) {
			mContent = content;
			mTitle = title;
			mUrl = url;
		} else {
			mContent = "";
		}

	}

	/**
	 * 授权
	 * 
	 * @param type
	 *            有新浪、QQ、腾讯、微信、人人
	 * @param isNeedShare
	 *            是否需要分享
	 * @param onLoginStateListener
	 *            OnLoginStateListener
	 */
	public void login(int type, final boolean isNeedShare, OnOauthLoginStateListener onLoginStateListener) {

		// Both values live in shared fields. A second login or share before an asynchronous
		// callback fires replaces them, and that callback then uses the newer values.
		mIsNeedShare = isNeedShare;
		this.mOnLoginStateListener = onLoginStateListener;
		switch (type) {
		case SINAWB: // 新浪微博
			// SSO authorization always starts. Web authorization starts as well only if the SSO
			// class cannot be loaded.
			mSsoHandler.authorize(new AuthDialogListener());
			// SsoHandler 不存在时改用网页授权
			try {
				Class.forName("com.weibo.sdk.android.sso.SsoHandler");
			} catch (ClassNotFoundException e) {
				MyLog.e(TAG, "com.weibo.sdk.android.sso.SsoHandler not found");
				mWeibo.authorize(mContext, new AuthDialogListener());
			}
			break;
		case QQ: // QQ
			// After QQ login, values carries openid and access_token. A second request for
			// user/get_simple_userinfo supplies the nickname before the result is reported and the
			// content is posted.
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(final JSONObject values) {
					Bundle params = new Bundle();
					params = new Bundle();
					mTencent.requestAsync("user/get_simple_userinfo", params, "POST", new IRequestListener() {

						@Override
						public void onUnknowException(Exception arg0, Object arg1) {
							// Each failure of the user-info request reports false with the
							// exception's message.
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onSocketTimeoutException(SocketTimeoutException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onNetworkUnavailableException(NetworkUnavailableException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onMalformedURLException(MalformedURLException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onJSONException(JSONException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onIOException(IOException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						@Override
						public void onConnectTimeoutException(ConnectTimeoutException arg0, Object arg1) {
							mOnLoginStateListener.OnState(QQ, false, null, arg0.getMessage());
						}

						/* user/get_simple_userinfo */
						@Override
						public void onComplete(JSONObject data, Object arg1) {
							MyLog.e("获取QQ用户信息", "============>" + data);
							try {
								OauthEntity oauthEntity = new OauthEntity();
								// The id and token come from the login result, and the name comes
								// from the info response. A missing key throws JSONException,
								// which is only printed, so OnState is not called.
								oauthEntity.setId(values.getString("openid"));
								oauthEntity.setToken(values.getString("access_token"));
								oauthEntity.setName(data.getString("nickname"));
								mOnLoginStateListener.OnState(QQ, true, oauthEntity, "");
								Messager.showToast(mContext, "授权成功" + oauthEntity.getId(), Toast.LENGTH_SHORT);
								// shareQQ posts only when mIsNeedShare is true.
								shareQQ(mContent);// 分享
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					},
							null);
				}
			};
			mTencent.login((Activity) mContext, SCOPE, listener); // 授权QQ
			break;
		case TENCENTWB: // 腾讯微博
			Messager.showToast(mContext, "请先授权登陆" + mIsNeedShare, Toast.LENGTH_SHORT);
			// The web view gets the request token held in mOAuth plus the share flag. Its result
			// returns to the hosting Activity with request code TENCENTWB.
			Intent intent = new Intent(mContext, OAuthV1AuthorizeWebView.class);
			intent.putExtra("oauth", mOAuth);
			intent.putExtra("isNeedShare", mIsNeedShare);
			((Activity) mContext).startActivityForResult(intent, TENCENTWB);
			break;
		case RENREN:// 人人网
			// Using user interface to login.
			// If success, you will receive a access_token which can be used in
			// call api
			rennClient.setLoginListener(new RennClient.LoginListener() {

				@Override
				public void onLoginSuccess() {
					// get user info. userId is optional, default null, return
					// the logined user id
					BatchUserParam batchUserParam = new BatchUserParam();
					Long id = rennClient.getUid();
					// set the user id
					Long[] userIds = { id };
					batchUserParam.setUserIds(userIds);
					try {
						rennClient.getRennService().sendAsynRequest(batchUserParam, new RennExecutor.CallBack() {

							@Override
							public void onSuccess(RennResponse response) {
								MyLog.e("获取人人用户信息", "=========>" + response.toString());

								try {
									OauthEntity oauthEntity = new OauthEntity();
									oauthEntity.setId(rennClient.getUid().toString());
									oauthEntity.setToken(rennClient.getAccessToken().accessToken);
									// The name is read from the first element of the response
									// array.
									oauthEntity.setName(response.getResponseArray().getJSONObject(0).getString("name"));
									MyLog.e(
											"授权成功",
											"=========>"
													+ response.getResponseArray().getJSONObject(0).getString("name"));
									mOnLoginStateListener.OnState(RENREN, true, oauthEntity, "");
									shareRenren();
								} catch (JSONException e) {
									e.printStackTrace();
									// A parse failure here reports false, unlike the QQ and Weibo
									// paths, which only print the error.
									mOnLoginStateListener.OnState(RENREN, false, null, e.getMessage());// 授权失败
								}
							}

							@Override
							public void onFailed(String errorCode, String errorMessage) {
								mOnLoginStateListener.OnState(RENREN, false, null, "");
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoginCanceled() {
					mOnLoginStateListener.OnState(RENREN, false, null, "");
				}

			});
			rennClient.login((Activity) mContext);
			break;
		// WXFRIEND and WXPOST have no login step and fall through to nothing.
		default:
			break;
		}

	}

	/**
	 * 分享
	 * 
	 * @param type
	 *            有新浪微博、QQ、腾讯微博、微信好友、微信朋友圈、人人
	 * @param onLoginStateListener
	 *            OnLoginStateListener
	 */
	public boolean share(int type, OnOauthLoginStateListener onLoginStateListener) {
		// Forcing mIsNeedShare to true means any login started from here posts the content once it
		// succeeds.
		mOnLoginStateListener = onLoginStateListener;
		mIsNeedShare = true;
		// The checkInit result is only logged, and the switch below runs either way.
		if (!checkInit(type)) {
			MyLog.e("分享错误", "请检查是否初始化Appid");
		}
		switch (type) {
		case SINAWB://
			// An empty stored token starts web authorization, whose success posts because the flag
			// is true. Otherwise shareWeibo runs, which reads the token from mOauth2AccessToken
			// rather than from the value checked here.
			if ("".equals(AccessTokenKeeper.readAccessToken(mContext).getToken())) {
				Messager.showToast(mContext, "请先授权登陆", Toast.LENGTH_SHORT);
				mWeibo.authorize(mContext, new AuthDialogListener());
			} else {
				shareWeibo(mContent);
			}
			break;
		case QQ:
			// An invalid QQ session starts login with share enabled, and the content is posted
			// after the user info arrives.
			if (!mTencent.isSessionValid()) {
				Messager.showToast(mContext, "请先授权登陆", Toast.LENGTH_SHORT);
				login(type, true, mOnLoginStateListener);
			} else {
				shareQQ(mContent);
			}
			break;
		case TENCENTWB:
			// There are three outcomes. A token with an empty verifier opens the web
			// authorization. A token with a verifier posts through shareQQWb. A null mOAuth or
			// empty token waits and retries.
			if (mOAuth != null && !"".equals(mOAuth.getOauthToken())) {
				if ("".equals(mOAuth.getOauthVerifier())) {// 重新授权登陆
					MyLog.e("腾讯微博授权登陆", "==========>");
					// Passing this makes login store it as mOnLoginStateListener. Its OnState does
					// nothing, so later Tencent microblog results reach no caller.
					login(type, true, this);
				} else {
					MyLog.e("腾讯微博分享", "==========>");
					shareQQWb(mOAuth);
				}
			} else {
				MyLog.e("腾讯微博还没有被允许授权", "==========>");
				Config.executorService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							// Waits 1000 ms, then message 3 makes mHandler call share(TENCENTWB)
							// again. This repeats until setApiKey's thread has filled mOAuth.
							Thread.sleep(1000);
							mHandler.sendEmptyMessage(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});

			}

			break;
		case WXFRIEND:
			MyLog.e("微信版本", "===========>" + mContent);
			// The break leaves the switch without building a request.
			if (!mApi.isWXAppInstalled()) {// 判断微信是否存在当前手机
				Messager.showToast(mContext, "您没有安装微信,不能分享到微信", Toast.LENGTH_SHORT);
				break;
			}

			WXTextObject textObj = new WXTextObject();
			textObj.text = mContent;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = mContent;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "text" plus the current milliseconds; for example, at 1234 ms
			// it is "text1234".
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			MyLog.e("微信版本", "===========>" + mApi.getWXAppSupportAPI());
			// WXFRIEND sends to a chat session without checking the supported API level.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			mApi.sendReq(req);
			break;
		case WXPOST:
			if (!mApi.isWXAppInstalled()) {// 判断微信是否存在当前手机
				Messager.showToast(mContext, "您没有安装微信,不能分享到微信", Toast.LENGTH_SHORT);
				break;
			}

			WXTextObject textObj2 = new WXTextObject();
			textObj2.text = mContent;
			WXMediaMessage msg2 = new WXMediaMessage();
			msg2.mediaObject = textObj2;
			msg2.description = mContent;
			SendMessageToWX.Req req2 = new SendMessageToWX.Req();
			req2.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req2.message = msg2;
			MyLog.e("微信版本", "===========>" + mApi.getWXAppSupportAPI());
			// The timeline scene is used only when getWXAppSupportAPI reports at least 0x21020001.
			// Lower values fall back to a chat session.
			if (mApi.getWXAppSupportAPI() >= 0x21020001) {
				req2.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req2.scene = SendMessageToWX.Req.WXSceneSession;
			}
			mApi.sendReq(req2);
			break;
		case RENREN:
			// Once setApiKey(RENREN) has built the client, shareRenren itself checks the
			// authorization and logs in when needed.
			if (rennClient == null) {
				Messager.showToast(mContext, "请先授权登陆", Toast.LENGTH_SHORT);
				login(type, true, mOnLoginStateListener);
			} else {
				shareRenren();
			}
			break;

		default:
			break;
		}
		// Every path returns false, so the result does not show whether posting started.
		return false;
	}

	// ———————————————————————————————————————————————————新浪微博
	// start————————————————————————————————————————————————————

	class AuthDialogListener implements WeiboAuthListener {

		/**
		 * values carries uid, access_token and expires_in. The token goes into the static
		 * mOauth2AccessToken before the profile is fetched for the user's name.
		 */
		@Override
		public void onComplete(Bundle values) {
			// The toast shows the full returned bundle.
			Messager.showToast(mContext, values.toString(), Toast.LENGTH_SHORT);
			final String id = values.getString("uid");
			final String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mOauth2AccessToken = new Oauth2AccessToken(token, expires_in);
			UsersAPI usersAPI = new UsersAPI(mOauth2AccessToken);
			usersAPI.show(id, new RequestListener() {

				@Override
				public void onIOException(IOException arg0) {
					if (mOnLoginStateListener != null) {
						mOnLoginStateListener.OnState(SINAWB, false, null, arg0.getMessage());
					}
				}

				@Override
				public void onError(WeiboException arg0) {
					if (mOnLoginStateListener != null) {
						mOnLoginStateListener.OnState(SINAWB, false, null, arg0.getMessage());
					}
				}

				@Override
				public void onComplete(String arg0) {
					MyLog.e("新浪微博获取用户信息", "===========>" + arg0);
					// Only an empty token is rejected here. A non-empty token reports success and,
					// when the flag is set, posts.
					if (!"".equals(token)) {
						Messager.showToast(mContext, "新浪微博授权成功" + id, Toast.LENGTH_SHORT);
						if (mOnLoginStateListener != null) {
							try {
								OauthEntity oauthEntity = new OauthEntity();
								oauthEntity.setToken(token);
								oauthEntity.setId(id);
								// A JSONException is only printed, so OnState is skipped. Posting
								// below still runs, because it sits outside the try.
								oauthEntity.setName(new JSONObject(arg0).getString("name"));
								mOnLoginStateListener.OnState(SINAWB, true, oauthEntity, "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (mIsNeedShare) {
							shareWeibo(mContent);
						}
					}

				}
			});

		}

		@Override
		public void onError(WeiboDialogError e) {
			if (mOnLoginStateListener != null) {
				mOnLoginStateListener.OnState(SINAWB, false, null, e.getMessage());
			}
		}

		@Override
		public void onCancel() {
			// A cancel only shows a toast, and the listener is not told.
			Messager.showToast(mContext, "Auth cancel", Toast.LENGTH_LONG);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if (mOnLoginStateListener != null) {
				mOnLoginStateListener.OnState(SINAWB, false, null, e.getMessage());
			}
		}

	}

	public void shareWeibo(final String shareContent) {
		// Only the token string is copied into a fresh object, with no expiry. mOauth2AccessToken
		// must already be set.
		Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
		oauth2AccessToken.setToken(mOauth2AccessToken.getToken());// mOauth2AccessToken
																	// 是有更新
		StatusesAPI status = new StatusesAPI(oauth2AccessToken);
		// Results go through mHandler: an IOException sends 0, a WeiboException sends 2, which
		// shows the too-frequent message, and success sends 1.
		status.update(shareContent, "0", "0", new RequestListener() {

			@Override
			public void onIOException(IOException arg0) {
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onError(WeiboException arg0) {
				mHandler.sendEmptyMessage(2);

			}

			@Override
			public void onComplete(String arg0) {
				mHandler.sendEmptyMessage(1);

			}
		});

	}

	// ————————————————————————————————新浪微博 end————————————————————————————

	// ———————————————————————————————————QQ
	// start——————————————————————————————————————————

	public void shareQQ(String content) {
		// Posts nothing unless a login or share has set mIsNeedShare.
		if (mIsNeedShare)
			onClickAddShare(content);
	}

	private void onClickAddShare(String content) {
		if (ready()) {// 检测授权
			Bundle parmas = new Bundle();
			// The text goes in as the title with mUrl as the link. BaseApiListener with re-auth
			// enabled handles the reply.
			parmas.putString("title", content);// 分享内容
			parmas.putString("url", mUrl);
			mTencent.requestAsync("share/add_share", parmas, "POST", new BaseApiListener("add_share", true),
					null);
		}
	}

	private boolean ready() {
		// Both a valid session and a non-null openid are required. When either is missing a toast
		// is shown and nothing is posted.
		boolean ready = mTencent.isSessionValid() && mTencent.getOpenId() != null;
		if (!ready) {
			Messager.showToast(mContext, "请先授权登陆", Toast.LENGTH_LONG);
		}
		return ready;
	}

	/**
	 * Handles QQ login and re-auth dialogs, and subclasses override doComplete to act on the
	 * result. onError calls mOnLoginStateListener without a null check, so a listener must have
	 * been set. onCancel only logs.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			MyLog.e("QQ分享完成", "=========>" + response);
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			MyLog.e("QQ分享完成", "=========>" + values);
		}

		@Override
		public void onError(UiError e) {
			mOnLoginStateListener.OnState(QQ, false, null, e.errorDetail);
			MyLog.e("QQ分享错误", "=========>" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			MyLog.e("QQ分享退出", "=========>");
		}
	}

	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		public void onComplete(final JSONObject response, Object state) {
			doComplete(response, state);
		}

		/**
		 * A ret of 0 shows success. A ret of 100030 with re-auth enabled starts QQ
		 * re-authorization with the stored scope. Any other ret value shows nothing.
		 */
		protected void doComplete(JSONObject response, Object state) {
			try {
				MyLog.e("QQ分享成功", "=========>" + response);
				int ret = response.getInt("ret");
				if (ret == 0) {
					Messager.showToast(mContext, "分享成功", Toast.LENGTH_LONG);
				}
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								// Re-auth uses a plain BaseUiListener, whose doComplete only logs,
								// so the content is not posted again afterwards.
								mTencent.reAuth((Activity) mContext, mScope, new BaseUiListener());
							}
						};
						((Activity) mContext).runOnUiThread(r);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}

		/**
		 * Every exception callback below is empty, so network failures of add_share show no
		 * message.
		 */
		@Override
		public void onIOException(IOException arg0, Object arg1) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException arg0, Object arg1) {
		}

		@Override
		public void onJSONException(JSONException arg0, Object arg1) {
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException arg0, Object arg1) {
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException arg0, Object arg1) {
		}

		@Override
		public void onUnknowException(Exception arg0, Object arg1) {
		}

		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException arg0, Object arg1) {
		}

	}

	// ——————————————————————————————QQ end———————————————————————————————————

	// ——————————————————————————————QQ weibo start———————————————————————————————————
	public void shareQQWb(final OAuthV1 oAuthV1) {
		// Success is reported with the openid and with the verifier as the token before the
		// access-token exchange. Posting then happens on a new thread only when the flag is set.
		if (oAuthV1 != null) {
			OauthEntity oauthEntity = new OauthEntity();
			oauthEntity.setId(oAuthV1.getOpenid());
			oauthEntity.setToken(oAuthV1.getOauthVerifier());
			mOnLoginStateListener.OnState(TENCENTWB, true, oauthEntity, "");
			Messager.showToast(mContext, "授权成功" + oauthEntity.getId(), Toast.LENGTH_SHORT);
			if (mIsNeedShare) {
				this.mOAuth = oAuthV1;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// The access-token exchange and the post are network calls, so they
							// run off the main thread. Only a successful post sends message 1, and
							// failures are just printed.
							mOAuth = OAuthV1Client.accessToken(mOAuth); // 在主线程中使用TAPI时需要在子线程中将mOAuth向腾讯微博请求换取accessToken
							mTApi = new TAPI("1.0");// 初始化微博API

							try {
								response = mTApi.add(mOAuth, "json", mContent, "127.0.0.1"); // 使用API发表一条微博

								MyLog.e("分享成功", "============>" + response);
								mHandler.sendEmptyMessage(1);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							// The connection closes whether or not the post threw. It is skipped
							// if the access-token exchange throws first.
							mTApi.shutdownConnection(); // 关闭请求
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} else {
			// A null OAuthV1 reports failure with an empty message.
			mOnLoginStateListener.OnState(TENCENTWB, false, null, "");
		}
	}

	// ——————————————————————————————QQ weibo end———————————————————————————————————

	// ——————————————————————————————人人 start———————————————————————————————————
	private void shareRenren() {
		// With a valid authorization the method posts a feed built from fixed description, action
		// and subtitle strings, an empty image URL and mUrl as both targets. Otherwise it logs in
		// again with share enabled, and that login's success calls this method again.
		if (mIsNeedShare) {
			if (rennClient.isAuthorizeValid()) {
				PutFeedParam putFeedParam = new PutFeedParam();
				putFeedParam.setTitle(mTitle);
				putFeedParam.setMessage(mContent);
				putFeedParam.setDescription("description");
				putFeedParam.setActionName("actionName");
				putFeedParam.setActionTargetUrl(mUrl);
				putFeedParam.setSubtitle("subtitle");
				putFeedParam.setImageUrl("");
				putFeedParam.setTargetUrl(mUrl);
				try {
					rennClient.getRennService().sendAsynRequest(putFeedParam, new RennExecutor.CallBack() {

						@Override
						public void onSuccess(RennResponse response) {
							Messager.showToast(mContext, "发布成功", Toast.LENGTH_SHORT);
						}

						@Override
						public void onFailed(String errorCode, String errorMessage) {
							Messager.showToast(mContext, "发布失败 " + errorCode + "  msg:" + errorMessage,
									Toast.LENGTH_SHORT);
						}

					});
				} catch (RennException e1) {
					e1.printStackTrace();
				}
			} else {
				Messager.showToast(mContext, "请先授权登陆", Toast.LENGTH_SHORT);
				login(RENREN, true, mOnLoginStateListener);
			}
		}
	}

	// ——————————————————————————————人人 end———————————————————————————————————

	// ——————————————————————————————微信 start———————————————————————————————————

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count, for example "1234". Two calls in the same
		// millisecond with the same type produce the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Built with the thread that constructs ShareUtil, so messages are handled on that thread's
	 * looper. Codes 0 to 2 show results, and 3 retries share(TENCENTWB).
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Messager.showToast(mContext, "分享失败", Toast.LENGTH_SHORT);
				break;
			case 1:
				Messager.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
				break;
			case 2:
				Messager.showToast(mContext, "您分享相同的内容太频繁了", Toast.LENGTH_SHORT);
				break;
			case 3:
				// Uses the listener stored at the time the message is handled, not the one in
				// place when the retry was scheduled.
				share(ShareUtil.TENCENTWB, mOnLoginStateListener);
				break;
			default:
				break;
			}
		}
	};

	// ——————————————————————————————微信 end———————————————————————————————————

	/**
	 * 检测是否初始化APPID
	 */
	public boolean checkInit(int key) {
		// TENCENTWB needs both the id and the secret, and RENREN needs all three values. Unknown
		// keys return false.
		switch (key) {
		case SINAWB:
			if (SINAWB_APPID != null) {
				return true;
			}
			break;
		case QQ:
			if (QQ_APPID != null) {
				return true;
			}
			break;
		case TENCENTWB:
			if (TENCENTWB_APPID != null && TENCENTWB_APPSECRETKEY != null) {
				return true;
			}
			break;
		case WXFRIEND:
		case WXPOST:
			if (WX_APPID != null) {
				return true;
			}
			break;
		case RENREN:
			if (RENREN_APPID != null && RENREN_APIKEY != null && RENREN_APISECRET != null) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The empty body discards every result delivered while this instance is the stored listener.
	 */
	@Override
	public void OnState(int type, boolean isSuc, OauthEntity oauthEntity, String errorMsg) {

	}

	public void logout() {
		// Only the QQ session is cleared. The other platforms' tokens and clients are left as they
		// are.
		if (mTencent != null && mTencent.isSessionValid()) {
			mTencent.logout(mContext);
		}
	}
}
