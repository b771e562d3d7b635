/*
 * Checks the business card opened from the More tab header: loading, editing and saving its
 * fields, and picking a gallery photo through a crop step. Both the fields and the photo are then
 * shown again. openCard clicks the header, builds the started HomePersonCardSctivity and waits for
 * its progress view to disappear, which marks the end of loading. Saves and uploads answer
 * asynchronously, so the tests poll the "card" object in the record MoreTab.earn returns. One test
 * uploads through MyHttpClient directly, as the same account would from another phone, and expects
 * the card to download and keep that photo.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.service.MyHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** J24: the business card: load, edit, save, pick and upload a head photo, show it again. */
@RunWith(RobolectricTestRunner.class)
public class HomePersonCardSctivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static HomePersonCardSctivity openCard(Activity more) throws Exception {
		more.findViewById(R.id.more_layout_head).performClick();
		HomePersonCardSctivity card = MoreTab.next(more, HomePersonCardSctivity.class);
		View progress = card.findViewById(R.id.layout_progress);
		// Fields are read only after loading ends. Asserting earlier would see them empty.
		StandIn.waitFor(() -> progress.getVisibility() == View.GONE);
		return card;
	}

	private static int headWidth(Activity a, int id) {
		// The bitmap width tells which photo is shown: 60 for the cropped gallery photo, 40 for
		// the one uploaded directly.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static void save(HomePersonCardSctivity card, int toasts) throws Exception {
		card.findViewById(R.id.baocun).performClick();
		// Waits until the total toast count reaches the given number, so callers pass the running
		// count: 1 for the first save, 2 for the second.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() >= toasts);
	}

	@Test
	public void editSaveAndPhoto_keptByServerAndShownAgain() throws Exception {
		ActivityController<MoreActivity> tab = MoreTab.open("13800024001");
		MoreActivity more = tab.get();
		HomePersonCardSctivity card = openCard(more);

		// a photo from the gallery, cropped, is kept and uploaded
		card.findViewById(R.id.person_card_img_head).performClick();
		// Item 1 of the photo-source dialog is the gallery, which must start ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop result hands back a 60x60 bitmap as the "data" extra.
		shadowOf(card).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		StandIn.waitFor(() -> {
			try {
				// photobytes above 0 means the upload reached the server. Any failure while
				// reading the record is turned into an AssertionError.
				return MoreTab.earn("13800024001").getJSONObject("card").getInt("photobytes") > 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		File local = new File(((MyApplication) RuntimeEnvironment.getApplication()).getCurrentPhoto());
		// The server's byte count must equal the length of the file kept locally, so the upload
		// sent that file.
		assertEquals(local.length(), MoreTab.earn("13800024001").getJSONObject("card").getInt("photobytes"));

		// name, gender, birthday, company, school, profession; saved, the screen closes
		((TextView) card.findViewById(R.id.eran_name)).setText("赵六");
		card.findViewById(R.id.xingbie).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.woman_id).performClick();
		card.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (1990, 1, 3) is expected to be saved as "1990-02-03".
		date.updateDate(1990, 1, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the date reach its field before the save reads it.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) card.findViewById(R.id.card_gongsi_sel)).setText("阿众公司");
		((TextView) card.findViewById(R.id.card_school_sel)).setText("北京大学");
		((TextView) card.findViewById(R.id.card_zhiye_sel)).setText("工程师");
		save(card, 1);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());
		JSONObject saved = MoreTab.earn("13800024001").getJSONObject("card");
		// The woman choice is saved as gender 0, and the man choice in the last test as 1.
		assertEquals("赵六 0 1990-02-03 阿众公司 北京大学 工程师", saved.getString("username") + " " + saved.getInt("gender")
				+ " " + saved.getString("birthday") + " " + saved.getString("company") + " "
				+ saved.getString("school") + " " + saved.getString("profession"));

		// back on the tab: the header shows the name and photo; the card opens again with all of it
		tab.pause().stop().restart().start().resume();
		assertEquals("赵六", text(more, R.id.more_name));
		assertEquals(60, headWidth(more, R.id.more_head));
		card = openCard(more);
		assertEquals("赵六 女 1990-02-03 阿众公司 北京大学 工程师", text(card, R.id.eran_name) + " "
				+ text(card, R.id.card_sex_sel) + " " + text(card, R.id.card_bir_sel) + " "
				+ text(card, R.id.card_gongsi_sel) + " " + text(card, R.id.card_school_sel) + " "
				+ text(card, R.id.card_zhiye_sel));
		assertEquals(60, headWidth(card, R.id.person_card_img_head));
	}

	@Test
	public void photoUploadedOnAnotherPhone_isDownloadedAndShown() throws Exception {
		ActivityController<MoreActivity> tab = MoreTab.open("13800024002");
		// the same account's app on another phone uploaded a 40x40 photo
		File other = File.createTempFile("other", ".png");
		// A 40x40 image, so its width tells it apart from any other photo.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(other.toPath(), png.toByteArray());
		final boolean[] uploaded = new boolean[1];
		// The upload goes straight to the server for this account's number, bypassing the card
		// screen.
		new MyHttpClient("http://www.server.example/interface/personal.php", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				uploaded[0] = true;
			}
		}).post("action=upload&arglen=1&arg1=13800024002", other);
		// Waits for the response, so the photo is on the server before the card opens.
		StandIn.waitFor(() -> uploaded[0]);

		HomePersonCardSctivity card = openCard(tab.get());
		// The photo arrives after loading ends, so the test waits for a drawable.
		StandIn.waitFor(() -> ((ImageView) card.findViewById(R.id.person_card_img_head)).getDrawable() != null);
		assertEquals(40, headWidth(card, R.id.person_card_img_head));
		String kept = ((MyApplication) RuntimeEnvironment.getApplication()).getCurrentPhoto();
		// The downloaded copy is kept at getCurrentPhoto, with the same length as the uploaded
		// file.
		assertEquals(other.length(), new File(kept).length());
	}

	@Test
	public void refusedSave_showsTheServersReason_andStays() throws Exception {
		HomePersonCardSctivity card = openCard(MoreTab.open("13800024004").get());
		((TextView) card.findViewById(R.id.eran_name)).setText("孙八");
		card.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker accepts a date in 2099, but the server refuses it and its reason is shown as
		// the toast.
		date.updateDate(2099, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		save(card, 1);
		assertEquals("生日不正确", ShadowToast.getTextOfLatestToast());
		// On refusal the screen stays open and the application's user name is left as it was.
		assertFalse(card.isFinishing());
		assertNotEquals("孙八", ((MyApplication) RuntimeEnvironment.getApplication()).getCurrentUserName());
	}

	@Test
	public void genderMale_nameRequired_birthdayOptional() throws Exception {
		HomePersonCardSctivity card = openCard(MoreTab.open("13800024003").get());
		card.findViewById(R.id.xingbie).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.man_id).performClick();
		((TextView) card.findViewById(R.id.card_gongsi_sel)).setText("阿众公司");
		save(card, 1);
		// An empty name is refused even though other fields are filled.
		assertEquals("姓名需要填写哦", ShadowToast.getTextOfLatestToast());

		((TextView) card.findViewById(R.id.eran_name)).setText("钱七");
		// The second toast ends the save. The birthday was never set, so it is stored empty, which
		// leaves the trailing space in the expected string.
		save(card, 2);
		JSONObject saved = MoreTab.earn("13800024003").getJSONObject("card");
		assertEquals("钱七 1 ", saved.getString("username") + " " + saved.getInt("gender") + " "
				+ saved.getString("birthday"));
	}
}
