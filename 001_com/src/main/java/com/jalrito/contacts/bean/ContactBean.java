package com.jalrito.contacts.bean;

/**
 * A contact with one phone number. pinyinNum and firstSpellNum are the name as T9 digits (full
 * pinyin, and first letters only), used by the dial search.
 */
public class ContactBean {

	/**
	 * CONTACT_ID from the Phone table, so several beans share it when one contact has several
	 * numbers.
	 */
	private int contactId;
	private String displayName;
	private String phoneNum;
	private String sortKey;
	/**
	 * Boxed, so it is null until it is set.
	 */
	private Long photoId;
	private String lookUpKey;
	/**
	 * Digits of the full pinyin; ContactsInfoService leaves it null when the sort key gives no
	 * full pinyin.
	 */
	private String pinyinNum;
	/**
	 * Digits of the first letters only; it is likewise null when that part of the sort key is
	 * missing.
	 */
	private String firstSpellNum;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public Long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public String getPinyinNum() {
		return pinyinNum;
	}

	public void setPinyinNum(String pinyinNum) {
		this.pinyinNum = pinyinNum;
	}

	public String getFirstSpellNum() {
		return firstSpellNum;
	}

	public void setFirstSpellNum(String firstSpellNum) {
		this.firstSpellNum = firstSpellNum;
	}
}
