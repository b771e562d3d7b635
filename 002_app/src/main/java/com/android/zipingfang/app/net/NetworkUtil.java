/*
 * Static helpers that run a request on a new HttpTask and read connectivity and proxy state from
 * the system.
 */
package com.android.zipingfang.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 网络状态与请求任务
 */
public class NetworkUtil {

	/**
	 * 在新的 HttpTask 中执行请求, 结果交给 callBack
	 */
	public static void requestTask(HttpCallBack callBack) {
		new HttpTask().request(callBack, 0);
	}

	public static boolean isHasNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and the null check makes
		// that case report false.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络的代理地址 (wap 网关), 没有代理时为 null
	 */
	public static String getWapProxyAddr(Context context) {
		return Proxy.getHost(context);
	}

	/**
	 * Reads the port of the same proxy, and Android's Proxy.getPort returns -1 when none is set.
	 */
	public static int getWapProxyPort(Context context) {
		return Proxy.getPort(context);
	}
}
