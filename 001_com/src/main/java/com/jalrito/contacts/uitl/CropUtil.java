/*
 * Shrinks image files on disk to a target size. cropBitmap first decodes only the bounds. When the
 * image is larger than the target on both sides, it subsamples, cuts a centred target-sized region
 * and writes it compressed to dstPath; otherwise it copies the file bytes unchanged. zoomBitmap
 * subsamples an image toward the screen size and writes it under a hashed file name beside
 * dstPath. Both methods are static and share no state.
 */
package com.jalrito.contacts.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.android.zipingfang.app.util.DeviceUtil;
import com.android.zipingfang.app.util.FileUtils;
import com.android.zipingfang.app.util.MyLog;
import com.android.zipingfang.app.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片裁减工具
 */
public class CropUtil {
	/**
	 * 裁剪图片, 当图片尺寸大于需要的尺寸时. 否则图片质量无任何变化
	 * 
	 * @param rawPath
	 *            原始图片路径
	 * @param dstPath
	 *            需要保存至的路径
	 * @param width
	 *            需要的宽度
	 * @param height
	 *            需要的高度
	 * @param percent
	 *            压缩至原图百分比 0 ~ 100
	 * @return 裁剪后的图片, 未裁剪时为 null
	 */
	public static Bitmap cropBitmap(String rawPath, String dstPath, int width,
			int height, int percent) {
		Bitmap bitmap = null;
		// 获得图片的宽高，并不把图片lao载到内存中
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
		// pixels, so the full image is never loaded just to measure it.
		BitmapFactory.decodeFile(rawPath, options);
		int rawWidth = options.outWidth;
		int rawHeight = options.outHeight;
		Log.e("image rawSize", "===========" + rawWidth + "*" + rawHeight);
		Rect rect = new Rect();
		// Both sides must exceed the target, and width and height must be nonzero here or the
		// divisions below throw. Example: raw 2000x1000 with target 600x400 gives scalX 3 and
		// scalY 2.
		if (rawWidth > width && rawHeight > height) {
			boolean isRateWidthGreaterThanRateHeight = rawWidth > rawHeight ? true
					: false;
			// 计算缩放比.采取较小的那个,保证图片不比需要的尺寸小
			int scalX = rawWidth / width;
			int scalY = rawHeight / height;

			int inSamplesize = 0;
			// Taking the smaller factor keeps both decoded sides at least the target size; in the
			// example inSampleSize is 2, so the decode is about 1000x500.
			if (scalX < scalY) {
				inSamplesize = scalX;
			} else {
				inSamplesize = scalY;
			}
			// 采取比例较小的那个边和指定的参数进行缩放,另一边也按照相应的比例缩放
			options.inJustDecodeBounds = false;// 注意这里，一定要设置为false，因为上面我们将其设置为true来获取图片尺寸了
			options.inSampleSize = inSamplesize;
			Bitmap temp = BitmapFactory.decodeFile(rawPath, options);
			Bitmap.Config config = temp.getConfig();
			config.compareTo(Bitmap.Config.RGB_565);

			// outWidth and outHeight now hold the subsampled size, which the crop rectangle is
			// measured against.
			rawWidth = options.outWidth;
			rawHeight = options.outHeight;
			MyLog.d("", "=========" + rawHeight + rawWidth);
			MyLog.d("", "=========" + height + width);
			if (isRateWidthGreaterThanRateHeight) {
				MyLog.d("", "=========");
				// Centres a width x height window and clamps it inside the decoded image: for
				// 1000x500 and 600x400 this gives left 200, top 50, right 800, bottom 450.
				rect.left = ((rawWidth - width) / 2) < 0 ? 0
						: ((rawWidth - width) / 2);
				rect.top = ((rawHeight - height) / 2) < 0 ? 0
						: ((rawHeight - height) / 2);
				rect.right = rect.left + width > rawWidth ? rawWidth : rect.left
						+ width;
				rect.bottom = rect.top + height > rawHeight ? rawHeight : rect.top
						+ height;
			} else {
				MyLog.d("", "=========" + ((rawWidth - width) / 2 < 0) + "");
				rect.left = 0;
				rect.top = ((rawHeight - height) / 2) < 0 ? 0
						: ((rawHeight - height) / 2);
				// The centred offset replaces the zero set above; because the sample size is at
				// most scalX, the decoded width stays at least width, so this offset is not
				// expected to be negative.
				rect.left = (rawWidth - width) / 2;
				rect.right = rect.left + width > rawWidth ? rawWidth : rect.left
						+ width;
				rect.bottom = rect.top + height > rawHeight ? rawHeight : rect.top
						+ height;
				MyLog.d("", "=========" + rect.left + rect.top + rect.right
						+ rect.bottom);
			}

			// The output keeps the decoded bitmap's pixel config and takes the rectangle's size.
			bitmap = Bitmap.createBitmap(rect.width(), rect.height(), config);
			Canvas cvs = new Canvas(bitmap);
			Rect dr = new Rect(0, 0, rect.width(), rect.height());
			// 将原图中 rect 区域绘制到新图中
			cvs.drawBitmap(temp, rect, dr, null);
			// percent is handed to FileUtils.bitmap2Bytes, and the bytes it returns become the
			// file at dstPath.
			FileUtils.createFile(new File(dstPath),
					FileUtils.bitmap2Bytes(bitmap, percent));
			// Only the intermediate decode is recycled; the cropped bitmap is returned to the
			// caller, who then owns it.
			temp.recycle();
		} else {
			// When the image is not larger on both sides, the file is copied byte for byte into a
			// buffer sized from the file length, and null is returned because bitmap is never
			// assigned.
			byte[] buff = new byte[(int) new File(rawPath).length()];
			try {
				new FileInputStream(new File(rawPath)).read(buff);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileUtils.createFile(new File(dstPath), buff);
		}

		return bitmap;
	}

	/**
	 * 按比例取缩放图片，具体是将图片比例调整至屏幕实际比例
	 * 
	 * @param rawPath
	 * @param dstPath
	 */
	public static void zoomBitmap(Context mContext, String rawPath,
			String dstPath) {
		try {
			// The output keeps dstPath's directory, but its file name becomes Utils.MD5 of the
			// full dstPath plus Constants.SUFFIX, so the name given in dstPath is not used as is.
			String path = dstPath.substring(0, dstPath.lastIndexOf("/") + 1);
			String name = Utils.MD5(dstPath);
			path += name + Constants.SUFFIX;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(new File(rawPath)),
					null, options);
			int rawWidth = options.outWidth;
			int rawHeight = options.outHeight;

			int scalX = rawWidth / DeviceUtil.getScreenWidth(mContext);
			int scalY = rawHeight / DeviceUtil.getScreenHeight(mContext);
			int inSamplesize = 0;
			// Unlike cropBitmap, the larger factor is taken so the decode fits the screen on both
			// sides; raw 2160x3840 on a 1080x1920 screen gives 2. If both factors are 0 because
			// the image is smaller than the screen, the decoder treats inSampleSize 0 like 1.
			if (scalX > scalY) {
				inSamplesize = scalX;
			} else {
				inSamplesize = scalY;
			}
			options.inJustDecodeBounds = false;// 注意这里，一定要设置为false，因为上面我们将其设置为true来获取图片尺寸了
			options.inSampleSize = inSamplesize;
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(
					new File(rawPath)), null, options);
			// The quality handed to bitmap2Bytes is fixed at 40 here.
			FileUtils.createFile(new File(path),
					FileUtils.bitmap2Bytes(bitmap, 40));
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
