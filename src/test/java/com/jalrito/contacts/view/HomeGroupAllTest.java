/*
 * Runs group management end to end from the More tab. It finds the list item whose clazz is
 * HomeGroupAll and opens that screen. It creates a group through the action bar's dialog and adds
 * a contact with SelectContactsToGroupActivity. Then it renames the group from a long-press and
 * dissolves it from the row's delete button. Each step is checked both in the Groups provider,
 * through groupsInProvider, and on screen, through groupRow.
 */
package com.jalrito.contacts.view;

import static com.jalrito.contacts.view.ContactsDetailActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.ui.MyActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J15: group management from the More tab: create with members, rename, dissolve. */
@RunWith(RobolectricTestRunner.class)
public class HomeGroupAllTest {

	private static String groupRow(ListView list, int position) {
		// populateItems lays out the adapter's rows. Without it, getChildAt may return null.
		shadowOf(list).populateItems();
		View row = list.getChildAt(position);
		// The "" makes this a String concatenation of the two CharSequence texts, giving for
		// example "家人(1)".
		return ((TextView) row.findViewById(R.id.group_alllist_name)).getText() + ""
				+ ((TextView) row.findViewById(R.id.group_alllist_sum)).getText();
	}

	private static String groupsInProvider() {
		// No selection is passed, so rows flagged as deleted are returned too.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.TITLE, Groups.DELETED }, null, null, null);
		StringBuilder groups = new StringBuilder();
		while (c.moveToNext()) {
			// Each group becomes its id, its title and "(deleted)" when DELETED is 1. For example,
			// group 1 after dissolving reads "1亲人(deleted)".
			groups.append(c.getLong(0)).append(c.getString(1)).append(c.getInt(2) == 1 ? "(deleted)" : "");
		}
		c.close();
		return groups.toString();
	}

	@Test
	public void createWithMembers_rename_dissolve() {
		long raw = FakeProviders.contacts().addContact("孙七", "SUN 孙 QI 七", "13300000001");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView items = (ListView) more.findViewById(R.id.more_list);
		// The item is matched by its target class rather than its position, so reordering the More
		// list doesn't break the test.
		for (int i = 0; i < items.getCount(); i++) {
			if (((MoreActivity.Item) items.getItemAtPosition(i)).clazz == HomeGroupAll.class) {
				shadowOf(items).performItemClick(i);
			}
		}
		Intent open = shadowOf(more).getNextStartedActivity();
		ActivityController<HomeGroupAll> controller = Robolectric.buildActivity(HomeGroupAll.class, open).setup();
		HomeGroupAll groups = controller.get();
		ListView list = (ListView) groups.findViewById(R.id.group_list);

		((MyActionBar) groups.findViewById(R.id.my_actionBar)).rightButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with an empty name is refused by a toast and creates nothing.
		dialog.findViewById(R.id.new_group_success).performClick();
		assertEquals("分组名为空", ShadowToast.getTextOfLatestToast());
		((TextView) dialog.findViewById(R.id.group_name)).setText("家人");
		dialog.findViewById(R.id.new_group_success).performClick();
		// In a fresh provider the first group gets id 1.
		assertEquals("1家人", groupsInProvider());
		// Creating the group starts the member picker.
		Intent pick = shadowOf(groups).getNextStartedActivity();
		SelectContactsToGroupActivity select = Robolectric.buildActivity(SelectContactsToGroupActivity.class, pick).setup().get();
		// Position 0 is the only contact seeded.
		shadowOf((ListView) select.findViewById(R.id.add_group_person)).performItemClick(0);
		select.findViewById(R.id.select_ok).performClick();
		assertEquals("已添加1人", ShadowToast.getTextOfLatestToast());
		// The contact's membership row holds group id 1 as text.
		assertEquals("1", rows(raw, GroupMembership.CONTENT_ITEM_TYPE));
		// Pausing and resuming makes the list reload, so the new member count shows.
		controller.pause().resume();
		assertEquals("家人(1)", groupRow(list, 0));

		// A long-press opens the same dialog, prefilled with the current name.
		list.getChildAt(0).performLongClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("家人", ((TextView) dialog.findViewById(R.id.group_name)).getText().toString());
		((TextView) dialog.findViewById(R.id.group_name)).setText("亲人");
		dialog.findViewById(R.id.new_group_success).performClick();
		assertEquals("1亲人", groupsInProvider());
		assertEquals("亲人(1)", groupRow(list, 0));

		list.getChildAt(0).findViewById(R.id.groupall_delete).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("解散分组亲人吗?", ((TextView) dialog.findViewById(R.id.textv2)).getText().toString());
		dialog.findViewById(R.id.success).performClick();
		// Dissolving sets the DELETED flag instead of removing the row, and the list then hides
		// the group.
		assertEquals("1亲人(deleted)", groupsInProvider());
		assertEquals(0, list.getAdapter().getCount());
	}
}
