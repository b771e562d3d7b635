package com.jalrito.contacts.bean;

/**
 * A contact group (Groups._ID, Groups.TITLE).
 */
public class GroupMember {

	public int id;
	public String title;

	@Override
	public String toString() {
		// Prints both fields so that logged groups can be told apart when their titles repeat.
		return "GroupMember [id=" + id + ", title=" + title + "]";
	}
}
