package com.jalrito.contacts.bean;

/**
 * One data row of a contact (name, phone, group membership...). data_id is the _id of the row in
 * the Data table; it stays below zero for a row that does not exist yet, which makes
 * ContactsDaoImpl.updateData insert it. For a group row, typeValue is the group title and groupId
 * the group id.
 */
public class ContactsDetail {

	public String mimeType;
	public String typeName;
	public String typeValue;
	public boolean isPhone;
	public String groupId;
	/**
	 * Starts at -1, so every newly built detail is inserted unless a stored _id is copied in.
	 */
	public int data_id = -1;
	/**
	 * The constructor does not set it, so it stays 0 until assigned.
	 */
	public int raw_contact_id;

	public ContactsDetail(String mimeType, String typeName, String typeValue, boolean isPhone) {
		this.mimeType = mimeType;
		this.typeName = typeName;
		this.typeValue = typeValue;
		this.isPhone = isPhone;
	}
}
