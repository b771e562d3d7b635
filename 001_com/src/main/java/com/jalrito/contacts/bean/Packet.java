package com.jalrito.contacts.bean;

/**
 * Result of ServerDaoImpl.getPacket, filled from "pocket" when state is 1: money is the balance,
 * time the minutes left.
 */
public class Packet extends ServerResult {

	public String phone;
	/**
	 * Both stay 0 unless state is 1, since only then are they filled.
	 */
	public int money;
	public int time;
	public boolean isVip;
}
