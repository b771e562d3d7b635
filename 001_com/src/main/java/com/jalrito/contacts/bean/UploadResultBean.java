package com.jalrito.contacts.bean;

/**
 * Reply of an upload ({"state","prompt"}), read with Gson; state 1 is success.
 */
public class UploadResultBean {

	/**
	 * Primitive, so a reply without "state" reads as 0, which is not success.
	 */
	private int state;
	private String prompt;

	public int getState() {
		return state;
	}

	public String getPrompt() {
		return prompt;
	}

	@Override
	public String toString() {
		return "UploadResultBean [state=" + state + ", prompt=" + prompt + "]";
	}
}
