package com.jalrito.contacts.bean;

/**
 * One SMS or SMS thread: thread id and message count are kept as text, the date in milliseconds
 * (null until it is known).
 */
public class SMSBean {

	private String thread_id;
	/**
	 * Stays null when the bean is built with the no-arg constructor; parse it before counting with
	 * it.
	 */
	private String msg_count;
	private String msg_snippet;
	private String address;
	/**
	 * Boxed so that an unknown date (null) differs from epoch 0; unbox it only after a null check.
	 */
	private Long date;
	private String contact_name;

	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public SMSBean() {
	}

	public SMSBean(String thread_id, String msg_count, String msg_snippet) {
		this.thread_id = thread_id;
		this.msg_count = msg_count;
		this.msg_snippet = msg_snippet;
	}

	public String getThread_id() {
		return thread_id;
	}

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String getMsg_snippet() {
		return msg_snippet;
	}

	public void setMsg_snippet(String msg_snippet) {
		this.msg_snippet = msg_snippet;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
}
