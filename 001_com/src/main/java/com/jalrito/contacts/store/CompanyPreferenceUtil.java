/*
 * Caches JSON strings for one account's company address book. The SharedPreferences file is named
 * with the Base64 of COMPANY_ADDRESS_BOOK_ plus the id, and values are stored Base64-encoded and
 * decoded on read.
 */
package com.jalrito.contacts.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrito.contacts.uitl.Base64;

public class CompanyPreferenceUtil {
	
	// 官方通讯录的缓存
	public static final String COMPANY_ADDRESS_BOOK = "COMPANY_ADDRESS_BOOK_";

	private SharedPreferences companyAddressBookPreferences = null;
	
	public CompanyPreferenceUtil(Context mContext, String choseCountId) {
		// With a null id the preferences stay null, so every method then does nothing or returns
		// null.
		if(choseCountId != null)
		companyAddressBookPreferences = 
				mContext.getSharedPreferences(Base64.encode((COMPANY_ADDRESS_BOOK + choseCountId).getBytes()), Context.MODE_PRIVATE);
	}
	
	public void clearAll() {
		if(companyAddressBookPreferences != null) {
			SharedPreferences.Editor edit = companyAddressBookPreferences.edit();
			edit.clear();
			edit.commit();
		}
	}
	
	public void saveCachJson(String key, String jsonValue) {
		if(companyAddressBookPreferences != null) {
			SharedPreferences.Editor edit = companyAddressBookPreferences.edit();
			// A null value writes nothing, though the commit still runs; the bytes use the
			// platform default charset in both directions.
			if(jsonValue != null)
			edit.putString(key, Base64.encode(jsonValue.getBytes()));
			edit.commit();
		}
	}
	
	public String getCacheJsonInfo(String key) {
		String rValue = null;
		if(companyAddressBookPreferences != null) {
			String jsonDes = companyAddressBookPreferences.getString(key, null);
			if(jsonDes != null)
			rValue = new String(Base64.decode(jsonDes));
		}
		return rValue;
	}
}
