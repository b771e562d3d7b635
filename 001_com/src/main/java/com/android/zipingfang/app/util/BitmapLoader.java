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
 * Loads bitmaps through the memory LRU cache first, then a disk cache, then a download on a single
 * background thread.
 */
public class BitmapLoader {
	private LruCacheUtil mLruCacheUtil;
	private ExecutorService executorService;
	/**
	 * Shared resize state is overwritten by every call, so a download still queued uses the RESIZE
	 * of the latest call.
	 */
	private boolean isNowRecycle = false;
	private static final String TAG = "BitmapLoader";
	public static final int BIG = 1;
	public static final int MEDIUM = 0;
	public static final int SMALL = -1;
	private int STATE;
	/**
	 * Target height used to pick inSampleSize: 200 for SMALL or any unknown state, 400 for MEDIUM,
	 * screen width for BIG.
	 */
	private int RESIZE = 200;
	private Context mContext;

	public BitmapLoader(Context mContext) {
		this.mContext = mContext;
		mLruCacheUtil = LruCacheUtil.getInstance();
		executorService = Executors.newSingleThreadExecutor();

		File fileDir = new File(FileUtils.getFilePath(mContext,
				Config.LOCAL_ICON));
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				String imageURL);
	}

	/**
	 * Returns the bitmap at once when it is in memory or on disk; otherwise returns null and later
	 * delivers it to imageCallBack on the thread that made this call. With reload set, the disk
	 * file is deleted and the image is downloaded again.
	 */
	public Bitmap loadBitmap(final ImageView imageView,
			final String imageURL,
			final ImageCallBack imageCallBack, final String cachePath,boolean reload, int state) {
		try {
			STATE = state;
			switch (STATE) {
			case MEDIUM:
				RESIZE = 400;
				break;
			// BIG falls through to default with no break; that is harmless only while default does
			// nothing.
			case BIG:
				RESIZE = DeviceUtil.getScreenWidth(mContext);
			default:
				break;
			}
			if (imageURL != null) {
				synchronized (this) {
					try {
						Bitmap bitmap = mLruCacheUtil.getBitmap(imageURL);
						// 图片已经缓存且不需要重新加载
						if (bitmap != null){
							if(!reload){
								return bitmap;
							}
						}
							
						// The file name is the MD5 of the URL plus a suffix, so different URLs
						// that end in the same name do not collide.
						final String bitmapName = Utils.MD5(imageURL)+Config.SUFFIX;
						// SDCard是否存在此图片
						File cacheDir = new File(cachePath);
						// 重新加载时删除旧的缓存文件
						if(reload){
							File file = new File(cachePath+bitmapName);
							if(file.exists()){
								file.delete();
							}
						}
						
						if (cacheDir.exists()) {
							int i;
							// listFiles returns null if cachePath is not a directory; the
							// NullPointerException is caught and logged below.
							File[] cacheFiles = cacheDir.listFiles();
							for (i = 0; i < cacheFiles.length; i++) {
								if (bitmapName.equals(cacheFiles[i].getName())) {
									break;
								}
							}
							if (i < cacheFiles.length) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// 只加载图片尺寸
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeStream(new FileInputStream(
										new File(cachePath + bitmapName)), null,
										options);
								// Example: an outHeight of 1000 with RESIZE 400 gives 2, so the
								// image is decoded at half size. A height below RESIZE gives 0,
								// which is raised to 1.
								int be = options.outHeight / RESIZE;
								if (be <= 0)
									be = 1;
								options.inSampleSize = be;
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								options.inPurgeable = true;
								options.inInputShareable = true;
								options.inJustDecodeBounds = false;
								bitmap = BitmapFactory
										.decodeStream(
												new FileInputStream(new File(
														cachePath + bitmapName)),
												null, options);
								mLruCacheUtil.putBitmap(imageURL, bitmap);
								bitmap = mLruCacheUtil.getBitmap(imageURL);
								return bitmap;
							}
						} else {
							cacheDir.mkdirs();
						}

						// The Handler binds to the calling thread's Looper, so this method must be
						// called from a thread that has one, such as the UI thread.
						final Handler handler = new Handler() {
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
									boolean isOK = FileUtils.download(imageURL,
											cachePath, bitmapName);
									if (isOK) {
										BitmapFactory.Options options = new BitmapFactory.Options();
										// 只加载图片尺寸
										options.inJustDecodeBounds = true;
										BitmapFactory
												.decodeStream(
														new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, options);
										int be = options.outHeight / RESIZE;
										if (be <= 0)
											be = 1;
										options.inSampleSize = be;
										options.inPreferredConfig = Bitmap.Config.ARGB_8888;
										options.inPurgeable = true;
										options.inInputShareable = true;
										options.inJustDecodeBounds = false;
										Bitmap bitmap = BitmapFactory
												.decodeStream(
														new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, options);
										mLruCacheUtil
												.putBitmap(imageURL, bitmap);
										Message msg = handler.obtainMessage(0,
												mLruCacheUtil.getBitmap(imageURL));
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									// getMessage may be null, and Log.e rejects a null message.
									Log.e(TAG, e.getMessage());
								}
							};
						});

					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}

		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as the variant above without reload, but the cache file is named after the last path
	 * segment of the URL, so two URLs with the same file name share one cached file.
	 */
	public Bitmap loadBitmap(final ImageView imageView,
			final String imageURL,
			final ImageCallBack imageCallBack, final String cachePath, int state) {
		try {
			STATE = state;
			switch (STATE) {
			case MEDIUM:
				RESIZE = 400;
				break;
			case BIG:
				RESIZE = DeviceUtil.getScreenWidth(mContext);
			default:
				break;
			}
			if (imageURL != null) {
				synchronized (this) {
					try {
						Bitmap bitmap = mLruCacheUtil.getBitmap(imageURL);
						// 图片已经缓存
						if (bitmap != null)
							return bitmap;

						int lastIndex = imageURL.lastIndexOf("/");
						final String bitmapName = imageURL.substring(lastIndex + 1);
						// SDCard是否存在此图片
						File cacheDir = new File(cachePath);
						if (cacheDir.exists()) {
							int i;
							File[] cacheFiles = cacheDir.listFiles();
							for (i = 0; i < cacheFiles.length; i++) {
								if (bitmapName.equals(cacheFiles[i].getName())) {
									break;
								}
							}
							if (i < cacheFiles.length) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								// 只加载图片尺寸
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeStream(new FileInputStream(
										new File(cachePath + bitmapName)), null,
										options);
								int be = options.outHeight / RESIZE;
								if (be <= 0)
									be = 1;
								options.inSampleSize = be;
								options.inPreferredConfig = Bitmap.Config.ARGB_8888;
								options.inPurgeable = true;
								options.inInputShareable = true;
								options.inJustDecodeBounds = false;
								bitmap = BitmapFactory
										.decodeStream(
												new FileInputStream(new File(
														cachePath + bitmapName)),
												null, options);
								mLruCacheUtil.putBitmap(imageURL, bitmap);
								bitmap = mLruCacheUtil.getBitmap(imageURL);
								return bitmap;
							}
						} else {
							cacheDir.mkdirs();
						}

						final Handler handler = new Handler() {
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
									boolean isOK = FileUtils.download(imageURL,
											cachePath, bitmapName);
									if (isOK) {
										BitmapFactory.Options options = new BitmapFactory.Options();
										// 只加载图片尺寸
										options.inJustDecodeBounds = true;
										BitmapFactory
												.decodeStream(
														new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, options);
										int be = options.outHeight / RESIZE;
										if (be <= 0)
											be = 1;
										options.inSampleSize = be;
										options.inPreferredConfig = Bitmap.Config.ARGB_8888;
										options.inPurgeable = true;
										options.inInputShareable = true;
										options.inJustDecodeBounds = false;
										Bitmap bitmap = BitmapFactory
												.decodeStream(
														new FileInputStream(
																new File(
																		cachePath
																				+ bitmapName)),
														null, options);
										mLruCacheUtil
												.putBitmap(imageURL, bitmap);
										Message msg = handler.obtainMessage(0,
												mLruCacheUtil.getBitmap(imageURL));
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e(TAG, e.getMessage());
								}
							};
						});

					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}

		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return null;
	}

}
