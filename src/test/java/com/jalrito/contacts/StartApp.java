/*
 * Walks the app the way a user would start it, under Robolectric. start takes the launcher intent,
 * and open builds that activity and runs its main looper. show numbers the screen and writes its
 * text and drawing. collectText gathers that text from the view tree. The screen counter is shared
 * by every call to show, so files are numbered in the order screens appear, including the extra
 * guide page. The walk follows whichever activity the last one started, and gets past the launch
 * guide by jumping to its last page and clicking its button.
 */
package com.jalrito.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (`mvn -q test -Dtest=StartApp`), not a test: it does the host's part. It opens
 * the app from its launcher intent under Robolectric, follows the screens the app itself opens,
 * prints each screen's visible text and draws it to target/screens/<n>-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Incremented before use, so the first screen is 1; it is never reset within a run.
	 */
	private int screen;

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Stops when no activity was started or after ten screens, which bounds a chain of screens
		// that keep starting each other.
		for (int step = 0; intent != null && step < 10; step++) {
			Activity activity = open(intent);
			// Takes the intent the activity started during setup or the idle period; null means it
			// stays on screen.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null && activity.findViewById(R.id.lanch_guide_viewpager) != null) {
				// the guide waits for the user: go to its last page and press its button
				ViewPager pager = (ViewPager) activity.findViewById(R.id.lanch_guide_viewpager);
				// Index count minus one is the last page, for example 2 of 3 pages; false switches
				// without a scroll animation, so the page is current at once.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				// Runs the queued layout work so the drawing shows the new page.
				shadowOf(Looper.getMainLooper()).idle();
				show(activity);
				pager.findViewById(R.id.lanch_guide_item_button).performClick();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and making it visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Advancing the clock four seconds lets delayed posts, such as a timer that opens the next
		// screen, run before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		show(activity);
		return activity;
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// For example "3-WelcomeActivity" for the third screen shown.
		String name = (++screen) + "-" + activity.getClass().getSimpleName();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("== screen " + name + ":" + text);
		// createBitmap rejects a zero size, so a decor view not yet laid out is drawn into a 1x1
		// bitmap instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
				Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectText(View view, StringBuilder text) {
		// isShown is false if this view or any parent is hidden, so the whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText();
			// An empty field falls back to its hint, so empty inputs still show what they ask for.
			if (shown.length() == 0) {
				shown = ((TextView) view).getHint();
			}
			// getHint may be null, hence the null check; views with neither text nor hint add
			// nothing.
			if (shown != null && shown.length() > 0) {
				text.append(" [").append(shown).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), text);
			}
		}
	}
}
