/*
 * Exercises the conversation screen on rows put into FakeProviders. open reaches the screen as a
 * user does, from the SMS tab's thread list, and bubble renders a row through the adapter. send,
 * longPressItem and deleteMms act on the screen and return what to check, with confirmDelete doing
 * the MMS screen's two-step deletion. Assertions read bubble text, the clipboard, provider rows
 * counted through HomeSMSActivityTest.count, and the latest toast.
 */
package com.jalrito.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrito.contacts.FakeProviders;
import com.jalrito.contacts.R;
import com.jalrito.contacts.StandIn;
import com.jalrito.contacts.ui.MyActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J17: a conversation: bubbles, send, copy, delete, open an MMS. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxListTest {

	/** The thread of this number opened from the conversation list; waits for its rows. */
	private MessageBoxList open(String number, int rows) throws Exception {
		HomeSMSActivity tab = HomeSMSActivityTest.smsTab();
		ListView threads = (ListView) tab.findViewById(R.id.list);
		// Matches each thread row by its name column, which holds the contact's name when one is
		// known, as in the first test, and the bare number otherwise.
		for (int i = 0; i < threads.getAdapter().getCount(); i++) {
			if (HomeSMSActivityTest.row(threads, i, R.id.name).equals(number)) {
				threads.performItemClick(null, i, i);
			}
		}
		MessageBoxList box = Robolectric.buildActivity(MessageBoxList.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		ListView talk = (ListView) box.findViewById(R.id.list);
		// The adapter is set after loading, so it is checked for null before its count; rows
		// counts SMS and MMS together.
		StandIn.waitFor(() -> talk.getAdapter() != null && talk.getAdapter().getCount() == rows);
		return box;
	}

	private static View bubble(MessageBoxList box, int position) {
		ListView talk = (ListView) box.findViewById(R.id.list);
		// A null convert view makes the adapter inflate a fresh row on each call, so the result
		// reflects the data at that moment rather than a view on screen.
		return talk.getAdapter().getView(position, null, talk);
	}

	private static String text(View bubble, int id) {
		return ((TextView) bubble.findViewById(id)).getText().toString();
	}

	private static TextSmsParams send(MessageBoxList box, String text) {
		((EditText) box.findViewById(R.id.neirong)).setText(text);
		box.findViewById(R.id.fasong).performClick();
		// The shadow keeps the parameters of the last send, including the sent PendingIntent that
		// the tests fire to play the radio's reply.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private static void longPressItem(MessageBoxList box, int position, int item) {
		bubble(box, position).findViewById(R.id.layout_bj).performLongClick();
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("信息选项", shadowOf(options).getTitle());
		// Item 0 copies the message and item 1 deletes it, as the first test shows.
		shadowOf(options).clickOnItem(item);
	}

	/** Opens MMSActivity and deletes the MMS there (its button, then the dialog's). */
	private static MMSActivity confirmDelete(Intent show) {
		MMSActivity mms = Robolectric.buildActivity(MMSActivity.class, show).setup().get();
		mms.findViewById(R.id.my_action_bar_btn_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's queue lets work posted by the confirmation finish before the
		// caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return mms;
	}

	/** Taps the MMS bubble and deletes the MMS in MMSActivity; returns that screen. */
	private static MMSActivity deleteMms(MessageBoxList box, int position) {
		bubble(box, position).findViewById(R.id.messagedetail_row_text).performClick();
		Intent show = shadowOf(box).getNextStartedActivity();
		MMSActivity mms = confirmDelete(show);
		// The result is passed back only when the MMS screen has closed; when deletion fails the
		// conversation gets nothing.
		if (mms.isFinishing()) {
			shadowOf(box).receiveResult(show, shadowOf(mms).getResultCode(), shadowOf(mms).getResultIntent());
		}
		return mms;
	}

	private File image() throws Exception {
		File png = File.createTempFile("part", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		return png;
	}

	@Test
	public void bubblesSendCopyDeleteOpenMms() throws Exception {
		FakeProviders.Sms sms = FakeProviders.sms();
		FakeProviders.contacts().addContact("张三", "ZHANG 张 SAN 三", "13800001111");
		long now = System.currentTimeMillis();
		// Sixty seconds in the past puts this SMS before the MMS, so it is row 0; the MMS date
		// below is in seconds, as the MMS provider stores it.
		sms.addSms("13800001111", "你好", 1, now - 60000);
		sms.addMms("13800001111", "照片", 1, now / 1000, "看这张", image());
		MessageBoxList box = open("张三", 2);
		assertEquals("你好", text(bubble(box, 0), R.id.messagedetail_row_text));
		assertEquals("主题:照片", text(bubble(box, 1), R.id.messagedetail_row_text));
		assertEquals(View.VISIBLE, bubble(box, 1).findViewById(R.id.messagedetail_row_image).getVisibility());
		assertEquals("张三", ((MyActionBar) box.findViewById(R.id.my_actionBar)).titleTextView.getText().toString());

		TextSmsParams sent = send(box, "收到");
		assertEquals("13800001111", sent.getDestinationAddress());
		assertEquals("收到", sent.getText());
		// The new outgoing row, index 2, shows its progress spinner until the sent intent is
		// fired.
		assertEquals(View.VISIBLE, bubble(box, 2).findViewById(R.id.list_say_me_progress).getVisibility());
		// Type 2 is the sent box in the Android SMS provider; the row is already written at send
		// time, before any radio result.
		assertEquals(1, HomeSMSActivityTest.count("type = 2 AND read = 1 AND body = '收到'"));
		sent.getSentIntent().send(box, Activity.RESULT_OK, null);
		StandIn.waitFor(() -> bubble(box, 2).findViewById(R.id.list_say_me_progress).getVisibility() == View.GONE);

		longPressItem(box, 0, 0);
		ClipboardManager clip = (ClipboardManager) box.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好", clip.getText().toString());
		// Deleting row 0 leaves two rows, with the reply now first and the MMS second.
		longPressItem(box, 0, 1);
		assertEquals(0, HomeSMSActivityTest.count("body = '你好'"));
		ListView talk = (ListView) box.findViewById(R.id.list);
		StandIn.waitFor(() -> talk.getAdapter().getCount() == 2);
		assertEquals("收到", text(bubble(box, 0), R.id.messagedetail_row_text));

		MMSActivity mms = deleteMms(box, 1);
		assertEquals("看这张", ((TextView) mms.findViewById(R.id.mms_textview_body)).getText().toString());
		assertNotNull(((ImageView) mms.findViewById(R.id.mms_imageview_img)).getDrawable());
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, talk.getAdapter().getCount());
	}

	/** A thread opened without its number (none known for it): the screen opens, titled by no one. */
	@Test
	public void openedWithoutNumber() throws Exception {
		FakeProviders.sms();
		FakeProviders.contacts();
		// Only a thread id is passed, with no phoneNumber extra, so the title ends up as an empty
		// string.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageBoxList.class).putExtra("threadId", "1");
		MessageBoxList box = Robolectric.buildActivity(MessageBoxList.class, open).setup().get();
		assertEquals("", ((MyActionBar) box.findViewById(R.id.my_actionBar)).titleTextView.getText().toString());
	}

	/** Rules: a failed send is shown; an MMS in the first row goes from the list; a gone MMS is not "deleted". */
	@Test
	public void failedSendAndMmsDeletion() throws Exception {
		FakeProviders.Sms sms = FakeProviders.sms();
		FakeProviders.contacts();
		// A null subject is shown as the default subject text, and this MMS has no image part.
		sms.addMms("13900002222", null, 1, System.currentTimeMillis() / 1000, "彩信", null);
		MessageBoxList box = open("13900002222", 1);
		assertEquals("主题:无主题", text(bubble(box, 0), R.id.messagedetail_row_text));
		// Firing the sent intent with a generic failure code makes the new row's date field read
		// the failure text.
		send(box, "测试").getSentIntent().send(box, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		StandIn.waitFor(() -> text(bubble(box, 1), R.id.messagedetail_row_date).equals("发送失败"));

		// The MMS is row 0 here; once it goes, the list holds only the sent message.
		MMSActivity gone = deleteMms(box, 0);
		ListView talk = (ListView) box.findViewById(R.id.list);
		assertEquals(1, talk.getAdapter().getCount());
		// Opening the same MMS again and deleting it finds nothing, so the failure toast appears
		// and the list keeps its row.
		confirmDelete(gone.getIntent());
		assertEquals("删除失败!", ShadowToast.getTextOfLatestToast());
		assertEquals("测试", text(bubble(box, 0), R.id.messagedetail_row_text));
		bubble(box, 0).findViewById(R.id.layout_bj).performLongClick();
		assertEquals("信息选项", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}
}
