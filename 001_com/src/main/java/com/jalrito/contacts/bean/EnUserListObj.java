package com.jalrito.contacts.bean;

import java.util.List;

/**
 * Reply of enterprise.php, read with Gson: {"state":int,"list":[EnUser...]}.
 */
public class EnUserListObj {

	/**
	 * Stays null when the reply has no "list" key, so guard it before use.
	 */
	public List<EnUser> list;
}
