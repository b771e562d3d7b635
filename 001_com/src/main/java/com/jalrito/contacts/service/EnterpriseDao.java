/*
 * Reads enterprise records through the shared base class. The constructor selects the enterprise
 * action parameter and the company cache key, and getAllDataFromCache reads the cached JSON for
 * that key and returns its list. The other lookups return null for any input.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.os.Handler;

import com.jalrito.contacts.bean.Enterprise;
import com.jalrito.contacts.bean.EnterpriseListObj;

import java.util.List;

/**
 * 描述:获取企业名称信息
 * 
 */
public class EnterpriseDao extends BaseCompanyAddressBookService<Enterprise, EnterpriseListObj> {

	public EnterpriseDao(Class<EnterpriseListObj> jsonclazz, Context context, String phone, Handler mHandle) {
		super(jsonclazz, context, phone, mHandle);
		action_pram = ACTION_PARAM_ENTERPRISE;
		prefrenceKeyString = KEY_COMPANY;
	}

	@Override
	public Enterprise getDataByTelephoneNum(String telePhoneNum) {
		return null;
	}

	@Override
	public List<Enterprise> getAllDataFromCache() {
		// Returns null when nothing is cached, when parsing throws, or when the parse yields null.
		String json = companyPreferenceUtil.getCacheJsonInfo(prefrenceKeyString);
		if (json != null) {
			try {
				EnterpriseListObj listObj = json2Obj(json, toJsonclazz);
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
	public Enterprise getDataById(int id) {
		return null;
	}

	@Override
	public List<Enterprise> getDataListFromCacheByParentId(int parentId) {
		return null;
	}
}
