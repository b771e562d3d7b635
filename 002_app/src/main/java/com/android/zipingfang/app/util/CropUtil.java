package com.android.zipingfang.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Centre-crops the image at rawPath to about dstWidth by dstHeight and writes it to dstPath at the
 * given quality. If either source side is not larger than the target, the file is copied as-is and
 * null is returned.
 */
public class CropUtil {
	/**
	 * Crops the centre of rawPath, after downsampling, to about dstWidth by dstHeight and writes
	 * it to dstPath. If the image is not larger than the target in both dimensions, the raw bytes
	 * are copied unchanged and null is returned.
	 */
	public static Bitmap cropBitmap(String rawPath, String dstPath,
			int dstWidth, int dstHeight, int quality) {
		Bitmap bitmap = null;
		Options opts = new BitmapFactory.Options();
		// 只读取图片尺寸
		opts.inJustDecodeBounds = true;
		// The first decode only reads the dimensions, because inJustDecodeBounds is set.
		bitmap = BitmapFactory.decodeFile(rawPath, opts);

		// 当前图片尺寸
		int original_width = opts.outWidth;
		int original_height = opts.outHeight;
		MyLog.e("image rawSize", "===========" + original_width + "*"
				+ original_height);
		Rect srcRect = new Rect();
		if (original_width > dstWidth && original_height > dstHeight) {
			boolean scallWidth = original_width > original_height;

			int intermediate_width;
			// The smaller of the two integer ratios becomes the sample size, so the decode is not
			// smaller than the target. Example: 3000x2000 into 600x600 gives min(5, 3) = 3.
			// Integer ratios decide the sample size. For example, 3000x2000 to 600x400 gives 5
			// both ways, so the decode comes out at 600x400.
			if (original_width / dstWidth < original_height / dstHeight) {
				intermediate_width = original_width / dstWidth;
			} else {
				intermediate_width = original_height / dstHeight;
			}
			int sampleSize = intermediate_width;
			// The decoder may round inSampleSize down to a power of two, so outWidth and outHeight
			// are read again after decoding.
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(rawPath, opts);
			Config config = bitmap.getConfig();
			config.compareTo(Config.RGB_565);
			int outWidth = opts.outWidth;
			int outHeight = opts.outHeight;
			MyLog.d("\u539f\u56fe\u5927\u5c0f", "=========" + outHeight + outWidth);
			MyLog.d("\u622a\u56fe\u5927\u5c0f", "=========" + dstHeight + dstWidth);
			// For landscape images the crop is centred the same way, so dstWidth spans the
			// horizontal axis.
			if (scallWidth) {
				MyLog.d("\u6a2a", "=========");
				// For landscape images the target width and height are kept when placing the
				// crop rectangle.
				srcRect.left = (outWidth - dstWidth) / 2 < 0 ? 0
						: (outWidth - dstWidth) / 2;
				srcRect.top = (outHeight - dstHeight) / 2 < 0 ? 0
						: (outHeight - dstHeight) / 2;
				srcRect.right = srcRect.left + dstWidth > outWidth ? outWidth
						: srcRect.left + dstWidth;
				srcRect.bottom = srcRect.top + dstHeight > outHeight ? outHeight
						: srcRect.top + dstHeight;
			} else {
				MyLog.d("\u7ad6",
						"=========" + ((outWidth - dstWidth) / 2 < 0) + "");
				srcRect.left = 0;
				srcRect.top = (outHeight - dstHeight) / 2 < 0 ? 0
						: (outHeight - dstHeight) / 2;

				// Replaces the 0 set above, clamped at 0 as top is when the decoded width is less
				// than dstWidth.
				srcRect.left = (outWidth - dstWidth) / 2 < 0 ? 0
						: (outWidth - dstWidth) / 2;

				srcRect.right = srcRect.left + dstWidth > outWidth ? outWidth
						: srcRect.left + dstWidth;
				srcRect.bottom = srcRect.top + dstHeight > outHeight ? outHeight
						: srcRect.top + dstHeight;
				MyLog.d("\u622a\u56fe\u5927\u5c0f", "=========" + srcRect.left + srcRect.top
						+ srcRect.right + srcRect.bottom);
			}

			/* 截取原图的中间区域 */
			Bitmap output = Bitmap.createBitmap(srcRect.width(),
					srcRect.height(), config);
			Canvas canvas = new Canvas(output);
			final Rect desRect = new Rect(0, 0, srcRect.width(),
					srcRect.height());
			canvas.drawBitmap(bitmap, srcRect, desRect, null);
			byte[] bytes = FileUtils.bitmap2Bytes(output, quality);
			FileUtils.createFile(new File(dstPath), bytes);
			// Only the decoded source is recycled; output is returned to the caller.
			bitmap.recycle();
			return output;
		} else {
			File dir = new File(rawPath);
			// A single read may fill less than the buffer; the length comes from file.length() and
			// must fit in an int.
			byte[] bytes = new byte[(int) dir.length()];
			try {
				new FileInputStream(new File(rawPath)).read(bytes);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileUtils.createFile(new File(dstPath), bytes);

		}

		return null;
	}

	/**
	 * Reduces rawPath by the integer ratio of its size to the screen and writes it to dstPath at
	 * quality 40, with no crop.
	 * Downsamples the image to about screen size and saves it as quality-40 bytes at dstPath.
	 */
	public static void zoomBitmap(Context context, String rawPath,
			String dstPath) {
		Bitmap bitmap = null;
		Options opts = new BitmapFactory.Options();
		// 只读取图片尺寸
		opts.inJustDecodeBounds = true;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(
					rawPath)), null, opts);
			int original_width = opts.outWidth;
			int original_height = opts.outHeight;
			int intermediate_width;
			// If the image is smaller than the screen, both ratios are 0, which the decoder treats
			// as a sample size of 1.
			if (original_width / DeviceUtil.getScreenWidth(context) > original_height
					/ DeviceUtil.getScreenHeight(context)) {
				intermediate_width = original_width
						/ DeviceUtil.getScreenWidth(context);
			} else {
				intermediate_width = original_height
						/ DeviceUtil.getScreenHeight(context);
			}
			int sampleSize = intermediate_width;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(
					rawPath)), null, opts);
			byte[] bytes = FileUtils.bitmap2Bytes(bitmap, 40);
			FileUtils.createFile(new File(dstPath), bytes);
			bitmap.recycle();
			bitmap = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
