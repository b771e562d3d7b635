/*
 * Returns a copy of a bitmap with rounded corners.
 */
package com.jalrito.contacts.uitl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class BitmapUtil {

	/** 圆角图片, bitmap 为 null 时返回 null */
	public static Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; roundPixels is the radius on both axes,
		// so 0 gives square corners.
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		// SRC_IN keeps source pixels only where the mask is opaque, leaving the corners
		// transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
