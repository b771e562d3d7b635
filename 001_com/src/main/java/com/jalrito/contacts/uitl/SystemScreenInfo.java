/*
 * Screen size is read once when the class loads; later rotation or display changes do not update
 * it.
 */
package com.jalrito.contacts.uitl;

import android.content.res.Resources;

/**
 * 屏幕宽高(像素)
 */
public class SystemScreenInfo {
	public static int SYS_SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int SYS_SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
}
