package com.jalrito.contacts.bean;

/**
 * The latest app version, read with Gson from "version": code is the version code, content the
 * change text, url the apk.
 */
public class VersonBean {

	/**
	 * A missing code reads as 0, which is never newer than an installed version code.
	 */
	private int code;
	private String content;
	private String url;

	public int getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
