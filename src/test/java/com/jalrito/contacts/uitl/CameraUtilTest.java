/*
 * Checks CameraUtil.getRealPathFromURI on a picture inserted into MediaStore while
 * Build.VERSION.SDK reads "14". The returned path must name the picture, and no cursor managed by
 * the screen may be closed. The test rewrites the static SDK string, and the @After method
 * restores the value saved when the test instance was made.
 */
package com.jalrito.contacts.uitl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The path of a picture the gallery hands back. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilTest {

	/**
	 * Read when the instance is made, before the test changes it.
	 */
	private final String sdk = Build.VERSION.SDK;

	@After
	public void restoreSdk() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
	}

	@Test
	public void pickedPictureOnSdk14_leavesTheScreenNoClosedCursorToRequery() {
		// SDK is a static final string, so it is set through reflection.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "14");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		String path = CameraUtil.getRealPathFromURI(screen, picked);
		assertTrue(path, path.contains("picked"));
		// the system requeries the cursors a screen manages when it comes back; a closed one throws
		for (Cursor managed : shadowOf(screen).getManagedCursors()) {
			assertFalse(managed.isClosed());
		}
	}
}
