package com.jalrito.contacts.bean;

/**
 * One call-log entry. When the log is grouped by number, count is the number of calls merged into
 * this entry, so it starts at 1.
 */
public class CallLogBean implements Cloneable {

	private int id;
	private String number;
	private String name;
	private int type;
	private String date;
	/**
	 * Starts at 1 because a new entry stands for its own single call.
	 */
	private int count = 1;
	private String phoneLocal;

	/** A copy of this entry, for a list that counts its calls apart. */
	public CallLogBean copy() {
		// clone() copies the fields shallowly; every field is a primitive or an immutable String,
		// so the copy shares nothing mutable.
		try {
			return (CallLogBean) clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen because the class implements Cloneable; it is rethrown unchecked
			// so callers need no try.
			throw new IllegalStateException(e);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPhoneLocal() {
		return phoneLocal;
	}

	public void setPhoneLocal(String phoneLocal) {
		this.phoneLocal = phoneLocal;
	}
}
