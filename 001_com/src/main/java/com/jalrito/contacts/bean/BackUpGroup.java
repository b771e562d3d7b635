package com.jalrito.contacts.bean;

/**
 * One group of a backup, read back with Gson from the "groups" entries ({"id","gname"}).
 */
public class BackUpGroup {

	/**
	 * Only gname is mapped, so Gson skips the "id" key of each entry.
	 */
	private String gname;

	public String getGname() {
		return gname;
	}
}
