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
 * Starts the gallery and camera through startActivityForResult, using PHOTO and CAMERA as request
 * codes; the context must be an Activity.
 */
public class CameraUtil {
	public static int PHOTOZOOM = 0;
	public static int CAMERA = 1;
	public static int PHOTO = 2;
	public static String  CAMERA_PATH ;
	
	public static void sendPick(final Context context) {
		Intent getAlbum = null;
		try {
			getAlbum = new Intent(Intent.ACTION_PICK, null);
		} catch (Exception e) {
			getAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		getAlbum.setType("image/*");
		getAlbum.putExtra("aspectX", 1);
		getAlbum.putExtra("return-data", false);
		((Activity)context).startActivityForResult(getAlbum, PHOTO);
	}

	public static void sendCamera(final Context context) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			long curtimeString = System.currentTimeMillis();
			// The name is made unique by the current time in milliseconds, and it is stored in
			// CAMERA_PATH so the result handler can find the photo.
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
			// CAMERA_PATH is static, so a second capture replaces the path of the first.
			CAMERA_PATH = mPhotoErrorPath;
			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoErrorPath)));
			((Activity)context).startActivityForResult(getImageByCamera, CAMERA);
		} else {
			Messager.showToast(context,"\u68c0\u6d4b\u5230\u60a8\u7684SD\u5361\u4e0d\u5b58\u5728", Toast.LENGTH_LONG);
		}
	}
	public static Bitmap getBitmp(String path) {
		File file = new File(path);
		long len = file.length() / 1024;
		BitmapFactory.Options options = new BitmapFactory.Options();
		 
		// len is in whole KiB, so any file of 2 KiB or more is decoded at a quarter of its width
		// and height, and smaller files at half.
		if (len > 1) {
			options.inSampleSize = 4;
		} else {
			options.inSampleSize = 2;
		}
		return  BitmapFactory.decodeFile(path, options);
	}
	
	public static String getRealPathFromURI(Context context,Uri contentUri)
	{
		try{	
			  String[] proj = { MediaStore.Images.Media.DATA };
			  Cursor cursor =  ((Activity)context).managedQuery(contentUri, proj, null, null, null);
			  
			  // Returns null when the query fails, and an empty string when any exception is
			  // thrown.
			  if( cursor == null ) return null;
			  
			  int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
			  cursor.moveToFirst();
			  String ret = cursor.getString( column_index);
			  if (Integer.parseInt(Build.VERSION.SDK) > 14) {
					
				} else {
					cursor.close();
				}
			  return ret;
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return "";
		 
	}
}
