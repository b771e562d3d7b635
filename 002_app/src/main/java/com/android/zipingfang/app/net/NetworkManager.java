/*
 * Sends the app's HTTP requests and downloads, returning status and body in an HttpResult or
 * handing back a Bitmap or an open stream. The GET and POST methods build form-encoded parameters
 * and send them either through HttpURLConnection or through Apache DefaultHttpClient. The cached
 * path keys CacheDao by the URL-encoded link plus parameters, serves a stored body when asked to
 * or when NetworkUtil reports no network, and otherwise fetches and stores successful bodies.
 * HttpURLConnection paths obtain their connection from getHttpConnection, which picks a proxy
 * route from NetworkUtil and applies the shared Accept header and static timeouts.
 */
package com.android.zipingfang.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.zipingfang.app.callback.DownLoadFileInterface;
import com.android.zipingfang.app.dao.CacheDao;
import com.android.zipingfang.app.util.FileUtils;
import com.android.zipingfang.app.util.MyLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class NetworkManager {
	
	private static final String TAG = NetworkManager.class.getSimpleName();
	/**
	 * 10.0.0.172
	 */
	private static final String NET_GATEWAI_GSM = "10.0.0.172";
	/**
	 * getHttpConnection compares the proxy address against these two names: a match on this one
	 * goes through a java.net.Proxy of type HTTP, and a match on the GSM one rewrites the URL and
	 * adds an X-Online-Host header.
	 */
	private static final String NET_GATEWAI_CDMA = "10.0.0.200";
	/**
	 * Post请求
	 */
	private static final String REQUEST_METHOD_POST = "POST";
	/**
	 * Get请求
	 */
	private static final String REQUEST_METHOD_GET = "GET";
	/**
	 * 字符集
	 */
	private static final String CHARSET = "UTF-8";
	
	/**
	 * Removed from the target URL in the GSM gateway branch to split the host from the path.
	 */
	private static final String HTTP = "http://";
	
	private static final String ACCEPT_CONTENT = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
	
	/**
	 * Values are in milliseconds and are applied to every connection that getHttpConnection
	 * creates; being static and non-final, they are shared by all calls.
	 */
	private static int connectTimeout = 15000;
	private static int readTimeout = 30000;
	
	public static String mStrSidTempXml = "";
	
	public static String INIT_URL = "";
	
	public static HashMap<String, String> INIT_PAREMETERS = new HashMap<String, String>();
	
	/**
	 * 描述：Post请求，发送带参数的请求参数
	 * @param context 上下文对象
	 * @param parameters 请求的参数集合
	 * @param link  Post网络地址
	 * @param isReadCache 是否读取缓存
	 * @return HttpResult 操作服务器返回的数据
	 */
	public static HttpResult post(Context context, String parameters, String link, boolean isReadCache) {
		// The string is sent as-is, so it must already be encoded; for POST it becomes the raw
		// body, and a successful response is stored in the cache even when isReadCache is false.
		return request(context, parameters, link, REQUEST_METHOD_POST, isReadCache);
	}

	public static HttpResult get(Context context, String parameters, String link, boolean isReadCache) {
		return request(context, parameters, link, REQUEST_METHOD_GET, isReadCache);
	}
	
	/**
	 * Each pair is prefixed with "&", e.g. {page=2} gives "&page=2"; values are URL-encoded and
	 * null becomes empty, keys are not encoded, and the order follows HashMap iteration.
	 */
	public static HttpResult post(Context context, HashMap<String, String> parameters, String link, boolean isReadCache) {
		StringBuilder sb = new StringBuilder();
		 for (Iterator<String> it = parameters.keySet().iterator();it.hasNext();) {
              String key = it.next();
              // The one-argument URLEncoder.encode uses the platform default charset.
              sb.append("&").append(key).append("=").append(URLEncoder.encode(parameters.get(key) == null ? "" : parameters.get(key)));
          }
         HttpResult result;
		// When caching is off, this goes to the four-argument request, which neither reads nor
		// writes CacheDao, so the response is not stored either.
		if (isReadCache) {
			result = request(context, sb == null ? "" : sb.toString(), link, REQUEST_METHOD_POST, isReadCache);
		} else {
			result = request(context, sb == null ? "" : sb.toString(), link, REQUEST_METHOD_POST);
		}
		return result;
	}
	
	/**
	 * Not cached; parameters must be non-null because httpRequest calls keySet on it.
	 */
	public static HttpResult get(Context context, HashMap<String, String> parameters, String link) {
		return httpRequest(context, parameters, link, REQUEST_METHOD_GET);
	}
	
	/**
	 * 方法描述：请求网络地址，返回网络请求结果 
	 * @param context 上下文对象
	 * @param parameters 请求的参数集合
	 * @param link 网络请求地址
	 * @param method 请求的方法（post or get）
	 * @param isReadCache 是否读取缓存
	 * @return HttpResult 返回的网络请求结果
	 */
	private static HttpResult request(Context context, String parameters, String link, String method, boolean isReadCache) {
		long mTime_diff = System.currentTimeMillis();
		HttpResult httpRequest = new HttpResult();
		final CacheDao mCacheDao = CacheDao.getInstance(context);
		// The lookup always runs, even when the cache is not wanted, and identical
		// link-plus-parameter strings share one entry.
		String json = mCacheDao.getJson(URLEncoder.encode(link+parameters));
		// Without a network the cache is read regardless of the flag; if there is no cached entry,
		// the request still goes to the network.
		if (!NetworkUtil.isHasNetWork(context)) 
			isReadCache = true;
		if (!"".equals(json) && isReadCache) {
			httpRequest.result = json;
			// Cached hits are reported as 200, so callers cannot tell a cached body from a fresh
			// one.
			httpRequest.statusCode = 200;
			MyLog.e(TAG, "缓存-->"+json);
		} else {
			HttpURLConnection conn = null;
			MyLog.e(TAG, "传参-->"+link+parameters);
			try {
				if (method.equals(REQUEST_METHOD_GET)) {
					conn = getHttpConnection(context, link+parameters, method);
				} else if (method.equals(REQUEST_METHOD_POST)) {
					conn = getHttpConnection(context, link, method);
				}
				if (conn == null) {
					// The caller gets null here rather than an HttpResult, so callers must check
					// for null.
					return null;
				}
				if (method.equals(REQUEST_METHOD_POST)) {
					conn.setRequestMethod(REQUEST_METHOD_POST);
					BufferedOutputStream output = new BufferedOutputStream(conn.getOutputStream());
					// getBytes() uses the platform default charset.
					if (parameters != null)
						output.write(parameters.getBytes());						
					output.flush();
					output.close();
					output = null;
				}
				httpRequest.statusCode = conn.getResponseCode();
				// Only 200, 304 or 206 read the body and refresh the cache; other codes leave
				// result unset while statusCode holds the server's code.
				if (ResponseCodeIsOk(httpRequest.statusCode)) {
					httpRequest.result = convertStreamToString(conn.getInputStream());
					mCacheDao.insertJson(URLEncoder.encode(link+parameters), httpRequest.result);
					MyLog.e(TAG, "返回json"+httpRequest.result);
				}
			} catch (IOException e) {
				MyLog.e(TAG, "Error while request " + link + "," + e.getCause());
				// On I/O failure, result holds the exception message instead of a body, so
				// statusCode must be checked before parsing.
				httpRequest.result = e.getLocalizedMessage();
			} finally {
				// Runs on every exit, including the early null return; connectClose ignores null.
				connectClose(conn);
			}
		}		
		mTime_diff = System.currentTimeMillis() - mTime_diff;
		MyLog.d(TAG, "耗时-->" + mTime_diff + "毫秒");
		return httpRequest;
	}
	
	/**
	 * Same flow as the cached request, but CacheDao is never touched.
	 */
	private static HttpResult request(Context context, String parameters, String link, String method) {
		long mTime_diff = System.currentTimeMillis();
		HttpResult httpRequest = new HttpResult();
		HttpURLConnection conn = null;
		MyLog.e(TAG, "传参-->"+link+parameters);
		try {
			if (method.equals(REQUEST_METHOD_GET)) {
				conn = getHttpConnection(context, link+parameters, method);
			} else if (method.equals(REQUEST_METHOD_POST)) {
				conn = getHttpConnection(context, link, method);
			}
			if (conn == null) {
				return null;
			}
			if (method.equals(REQUEST_METHOD_POST)) {
				conn.setRequestMethod(REQUEST_METHOD_POST);
				BufferedOutputStream output = new BufferedOutputStream(conn.getOutputStream());
				if (parameters != null)
					output.write(parameters.getBytes());						
				output.flush();
				output.close();
				output = null;
			}
			httpRequest.statusCode = conn.getResponseCode();
			if (ResponseCodeIsOk(httpRequest.statusCode)) {
				httpRequest.result = convertStreamToString(conn.getInputStream());
				MyLog.e(TAG, "返回json"+httpRequest.result);
			}
		} catch (IOException e) {
			MyLog.e(TAG, "Error while request " + link + "," + e.getCause());
			httpRequest.result = e.getLocalizedMessage();
		} finally {
			connectClose(conn);
		}	
		mTime_diff = System.currentTimeMillis() - mTime_diff;
		MyLog.d(TAG, "耗时-->" + mTime_diff + "毫秒");
		return httpRequest;
	}

	/**
	 * Streams the resource to path through FileUtils.createFile, passing the callback and the
	 * content length for progress; result is set to path only when the write succeeds, and
	 * statusCode 0 marks an exception.
	 */
	public static HttpResult getResourceDown(Context ctx, String picUrl, String path, DownLoadFileInterface downLoadFileInterface) {
		HttpResult httpResult = new HttpResult();
		HttpURLConnection con = null;
		int statusCode;
		try {
			if (!TextUtils.isEmpty(picUrl)) {
				con = getHttpConnection(ctx, picUrl, "GET");
			} else {
				return httpResult;
			}

			if (con == null) {
				return httpResult;
			}

			statusCode = con.getResponseCode();
			httpResult.statusCode = statusCode;
			if (!ResponseCodeIsOk(statusCode)) {
				con.disconnect();
				con = null;
				return httpResult;
			}

			InputStream is = con.getInputStream();
			// getContentLength returns -1 when the length is unknown; only 0 is rejected, so an
			// unknown length still proceeds with -1 as the total.
			int totalInputStream = con.getContentLength();
			if (is != null && totalInputStream != 0) {
				File file = new File(path);
				if (!FileUtils.createFile(file, is, downLoadFileInterface, totalInputStream)) {//写入文件
					// A failed write deletes any partial file so that no truncated download is
					// left at path.
					if (FileUtils.exists(file)) {//检查文件是否存在，存在则删除
						file.delete();

						con.disconnect();
						con = null;
						return httpResult;
					}
					return httpResult;
				}

				is.close();
				httpResult.result = path;
				return httpResult;
			}
			// Reached when there is no stream or the length is zero; result stays without a path.
			con.disconnect();
			con = null;
		} catch (Exception e) {
			e.printStackTrace();
			// 0 separates a thrown exception from any HTTP status code.
			httpResult.statusCode = 0;
			return httpResult;
		} finally {
			// The finally block also runs after the early returns above.
			connectClose(con);
		}

		return httpResult;
	}

	/**
	 * 方法描述：下载图片
	 * @param context 上下文对象
	 * @param link  下载图片地址
	 * @return Bitmap 下载到的图片
	 */
	public static Bitmap downloadImage(Context context, String link) {
		// Returns null on a connection failure, a non-success code or an I/O error, and
		// BitmapFactory also yields null for data it cannot decode.
		long mTime_diff = System.currentTimeMillis();
		HttpURLConnection conn = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			conn = getHttpConnection(context, link, REQUEST_METHOD_GET);
			if (conn == null) {
				return null;
			}
			int statusCode = conn.getResponseCode();
			if (ResponseCodeIsOk(statusCode)) {
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is); 
			}
		} catch (IOException e) {
			MyLog.e(TAG, "Error while request " + link + "," + e.getCause());
		} finally {
			connectClose(conn);
			// The stream is closed only after decodeStream has consumed it.
			inputStreamclose(is);
		}
		mTime_diff = System.currentTimeMillis() - mTime_diff;
		MyLog.d(TAG, "httpRequest-->" + mTime_diff);
		return bitmap;
	}
	
	/**
	 * 方法描述：下载文件
	 * @param context 上下文对象
	 * @param link  下载文件地址
	 * @return InputStream 下载到的文件
	 */
	public static InputStream downloadFile(Context context, String link, String localPath) {
		// On success the connection is left open and the live response stream is returned, so the
		// caller must read and close it.
		long mTime_diff = System.currentTimeMillis();
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = getHttpConnection(context, link, REQUEST_METHOD_GET);
			if (conn == null) {
				return null;
			}
			int statusCode = conn.getResponseCode();
			if (ResponseCodeIsOk(statusCode)) {
				is = conn.getInputStream();
			}
		} catch (IOException e) {
			MyLog.e(TAG, "Error while request " + link + "," + e.getCause());
		} finally {
			// The connection is disconnected only when no stream was obtained, because
			// disconnecting would cut off the stream being returned.
			if (is == null) connectClose(conn);
		}
		mTime_diff = System.currentTimeMillis() - mTime_diff;
		MyLog.d(TAG, "httpRequest-->" + mTime_diff);
		return is;
	}
	
	/**
	 * 方法描述：使用httpClient方式发送网络请求
	 * @param context 上下文对象
	 * @param parameters 网络请求参数
	 * @return HttpResult 网络请求结果
	 */
	public static HttpResult httpClientPost(Context context, HashMap<String, String> parameters, String link) {

		// Goes through Apache DefaultHttpClient instead of HttpURLConnection, so
		// getHttpConnection's proxy routing and timeouts do not apply; a null map sends an empty
		// form body.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(link);
		HttpResult httpResult = new HttpResult();		
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (parameters != null) {
			Set<String> keys = parameters.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				pairs.add(new BasicNameValuePair(key, parameters.get(key)));
			}
		}
		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs, "utf-8");
			httpPost.setEntity(p_entity);
			HttpResponse response = httpclient.execute(httpPost);
			httpResult.statusCode  = response.getStatusLine().getStatusCode();
			// Only exactly 200 reads the body here, unlike ResponseCodeIsOk, which also accepts
			// 304 and 206.
			if (httpResult.statusCode == 200) {
				httpResult.result = convertStreamToString(response.getEntity().getContent()); 
			}
		} catch (IllegalStateException e) {
			httpResult.result = e.getLocalizedMessage();
		} catch (IOException e) {
			httpResult.result = e.getLocalizedMessage();
		}
		return httpResult;		
	}
	
	public static HttpResult httpClientGet(Context context, HashMap<String, String> parameters, String link) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = null;
		HttpResult httpResult = new HttpResult();
		StringBuilder paras = new StringBuilder();
		
		if (parameters != null) {
			Set<String> keys = parameters.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				paras.append(key + "=" + URLEncoder.encode(parameters.get(key) == null ? "" : parameters.get(key)) + "&");
			}
		}
		
		if (link.lastIndexOf("?") == -1) {
			httpGet = new HttpGet(link + "?" + paras.toString());
		} else {
			httpGet = new HttpGet(link + "&" + paras.toString());
		}
		
		try {
			HttpResponse response = httpclient.execute(httpGet); 
			httpResult.statusCode  = response.getStatusLine().getStatusCode();
			if (httpResult.statusCode == 200) {
				httpResult.result = convertStreamToString(response.getEntity().getContent()); 
			}		
		} catch (IllegalStateException e) {
			httpResult.result = e.getLocalizedMessage();
		} catch (IOException e) {
			httpResult.result = e.getLocalizedMessage();
		}
		
		return httpResult;
	}
	
	 /**
	  * Form-encodes the map in UTF-8 with UrlEncodedFormEntity and uses that one encoded text as
	  * either the query string or the body.
	  */
	 private static HttpResult httpRequest(Context context, HashMap<String, String> parameters, String host, String method) {
		HttpURLConnection conn = null;
		UrlEncodedFormEntity p_entity = null;
		HttpResult httpResult = new HttpResult();
		try {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			Set<String> keys = parameters.keySet();
			for (Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
				pairs.add(new BasicNameValuePair(key, parameters.get(key)));
			}
			MyLog.i("httprequest post", "============>" + host + pairs);
			p_entity = new UrlEncodedFormEntity(pairs, CHARSET);
			
			conn = getHttpConnection(context, method.equals(REQUEST_METHOD_GET) ? host
					+ (host.contains("?") ? "&" : "?") + EntityUtils.toString(p_entity) : host, method);
			if (conn == null) {
				return null;
			}
			if (method.equals(REQUEST_METHOD_POST)) {
				BufferedOutputStream output = new BufferedOutputStream(conn.getOutputStream());
				p_entity.writeTo(output);			
				output.flush();
				output.close();
				output = null;
			}
			httpResult.statusCode = conn.getResponseCode();
			MyLog.d("httpRequest","=====================con===================="+httpResult.statusCode);
			if (ResponseCodeIsOk(httpResult.statusCode)) {
				httpResult.result = convertStreamToString(conn.getInputStream());
				MyLog.d("httprequest true", "============>" + httpResult.result);
			}
			// Returning from inside try still runs the finally block, so the connection is
			// disconnected.
			return httpResult;
		} catch (IOException e) {
			Log.e(TAG, "Error while request " + host, e.getCause());
			httpResult.result = e.getLocalizedMessage();
		} finally {
			connectClose(conn);
		}
		return httpResult;
	}

	/**
	 * Returns null or a partly configured connection when setup throws, since the exception is
	 * only logged; callers check for null before use.
	 */
	public static HttpURLConnection getHttpConnection(Context context, String StrURL, String method) {
		URL url;
		HttpURLConnection connection = null;
		final String proxy = NetworkUtil.getWapProxyAddr(context);
		final int port = NetworkUtil.getWapProxyPort(context);
		try {
			if (!TextUtils.isEmpty(proxy)) {
				if (proxy.equals(NET_GATEWAI_CDMA)) {
					InetSocketAddress inetSocketAddress = new InetSocketAddress(proxy, port);
					if (inetSocketAddress != null) {
						Proxy typeProxy = new Proxy(
								Proxy.Type.HTTP,
								inetSocketAddress);
						url = new URL(StrURL);
						connection = (HttpURLConnection) url.openConnection(typeProxy);
					}
				} else if (proxy.equals(NET_GATEWAI_GSM)) {
					String mUrl = HTTP + proxy;
					String mPath = StrURL.replace(HTTP, "");
					int pos =  mPath.indexOf("/") == -1 ? mPath.length() : mPath.indexOf("/");
					mUrl += mPath.substring(pos);
					String mHost = mPath.substring(0, pos);
					URL urll = new URL(mUrl);
					connection = (HttpURLConnection) urll.openConnection();
					connection.setRequestProperty("X-Online-Host", mHost);
				}
			} else {
				url = new URL(StrURL);
				connection = (HttpURLConnection) url.openConnection();
			}
			// Applied to every route, so all connections share the Accept header, the timeouts and
			// redirect following.
			connection.setRequestProperty("Accept", ACCEPT_CONTENT);
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setInstanceFollowRedirects(true);
			// GET turns off caches; POST enables output so that callers can write the body before
			// calling getResponseCode.
			if (method.equals("GET"))
				 connection.setUseCaches(false);
			else if (method.equals("POST")) {
				connection.setDoOutput(true);
			}
			connection.setDoInput(true);
			
			// An invalid method name throws ProtocolException, which the catch below logs.
			connection.setRequestMethod(method);
		} catch (Exception e) {
			MyLog.e(TAG,e.getLocalizedMessage());
		}
		return connection;
	}

	/**
	 * 方法描述：判断响应码是否表示请求成功（200、304、206）
	 * @param responseCode 响应码
	 * @return boolean 是否成功
	 */
	private static boolean ResponseCodeIsOk(int responseCode) {
		if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED || responseCode == HttpURLConnection.HTTP_PARTIAL)
			return true;
		return false;
	}

	/**
	 * readLine drops line terminators, so a multi-line body comes back joined without newlines; a
	 * null stream gives "", and an I/O error mid-read returns the lines read so far.
	 */
	private static String convertStreamToString(InputStream is) {
		StringBuilder sb = null;
		if (is != null) {
			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			try {
				sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				Log.e(TAG, "Error while convert stream " + is, e.getCause());
			} finally {
				// Both the raw stream and its reader are closed whether reading finished or
				// failed.
				inputStreamclose(is);
				bufferedReaderClose(reader);
			}
		}
		return sb == null ? "" : sb.toString();
	}

	private static void bufferedReaderClose(BufferedReader rd) {
		if (rd != null) {
			try {
				rd.close();
				rd = null;
			} catch (IOException e) {
				// Close failures are only logged, so cleanup never throws to the caller.
				MyLog.e(TAG, e.getLocalizedMessage());
			}
		}
	}	
	
	private static void inputStreamclose(InputStream is) {
		if (is != null) {
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				Log.e(TAG, "Error while close InputStream " + is, e.getCause());
			}
		}
	}
	
	private static void connectClose(HttpURLConnection close) {
		if (close != null) {
			// disconnect releases the connection's socket and streams; null is skipped so callers
			// can pass a connection that was never opened.
			close.disconnect();
			close = null;
		}
	}	
	
}
