/*
 * Wraps text in an HTML font color tag and parses such markup into a styled Spanned.
 */
package com.jalrito.contacts.uitl;

import android.text.Html;
import android.text.Spanned;

public class ColorUtils {
	public static String addHtmlTag(String str, String color) {
	        return "<font color='" + color + "'>" + str + "</font>";
	 }
	 public static Spanned fromHtmlFont(String str) {
	        return Html.fromHtml(str);
	 }
}
