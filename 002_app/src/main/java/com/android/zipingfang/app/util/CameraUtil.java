/*
 * Two flows pass through these static helpers. For a camera shot, sendCamera records a new file
 * path in CAMERA_PATH and asks the camera to write there, after which the result handler can
 * decode that file with getBitmp. For a gallery pick, sendPick returns a content Uri that
 * getRealPathFromURI maps to a file path through the media store's DATA column.
 */
package com.android.zipingfang.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Request codes for onActivityResult and the path of the last camera shot, shared across the app.
 * Starts the gallery and camera through startActivityForResult, using PHOTO and CAMERA as request
 * codes; the context must be an Activity.
 */
public class CameraUtil {
	public static int PHOTOZOOM = 0;
	public static int CAMERA = 1; // 拍照
	public static int PHOTO = 2; // 相册
	/**
	 * Overwritten by every sendCamera call, so only the most recent shot's path is kept.
	 */
	public static String CAMERA_PATH;

	public static void sendPick(Context mContext) {
		Intent intent = null;
		try {
			intent = new Intent(Intent.ACTION_PICK, null);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setType("image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("return-data", false);
		((Activity) mContext).startActivityForResult(intent, PHOTO);
	}

	public static void sendCamera(final Context context) {
		String status = Environment.getExternalStorageState();
		// With no mounted external storage no activity is started, and only a toast is shown.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// The current time in milliseconds makes the file name new on each call, in the
			// external storage root.
			long curtimeString = System.currentTimeMillis();
			String mPhotoErrorPath = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/temp"
					+ curtimeString
					+ ".jpg";
			try {
				Runtime runtime = Runtime.getRuntime();
				String tem = "chmod 777 " + mPhotoErrorPath;
				runtime.exec(tem);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			CAMERA_PATH = mPhotoErrorPath;
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app save the image to this file, so the caller reads
			// it back through CAMERA_PATH.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoErrorPath)));
			((Activity)context).startActivityForResult(getImageByCamera, CAMERA);
		} else {
			Messager.showToast(context,"\u68c0\u6d4b\u5230\u60a8\u7684SD\u5361\u4e0d\u5b58\u5728", Toast.LENGTH_LONG);
		}
	}

	public static Bitmap getBitmp(String camera_path) {
		Bitmap bitmap = null;
		final File file = new File(camera_path);
		// Integer division gives whole kilobytes.
		long file_size = file.length() / 1024;
		BitmapFactory.Options factory = new BitmapFactory.Options();
		// Any file over 1 KB is decoded at a sample size of 4, e.g. 500 KB gives 500 > 1, so width
		// and height drop to a quarter; smaller files use 2.
		if(file_size > 1) {
			factory.inSampleSize = 4;
		}else {
			factory.inSampleSize =2;
		}
		bitmap = BitmapFactory.decodeFile(camera_path, factory);
		return bitmap;
	}
	
	// 获取图库图片的真实路径
	public static String getRealPathFromURI(Context mContext, Uri contentUri) {
		String result = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = ((Activity) mContext).managedQuery(contentUri, proj,
					null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
				// The cursor is closed here only on SDK 14 or lower.
				if (Integer.parseInt(Build.VERSION.SDK) <= 14) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields an empty string; null comes back only when the query returns no
			// cursor.
			result = "";
		}
		return result;
	}
}
