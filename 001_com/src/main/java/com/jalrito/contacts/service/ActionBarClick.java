/*
 * Callback for the action bar back button, given an int flag.
 */
package com.jalrito.contacts.service;

/**
 * 点击后退的接口
 */
public interface ActionBarClick {
	void actionBarClickBack(int flag);
}
