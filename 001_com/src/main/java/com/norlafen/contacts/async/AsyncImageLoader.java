/*
 * Loads an image into an ImageView away from the calling thread. Each request runs on a pool of
 * four threads. It first reads a cached JPEG through ImageSDCard under a key made from the URL. On
 * a miss it downloads the image and hands it to AsyncImageSaver, which stores it under the same
 * key and category. The result is posted through mHandler, so the view is changed on that
 * handler's thread.
 */
package com.norlafen.contacts.async;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(4);
	private ImageSDCard mImageSDCard = new ImageSDCard();
	private static AsyncImageLoader asyncImageLoader;
	/**
	 * Handler() binds to the looper of the thread that builds the loader, so the first getInstance
	 * call should come from the UI thread; the posted setImageDrawable runs there.
	 */
	private Handler mHandler = new Handler();
	private int displayWidth;

	private AsyncImageLoader() {
	}

	public static AsyncImageLoader getInstance() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		return asyncImageLoader;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
	}

	/**
	 * 加载网络图片到ImageView上面，需要图片分类
	 * @param url
	 * @param cate		分类
	 * @param iv
	 */
	public void load(String url, String cate, ImageView iv) {
		load(url, cate, iv, false);
	}

	public void load(final String url, final String cate, final ImageView iv, final boolean isFull) {
		// A null or empty URL returns before any task is submitted, so the view keeps its current
		// drawable.
		if (TextUtils.isEmpty(url)) {
			LogUtils.log(TAG, "url is null or \"\"");
			return;
		}
		mExecutorService.submit(new Runnable() {
			// This is a field of the task rather than a local, so the posted inner Runnable can
			// read the value that run() assigns later.
			BitmapDrawable bitmapDrawable = null;

			@Override
			public void run() {
				// The saver uses this same key as the file name, so the next request for this URL
				// is served from disk.
				String md5Code = MD5Utils.getMD5(url);

				bitmapDrawable = mImageSDCard.getDrawable(md5Code, cate);
				if (bitmapDrawable == null) {
					LogUtils.log(TAG, "SDCard(" + url + "[" + md5Code + "]) don't exist the image");
					// if not exist in sdcard, load from internet
					// load from url to bitmapDrawable
					InputStream is = null;
					try {
						is = new URL(url).openStream();
						bitmapDrawable = new BitmapDrawable(is);
						// 异步写到SDCard
						AsyncImageSaver.getInstance().saveBitmapDrawable(bitmapDrawable, md5Code, cate);
					} catch (MalformedURLException e) {
						LogUtils.log(TAG, e.toString());
					} catch (IOException e) {
						LogUtils.log(TAG, e.toString());
					} finally {
						if (is != null)
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
				} else {
					LogUtils.log(TAG, "SDCard(" + url + "[" + md5Code + "] exist the image");
				}

				// If the download fails, bitmapDrawable stays null and nothing is posted.
				if (bitmapDrawable != null && iv != null) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							iv.setImageDrawable(bitmapDrawable);
						}
					});
				}
			}
		});
	}
}
