package com.jalrito.contacts.bean;

/**
 * Reply of an upload ({"state","prompt"}), read with Gson and only logged.
 */
public class UploadResultBean {

	private int state;
	private String prompt;

	@Override
	public String toString() {
		return "UploadResultBean [state=" + state + ", prompt=" + prompt + "]";
	}
}
