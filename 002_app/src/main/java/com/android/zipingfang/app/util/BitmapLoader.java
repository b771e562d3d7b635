package com.android.zipingfang.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.android.zipingfang.app.constant.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from an in-memory cache, then a file under cachePath, and otherwise downloads on a
 * single background thread and delivers the result through ImageCallBack on the thread that called
 * loadBitmap.
 */
public class BitmapLoader {
	private static final String TAG = "BitmapLoader";

	private LruCacheUtil mLruCacheUtil;

	private ExecutorService executorService;

	public static final int SMALL = -1;
	public static final int MEDIUM = 0;
	public static final int BIG = 1;
	/**
	 * STATE and RESIZE are instance fields shared by every call, so the size chosen by the most
	 * recent call also governs downloads still queued from earlier calls.
	 */
	private int STATE;

	private boolean isNowRecycle = false;

	/**
	 * Target height used to pick the sample size; SMALL leaves whatever value an earlier call set,
	 * so it is 200 only until MEDIUM or BIG has been used.
	 */
	private int RESIZE = 200;

	private Context mContext;

	public BitmapLoader(Context context) {
		this.mContext = context;
		mLruCacheUtil = LruCacheUtil.getInstance();
		// A single thread runs downloads one at a time, in submission order.
		executorService = Executors.newSingleThreadExecutor();
		File localDir = new File(FileUtils.getFilePath(context,
				Config.LOCAL_ICON));
		if (!localDir.exists()) {
			localDir.mkdirs();
		}
	}

	/**
	 * Returns the bitmap at once if it is cached in memory or on disk; otherwise returns null and
	 * later passes the downloaded bitmap to imageCallBack. With reload true, both the memory entry
	 * and the disk file are bypassed and the image is fetched again.
	 * Returns the bitmap at once when it is in memory or on disk; otherwise returns null and later
	 * delivers it to imageCallBack on the thread that made this call. With reload set, the disk
	 * file is deleted and the image is downloaded again.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack, final String cachePath,
			final boolean reload, final int state) {
		try {
			STATE = state;
			switch (STATE) {
			case SMALL:
				break;
			case MEDIUM:
				RESIZE = 400;
				break;
			case BIG:
				RESIZE = DeviceUtil.getScreenWidth(mContext);
				break;
			}

			if (imageURL != null) {
				// Serialises cache lookup, disk scan and task submission across callers on this
				// instance; the download itself runs outside the lock.
				synchronized (this) {
					try {
						Bitmap bitmap = mLruCacheUtil.getBitmap(imageURL);
						// 图片已经缓存且不需要重新加载
						if (!reload && bitmap != null) {
							return bitmap;
						}
						// The file name is the MD5 of the URL plus a suffix, so different URLs
						// that end in the same name do not collide.
						// The disk file name is the MD5 of the URL plus Config.SUFFIX, so any URL
						// maps to a valid, fixed file name.
						String bitmapName = Utils.MD5(imageURL) + Config.SUFFIX;
						// SDCard是否存在此图片
						File dir = new File(cachePath);
						// 重新加载时删除旧的缓存文件
						// Deleting the old file makes the disk scan below miss, which forces a
						// download.
						if (reload) {
							File image = new File(cachePath + bitmapName);
							if (image.exists()) {
								image.delete();
							}
						}
						if (dir.exists()) {
							int i = 0;
							// listFiles returns null if cachePath is not a directory; the
							// NullPointerException is caught and logged below.
							File[] files = dir.listFiles();
							// Linear search for the exact file name; i == files.length means not
							// found.
							while (i < files.length) {
								if (!bitmapName.equals(files[i].getName())) {
									i++;
									continue;
								} else {
									break;
								}
							}
							if (i < files.length) {
								FileInputStream in;
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// 只加载图片尺寸
								opts.inJustDecodeBounds = true;
								bitmap = BitmapFactory.decodeStream(
										in = new FileInputStream(new File(cachePath
												+ bitmapName)), null, opts);
								in.close();
								// Example: an outHeight of 1000 with RESIZE 400 gives 2, so the
								// image is decoded at half size. A height below RESIZE gives 0,
								// which is raised to 1.
								// Integer division gives the sample size. For example, a height of
								// 1600 with RESIZE 400 gives 4; any height below RESIZE gives 0,
								// which stays at 1, so small images are never upscaled.
								int intermediate_height = opts.outHeight
										/ RESIZE;
								int sampleSize = 1;
								if (intermediate_height > 0) {
									sampleSize = intermediate_height;
								}
								opts.inSampleSize = sampleSize;
								opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								opts.inJustDecodeBounds = false;
								bitmap = BitmapFactory.decodeStream(
										in = new FileInputStream(new File(cachePath
												+ bitmapName)), null, opts);
								in.close();
								mLruCacheUtil.putBitmap(imageURL, bitmap);
								// Reads back through the cache rather than returning the decoded
								// object, so the caller gets whatever the cache holds.
								bitmap = mLruCacheUtil.getBitmap(imageURL);
								return bitmap;
							}
						} else {
							dir.mkdirs();
						}
						// The Handler binds to the calling thread's Looper, so this method must be
						// called from a thread that has one, such as the UI thread.
						// Created on the calling thread, so handleMessage and imageCallBack run on
						// that thread's Looper; the caller must therefore have one, such as the UI
						// thread.
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								imageCallBack.imageLoad(imageView,
										(Bitmap) msg.obj, imageURL);
							}
						};
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								try {
									// When the download fails, no message is sent and the callback
									// never fires.
									if (FileUtils.download(imageURL, cachePath,
											bitmapName)) {
										FileInputStream in;
										BitmapFactory.Options opts = new BitmapFactory.Options();
										// 只加载图片尺寸
										opts.inJustDecodeBounds = true;
										Bitmap bitmap = BitmapFactory
												.decodeStream(
														in = new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, opts);
										in.close();
										int intermediate_height = opts.outHeight
												/ RESIZE;
										int sampleSize = 1;
										if (intermediate_height > 0) {
											sampleSize = intermediate_height;
										}
										opts.inSampleSize = sampleSize;
										opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
										opts.inPurgeable = true;
										opts.inInputShareable = true;
										opts.inJustDecodeBounds = false;

										bitmap = BitmapFactory
												.decodeStream(
														in = new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, opts);
										in.close();
										mLruCacheUtil.putBitmap(imageURL,
												bitmap);
										Message msg = handler
												.obtainMessage(
														0,
														mLruCacheUtil
																.getBitmap(imageURL));
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									// getMessage may be null, and Log.e rejects a null message.
									Log.e(TAG, e.getMessage());
								}
							}
						});
						return null;

					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
					return null;
				}
			}
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * Same flow as the reload variant, but the disk file name is the last path segment of the URL,
	 * so two URLs that end the same share one file.
	 * Same as the variant above without reload, but the cache file is named after the last path
	 * segment of the URL, so two URLs with the same file name share one cached file.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack, final String cachePath,
			final int state) {
		try {
			STATE = state;
			switch (STATE) {
			case SMALL:
				break;
			case MEDIUM:
				RESIZE = 400;
				break;
			case BIG:
				RESIZE = DeviceUtil.getScreenWidth(mContext);
				break;
			}

			if (imageURL != null) {
				synchronized (this) {
					try {
						Bitmap bitmap = mLruCacheUtil.getBitmap(imageURL);
						// 图片已经缓存
						if (bitmap != null) {
							return bitmap;
						}
						// With no '/' in the URL, lastIndexOf gives -1 and the whole URL becomes
						// the name.
						String bitmapName = imageURL.substring(imageURL
								.lastIndexOf("/") + 1);
						// SDCard是否存在此图片
						File dir = new File(cachePath);
						if (dir.exists()) {
							int i = 0;
							File[] files = dir.listFiles();
							while (i < files.length) {
								if (!bitmapName.equals(files[i].getName())) {
									i++;
									continue;
								} else {
									break;
								}
							}
							if (i < files.length) {
								FileInputStream in;
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// 只加载图片尺寸
								opts.inJustDecodeBounds = true;
								bitmap = BitmapFactory.decodeStream(
										in = new FileInputStream(new File(cachePath
												+ bitmapName)), null, opts);
								in.close();
								int intermediate_height = opts.outHeight
										/ RESIZE;
								int sampleSize = 1;
								if (intermediate_height > 0) {
									sampleSize = intermediate_height;
								}
								opts.inSampleSize = sampleSize;
								opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								opts.inJustDecodeBounds = false;
								bitmap = BitmapFactory.decodeStream(
										in = new FileInputStream(new File(cachePath
												+ bitmapName)), null, opts);
								in.close();
								mLruCacheUtil.putBitmap(imageURL, bitmap);
								bitmap = mLruCacheUtil.getBitmap(imageURL);
								return bitmap;
							}
						} else {
							dir.mkdirs();
						}
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								imageCallBack.imageLoad(imageView,
										(Bitmap) msg.obj, imageURL);
							}
						};
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								try {
									if (FileUtils.download(imageURL, cachePath,
											bitmapName)) {
										FileInputStream in;
										BitmapFactory.Options opts = new BitmapFactory.Options();
										// 只加载图片尺寸
										opts.inJustDecodeBounds = true;
										Bitmap bitmap = BitmapFactory
												.decodeStream(
														in = new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, opts);
										in.close();
										int intermediate_height = opts.outHeight
												/ RESIZE;
										int sampleSize = 1;
										if (intermediate_height > 0) {
											sampleSize = intermediate_height;
										}
										opts.inSampleSize = sampleSize;
										opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
										opts.inPurgeable = true;
										opts.inInputShareable = true;
										opts.inJustDecodeBounds = false;

										bitmap = BitmapFactory
												.decodeStream(
														in = new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, opts);
										in.close();
										mLruCacheUtil.putBitmap(imageURL,
												bitmap);
										Message msg = handler
												.obtainMessage(
														0,
														mLruCacheUtil
																.getBitmap(imageURL));
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e(TAG, e.getMessage());
								}
							}
						});
						return null;

					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
					return null;
				}
			}
		} catch (java.lang.OutOfMemoryError e) {

			e.printStackTrace();
			return null;
		}
		return null;
	}

	public static interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap, String url);
	}
}
