/*
 * Helpers for getting a photo into the app: they launch the gallery or the camera with request
 * codes PHOTO and CAMERA, turn a returned content URI into a file path, and decode a file into a
 * downsampled Bitmap. The camera's output path is kept in Constants.CAMERA_PATH so it can be read
 * back after capture, since the camera writes to that file instead of returning data. The
 * launchers cast the Context to Activity, so callers must pass one.
 */
package com.jalrito.contacts.uitl;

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

public class CameraUtil {
	public static int PHOTOZOOM = 0;
	public static int CAMERA = 1;
	public static int PHOTO = 2;

	/**
	 * 调用图库选择图片
	 * @param context
	 */
	public static void sendPick(Context context){
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_PICK, null);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}

		intent.setType("image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("return-data", false);
		((Activity) context).startActivityForResult(intent, PHOTO);
	}
	/**
	 * 调用照像程序
	 * @param context
	 */
	public static void sendCamera(Context context) {

		// 检测是否已有SD卡
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			// 应用照像程序拍照
			long curtimeString = System.currentTimeMillis();
			// The name carries the current millisecond time, so each shot gets a new path on
			// external storage.
			String mPhotoErrorPath = Environment.getExternalStorageDirectory().getPath() + "/temp" + curtimeString + ".jpg";
			try {
				String command = "chmod 777 " + mPhotoErrorPath;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Constants.CAMERA_PATH = mPhotoErrorPath;
			Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(mPhotoErrorPath)));
			((Activity) context).startActivityForResult(photoIntent, CAMERA);
		} else {
			Toast.makeText(context, "检测到您的SD卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 获取Bitmap对象
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmp(String path){
		// 得到文件大小，单位为KB
		File file = new File(path);
		long size = file.length() / 1024;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// size is in whole kilobytes, so any file of 2 KB or more decodes at a quarter of each
		// side and smaller files decode at half.
		if (size > 1) {
			options.inSampleSize = 4;
		} else {
			options.inSampleSize = 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
	
	public static String getRealPathFromURI(Context context,Uri contentUri) {
		String res = null;
		try{
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
			if(null!=cursor){
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				res = cursor.getString(column_index);
				// Cursors from managedQuery are closed here only on API level 14 or lower.
				if(Integer.parseInt(Build.VERSION.SDK) <= 14){   
					((Activity) context).stopManagingCursor(cursor); // 关闭前交还, 否则页面恢复时重查已关闭的游标
					cursor.close(); 
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any failure gives an empty string, while a null cursor leaves the result null.
			res = "";
		}
		return res;
	}
}
