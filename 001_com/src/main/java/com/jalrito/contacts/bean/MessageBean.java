/*
 * A mutable holder for one message bubble, with private fields reached through accessors and
 * public MMS fields that callers set directly.
 */
package com.jalrito.contacts.bean;

/**
 * One bubble of the conversation screen, an SMS or an MMS. For an MMS, MMS_date is in seconds,
 * and msg_box 1 means received.
 */
public class MessageBean {

	private int id;
	private String address;
	private String date;
	private String text;
	private int layoutID;
	private boolean issend;

	public int msg_box;
	public int mid;
	public boolean isMMS;
	public String sub;
	public String ct_t;
	public String ct_l;
	public long MMS_date;

	/**
	 * Leaves every field at its default (id 0, null text, issend false) for callers that fill the
	 * fields one at a time.
	 */
	public MessageBean() {
	}

	/**
	 * Sets everything a plain SMS bubble needs except id. The public MMS fields keep their
	 * defaults, so isMMS stays false.
	 */
	public MessageBean(String address, String date, String text, int layoutID, boolean issend) {
		this.address = address;
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
		this.issend = issend;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public boolean getIssend() {
		return issend;
	}

	public void setIssend(boolean issend) {
		this.issend = issend;
	}
}
