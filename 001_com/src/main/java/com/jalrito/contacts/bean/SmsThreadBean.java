package com.jalrito.contacts.bean;

/**
 * One row of content://mms-sms/conversations (SmsUtils.getSmsThreads). contactNames is filled
 * later from the contacts, index by index with phoneNums.
 */
public class SmsThreadBean {

	public int thread_id;
	public long date;
	public int message_count;
	public String[] phoneNums;
	/**
	 * Null until it is filled; after that contactNames[i] is the name for phoneNums[i].
	 */
	public String[] contactNames;
	public String snippet;
	public int snippet_cs;
	public int read;
	public int has_attachment;
}
