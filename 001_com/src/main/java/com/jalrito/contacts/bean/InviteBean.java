package com.jalrito.contacts.bean;

import java.util.List;

/**
 * Invite text read with Gson ({"title","content":[...]}); currentPhoneNum is set by the app to
 * the number the text was fetched for.
 */
public class InviteBean {

	public String title;
	public List<String> content;
	/**
	 * Not in the JSON, so Gson leaves it null until the app sets it.
	 */
	public String currentPhoneNum;
}
