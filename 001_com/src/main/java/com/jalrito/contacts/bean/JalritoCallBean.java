package com.jalrito.contacts.bean;

/**
 * Reply of telephone.php to a callback call, read with Gson: state 200 means placed, and cbsn
 * then identifies the call.
 */
public class JalritoCallBean {

	public int state;
	/**
	 * Read it only after checking that state is 200; for any other state it may be missing.
	 */
	public String cbsn;
	public String prompt;
}
