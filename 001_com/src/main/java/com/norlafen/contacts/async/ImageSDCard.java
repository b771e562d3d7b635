/*
 * Reads and writes cached images as JPEG files at the external storage root, then cate, then
 * fileName plus ".jpeg"; the folder constants serve as cate values. saveBitmapDrawable writes only
 * when the file is missing, and getDrawable reads it back. getDrawable returns null when storage
 * is unmounted or the file is absent.
 */
package com.norlafen.contacts.async;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片在SDCard上的读写
 *
 */
public class ImageSDCard {

	private static final String TAG = ImageSDCard.class.getSimpleName();
	/**
	 * Read once when the class loads; every path in this class is built from it.
	 */
	private static String sdCard = Environment.getExternalStorageDirectory().getPath();

	public final static String FOLDER_NAME = ".mytrain";
	public final static String MIDDLE = FOLDER_NAME + "/middle";
	public final static String SMALL = FOLDER_NAME + "/small";
	public final static String ORIGIN = FOLDER_NAME + "/origin";

	public final static String IMAGE_PATH = sdCard + "/" + FOLDER_NAME + "/origin";
	
	public String getFilePath(String fileName,String cate) {
		// For example, fileName "abc" with cate MIDDLE gives sdCard/.mytrain/middle/abc.jpeg.
		return sdCard + "/" + cate + "/" + fileName + ".jpeg";
	}
	
	public String saveBitmapDrawable(BitmapDrawable drawable, String fileName, String cate) {
		String savedImagePath = null;
		// Only the unmounted state is excluded; any other storage state goes on to file access.
		if (drawable != null && !Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
			// need sdcard readonly perssion
			// also need sdcard write perssion
			File sdCardFolder = new File(sdCard+"/"+cate);
			// The .nomedia marker is made only when this call creates the folder; a folder that
			// already exists is left as it is.
			if (!sdCardFolder.exists()) {
				sdCardFolder.mkdirs();
				File file = new File(sdCardFolder.getAbsolutePath()+"/.nomedia");
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			File image = new File(getFilePath(fileName,cate));
			// An existing file is kept and never overwritten, so saving the same key again only
			// returns the path.
			if (!image.exists()) {
				LogUtils.log(TAG, "SDCard don't exist the image");
				FileOutputStream output = null;
				boolean saved = false;
				try {
					image.createNewFile();
					output = new FileOutputStream(image);
					Bitmap bitmap = drawable.getBitmap();
					// Writes JPEG at quality 100; a null bitmap or a failed compress leaves saved
					// false.
					if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)) {
						output.flush();
						saved = true;
					}
				} catch (IOException e) {
					LogUtils.log(TAG, e.toString());
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 没写成的文件删掉, 否则以后读到它就不再下载
					if (!saved) {
						image.delete();
					}
				}
			}
			// The path is returned whenever the outer check passed, even when the write failed and
			// the file was deleted.
			savedImagePath = image.getAbsolutePath();
		}
		return savedImagePath;
	}
	
	public BitmapDrawable getDrawable(String fileName, String cate) {
		BitmapDrawable bitmapDrawable = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
			// FIXME if not exist sdcard, should load bitmap from internet
		} else {
			// This builds the same path as getFilePath, so reads find what saveBitmapDrawable
			// wrote.
			File image = new File(sdCard + "/" + cate + "/" + fileName + ".jpeg");
			if (image.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(image);
					// The image is decoded while the stream is open, and the stream is closed
					// afterwards in finally.
					bitmapDrawable = new BitmapDrawable(fis);
				} catch (FileNotFoundException e) {
					LogUtils.log(TAG, e.toString());
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return bitmapDrawable;
	}
}
