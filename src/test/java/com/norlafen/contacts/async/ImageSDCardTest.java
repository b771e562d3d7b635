/*
 * Checks that ImageSDCard does not cache a drawable whose bytes are no image. Saving it under a
 * name at the small size must create no file at the path getFilePath gives for that name and size.
 * Reading it back with getDrawable must return null.
 */
package com.norlafen.contacts.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The picture cache on the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSDCardTest {

	@Test
	public void downloadThatIsNoPicture_leavesNoCacheFile() {
		ImageSDCard card = new ImageSDCard();
		// what the loader makes of a page that is no picture
		BitmapDrawable broken = new BitmapDrawable(new ByteArrayInputStream("<html>404</html>".getBytes()));
		card.saveBitmapDrawable(broken, "broken", ImageSDCard.SMALL);
		assertFalse(new File(card.getFilePath("broken", ImageSDCard.SMALL)).exists());
		assertNull(card.getDrawable("broken", ImageSDCard.SMALL));
	}
}
