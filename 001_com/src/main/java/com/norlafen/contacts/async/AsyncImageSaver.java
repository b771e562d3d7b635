/*
 * Queues image writes onto one background thread, so saves run one at a time in the order they
 * were submitted. Each task makes a new ImageSDCard and writes the drawable under fileName in the
 * cate folder.
 */
package com.norlafen.contacts.async;

import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageSaver {

	private static AsyncImageSaver asyncImageSaver;
	
	private ExecutorService executorService;
	
	public static AsyncImageSaver getInstance() {
		if (asyncImageSaver == null) {
			asyncImageSaver = new AsyncImageSaver();
		}
		return asyncImageSaver;
	}
	
	public AsyncImageSaver() {
		executorService = Executors.newSingleThreadExecutor();
	}
	
	public void saveBitmapDrawable(final BitmapDrawable drawable, final String fileName, final String cate) {
		executorService.submit(new Runnable() {
			
			@Override
			public void run() {
				ImageSDCard imageSDCard = new ImageSDCard();
				imageSDCard.saveBitmapDrawable(drawable, fileName, cate);
			}
		});
	}
}
