/*
 * Tests the update screen reached from the settings. StandIn.admin sets the version code and
 * description the check will return, and the settings item starts UpdateVerson. check then waits
 * until the message no longer starts with the version prefix. A higher code must lead to an offer
 * dialog, a progress dialog and an install intent whose file equals the bytes served for that
 * code. An equal code, or leaving before the answer, must show no offer.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

/** J21: the version check from the settings; a newer version is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersonTest {

	/** Settings -> 版本更新, as the user opens it; waits for the stand-in's answer. */
	private static UpdateVerson check(int offered, String content) throws Exception {
		// The description is URL-encoded because it travels as a query value and may hold
		// non-ASCII text.
		StandIn.admin("version?code=" + offered + "&content=" + URLEncoder.encode(content, "UTF-8"));
		HomeSet set = Robolectric.buildActivity(HomeSet.class).setup().get();
		set.findViewById(R.id.setting_update).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		UpdateVerson update = Robolectric.buildActivity(UpdateVerson.class, next).setup().get();
		TextView msg = (TextView) update.findViewById(R.id.loading_process_testview_msg);
		// The message first shows the version line, so any other text means the answer has
		// arrived.
		StandIn.waitFor(() -> !msg.getText().toString().startsWith("版本号:"));
		return update;
	}

	private static String text(android.app.Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		StandIn.signedIn("13800021001", "secret1");
		// Only this test reaches the download, and it marks external storage as mounted before the
		// check starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Code 2 counts as newer here, while code 1 in sameVersionIsTheLatest counts as current.
		UpdateVerson update = check(2, "新版本说明");
		assertEquals("有最新版本请更新",
				((TextView) update.findViewById(R.id.loading_process_testview_msg)).getText().toString());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本说明", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait ends when a different dialog becomes the latest one, which is then read as the
		// progress dialog.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);

		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("阿众更新提示", shadowOf(progress).getTitle().toString());
		// Peeking leaves the intent queued, so the next line can still take it.
		StandIn.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("100%", text(progress, R.id.progress_tv));
		// By the time the install intent is started, the progress text must read 100% and the
		// dialog must be closed.
		assertFalse(progress.isShowing());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL("http://api.service.example/interface/version.php?action=apk&code=2")
				.openStream()) {
			in.transferTo(served);
		}
		// The file path comes from the intent's data; its bytes must match a fresh download of the
		// same code.
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void leftBeforeTheAnswer_noOfferShown() throws Exception {
		StandIn.signedIn("13800021003", "secret1");
		StandIn.admin("version?code=2&content=x");
		// left at once, while the check is still on its way
		UpdateVerson update = Robolectric.buildActivity(UpdateVerson.class).create().get();
		update.findViewById(R.id.my_action_bar_imgbtn_left).performClick();
		TextView msg = (TextView) update.findViewById(R.id.loading_process_testview_msg);
		// The message still changes after leaving, but no offer dialog may appear.
		StandIn.waitFor(() -> "有最新版本请更新".equals(msg.getText().toString()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sameVersionIsTheLatest() throws Exception {
		StandIn.signedIn("13800021002", "secret1");
		UpdateVerson update = check(1, "旧版本");
		assertEquals("已是最新版本！",
				((TextView) update.findViewById(R.id.loading_process_testview_msg)).getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With a current version, no install or other activity is started.
		assertNull(shadowOf(update).getNextStartedActivity());
	}
}
