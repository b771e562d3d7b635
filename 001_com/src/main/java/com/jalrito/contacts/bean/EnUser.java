/*
 * A serializable value object for one enterprise member. Apart from plain accessors, its only
 * logic is the ordering in compareTo, which is built on one null-aware helper used for both keys.
 */
package com.jalrito.contacts.bean;

import java.io.Serializable;

/**
 * A member of the enterprise (Gson, enterprise.php action=addresslist). part_id is the
 * department id; is_register 1 means the member uses the app. Passed to CompanyCallActivity as
 * the Intent extra "companyUser".
 * Sorted by add_sort, then by spell; nulls come last.
 */
public class EnUser implements Serializable, Comparable<EnUser> {

	/**
	 * This is fixed so that an EnUser sent as an Intent extra deserializes back into the same
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String short_spell;
	private String spell;
	private String phone;
	private String position;
	private Integer part_id;
	private Integer is_register;
	private Integer add_sort;
	private Integer company_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShort_spell() {
		return short_spell;
	}

	public void setShort_spell(String short_spell) {
		this.short_spell = short_spell;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getPart_id() {
		return part_id;
	}

	public void setPart_id(Integer part_id) {
		this.part_id = part_id;
	}

	public Integer getIs_register() {
		return is_register;
	}

	public void setIs_register(Integer is_register) {
		this.is_register = is_register;
	}

	public Integer getAdd_sort() {
		return add_sort;
	}

	public void setAdd_sort(Integer add_sort) {
		this.add_sort = add_sort;
	}

	public Integer getCompany_id() {
		return company_id;
	}

	public void setCompany_id(Integer company_id) {
		this.company_id = company_id;
	}

	/**
	 * Spell is looked at only when add_sort ties. For example, add_sort 2 against 5 gives a
	 * negative result at once, while two null add_sort values fall through to spell.
	 */
	@Override
	public int compareTo(EnUser another) {
		int result = compare(add_sort, another.add_sort);
		if (result == 0) {
			result = compare(spell, another.spell);
		}
		return result;
	}

	/**
	 * Two nulls compare equal and null loses to any value, so a.compareTo(b) runs only when both
	 * are present. For example, compare(null, 3) is 1 and compare(3, null) is -1. For spell this
	 * is String.compareTo, which is case-sensitive, so "Li" sorts before "li".
	 */
	private static <T extends Comparable<T>> int compare(T a, T b) {
		if (a == null) {
			return b == null ? 0 : 1;
		}
		if (b == null) {
			return -1;
		}
		return a.compareTo(b);
	}
}
