/*
 * Reads departments for the company address book through the shared base class. The constructor
 * selects the department action parameter and cache key, and getAllDataFromCache reads the cached
 * JSON for that key and returns its list. The other lookups return null for any input.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.os.Handler;

import com.jalrito.contacts.bean.Department;
import com.jalrito.contacts.bean.DepartmentListObj;

import java.util.List;

public class DepartmentDao extends BaseCompanyAddressBookService<Department, DepartmentListObj> {
	public DepartmentDao(Class<DepartmentListObj> jsonclazz, Context context, String phone, Handler mHandler) {
		super(jsonclazz, context, phone, mHandler);
		action_pram = ACTION_PARAM_DEPARTMENT;
		prefrenceKeyString = KEY_DEPARTMENT;
	}

	@Override
	public Department getDataByTelephoneNum(String telePhoneNum) {
		return null;
	}

	@Override
	public List<Department> getAllDataFromCache() {
		// Returns null when nothing is cached, when parsing throws, or when the parse yields null.
		String json = companyPreferenceUtil.getCacheJsonInfo(prefrenceKeyString);
		if (json != null) {
			try {
				DepartmentListObj listObj = json2Obj(json, toJsonclazz);
				if (listObj != null) {
					return listObj.list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Department getDataById(int id) {
		return null;
	}

	@Override
	public List<Department> getDataListFromCacheByParentId(int parentId) {
		return null;
	}
}
