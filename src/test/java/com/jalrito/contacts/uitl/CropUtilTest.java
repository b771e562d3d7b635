/*
 * Checks CropUtil.cropBitmap on blank PNG files written to the cache directory. It is given a
 * source path, a target path, a width, a height and 80. The bitmap it returns must have exactly
 * the asked width and height, and the target file must be written.
 */
package com.jalrito.contacts.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Cropping a picture to the size asked for, portrait and landscape. */
@RunWith(RobolectricTestRunner.class)
public class CropUtilTest {

	/**
	 * Writes a blank ARGB bitmap of the given size as a PNG and returns its path.
	 */
	private static String picture(String name, int width, int height) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void portraitAndLandscape_areCutToTheWidthAndHeightAsked() throws Exception {
		File cut = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.jpg");
		// A 300x400 portrait source cut to a 100x100 square.
		Bitmap crop = CropUtil.cropBitmap(picture("tall.png", 300, 400), cut.getPath(), 100, 100, 80);
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
		assertTrue(cut.length() > 0);

		// The same target path again; 400x300 is 4:3 while 100x60 is 5:3, so the result must be
		// cut to size, not only scaled.
		crop = CropUtil.cropBitmap(picture("wide.png", 400, 300), cut.getPath(), 100, 60, 80);
		assertEquals(100, crop.getWidth());
		assertEquals(60, crop.getHeight());
	}
}
