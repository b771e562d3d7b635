/*
 * Stand-in for the WeChat SDK (libammsdk) (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
