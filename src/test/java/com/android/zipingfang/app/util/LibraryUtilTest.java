/*
 * Robolectric tests for the library's picture loading, camera and crop helpers, notifications,
 * logging and sharing. Each test builds a fresh Activity as host, and pictures are made on the fly
 * as blank PNGs of chosen sizes. The share test captures System.out to read what each platform SDK
 * printed, and the console is restored after every test. BitmapLoader and ShareUtil reach a local
 * test server controlled through StandIn.
 */
package com.android.zipingfang.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.zipingfang.app.R;
import com.android.zipingfang.app.callback.OnOauthLoginStateListener;
import com.android.zipingfang.app.constant.Config;
import com.jalrito.contacts.StandIn;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J33: the library's images, camera and crop, notification, share and log utilities. */
@RunWith(RobolectricTestRunner.class)
public class LibraryUtilTest {

	/** A screen that notes the request code of what it is asked to start. */
	public static class Caller extends Activity {
		/**
		 * Records the request code instead of starting anything, so the test can see which screen
		 * was asked for.
		 */
		int asked;

		@Override
		public void startActivityForResult(Intent intent, int requestCode) {
			asked = requestCode;
		}
	}

	private Activity activity;
	/**
	 * Saved when the test instance is made, so restoreConsole can undo the share test's
	 * System.setOut.
	 */
	private final PrintStream console = System.out;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	private File picture(String name, int width, int height) throws Exception {
		File f = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank ARGB_8888 bitmap saved as PNG, since only the width and height matter to
			// these tests.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void bitmapLoader_downloadsOnce_thenAnswersFromMemory_andFromDisk() throws Exception {
		StandIn.admin("ping");
		String dir = FileUtils.getFilePath(activity, Config.LOCAL_ICON);
		String url = "http://127.0.0.1:8088/uploads/3.png";
		final Bitmap[] loaded = new Bitmap[1];
		BitmapLoader loader = new BitmapLoader(activity);
		// The first load finds nothing in memory or on disk, so it returns null and later hands
		// the bitmap to the callback.
		assertNull(loader.loadBitmap(null, url, (view, bitmap, u) -> loaded[0] = bitmap, dir, false, BitmapLoader.MEDIUM));
		StandIn.waitFor(() -> loaded[0] != null);
		assertEquals(160, loaded[0].getWidth());
		// The loader keeps its disk copy in this folder, named by the MD5 of the URL plus
		// Config.SUFFIX.
		File saved = new File(dir + Utils.MD5(url) + Config.SUFFIX);
		assertTrue(saved.isFile());
		// A second call returns the very same Bitmap object at once with no callback, so it came
		// from memory.
		assertSame(loaded[0], loader.loadBitmap(null, url, null, dir, false, BitmapLoader.MEDIUM));

		// a file on disk answers for a picture the server does not have
		String absent = "http://127.0.0.1:8088/uploads/none.png";
		// Copies the saved picture under the name the loader derives for the missing URL.
		Files.copy(saved.toPath(), new File(dir + Utils.MD5(absent) + Config.SUFFIX).toPath());
		// At SMALL that disk copy is returned synchronously and decodes 120 pixels high.
		assertEquals(120, loader.loadBitmap(null, absent, null, dir, false, BitmapLoader.SMALL).getHeight());
	}

	@Test
	public void bitmapLoader_readingFromDisk_closesItsFiles() throws Exception {
		String dir = FileUtils.getFilePath(activity, Config.LOCAL_ICON);
		BitmapLoader loader = new BitmapLoader(activity);
		File png = picture("disk.png", 40, 30);
		// Counts this process's open file descriptors from /proc/self/fd as a baseline.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			String url = "http://127.0.0.1:8088/uploads/disk" + i + "-" + System.nanoTime() + ".png";
			Files.copy(png.toPath(), new File(dir + Utils.MD5(url) + Config.SUFFIX).toPath());
			assertEquals(30, loader.loadBitmap(null, url, null, dir, false, BitmapLoader.SMALL).getHeight());
		}
		// Twenty disk reads must leave fewer than twenty extra descriptors open, whereas keeping
		// each file open would add one per read.
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
	}

	@Test
	public void camera_sendsItsIntents_andReadsTheirResults_cropCutsTheCentre() throws Exception {
		// sendPick must start a gallery pick for images with request code PHOTO.
		CameraUtil.sendPick(activity);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(CameraUtil.PHOTO, pick.requestCode);
		// the gallery answers with a content Uri of its picture; the code reads the picture's file path
		final File raw = picture("raw.png", 400, 300);
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "raw.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting into MediaStore yields a content Uri, which getRealPathFromURI must turn into
		// a file path under Pictures. That path is then filled with the 400x300 picture.
		Uri chosen = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		String path = CameraUtil.getRealPathFromURI(activity, chosen);
		assertTrue(path, path.contains("/Pictures/raw"));
		new File(path).getParentFile().mkdirs();
		Files.copy(raw.toPath(), new File(path).toPath());

		// With external storage removed, sendCamera starts nothing and shows one toast. Once
		// storage is mounted it starts a capture whose output Uri points at CAMERA_PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CameraUtil.sendCamera(activity);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(1, ShadowToast.shownToastCount());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CameraUtil.sendCamera(activity);
		IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(CameraUtil.CAMERA, shot.requestCode);
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(CameraUtil.CAMERA_PATH, output.getPath());
		// the camera writes its photo there; a file of 2 KB or more is read at a quarter of its size
		Files.copy(raw.toPath(), new File(CameraUtil.CAMERA_PATH).toPath());
		assertEquals(100, CameraUtil.getBitmp(CameraUtil.CAMERA_PATH).getWidth());

		// 400x300 into 100x100: sampled by the smaller ratio, the centre 100x100; a picture not larger is copied
		File cut = new File(activity.getCacheDir(), "cut.jpg"), copy = new File(activity.getCacheDir(), "copy.png");
		// The ratios are 4 and 3, so 3 sets the scale before the centre square is cut, and the
		// result must also be written to cut.
		Bitmap crop = CropUtil.cropBitmap(path, cut.getPath(), 100, 100, 80);
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
		assertTrue(cut.length() > 0);
		// A target as large as the source is not cut: cropBitmap returns null and copies the file
		// byte for byte, which is checked at the end.
		assertNull(CropUtil.cropBitmap(path, copy.getPath(), 400, 300, 80));
		// a portrait 300x400 into 100x100: sampled by the smaller ratio, the centre 100x100
		crop = CropUtil.cropBitmap(picture("tall.png", 300, 400).getPath(), cut.getPath(), 100, 100, 80);
		assertEquals(100, crop.getWidth());
		assertEquals(100, crop.getHeight());
		// a landscape 400x200 into 100x50: read at a quarter, the whole 100x50
		crop = CropUtil.cropBitmap(picture("wide.png", 400, 200).getPath(), cut.getPath(), 100, 50, 80);
		assertEquals(100, crop.getWidth());
		assertEquals(50, crop.getHeight());
		assertArrayEquals(Files.readAllBytes(raw.toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void notification_isPostedWithTheAppName_andCancelled_logFollowsItsLevel() {
		NotificationManagerUtil util = NotificationManagerUtil.getInstance(activity);
		// Posting must use the app name as title and the message as both ticker and text, and
		// cancelAll must clear it.
		util.postPushNotification(new Intent(activity, Activity.class), android.R.drawable.stat_notify_chat, "新消息");
		ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(NotificationManager.class));
		Notification n = manager.getAllNotifications().get(0);
		assertEquals("新消息", n.tickerText.toString());
		assertEquals(activity.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		assertEquals("新消息", shadowOf(n).getContentText().toString());
		util.cancelAll();
		assertEquals(0, manager.size());
		// a later post with other extras opens with its own
		util.postPushNotification(new Intent(activity, Activity.class).putExtra("id", "1"), android.R.drawable.stat_notify_chat, "一");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		util.postPushNotification(new Intent(activity, Activity.class).putExtra("id", "2"), android.R.drawable.stat_notify_chat, "二");
		for (Notification posted : manager.getAllNotifications()) {
			assertEquals("一".equals(posted.tickerText.toString()) ? "1" : "2",
					shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("id"));
		}
		assertEquals(2, manager.size());
		util.cancelAll();

		// setLoglevel(3) lets MyLog.d through while MyLog.e is dropped, so exactly one entry
		// appears under the tag. The level is set to 10 before the check.
		MyLog.setLoglevel(3);
		MyLog.d("lib", "shown");
		MyLog.e("lib", "hidden");
		MyLog.setLoglevel(10);
		assertEquals(1, ShadowLog.getLogsForTag("lib").size());
		assertEquals("shown", ShadowLog.getLogsForTag("lib").get(0).msg);
	}

	@Test
	public void share_onEveryPlatform_throughTheStandInSdks_reportsBack() throws Exception {
		final List<String> states = new ArrayList<String>();
		// Records type, success and user name for each report, so the list shows which platforms
		// called back and in what order.
		OnOauthLoginStateListener listener = (type, ok, user, error) -> states.add(type + " " + ok + " " + user.getName());
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures printed output as UTF-8, so the lines printed by the platform SDKs can be
		// checked at the end.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		ShareUtil share = new ShareUtil(activity);
		String text = "分享内容 " + System.nanoTime();
		share.setShareContent("标题", text, "http://www.example/share");

		share.setApiKey(ShareUtil.SINAWB, "wb-key", "wb-secret", null);
		// Sina Weibo must post the text to the server, seen in its last stored status, and end
		// with the toast "分享成功".
		share.share(ShareUtil.SINAWB, listener);
		StandIn.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray statuses = StandIn.admin("cms").getJSONArray("statuses");
		assertEquals(text, statuses.getJSONObject(statuses.length() - 1).getString("text"));
		share.setApiKey(ShareUtil.QQ, "qq-id", null, null);
		share.share(ShareUtil.QQ, listener);
		share.setApiKey(ShareUtil.RENREN, "rr-id", "rr-key", "rr-secret");
		share.share(ShareUtil.RENREN, listener);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Types 1, 2 and 6 report success in the order shared, each with a user name prefixed by
		// its platform.
		assertEquals("[1 true weibo_1000000001, 2 true qq_standin-openid-qq-id, 6 true renren_200000001]",
				states.toString());
		share.setApiKey(ShareUtil.WXPOST, "wx-id", null, null);
		int shown = ShadowToast.shownToastCount();
		// Sharing to WeChat shows no toast, and its only trace is the printed scene line checked
		// at the end.
		share.share(ShareUtil.WXPOST, listener);
		assertEquals(shown, ShadowToast.shownToastCount());

		// Tencent Weibo: the code signs in through the authorise screen; the caller hands its result back
		share.setApiKey(ShareUtil.TENCENTWB, "tw-key", "tw-secret", null);
		// Tencent Weibo first starts its authorise screen for a result with request code
		// TENCENTWB. The test builds that screen from the intent and takes the "oauth" extra of
		// its result.
		share.share(ShareUtil.TENCENTWB, listener);
		StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ShareUtil.TENCENTWB, auth.requestCode);
		Activity web = Robolectric.buildActivity(OAuthV1AuthorizeWebView.class, auth.intent).create().get();
		final int before = ShadowToast.shownToastCount();
		OAuthV1 signedIn = (OAuthV1) shadowOf(web).getResultIntent().getSerializableExtra("oauth");
		// Handing the signed-in OAuthV1 to shareQQWb posts the status and raises the toast count
		// by two, the last toast being "分享成功".
		share.shareQQWb(signedIn);
		StandIn.waitFor(() -> ShadowToast.shownToastCount() == before + 2);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// a caller's own log-in is reported to its listener as Tencent Weibo
		share.login(ShareUtil.TENCENTWB, false, listener);
		share.shareQQWb(signedIn);
		assertEquals(ShareUtil.TENCENTWB + " true null", states.get(states.size() - 1));
		// the shared instance starts its screens from the latest caller
		ShareUtil.getInstances(activity);
		Caller next = Robolectric.buildActivity(Caller.class).setup().get();
		ShareUtil.getInstances(next).login(ShareUtil.TENCENTWB, false, listener);
		assertEquals(ShareUtil.TENCENTWB, next.asked);
		// each stand-in SDK printed what it was handed
		String out = printed.toString("UTF-8");
		for (String line : new String[] { "[qq] share: " + text + " http://www.example/share",
				"[renren] feed: " + text, "[wechat] scene 1: " + text, "[tencentwb] status: " + text }) {
			assertTrue(out, out.contains(line + System.lineSeparator()));
		}
	}
}
