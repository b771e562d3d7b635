/*
 * Drives HomeEditPerson the way the call log reaches it: a HomeCheckPerson number detail is built
 * for a phone number, its add/edit button is clicked, and the intent that click starts is used to
 * build the editor. Each test seeds the FakeProviders contacts provider first, so the editor finds
 * those rows when it opens. Helpers pick a group in the AddDialog, attach a photo and press the
 * action bar's right button to save. Stored rows are then read back per MIME type through rows
 * from ContactsDetailActivityTest. The tests cover editing a grouped contact, a raw contact joined
 * into another contact, and adding and then ungrouping a new one.
 */
package com.jalrito.contacts.view;

import static com.jalrito.contacts.view.ContactsDetailActivityTest.png;
import static com.jalrito.contacts.view.ContactsDetailActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.AddDialog;
import com.jalrito.contacts.ui.MyActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14: add or edit a contact, its group and photo, from the number detail of the call log. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditPersonTest {

	/** The number detail as the call log opens it; its add/edit button opens HomeEditPerson. */
	private static HomeEditPerson openFromNumberDetail(String number) {
		// The number goes in as the "number" extra, and the detail screen looks the contact up by
		// it, so the provider must be seeded before this helper is called.
		Intent check = new Intent(RuntimeEnvironment.getApplication(), HomeCheckPerson.class);
		check.putExtra("number", number);
		HomeCheckPerson detail = Robolectric.buildActivity(HomeCheckPerson.class, check).setup().get();
		detail.findViewById(R.id.add_person_move).performClick();
		// getNextStartedActivity takes the intent the click started, so whatever extras the detail
		// screen put on it reach the editor unchanged.
		Intent edit = shadowOf(detail).getNextStartedActivity();
		return Robolectric.buildActivity(HomeEditPerson.class, edit).setup().get();
	}

	/** Picks a group in the AddDialog the group button opens. */
	private static void pickGroup(HomeEditPerson screen, int position) {
		// Groups are listed in the order they were added, followed by a no-group entry. For
		// example, with one group, position 0 is that group and position 1 is the no-group entry.
		screen.findViewById(R.id.group_add).performClick();
		AddDialog dialog = (AddDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.adddialog_id);
		// The row view is built straight from the adapter at the given position, so its text
		// colour can be checked without laying out the list.
		TextView row = (TextView) list.getAdapter().getView(position, null, list);
		assertEquals(screen.getResources().getColor(R.color.TextColorBlack), row.getCurrentTextColor());
		// The click is expected both to apply the choice and to dismiss the dialog, which the next
		// assert confirms.
		shadowOf(list).performItemClick(position);
		assertFalse(dialog.isShowing());
	}

	/** An 8-pixel-wide photo for the raw contact. */
	private static void addPhoto(FakeProviders.Contacts contacts, long raw) {
		ContentValues photo = new ContentValues();
		photo.put(Data.RAW_CONTACT_ID, raw);
		photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		// Width 8 is the value the tests compare against the ImageView's bitmap width, so changing
		// it here means changing those asserts too.
		photo.put(Photo.PHOTO, png(8));
		contacts.insert(Data.CONTENT_URI, photo);
	}

	/**
	 * Saving is the action bar's right button. The result shows up as a toast and as the
	 * activity's result code and intent.
	 */
	private static void save(HomeEditPerson screen) {
		((MyActionBar) screen.findViewById(R.id.my_actionBar)).rightButton.performClick();
	}

	@Test
	public void editKnownNumber_showsPhotoAndGroup_movesItToAnotherGroup() {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		// The first number is the one the detail screen is opened with. A second number is kept so
		// the save can be shown to replace only the edited one.
		long raw = contacts.addContact("赵六", "ZHAO 赵 LIU 六", "13600000001", "13600000002");
		long classmates = contacts.addGroup("同学");
		long colleagues = contacts.addGroup("同事");
		// Membership in the first group makes the editor show that group's name preselected.
		contacts.addToGroup(raw, classmates);
		addPhoto(contacts, raw);

		HomeEditPerson screen = openFromNumberDetail("13600000001");
		assertEquals("赵六", ((TextView) screen.findViewById(R.id.add_name)).getText().toString());
		assertEquals("同学", ((TextView) screen.findViewById(R.id.shuru_pass)).getText().toString());
		ImageView image = (ImageView) screen.findViewById(R.id.textView3);
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// Position 1 is the second group added, the one whose id is checked after saving.
		pickGroup(screen, 1);
		((TextView) screen.findViewById(R.id.add_name)).setText("赵六六");
		((TextView) screen.findViewById(R.id.add_number)).setText("13600000009");
		// The name and the first number were changed before this save, which is expected to toast
		// success and set RESULT_OK.
		save(screen);
		assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("赵六六", rows(raw, StructuredName.CONTENT_ITEM_TYPE));
		// The edited number replaces the first entry and the untouched second number keeps its
		// place, giving "13600000009,13600000002".
		assertEquals("13600000009,13600000002", rows(raw, Phone.CONTENT_ITEM_TYPE));
		// Membership rows hold the group id as text. Only the new group's id is left, so a move
		// replaces the old membership rather than adding a second one.
		assertEquals(String.valueOf(colleagues), rows(raw, GroupMembership.CONTENT_ITEM_TYPE));
	}

	@Test
	public void editJoinedContact_showsItsPhoto() {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		long raw = contacts.addContact("孙八", "SUN 孙 BA 八", "13600000011");
		// joined into another contact, as the system does: the contact's id is no longer the raw contact's
		ContentValues joined = new ContentValues();
		// raw + 8 only needs to differ from the raw contact's own id, so a lookup that wrongly
		// used the raw id as the contact id would miss.
		joined.put(Contacts._ID, raw + 8);
		contacts.insert(Contacts.CONTENT_URI, joined);
		joined = new ContentValues();
		joined.put(RawContacts.CONTACT_ID, raw + 8);
		// Pointing the raw contact's CONTACT_ID at the new contact makes the join, while the photo
		// row stays attached to the raw contact.
		contacts.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw), joined, null, null);
		contacts.addToGroup(raw, contacts.addGroup("同学"));
		addPhoto(contacts, raw);

		HomeEditPerson screen = openFromNumberDetail("13600000011");
		ImageView image = (ImageView) screen.findViewById(R.id.textView3);
		// The photo must still be found through the raw contact even though the contact id no
		// longer equals it.
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void addUnknownNumber_withGroup_thenUngroup_emptyNameRefused() {
		FakeProviders.Contacts contacts = FakeProviders.contacts();
		// Only one group exists, so in the dialog position 0 is it and position 1 is the no-group
		// entry.
		long friends = contacts.addGroup("朋友");

		HomeEditPerson screen = openFromNumberDetail("13500000001");
		// The unknown number is prefilled but the name is empty, so the first save is refused and
		// the screen stays open.
		assertEquals("13500000001", ((TextView) screen.findViewById(R.id.add_number)).getText().toString());
		save(screen);
		assertEquals("用户名或手机号不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		((TextView) screen.findViewById(R.id.add_name)).setText("新人");
		pickGroup(screen, 0);
		save(screen);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// The new raw contact id comes back as the int extra "raw_contacts_id". The default 0
		// means it was absent, hence the > 0 check.
		long raw = shadowOf(screen).getResultIntent().getIntExtra("raw_contacts_id", 0);
		assertTrue(raw > 0);
		assertEquals("新人", rows(raw, StructuredName.CONTENT_ITEM_TYPE));
		assertEquals(String.valueOf(friends), rows(raw, GroupMembership.CONTENT_ITEM_TYPE));

		// now a contact: the same button edits it, and "未分组" takes it out of its group
		screen = openFromNumberDetail("13500000001");
		// The same number now leads to the edit path, with the stored group shown.
		assertEquals("朋友", ((TextView) screen.findViewById(R.id.shuru_pass)).getText().toString());
		pickGroup(screen, 1);
		// Picking the no-group entry changes the label at once, before any save.
		assertEquals("未分组", ((TextView) screen.findViewById(R.id.shuru_pass)).getText().toString());
		save(screen);
		assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
		// An empty string means no membership rows remain for the raw contact.
		assertEquals("", rows(raw, GroupMembership.CONTENT_ITEM_TYPE));
	}
}
