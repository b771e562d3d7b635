/*
 * Reads enterprise address-list users through the shared base class. The constructor selects the
 * address-list action parameter and user cache key, and getAllDataFromCache reads the cached JSON
 * for that key and returns its list. The other lookups return null for any input.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.os.Handler;

import com.jalrito.contacts.bean.EnUser;
import com.jalrito.contacts.bean.EnUserListObj;

import java.util.List;

public class EnUserDao extends BaseCompanyAddressBookService<EnUser, EnUserListObj> {
	public EnUserDao(Class<EnUserListObj> jsonclazz, Context context, String phone, Handler mHandler) {
		super(jsonclazz, context, phone, mHandler);
		action_pram = ACTION_PARAM_ENTERPRISEADDRESSLIST;
		prefrenceKeyString = KEY_USER;
	}

	@Override
	public EnUser getDataByTelephoneNum(String telePhoneNum) {
		return null;
	}

	@Override
	public List<EnUser> getAllDataFromCache() {
		// Returns null when nothing is cached, when parsing throws, or when the parse yields null.
		String json = companyPreferenceUtil.getCacheJsonInfo(prefrenceKeyString);
		if (json != null) {
			try {
				EnUserListObj listObj = json2Obj(json, toJsonclazz);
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
	public EnUser getDataById(int Id) {
		return null;
	}

	@Override
	public List<EnUser> getDataListFromCacheByParentId(int parentId) {
		return null;
	}
}
