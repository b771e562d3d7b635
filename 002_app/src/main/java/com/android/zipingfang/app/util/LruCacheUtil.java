/*
 * Lazily created, synchronized singleton around one LruCache of bitmaps, so every caller shares
 * the same memory budget.
 */
package com.android.zipingfang.app.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存, 占用上限为最大内存的 1/8
 */
public class LruCacheUtil {
	private static LruCacheUtil mInstance;
	private LruCache<String, Bitmap> mCache;

	public static synchronized LruCacheUtil getInstance() {
		if (mInstance == null) {
			mInstance = new LruCacheUtil();
		}
		return mInstance;
	}

	private LruCacheUtil() {
		// The budget is in KB, so a 256 MB heap gives 262144 / 8 = 32768.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB like the budget, so a 160x160 ARGB_8888 bitmap counts 100.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public Bitmap getBitmap(String key) {
		return mCache.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (bitmap != null) {
			mCache.put(key, bitmap);
		}
	}
}
