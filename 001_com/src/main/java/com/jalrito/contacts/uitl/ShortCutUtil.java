/*
 * Builds home-screen shortcut intents in two ways. The addShortcutToOptions methods hand the
 * shortcut back as the calling activity's result, and the addShortcut methods broadcast the
 * launcher's INSTALL_SHORTCUT action. Each way has a form that uses the app name and logo and
 * targets the calling activity. The other form takes a title, icon and target class, and puts a
 * flag on the launch intent under SHORT_FLAG_KEY so the started activity can tell which shortcut
 * opened it. Every shortcut carries "duplicate" set to false.
 */
package com.jalrito.contacts.uitl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;

import com.jalrito.contacts.R;

public class ShortCutUtil {
	
	/**
	 * Extra key for the launch intent; its values are the FLAG_ constants.
	 */
	public static final String SHORT_FLAG_KEY = "short_flag";
	
	public static final int FLAG_CONTACTS = 0x1;
	public static final int FLAG_SMS = 0x2;
	public static final int FLAG_COMPANY = 0x3;
	
	public static void addShortcutToOptions(Activity context) {
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		// Rebuilds the fully qualified activity class name by joining the package name and the
		// local class name.
		String className = context.getPackageName() + "." + context.getLocalClassName();
		ComponentName comp = new ComponentName(context.getPackageName(), className);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				Intent.ACTION_MAIN).setComponent(comp));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// The result reaches the requester only when this activity finishes.
		context.setResult(Activity.RESULT_OK, shortcut);
	}
	
	/**
	 * The target class must belong to this application's package, since the component uses the
	 * caller's package name.
	 */
	public static void addShortcutToOptions(Activity context, int titleId, int iconId, int flag, Class ownClass) {
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(titleId));
		shortcut.putExtra("duplicate", false);
		String className = ownClass.getName();
		ComponentName comp = new ComponentName(context.getPackageName(), className);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(comp);
		intent.putExtra(SHORT_FLAG_KEY, flag);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, iconId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		context.setResult(Activity.RESULT_OK, shortcut);
	}
	
	public static void addShortcut(Activity context) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);

		String action = Intent.ACTION_MAIN;
		// Opens the caller's own activity class as a MAIN and LAUNCHER entry.
		Intent respondIntent = new Intent(context, context.getClass());
		respondIntent.setAction(action);
		respondIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, respondIntent);

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, R.drawable.ic_logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		context.sendBroadcast(shortcut);
	}
	
	/**
	 * Like addShortcut, but with a caller-given title, icon and target class, and the flag is
	 * stored on the launch intent.
	 */
	public static void addShortcut(Activity context, int titleId, int iconId, int flag, Class ownClass) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(titleId));
		shortcut.putExtra("duplicate", false);

		String action = Intent.ACTION_MAIN;
		Intent respondIntent = new Intent(context, ownClass);
		respondIntent.setAction(action);
		respondIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		respondIntent.putExtra(SHORT_FLAG_KEY, flag);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, respondIntent);

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, iconId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		context.sendBroadcast(shortcut);
	}
}
