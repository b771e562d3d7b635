/*
 * Stand-in for the WeChat SDK (libammsdk) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(appId);
	}

	private static class StandInApi implements IWXAPI {
		private String mAppId;

		StandInApi(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return appId != null;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0x21020001;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (mAppId == null || req == null) {
				return false;
			}
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			System.out.println("[wechat] scene " + send.scene + ": " + ((WXTextObject) send.message.mediaObject).text);
			return true;
		}
	}
}
