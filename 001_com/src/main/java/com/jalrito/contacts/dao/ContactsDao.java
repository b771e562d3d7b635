package com.jalrito.contacts.dao;

import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.bean.ContactsDetail;
import com.jalrito.contacts.bean.GroupMember;

import java.util.List;

/***
 *
 * 管理联系人数据
 *
 */
public interface ContactsDao {
	
	/**
	 * 获取所有联系人
	 */
	public List<ContactBean> getAllContacts();

	/**
	 * 通过一个id获取所以联系人详细信息
	 */
	public List<ContactsDetail> getContactsDetailById(int id);
	
	/**
	 * 更新对应data数据
	 */
	public void updateData(ContactsDetail contactsDetail);
	
	/**
	 * 获取分组列表
	 */
	public List<GroupMember> getGroupMembers();
	
}
