/*
 * Reads and writes the Android contacts provider through the Context's ContentResolver.
 * getContactsDetailById turns one contact's data rows into ContactsDetail beans. updateData writes
 * one such bean back as an insert, update or delete of a data row. getGroupMembers lists the
 * groups not marked deleted. The bean fields data_id, raw_contact_id, groupId and mimeType that
 * the reader fills are what updateData uses to choose its action. Each provider call catches its
 * own exceptions and prints or drops them, so a failure shows up as missing rows or an unchanged
 * database rather than as a thrown error.
 */
package com.jalrito.contacts.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.util.Log;

import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.bean.ContactsDetail;
import com.jalrito.contacts.bean.GroupMember;
import com.jalrito.contacts.cons.ContactMimetype;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * for contacts data.
 *
 */
public class ContactsDaoImpl implements ContactsDao {

	/**
	 * Used only to reach getContentResolver(), and held for the object's lifetime.
	 */
	private Context context;
	
	
	public ContactsDaoImpl(Context context) {
		super();
		this.context = context;
	}

	
	 
	@Override
	public List<ContactBean> getAllContacts() {
		return null;
	}
	
	@Override
	public List<ContactsDetail> getContactsDetailById(int rawid) {
		 long before = System.currentTimeMillis();
		 // The path segment is a contact id, so data rows from all of that contact's raw contacts
		 // come back in one query.
		 Uri uri = Uri.parse("content://com.android.contacts/contacts/" + rawid + "/data");
		 Cursor cursor = null;
		 List<ContactsDetail> contactsDetails = null;
		 try {
			 contactsDetails = new ArrayList<ContactsDetail>();
			 String[] projection = new String[]{Data._ID, Data.DATA1, Data.DATA2, Data.MIMETYPE, Data.RAW_CONTACT_ID};  
			 // Sorting by MIMETYPE keeps rows of the same kind next to each other in the returned
			 // list.
			 cursor =  context.getContentResolver().query(uri, projection, null, null, Data.MIMETYPE);
	    	while (cursor.moveToNext()) {
	    		String mimetype = cursor.getString(3);
	    		rawid = cursor.getInt(4);// id是联系人id, 插入data要用raw_contact_id
	    		int data_id = cursor.getInt(0);
	    		String mimetypeName = ContactMimetype.getMimetypeName(mimetype);
	    		// Rows whose mimetype gets no name from ContactMimetype are left out of the list
	    		// entirely.
	    		if (mimetypeName == null) continue;
	    		String typeValue = cursor.getString(1);
	    		if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
	    			// 分组行的data1是分组id，需要再查出分组名称
	    			Cursor cursor2 = null;
	    			 try {
						 // data1 of a membership row holds the group's _id. If no group has that
						 // id, moveToFirst fails and getString throws, and the catch below drops
						 // just this row.
						 cursor2 = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{Groups.TITLE}, Groups._ID + " = " + typeValue, null, null);
						 cursor2.moveToFirst();
						 String typeValue2 = cursor2.getString(0);
						 
						 // The last argument is always false here, because a membership row's
						 // mimetype never equals the phone type.
						 ContactsDetail contactsDetail = new ContactsDetail(mimetype, mimetypeName, typeValue2, Phone.CONTENT_ITEM_TYPE.equals(mimetype));
						 contactsDetail.groupId = typeValue;
						 contactsDetail.data_id = data_id;
						 contactsDetail.raw_contact_id = rawid;
						 contactsDetails.add(contactsDetail);
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (cursor2 != null) cursor2.close();
					}
	    		}else {
	    			ContactsDetail contactsDetail = new ContactsDetail(mimetype, mimetypeName, typeValue, Phone.CONTENT_ITEM_TYPE.equals(mimetype));
	    			contactsDetail.data_id = data_id;
	    			contactsDetail.raw_contact_id = rawid;
					contactsDetails.add(contactsDetail);
	    		}
	            //需要的时候只需要找到对应数据的data1和mimetype
	        }
	        
	        
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}

        long after = System.currentTimeMillis();
        if (contactsDetails != null) {
        	String m = GroupMembership.CONTENT_ITEM_TYPE;
			boolean hasGoup = false;
        	for (ContactsDetail k : contactsDetails) {
        		if ( m.equals(k.mimeType)) {
					hasGoup = true;
					break;
        		}
			}
        	// When no membership row was found, a '未分组' entry is appended so callers always see a
        	// group line. It carries the raw_contact_id of the last row read, or the original
        	// contact id if the cursor was empty, and groupId is not assigned here.
        	if (!hasGoup) {
				ContactsDetail k = new ContactsDetail(m, "分组", "未分组", false); 
				contactsDetails.add(k);
				k.raw_contact_id = rawid;
        	}
        }
        
       
		return contactsDetails;
	}

	@Override
	public void updateData(ContactsDetail contactsDetail) {
		ContentValues values = new ContentValues();
		values.clear();
		// DATA1 gets the group id for membership beans and the displayed value for every other
		// kind.
		if (contactsDetail.groupId != null) {
			values.put(Data.DATA1, contactsDetail.groupId);	
		}else values.put(Data.DATA1, contactsDetail.typeValue);	
		try {
			int i = 0;
			// A negative data_id marks a bean with no provider row yet, so a new data row is
			// inserted under raw_contact_id.
			if (contactsDetail.data_id < 0) {
				if (GroupMembership.CONTENT_ITEM_TYPE.equals(contactsDetail.mimeType)) {
					if (contactsDetail.groupId == null) {
						return;// 未分组: 不插入分组行
					}
					// A membership insert carries only the group id in DATA1 before the mimetype
					// and raw contact id are added.
					values.clear();
					values.put(Data.DATA1, contactsDetail.groupId);
				}
				values.put(Data.MIMETYPE, contactsDetail.mimeType);	
				values.put(Data.RAW_CONTACT_ID, contactsDetail.raw_contact_id);
				context.getContentResolver().insert(Data.CONTENT_URI, values);	
			}else {
				// For an existing row, a membership bean whose groupId is null removes that
				// membership. Any other bean overwrites DATA1 in place, matched by _id.
				if ( contactsDetail.groupId == null && GroupMembership.CONTENT_ITEM_TYPE.equals(contactsDetail.mimeType)) {
					//删除分组
					context.getContentResolver().delete(Data.CONTENT_URI, Data._ID+" = "+contactsDetail.data_id, null);
				}else {
					i = context.getContentResolver().update(Data.CONTENT_URI, values, Data._ID+"="+contactsDetail.data_id, null);
				}
			}
			// i stays 0 on insert and delete, so only an update logs a real row count.
			Log.d("test", "update=" + i);


		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public List<GroupMember> getGroupMembers () {
		Cursor cursor = null;
		List<GroupMember> groupMembers = null;
		try {
			groupMembers = new ArrayList<GroupMember>();
			// DELETED = 0 keeps out groups marked for deletion. The columns come back as _id then
			// title, matching the getInt(0) and getString(1) reads.
			cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{Groups._ID, Groups.TITLE}, Groups.DELETED + "=?", new String[]{"0"}, null);
			while(cursor.moveToNext()) {
				GroupMember groupMember = new GroupMember();
				groupMember.id = cursor.getInt(0);
				groupMember.title = cursor.getString(1);
				groupMembers.add(groupMember);
			}
		} catch (Exception e) {
			// The exception is dropped, so the caller gets whatever groups were read before it,
			// possibly an empty list.
			e.toString();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d("test",groupMembers.toString());
		return groupMembers;
	}
}
