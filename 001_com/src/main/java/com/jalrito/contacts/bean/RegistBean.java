package com.jalrito.contacts.bean;

/**
 * Reply of the old registration screen: state, and regid (the user's rank). code and prompt are
 * only printed.
 */
public class RegistBean {

	private int state;
	/**
	 * Kept as text, so comparing it directly is by string, where "10" sorts before "9".
	 */
	private String regid;
	private String code;
	private String prompt;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getCode() {
		return code;
	}

	public String getPrompt() {
		return prompt;
	}
}
