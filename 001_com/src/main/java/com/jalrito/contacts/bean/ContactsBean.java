package com.jalrito.contacts.bean;

/**
 * A recently contacted contact (ContactsUtil.getLastContactedContacts).
 */
public class ContactsBean {

	public String name;
	public String number;
	public int contactId;
	/**
	 * Primitive long, so an unset photo id reads as 0, never null.
	 */
	public long photoId;
}
