/*
 * Exercises the contacts backup screen against the FakeProviders contacts and the account store
 * reached through StandIn. Backup and restore update the counts and dates, a backup sends each
 * number with its group, and a restore adds only numbers the phone lacks. open reaches the screen
 * as the user does. answer waits for a question dialog by its message and confirms it. backup and
 * restore chain a click, answer and the success toast. numbers reads the phone's contacts
 * directly, sorted by number, so results can be compared as one string. setUp makes a new contacts
 * provider before each test, and open must come after the contacts are seeded.
 */
package com.jalrito.contacts.view;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.net.SettingBackups;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** J22: contacts backup to the stand-in and restore from it, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingBackupsTest {

	private FakeProviders.Contacts contacts;
	private HomeSettingBackups screen;

	@Before
	public void setUp() {
		contacts = FakeProviders.contacts();
	}

	/** Settings -> 联系人设置, as the user opens it. */
	private void open() {
		HomeSet set = Robolectric.buildActivity(HomeSet.class).setup().get();
		set.findViewById(R.id.setting_lianxiren).performClick();
		screen = Robolectric.buildActivity(HomeSettingBackups.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
	}

	/** Waits for the question (an AlertDialog whose message starts so) and presses its button. */
	private static AlertDialog answer(String message) throws Exception {
		StandIn.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so it is excluded; otherwise a progress dialog
			// shown while working could be mistaken for the question.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog)
					&& String.valueOf(shadowOf(d).getMessage()).startsWith(message);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(BUTTON_POSITIVE).performClick();
		// Idling runs what the button posted to the main looper before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private void backup() throws Exception {
		screen.findViewById(R.id.setting_backups_beifen).performClick();
		answer("确定要备份联系人到服务器吗?");
		// The success toast marks the end of the backup.
		StandIn.waitFor(() -> "备份成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private AlertDialog restore() throws Exception {
		screen.findViewById(R.id.setting_backups_huifu).performClick();
		// Only the start of the message is matched because the count inside it varies.
		AlertDialog confirm = answer("服务器共 ");
		StandIn.waitFor(() -> "恢复成功!".equals(ShadowToast.getTextOfLatestToast()));
		return confirm;
	}

	private String label(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The phone's numbers, as name:number. */
	private List<String> numbers() {
		List<String> all = new ArrayList<String>();
		// try-with-resources closes the cursor, and sorting by number keeps the list order stable
		// for the string comparison.
		try (Cursor c = screen.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.NUMBER)) {
			while (c.moveToNext()) {
				all.add(c.getString(0) + ":" + c.getString(1));
			}
		}
		return all;
	}

	@Test
	public void backupThenRestoreShowsCountsAndDates() throws Exception {
		StandIn.signedIn("13800022001", "secret1");
		contacts.addContact("张三", "ZHANG 张 SAN 三", "13900000001", "13900000002");
		long li = contacts.addContact("李四", "LI 李 SI 四", "13900000003");
		open();
		// The label reads 0 before the first backup and 3 after it. 3 is the number count (two
		// contacts, three numbers), not the contact count.
		assertEquals("本机共有0人", label(R.id.setting_backups_phoneperson));

		backup();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals("本机共有3人", label(R.id.setting_backups_phoneperson));
		assertEquals("网络共有3人", label(R.id.setting_backups_netperson));
		assertTrue(label(R.id.setting_backups_beifendate).startsWith("上次备份时间: " + today));
		// books on the server holds one entry per number, three here.
		assertEquals(3, new JSONArray(StandIn.admin("backup?phone=13800022001").getString("books")).length());

		// Deleting the raw contact removes its number, so the restore must bring it back.
		// Afterwards the progress dialog reads 3/3 and all three numbers are listed again.
		screen.getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, li), null, null);
		AlertDialog confirm = restore();
		assertEquals("服务器共 3 联系人将完全覆盖至手机,确定恢复吗?", shadowOf(confirm).getMessage().toString());
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("3/3", ((TextView) progress.findViewById(R.id.restore_contacts_dialog_text_bottom_num))
				.getText().toString());
		assertEquals("[张三:13900000001, 张三:13900000002, 李四:13900000003]", numbers().toString());
		assertTrue(label(R.id.setting_backups_huifudate).startsWith("上次恢复时间: " + today));
	}

	@Test
	public void backupSendsEachNumberWithItsGroup() throws Exception {
		StandIn.signedIn("13800022002", "secret1");
		long work = contacts.addGroup("同事");
		long old = contacts.addGroup("旧组");
		// The deleted group must not be uploaded; only the remaining group is sent, under its own
		// id.
		contacts.delete(ContentUris.withAppendedId(Groups.CONTENT_URI, old), null, null);
		// The name with & and % must reach the server unaltered, and the contact carries the
		// group's id as gid.
		contacts.addToGroup(contacts.addContact("A&B 100%", "A&B 100%", "13900000011"), work);
		// The number is kept exactly as entered, with prefix and spaces, and a contact in no group
		// is sent with gid 0.
		contacts.addContact("王五", "WANG 王 WU 五", "+86 139 0000 0012");
		open();
		backup();
		JSONObject kept = StandIn.admin("backup?phone=13800022002");
		assertEquals("[{\"name\":\"A&B 100%\",\"number\":\"13900000011\",\"gid\":\"" + work + "\"},"
				+ "{\"name\":\"王五\",\"number\":\"+86 139 0000 0012\",\"gid\":\"0\"}]",
				new JSONArray(kept.getString("books")).toString());
		assertEquals("[{\"id\":" + work + ",\"gname\":\"同事\"}]", new JSONArray(kept.getString("groups")).toString());
	}

	@Test
	public void restoreAddsOnlyMissingNumbers() throws Exception {
		int uid = StandIn.signedIn("13800022003", "secret1");
		contacts.addContact("乙(本机)", "YI", "222");
		open();
		screen.findViewById(R.id.setting_backups_huifu).performClick();
		// With nothing backed up yet, the restore is refused with a toast.
		StandIn.waitFor(() -> "您还没有备份数据!".equals(ShadowToast.getTextOfLatestToast()));

		// The server backup is written directly through SettingBackups.beifen, using the uid
		// returned by signedIn. Its 222 is already on the phone under a different name.
		new SettingBackups().beifen(screen, "" + uid, "13800022003",
				"[{\"name\":\"甲\",\"number\":\"111\",\"gid\":\"0\"},{\"name\":\"乙\",\"number\":\"222\",\"gid\":\"0\"},"
						+ "{\"name\":\"丙\",\"number\":\"333\",\"gid\":\"0\"}]", "[]");
		restore();
		// Only 111 and 333 are added, and the existing 222 keeps its local name.
		assertEquals("[甲:111, 乙(本机):222, 丙:333]", numbers().toString());
	}
}
