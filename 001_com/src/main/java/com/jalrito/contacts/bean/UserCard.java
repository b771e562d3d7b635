package com.jalrito.contacts.bean;

/**
 * The user's card. Read with Gson from "usercard", or built from the card screen. gender: 0
 * female, 1 male, -1 not given; photo is the URL of the head picture.
 */
public class UserCard {

	private String username;
	/**
	 * Primitive int: callers must pass -1 for "not given", because 0 already means female.
	 */
	private int gender;
	private String birthday;
	private String company;
	private String school;
	private String profession;
	/**
	 * The constructor does not set it, so only Gson fills it and a card built on the screen has a
	 * null photo.
	 */
	private String photo;

	public UserCard(String username, int gender, String birthday, String company, String school,
			String profession) {
		this.username = username;
		this.gender = gender;
		this.birthday = birthday;
		this.company = company;
		this.school = school;
		this.profession = profession;
	}

	public String getUsername() {
		return username;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCompany() {
		return company;
	}

	public String getSchool() {
		return school;
	}

	public String getProfession() {
		return profession;
	}

	public String getPhoto() {
		return photo;
	}
}
