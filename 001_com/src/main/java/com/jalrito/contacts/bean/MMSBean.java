package com.jalrito.contacts.bean;

import android.graphics.Bitmap;

/**
 * Content of one MMS (SmsUtils.getMMSContent): its text part and its image part.
 */
public class MMSBean {

	public String contentText;
	/**
	 * Holds a decoded Bitmap, so keeping a bean alive keeps its pixels in memory.
	 */
	public Bitmap bitmapImg;
}
