/*
 * Wraps the Android contacts and SMS providers in static helpers that look up names and contact
 * beans by phone number, list groups and their members, add, update and delete contacts, read the
 * highest row ids, and list recently contacted numbers. Reads use ContentResolver cursors that
 * each method opens and closes itself. Writes to contacts use ContentProviderOperation batches,
 * where data rows point back to the raw contact inserted first. Group listings collect contact ids
 * and build each bean through getContactsById. addContactPhones restores a backup list by calling
 * addContact for numbers not yet stored and reporting progress to a Handler with the
 * HANDLER_CONTACT_RESTORE_* codes.
 */
package com.jalrito.contacts.uitl;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.jalrito.contacts.bean.BackUpBean;
import com.jalrito.contacts.bean.BackUpGroup;
import com.jalrito.contacts.bean.ContactBean;
import com.jalrito.contacts.bean.ContactsBean;
import com.jalrito.contacts.bean.GroupBean;
import com.jalrito.contacts.service.T9Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsUtil {

	
	/**
	 * Message.what codes that addContactPhones sends: START (100) carries the total in arg1;
	 * LOADING (105) carries the total in arg1, the 1-based position in arg2 and "name:number" in
	 * obj; SUCCESS (200) follows the loop.
	 */
	public static final int HANDLER_CONTACT_RESTORE_START = 100;
	public static final int HANDLER_CONTACT_RESTORE_LOADING = HANDLER_CONTACT_RESTORE_START + 5;
	public static final int HANDLER_CONTACT_RESTORE_SUCCESS = HANDLER_CONTACT_RESTORE_START + 100;
	
	/**
	 * Projection for getSMSThreadId; column 0 is the only column read.
	 */
	public static String[] SMS_COLUMNS = new String[]{"thread_id"};
	
	/**
	 * Matches the address anywhere inside the stored address, because the LIKE pattern wraps it in
	 * % on both sides. Returns the thread_id of the first row in provider order, or "" when no
	 * message matches.
	 */
	public static String getSMSThreadId(Context context, String adddress){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://sms");
		Cursor cursor = resolver.query(uri,SMS_COLUMNS," address like ? ", new String[]{"%"+adddress+"%"}, null);
		String threadId = "";
        if (cursor != null && cursor.getCount() <= 0) {
        	cursor.close();
        }else{
        	cursor.moveToFirst();
        	threadId = cursor.getString(0);
        	cursor.close();
        }
        return threadId;
	}
	
	
	/**
	 * Removes every "+86" occurrence, then looks for an exact match on Phone.NUMBER, so "+86123"
	 * is queried as "123". The loop overwrites name, so the last matching row wins. With no match
	 * or a null cursor, the stripped number itself is returned.
	 */
	public static String getPersonName(Context context, String phoneNum) {
		if(phoneNum != null && phoneNum.contains("+86")){
			phoneNum = phoneNum.replace("+86", "");
		}
		String[] columns = new String[] { Phone.DISPLAY_NAME };
		Uri uri = Phone.CONTENT_URI;
		String selection = Phone.NUMBER + " = ?" ;
        Cursor peoplesName = context.getContentResolver().query(uri,columns,selection,new String[]{String.valueOf(phoneNum)},null);
        String name = phoneNum;
        if(peoplesName!=null){
        		for (int i = 0; i < peoplesName.getCount(); i++) {		
        			peoplesName.moveToPosition(i);
        			name = peoplesName.getString(peoplesName.getColumnIndex(Phone.DISPLAY_NAME)); 
        	}
            peoplesName.close();
        }
		return name;
	}
	
	/**
	 * Returns null when no phone row matches exactly. The bean's contactId holds the
	 * RAW_CONTACT_ID of the first row, not Contacts._ID. Its phone number is the stripped input
	 * rather than the stored value.
	 */
	public static ContactBean getContactsByPhonum(Context context, String phoneNum) {
		if(phoneNum != null && phoneNum.contains("+86")){
			phoneNum = phoneNum.replace("+86", "");
		}
		String[] parm = new String[] { Phone.DISPLAY_NAME,Phone.NUMBER,Phone.RAW_CONTACT_ID};
		Uri uri = Phone.CONTENT_URI;
		String selection = Phone.NUMBER + " = ?" ;
        Cursor cursor = context.getContentResolver().query(uri,parm,selection,new String[]{String.valueOf(phoneNum)},null);
      

		ContactBean bean = null;
        if(cursor !=null){
        	if(cursor != null && cursor.getCount() > 0){
        		cursor.moveToFirst();
        		bean = new ContactBean();

        		String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)); 
        		int raw_contact_id = cursor.getInt(cursor.getColumnIndex(Phone.RAW_CONTACT_ID)); 
        		
        		bean.setDisplayName(name);
        		bean.setContactId(raw_contact_id);
        		bean.setPhoneNum(phoneNum);
        	}
        	cursor.close();
        }
        
		return bean;
	}
	
	
	public static void getContactInfoByRawContactsId(int raw_contacts_id){
		String[] columns = new String[]{Data.RAW_CONTACT_ID,Data.MIMETYPE,Data.DATA1};
		
	}

	/**
	 * Builds one "?" placeholder per input number, so three numbers give the selection "number in
	 * ( ?,?,? ) " with the numbers as arguments. The map is keyed by the stored number and keeps
	 * cursor order. When two rows share a number, the later row's name replaces the earlier one.
	 */
	public static Map<String, String> getPersonNames(Context context, String[] phoneNumArr) {
		String[] parm = new String[] { Phone.DISPLAY_NAME,Phone.NUMBER};
		String[] selectionArgs = null;
		StringBuffer sBuffer = new StringBuffer();
		if(phoneNumArr !=null){
			selectionArgs = new String[phoneNumArr.length];
			for(int i = 0;i < phoneNumArr.length; i++){
				sBuffer.append("?").append(",");
				selectionArgs[i] = String.valueOf(phoneNumArr[i]);
			}
			// Drops the trailing comma, turning "?,?," into "?,?".
			if(sBuffer.length() >0){
				sBuffer.deleteCharAt(sBuffer.length()-1);
			}
		}
		Uri uri = Phone.CONTENT_URI;

		String selection = Phone.NUMBER + " in ( " + sBuffer.toString() + " ) " ;
        Cursor cursor = context.getContentResolver().query(uri,parm,selection,selectionArgs,null);
      
        // Stays null only when the query returns no cursor; an empty cursor gives an empty map.
        Map<String, String> map = null;
        if(cursor !=null){
        	map = new LinkedHashMap<String, String>();
    		String name;
    		String number;
        	for (int i = 0; i < cursor.getCount(); i++) {
        		cursor.moveToPosition(i);
        		name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
        		number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        		map.put(number, name);
        	}
        	cursor.close();
        }
        
		return map;
	}
	
	
	/**
	 * Lists only groups whose DELETED flag is 0 and whose title is neither null nor empty. Returns
	 * null rather than an empty list when no group qualifies.
	 */
	public static List<GroupBean> getAllContactsGroup(Context context) {
		String[] projection = {ContactsContract.Groups._ID , ContactsContract.Groups.TITLE }; 
		
		String where = ContactsContract.Groups.DELETED + " = ? ";
		String[] selectionArgs = new String[] {"0"};
		List<GroupBean> groupBeans = null;
		Cursor cur = context.getContentResolver().
								query(ContactsContract.Groups.CONTENT_URI, projection, where, selectionArgs, null);   
	    // 游标移到开头  
		cur.moveToFirst();  
	    // 游标移动  
		while (!cur.isAfterLast()) {  
			if(cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE))!=null
					&& !"".equals(cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE)))){
				
	        	// The group id is the Groups._ID row id, which other methods pass as a group row
	        	// id.
	        	GroupBean groupBean = new GroupBean();
	        	groupBean.setId(cur.getInt(cur.getColumnIndex(ContactsContract.Groups._ID)));
				groupBean.setName(cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE)));
				
				if(groupBeans == null){
					groupBeans = new ArrayList<GroupBean>();
				}
				groupBeans.add(groupBean);
			}
	       cur.moveToNext();  
	    }  
	    if (cur != null) {  
	       cur.close();  
	    } 
	    return groupBeans;
	}
	
	/**
	 * The subquery picks raw contacts that own a data row with mimetype_id 11 and data1 equal to
	 * gid; gid is an int concatenated into the SQL. The projection reads CONTACT_ID, so several
	 * raw contacts of one contact collapse into one key. Ids that getContactsById cannot turn into
	 * a bean are dropped.
	 */
	public static List<ContactBean> getContactsByGroupId(Context context, int gid) {
		
		String where = "mimetype_id = 11 AND " + Data.DATA1 + " = " + gid;
		
		
		String[] projection = {Data.CONTACT_ID};
		Cursor rawContactIdCur = context.getContentResolver().query(RawContacts.CONTENT_URI, 
								projection, "_id in(select raw_contact_id from data where " + where + ")", 
								null, " " + RawContacts.DISPLAY_NAME_PRIMARY + "  COLLATE LOCALIZED asc ");
		
		// The map serves as a set of contact ids; the value 1 is never read.
		Map<Integer, Integer> contactMap = new HashMap<Integer, Integer>();
		while(rawContactIdCur.moveToNext()){
			int CONTACT_ID = rawContactIdCur.getInt(0);
			contactMap.put(CONTACT_ID, 1);
		}
		
		rawContactIdCur.close();
		// HashMap key order is unrelated to the display-name order of the query, so the returned
		// list is not sorted by name.
		Set<Integer> set = contactMap.keySet();
		Iterator<Integer> iter = set.iterator();
		List<ContactBean> beans = new ArrayList<ContactBean>();
		while(iter.hasNext()){
			Integer current = iter.next();
			ContactBean cb = getContactsById(context, current);
			if(cb!=null){
				beans.add(cb);
			}
		}
		
		return beans;
	}

	/**
	 * The complement of getContactsByGroupId: raw contacts with no data row of mimetype_id 11. The
	 * de-duplication and bean building work the same way.
	 */
	public static List<ContactBean> getAllContactNotInGroup(Context context) {
		
		String where = " _id not in(select distinct raw_contact_id from data where mimetype_id = 11) ";
		
		
		String[] projection = {Data.CONTACT_ID};
		Cursor rawContactIdCur = context.getContentResolver().query(RawContacts.CONTENT_URI, 
								projection, where, 
								null, " " + RawContacts.DISPLAY_NAME_PRIMARY + "  COLLATE LOCALIZED asc ");
		
		Map<Integer, Integer> contactMap = new HashMap<Integer, Integer>();
		while(rawContactIdCur.moveToNext()){
			int CONTACT_ID = rawContactIdCur.getInt(0);
			contactMap.put(CONTACT_ID, 1);
		}
		
		rawContactIdCur.close();
		Set<Integer> set = contactMap.keySet();
		Iterator<Integer> iter = set.iterator();
		List<ContactBean> beans = new ArrayList<ContactBean>();
		while(iter.hasNext()){
			Integer current = iter.next();
			ContactBean cb = getContactsById(context, current);
			if(cb!=null){
				beans.add(cb);
			}
		}
		
		return beans;
	
	}
    
	

	/**
     * 根据id删除联系人
     * @param context
     * @return
     */
    public static int deleteContactsById(Context context, int id) {

		ContentResolver resolver = context.getContentResolver();
		// The delete targets the aggregate contact URI, not a raw contact.
		Uri deleteUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
		Uri uri = Contacts.getLookupUri(context.getContentResolver(), deleteUri);
		// -1 marks that no delete was attempted; otherwise the provider's deleted-row count
		// (possibly 0) is returned.
		int resultCnt = -1;
		if(uri != Uri.EMPTY){
			resultCnt = resolver.delete(deleteUri, null, null);
		}
	
		return resultCnt;
    }

    /**
     * 新增联系人
     * @param context
     * @param name 姓名
     * @param phone 手机号
     * @param groupId 群组id, 不大于0时不加入分组
     * @return
     */
    public static int addContact(Context context,String name, String phone, int groupId) throws Exception{

    	// The raw contact insert must stay at index 0 of the batch, because every later operation
    	// uses withValueBackReference(..., 0) to take its new id as raw_contact_id.
    	Uri uri = ContactsContract.RawContacts.CONTENT_URI;
    	ContentResolver resolver = context.getContentResolver();
    	
    	ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    	       ContentProviderOperation op1 = ContentProviderOperation.newInsert(uri) 
    	       .withValue("account_name", null) 
    	           .build(); 
    	           operations.add(op1);
    	// Name, phone and membership rows all go into the generic Data table, with their kind set
    	// by mimetype.
    	uri = ContactsContract.Data.CONTENT_URI;
    	 // 添加姓名
    	       ContentProviderOperation op2 = ContentProviderOperation.newInsert(uri) 
    	       .withValueBackReference("raw_contact_id", 0) 
    	           .withValue("mimetype", StructuredName.CONTENT_ITEM_TYPE) 
    	           .withValue("data1", name) 
    	           .build(); 
    	       operations.add(op2); 
    	       //-add phone
    	      ContentProviderOperation op3 = ContentProviderOperation.newInsert(uri) 
    	           .withValueBackReference("raw_contact_id", 0) 
    	           .withValue("mimetype", Phone.CONTENT_ITEM_TYPE) 
    	           .withValue("data1", phone) 
    	           .build();  
    	       operations.add(op3); 
 
    	      
    	//插入到分组
    	if(groupId > 0){
		    ContentProviderOperation op4 = ContentProviderOperation
		                    .newInsert(uri)
		                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
		                    .withValue(Data.MIMETYPE,
		                                    GroupMembership.CONTENT_ITEM_TYPE)
		                    .withValue(GroupMembership.GROUP_ROW_ID, groupId)
		                    .build();
		    operations.add(op4);
    	}

    	// The batch runs in list order; RemoteException or OperationApplicationException propagate
    	// through the declared throws Exception.
    	ContentProviderResult[] res = resolver.applyBatch("com.android.contacts", operations);
    	int raw_contacts_id = 0;
    	// res[0] is the raw contact insert, whose URI ends in the new row id, so
    	// ".../raw_contacts/57" yields 57. If no URI is returned or parsing fails, the method
    	// returns 0.
    	if(res != null && res.length >0 && null!=res[0] && null!=res[0].uri){
    		String s = res[0].uri.getLastPathSegment();  
    		System.out.println("lastPathSegment:"+s);  
    		try{
    			raw_contacts_id = Integer.parseInt(s);
    		}catch(Exception e){}
    	}
    	
		return raw_contacts_id;
    	
    }
    
	/**
	 * Deletes at once, outside any batch, the membership row linking raw contact id to group row
	 * groupId. Provider exceptions are logged and swallowed, so callers cannot tell whether a row
	 * was removed.
	 */
	public static void moveOutOfGroup(Context context, String groupId, long id){
    	String where = Data.RAW_CONTACT_ID + " = ? "
    			+ " AND " + Data.MIMETYPE + " = ? "
    			+ " AND " + GroupMembership.GROUP_ROW_ID + " = ? ";
    	
    	String[] selectionArgs = new String[]{String.valueOf(id), GroupMembership.CONTENT_ITEM_TYPE, groupId};
    	
    	try{
    		context.getContentResolver().delete(Data.CONTENT_URI, where, selectionArgs);
    	}catch(Exception e){
    		Log.e("HomeEditPerson", "================>" + e + "==========" + groupId + "==========" + id);
    	}
	}

    /**
     * 更新联系人
     * @param context
     * @param name 姓名
     * @param oldPhone 原手机号, 只更新这一个号码
     * @param phone 手机号
     * @param groupId 群组id, 不大于0时移出原分组
     * @throws android.os.RemoteException
     * @throws android.content.OperationApplicationException
     */
    public static void updateContactById(Context context, int id, String name, String oldPhone, String phone, int groupId, String jiuid) 
    		throws RemoteException, OperationApplicationException{

    	// Both updates match by raw contact id, so id must be a raw contact id, not an aggregate
    	// contact id.
    	Uri uri = ContactsContract.Data.CONTENT_URI;
    	ContentResolver resolver = context.getContentResolver();
    	ArrayList<ContentProviderOperation> operations = new  ArrayList<ContentProviderOperation>();

    	// Only the phone row of this raw contact that holds the old number is updated.
    	ContentProviderOperation lOperation = ContentProviderOperation
    	        .newUpdate(uri)
    	        .withSelection("raw_contact_id=? AND mimetype = ? AND data1 = ?",new String[] { String.valueOf(id) , ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, oldPhone })
    	        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
    	        .build();
    	operations.add(lOperation);

    	// Renames every structured-name row of the raw contact by writing DISPLAY_NAME.
    	ContentProviderOperation lOperation2 = ContentProviderOperation
    	        .newUpdate(uri)
    	        .withSelection("raw_contact_id=? AND mimetype = ?",new String[] { String.valueOf(id) , ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE })
    	        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
    	        .build();
    	operations.add(lOperation2);
    	
    	
    	//插入到分组
    	if(groupId > 0){
    		// The old membership (jiuid) is removed right away, before the batch runs, so it stays
    		// removed even if applyBatch later throws.
    		moveOutOfGroup(context, jiuid, id);
		    // The raw contact already exists, so the id is written directly instead of through a
		    // back reference.
		    ContentProviderOperation op4 = ContentProviderOperation
		                    .newInsert(uri)
		                    .withValue(Data.RAW_CONTACT_ID, id)
		                    .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
		                    .withValue(GroupMembership.GROUP_ROW_ID, groupId)
		                    .build();
		    operations.add(op4);
    	}else{
    		// With groupId 0 or below the contact only leaves its old group and joins none.
    		Log.e("ContactsUtil", "原分组id"+jiuid+"联系人id"+id);
			//在原分组上处理
    		moveOutOfGroup(context, jiuid, id);
    	}

    	// Only the phone update, the name update and any new membership are in this batch; group
    	// removal already happened above.
    	resolver.applyBatch("com.android.contacts", operations);
    }


    /**
     * Appends "limit 1" to the descending sort clause so the provider returns only the top _id.
     * Returns 0 when the table is empty, the cursor is null or reading throws.
     */
    public static int getMaxRawContactId(Context context) {
    	Uri rawContacUri = RawContacts.CONTENT_URI;
    	String columns[] = new String[]{RawContacts._ID};
    	Cursor cursor = context.getContentResolver().query(rawContacUri, columns, null, 
    			                                  null, RawContacts._ID + " desc limit 1");
        int raw_contact_maxid = 0;  
        try{
            if(cursor != null && cursor.getCount() > 0){  
            	cursor.moveToFirst();
                raw_contact_maxid = cursor.getInt(0);  
            }  
        }catch(Exception e){  
            
        }finally{  
        	if(cursor != null){  
           		cursor.close();  
           	}  
        }  
        System.out.println("raw_contact_maxid="+raw_contact_maxid);
        return raw_contact_maxid;

    }
    
    /**
     * Same pattern as getMaxRawContactId, applied to the Groups table.
     */
    public static int getMaxGroupId(Context context) {
    	Uri uri = ContactsContract.Groups.CONTENT_URI;
    	String columns[] = new String[]{ContactsContract.Groups._ID};
    	Cursor cursor = context.getContentResolver().query(uri, columns, null, 
    			                                  null, ContactsContract.Groups._ID + " desc limit 1");
        int raw_contact_maxid = 0;  
        try{
            if(cursor != null && cursor.getCount() > 0){  
            	cursor.moveToFirst();
                raw_contact_maxid = cursor.getInt(0);  
            }  
        }catch(Exception e){  
            
        }finally{  
        	if(cursor != null){  
           		cursor.close();  
           	}  
        }  
        System.out.println("raw_group_maxid="+raw_contact_maxid);
        return raw_contact_maxid;

    }
    
    /**
     * Same pattern as getMaxRawContactId, applied to the Data table.
     */
    public static int getMaxDataId(Context context) {
    	Uri uri = ContactsContract.Data.CONTENT_URI;
    	String columns[] = new String[]{ContactsContract.Data._ID};
    	Cursor cursor = context.getContentResolver().query(uri, columns, null, 
    			                                  null, ContactsContract.Data._ID + " desc limit 1");
        int raw_contact_maxid = 0;  
        try{
            if(cursor != null && cursor.getCount() > 0){  
            	cursor.moveToFirst();
                raw_contact_maxid = cursor.getInt(0);  
            }  
        }catch(Exception e){  
            
        }finally{  
        	if(cursor != null){  
           		cursor.close();  
           	}  
        }  
        System.out.println("raw_data_maxid="+raw_contact_maxid);
        return raw_contact_maxid;

    }
    
	/**
	 * Reads every phone row of one aggregate contact. Because cb is replaced on each usable row,
	 * the bean describes the last row in cursor order. Returns null when the contact has no such
	 * rows.
	 */
	public static ContactBean getContactsById(Context context, int contact_id) {
		ContactBean cb = null;
		
		Uri uri = Phone.CONTENT_URI;
		String[] projection = new String[] { Phone._ID, Phone.DISPLAY_NAME,  
                Phone.NUMBER, Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};

        Cursor cursor = context.getContentResolver().query(uri, projection,  
                Phone.CONTACT_ID + " = " + contact_id, null,  
                null); 
        
        if(cursor !=null && cursor.getCount() > 0){
    		cursor.moveToFirst();
			for(int i = 0; i < cursor.getCount(); i++){
				cursor.moveToPosition(i);
				// Columns are read by position and must follow the projection order; column 0
				// (Phone._ID) is not used.
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortKey = cursor.getString(3);
				int contactId = cursor.getInt(4);
				Long photoId = cursor.getLong(5);
				String lookUpKey = cursor.getString(6);
				
				// Rows whose name or number is exactly "" are skipped; null values pass this test.
				if("".equals(name) || "".equals(number) ){
				}else{
					cb = new ContactBean();
					cb.setDisplayName(name);
					cb.setPhoneNum(number);
					cb.setSortKey(sortKey);
					cb.setContactId(contactId);
					cb.setPhotoId(photoId);
					cb.setLookUpKey(lookUpKey);
				}
			}
        
        }
        cursor.close();
        
		return cb;
	}

	/**
	 * 为每个群组构建插入操作，但不执行
	 * @param context
	 * @param groups
	 * @param beans
	 * @param maxGroupId
	 * @param maxRawContactId
	 * @param maxDataId
	 */
	public static void addGroups(Context context, List<BackUpGroup> groups,
			List<BackUpBean> beans, int maxGroupId, int maxRawContactId,
			int maxDataId) {
		
		
		Uri uri = ContactsContract.Groups.CONTENT_URI;
		context.getContentResolver();

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		if(groups != null){
			
			int size = groups.size();
			for(int i = 0; i < size; i++){
				
				BackUpGroup backUpGroup = groups.get(i);
				ContentProviderOperation op4 = ContentProviderOperation
		                .newInsert(uri)
		                .withValue(ContactsContract.Groups.TITLE, backUpGroup.getGname())
		                .build();
				operations.add(op4);
			}
		}
		
	}

	/**
	 * Does nothing and sends no message when beans is null or empty. Otherwise it sends START, one
	 * LOADING per entry, then SUCCESS, even if some inserts failed.
	 */
	public static void addContactPhones(Context context, List<BackUpBean> beans, Handler restoreHandler){
		Uri uri = Phone.CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();
		
		if(beans !=null && beans.size() >0){
			// T9Service.isResotring stays true while entries are processed and is cleared at the
			// start of the last iteration. With three beans it turns false at i = 2, before that
			// bean is handled.
			T9Service.isResotring = true;
			Message msg = new Message();
			int size = beans.size();
			msg.what = HANDLER_CONTACT_RESTORE_START;
			msg.arg1 = size;
			restoreHandler.sendMessage(msg);
			
	        Map<String, String> map = new LinkedHashMap<String, String>();
			for(int i = 0; i < size; i++){
				if( i == (size-1)){
					T9Service.isResotring = false;
				}
				
				BackUpBean bean = beans.get(i);
				String num = bean.getNumber();
				String name = bean.getName();
				
				Message msgLoading = new Message();
				msgLoading.arg1 = size;
				msgLoading.what = HANDLER_CONTACT_RESTORE_LOADING;
				msgLoading.arg2 = i+1;
				msgLoading.obj = name + ":" + num;
				restoreHandler.sendMessage(msgLoading);
				
	        	// An exact match on the stored number counts as already present, so that entry is
	        	// only logged and no contact is added.
	        	Cursor cursor = resolver.query(uri, new String[]{Phone.NUMBER}, Phone.NUMBER+"=?", new String[]{num}, null);
				
				if(cursor !=null && cursor.getCount() > 0){
					cursor.close();
					System.out.println("已存在:" + bean.getName() + ":" + bean.getNumber());
				}else{
					if(cursor !=null){
						cursor.close();
					}
					int raw_contact_id = 0;
					try {
						// Group id 0 adds no membership. If addContact throws, the trace is
						// printed and raw_contact_id stays 0.
						raw_contact_id = addContact(context,bean.getName(), num, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					map.put(num, raw_contact_id+"");
					System.out.println("新加入:" + bean.getName() + ":" + bean.getNumber() + ":" + raw_contact_id);
				}
			}

			// SUCCESS has no arguments; the count of added entries is not reported.
			Message msgSuccess = new Message();
			msgSuccess.what = HANDLER_CONTACT_RESTORE_SUCCESS;
			restoreHandler.sendMessage(msgSuccess);
		}
	}

   /**
    * 添加不存在的群组，记录下每个新群组的名称和ID值;
    * 已存在的群组跳过
    * @param context
    * @param groups
    * @return
    */
	public Map<String, String> addGroups(Context context,
			List<BackUpGroup> groups) {
		Uri uri = ContactsContract.Groups.CONTENT_URI;
		ContentResolver resolver = context.getContentResolver();

		Map<String, String> map = null;
		ContentValues values = new ContentValues();
		if(groups != null){
			map = new LinkedHashMap<String,String>();
			for(BackUpGroup backUpGroup : groups){
				String gname = backUpGroup.getGname();
	        	// A duplicate name later in the same list finds the group inserted earlier in this
	        	// loop and is skipped.
	        	Cursor cursor = resolver.query(uri, new String[]{ContactsContract.Groups.TITLE}, ContactsContract.Groups.TITLE+"=?", new String[]{gname}, null);
				if(cursor !=null && cursor.getCount() > 0){
					cursor.close();
				}else{
					if(cursor !=null){
						cursor.close();
					}
					// One ContentValues instance is reused, so it is cleared before each insert.
					values.clear();
					values.put(ContactsContract.Groups.TITLE, gname);
					Uri uri2 = resolver.insert(uri, values);
					if(null!=uri2){
						String s = uri2.getLastPathSegment();
						map.put(gname, s);
					}
				}
			}
		}
		return map;
	}

	
	/**
	 * Keeps only phone rows with LAST_TIME_CONTACTED > 0, newest first. A positive limit is
	 * appended to the sort clause, so limit 5 gives "last_time_contacted DESC  LIMIT 5". Each
	 * phone row becomes one bean, so a contact with two numbers can appear twice.
	 */
	public static List<ContactsBean> getLastContactedContacts(Context context, int limit) {
		Uri uri = Phone.CONTENT_URI;
		String[] projection = new String[] { Phone.DISPLAY_NAME,  
                Phone.NUMBER,  
                Phone.CONTACT_ID,  
                Phone.LAST_TIME_CONTACTED,  
                Phone.PHOTO_ID };
		
		String selection = Phone.LAST_TIME_CONTACTED + " > 0 ";
		String sortOrder = Phone.LAST_TIME_CONTACTED + " DESC ";
		
		if(limit > 0){
			sortOrder += " LIMIT " + limit;
		}
		Cursor cursor = null;
		List<ContactsBean> contactsList = null;
		
		try{
			// The list is created before the query, so even on an exception the method returns the
			// beans collected so far, never null.
			contactsList = new ArrayList<ContactsBean>();
			cursor = context.getContentResolver().query(uri, projection,  
	                selection, null,
	                sortOrder); 
			while(cursor.moveToNext() ){
				ContactsBean contacts = new ContactsBean();
				contacts.name = cursor.getString(0);
				contacts.number = cursor.getString(1);
				contacts.contactId = cursor.getInt(2);
				// Column 3 (LAST_TIME_CONTACTED) serves only for filtering and sorting and is not
				// copied into the bean.
				contacts.photoId = cursor.getLong(4);
				contactsList.add(contacts);
			}
			cursor.close();
			return contactsList;
		}catch(Exception e){
			if(cursor !=null){
				cursor.close();
			}
			
		}
		return contactsList;
	}
	
		
	
}
