package com.android.zipingfang.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CropUtil {
	/**
	 * Crops the centre of rawPath, after downsampling, to about dstWidth by dstHeight and writes
	 * it to dstPath. If the image is not larger than the target in both dimensions, the raw bytes
	 * are copied unchanged and null is returned.
	 */
	public static Bitmap cropBitmap(String rawPath, String dstPath,
			int dstWidth, int dstHeight, int quality) {
		Bitmap output = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片尺寸
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(rawPath, options);
		// 当前图片尺寸
		int rawWidth = options.outWidth;
		int rawHeight = options.outHeight;
		MyLog.e("image rawSize", "===========" + rawWidth + "*" + rawHeight);
		Rect startRect = new Rect();

		if (rawWidth > dstWidth && rawHeight > dstHeight) {
			int be = 1;
			boolean isWidth = false;
			if (rawWidth > rawHeight) {
				isWidth = true;
			}

			// The larger of the two integer ratios becomes the sample size. Example: 3000x2000
			// into 600x600 gives max(5, 3) = 5.
			if (rawWidth / dstWidth > rawHeight / dstHeight) {
				be = rawWidth / dstWidth;
			} else {
				be = rawHeight / dstHeight;
			}

			// The decoder may round inSampleSize down to a power of two, so outWidth and outHeight
			// are read again after decoding.
			options.inJustDecodeBounds = false;
			options.inSampleSize = be;
			bitmap = BitmapFactory.decodeFile(rawPath, options);
			Bitmap.Config bmConfig = bitmap.getConfig();
			bmConfig.compareTo(Bitmap.Config.RGB_565);

			rawWidth = options.outWidth;
			rawHeight = options.outHeight;
			MyLog.d("原图大小", "=========" + rawHeight + rawWidth);

			MyLog.d("截图大小", "=========" + dstHeight + dstWidth);

			// For landscape images the target width and height are swapped, so dstHeight spans the
			// horizontal axis.
			if (isWidth) {
				MyLog.d("横", "=========");
				startRect.left = (rawWidth - dstHeight) / 2 < 0 ? 0
						: (rawWidth - dstHeight) / 2;
				startRect.top = (rawHeight - dstWidth) / 2 < 0 ? 0
						: (rawHeight - dstWidth) / 2;
				startRect.right = startRect.left + dstHeight > rawWidth ? rawWidth
						: startRect.left + dstHeight;
				startRect.bottom = startRect.top + dstWidth > rawHeight ? rawHeight
						: startRect.top + dstWidth;
			} else {
				MyLog.d("竖", "=========" + ((rawWidth - dstWidth) / 2 < 0));
				startRect.left = 0;
				startRect.top = (rawHeight - dstHeight) / 2 < 0 ? 0
						: (rawHeight - dstHeight) / 2;
				// This overrides the left = 0 above without clamping, so it can be negative when
				// the decoded width is less than dstWidth.
				startRect.left = (rawWidth - dstWidth) / 2;
				startRect.right = startRect.left + dstWidth > rawWidth ? rawWidth
						: startRect.left + dstWidth;
				startRect.bottom = startRect.top + dstHeight > rawHeight ? rawHeight
						: startRect.top + dstHeight;
				MyLog.d(
						"截图大小",
						"=========" + startRect.left + startRect.top
								+ startRect.right + startRect.bottom);
			}
			output = Bitmap.createBitmap(startRect.width(), startRect.height(),
					bmConfig);

			Canvas cvs = new Canvas(output);
			Rect des = new Rect(0, 0, startRect.width(), startRect.height());
			cvs.drawBitmap(bitmap, startRect, des, null);
			final byte[] bytes = FileUtils.bitmap2Bytes(output, quality);
			final File file = new File(dstPath);
			FileUtils.createFile(file, bytes);
			bitmap.recycle();
		} else {
			File rawFile = new File(rawPath);
			// A single read may fill less than the buffer; the length comes from file.length() and
			// must fit in an int.
			byte[] buf = new byte[(int) rawFile.length()];
			try {
				new FileInputStream(new File(rawPath)).read(buf);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileUtils.createFile(new File(dstPath), buf);
		}
		return output;
	}
	
	/**
	 * Downsamples the image to about screen size and saves it as quality-40 bytes at dstPath.
	 */
	public static void zoomBitmap(Context context, String rawPath, String dstPath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片尺寸
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(new FileInputStream(new File(rawPath)),null,options);
			
			int rawWidth = options.outWidth;
			int rawHeight = options.outHeight;
			int zoom = 1;
			
			// If the image is smaller than the screen, both ratios are 0, which the decoder treats
			// as a sample size of 1.
			if(rawWidth / DeviceUtil.getScreenWidth(context) > rawHeight / DeviceUtil.getScreenHeight(context))  {
				zoom = rawWidth / DeviceUtil.getScreenWidth(context);
			}else {
				zoom = rawHeight / DeviceUtil.getScreenHeight(context);
			}
			
			options.inJustDecodeBounds = false;
			options.inSampleSize = zoom;
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(rawPath)),null,options);
			
			final byte[] bytes = FileUtils.bitmap2Bytes(bitmap, 40);
			final File file = new File(dstPath);
			FileUtils.createFile(file, bytes);
			bitmap.recycle();
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}
}
