package com.jalrito.contacts.bean;

/**
 * Result of ServerDaoImpl.login, filled from "userinfo" when state is 1.
 */
public class User extends ServerResult {

	public String phone;
	public String uid;
	public boolean isLogin;
}
