package com.jalrito.contacts.bean;

/**
 * Result of ServerDaoImpl.register: registId is the "regid" the server returns on success.
 */
public class RegistResult extends ServerResult {

	/**
	 * Stays 0 unless registration succeeds, since regid is copied only then.
	 */
	public int registId;
}
