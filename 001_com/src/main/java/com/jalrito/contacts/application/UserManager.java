/*
 * Lazily created process-wide holder for the user's uid, stored through the PreferenceUtils helper
 * under "uid". setUid writes through and remembers the value, and getUid reads the stored value,
 * passing that remembered value as the second argument.
 */
package com.jalrito.contacts.application;

import com.jalrito.contacts.uitl.PreferenceUtils;

public class UserManager {
	private static UserManager instance;

	private int uid;
	
	private UserManager() {
		
	}
	
	public static final String PRE_FILE_USER = "user_";

	public static final String PRE_KEY_USER_UID = "uid";
	private String currentPhoneNum;
	private int currentUserUid;
	
	public static synchronized UserManager getInstance() {
		if(instance == null) {
			instance = new UserManager();
		}
		return instance;
	}
	
	/**
	 * Before any setUid in this process the value passed is 0.
	 */
	public int getUid() {
		return PreferenceUtils.getInstance().getInt(PRE_KEY_USER_UID, currentUserUid);
	}
	public void setUid(int uid) {
		this.uid = uid;
		PreferenceUtils.getInstance().putInt(PRE_KEY_USER_UID, uid);
		currentUserUid=uid;
	}
}
