/*
 * Builds a keypad-digit index over contact sort keys plus a contact-id-to-number table, both in
 * static maps shared by every instance. addSearchWord fills them from the contacts provider and
 * must run before lookups. It passes each sort key through addSortkeyNum, which files the initials
 * and the full spelling under their digit strings via numMapString. findFromSortKey matches typed
 * digits against those keys, and getPhoneByID reads the number table.
 */
package com.jalrito.contacts.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TrieNode {
	/**
	 * Maps a digit string to the letter codes that produce it, newest first, joined by "|";
	 * rebuilt by addSearchWord and scanned by findFromSortKey.
	 */
	private static HashMap<String, String> sort_Key = new HashMap<String, String>();
	/**
	 * Contact id to one phone number, read by getPhoneByID.
	 */
	private static HashMap<String, String> PhoneNumber = new HashMap<String, String>();
	/**
	 * Row index is the keypad digit; rows 0 and 1 hold no letters.
	 */
	private static char[][] t9 = { {}, {}, {'a','b','c'}, {'d','e','f'},{'g','h','i'}, {'j','k','l'}, {'m','n','o'}, 
									{'p','q','r','s'},{'t','u','v'}, {'w','x','y','z'} };
	 public static final String[] CONTACT_NAME_FILETER_PROJECTION = new String[] {
	        Phone._ID,
	        Phone.DISPLAY_NAME,
	        Phone.SORT_KEY_PRIMARY,
	        
	    };
	
	public static final String[] CONTACT_PHONE_FILTER_PROJECTION = new String[] {
        Phone.CONTACT_ID,
        Phone.DISPLAY_NAME,
        Phone.SORT_KEY_PRIMARY,
        
    };
	
	private  String TAG ="TAG";
	
	public TrieNode() {
		super();
	}
	
	/**
	 * One sort-key segment: its first letter, the remaining letters and the whole segment; an
	 * empty segment stores a space in each.
	 */
	public class CharBean{
		private String firstChar="";
		private String  secondChar="";
		private String thirdChina="";
	}
	
	 public static final String[] CONTACTS_SORT_KEY_PROJECTION = new String[] {
	        RawContacts.SORT_KEY_PRIMARY,       
	    };
	 
	/**
	 * Each map is cleared only when its query returns rows, so an empty result keeps the old
	 * contents; an error in either query is logged and the other query still runs.
	 */
	public void addSearchWord(Context context) {
		Cursor sortKeyCursor = null,numberCursor = null;
		try {
			sortKeyCursor = context.getContentResolver().query(RawContacts.CONTENT_URI,CONTACTS_SORT_KEY_PROJECTION
	   		,null,null,null);
			final int c_count = sortKeyCursor.getCount();
			if (c_count > 0) {
				sort_Key.clear();
				sortKeyCursor.moveToFirst();
				for (int i = 0; i < c_count; i++) {
					sortKeyCursor.moveToPosition(i);
					String sor_key_name = sortKeyCursor.getString(sortKeyCursor.getColumnIndex(RawContacts.SORT_KEY_PRIMARY));
					if(sor_key_name!=null&&sor_key_name.length()>0){
						addSortkeyNum(sor_key_name);
					}		
					
					sortKeyCursor.moveToNext();
					
				}
			}
		} catch (Exception ex) {
			Log.e("TrieNode-addSearchWord", ex.toString());
		}finally{
			if(sortKeyCursor!=null){
				sortKeyCursor.close();
			}
		}
		
		String[] CONTACT_NAME_NUMBER_PROJECTION = new String[] {
		        Phone.CONTACT_ID,
		        Phone.NUMBER,
		    };
		
		try{
			
			numberCursor = context.getContentResolver().query(Phone.CONTENT_URI,CONTACT_NAME_NUMBER_PROJECTION,
					null,null,null);
			final int co_count = numberCursor.getCount();
			if(co_count>0){
				PhoneNumber.clear();
				if(numberCursor.moveToFirst()){
					do {
						// A contact with several numbers keeps only the last one read, as later
						// puts overwrite earlier ones.
						PhoneNumber.put(numberCursor.getString(0), numberCursor.getString(1));
					} while (numberCursor.moveToNext());
				}
				
			}
		}catch(Exception e){
			Log.e("TrieNode-addSearchWord", e.toString());
		}finally{
			if(numberCursor != null)numberCursor.close();
		}
	}
	/**
	 * Splits the space-free sort key at each character in U+4E00..U+9FA5: "Abc中def" gives segments
	 * "abc" and "def", so "ad" and "abcdef" are both indexed. A leading separator yields an empty
	 * segment that adds a space to the initials.
	 */
	public void addSortkeyNum(String name){
		name = name.replace("   ", "");
		name = name.replace("  ", "");
		name = name.replace(" ", "");
		String tem  =name;
		ArrayList<CharBean> chanList = new ArrayList<CharBean>();
		char chinaFlag = '/';
		char[] cc = tem.toCharArray();
		// Chinese characters become separators between the pinyin syllables
		for (char c : cc) {
			if(c>=0x4E00 && c<=0x9FA5){
				tem = tem.replace(c, chinaFlag);
			}
		}
		String strcopy="";
		String strcopy_simple="";
		String[] strSpit = tem.split("/");
		final int spitLength = strSpit.length;
		for (int i = 0; i < spitLength; i++) {
			String str2 =strSpit[i];
			str2 = str2.toLowerCase();
			CharBean charbean = new CharBean();
			if(str2.length()>0&&!str2.equals("")){
				charbean.thirdChina = str2;
				charbean.firstChar = str2.substring(0, 1);
				charbean.secondChar = str2.substring(1, str2.length());
			}else{
				charbean.thirdChina = " ";
				charbean.firstChar = " ";
				charbean.secondChar = " ";
			}
			strcopy+=str2;
			strcopy_simple+=charbean.firstChar;				
			chanList.add(charbean);
		}
		if(strcopy_simple.length()>0)numMapString(strcopy_simple);
		if(strcopy.length()>0)numMapString(strcopy);
	}

	/**
	 * Each character maps to exactly one digit or symbol ("ad" gives "23", non-letters give a
	 * space), so the key and the code share a length. The code is put in front of the stored value
	 * unless it already appears in it: "be" under "23" becomes "ad|be".
	 */
	private void numMapString(String code){
		String temp2="";
		// map each letter to its T9 keypad digit
		 for(final char c:code.toCharArray()){
	        	switch (c) {
				case 'a':
				case 'b':
				case 'c':
					temp2+="2";
					break;
				case 'd':
				case 'e':
				case 'f':
					temp2+="3";
					break;
				case 'g':
				case 'h':
				case 'i':
					temp2+="4";
					break;
				case 'j':
				case 'k':
				case 'l':
					temp2+="5";
					break;
				case 'm':
				case 'n':
				case 'o':
					temp2+="6";
					break;
				case 'p':
				case 'q':
				case 'r':
				case 's':
					temp2+="7";
					break;
				case 't':
				case 'u':
				case 'v':
					temp2+="8";
					break;
				case 'w':
				case 'x':
				case 'z':
				case 'y':
					temp2+="9";
					break;
				case '*':
					temp2+="*";
					break;
				case '#':
					temp2+="#";
					break;
				case '\0':
					temp2+="0";
					break;
				default:
					temp2+=" ";
					break;					
				}				
		    }
		
		String numStr = sort_Key.get(temp2);
		if(numStr!=null&&!numStr.contains(code)){
			numStr=code+"|"+numStr;
		}else if(numStr==null){
			numStr=code;
		}
		sort_Key.put(temp2,numStr);
	}

	/**
	 * Returns "" when the map is empty, id is null, or id has no stored number.
	 */
	public static String getPhoneByID(Context con,String id){
		if(PhoneNumber.size()>0&&id!=null){
			String temp = PhoneNumber.get(id);
			if(temp != null){
				return temp;
			}
		}
		return "";
	}
	
	/**
	 * Finds input inside each digit key at least as long as it and cuts the same span from the
	 * stored value, which lines up with its first code: key "23" holding "ad|be" and input "3"
	 * give "d". Dashes in input are ignored, an empty input yields "", and an error is logged with
	 * the results found so far returned.
	 */
	public String[] findFromSortKey(String input) {
		HashSet<String> setTemp = new HashSet<String>();
		synchronized (sort_Key) {
			if (sort_Key.size() > 0) {
				Set<String> keyset = null;
				keyset = sort_Key.keySet();
				
				if (keyset != null) {
					try {
						Iterator<String> it = keyset.iterator();
						while (it.hasNext()) {
							String numkey = it.next();
							input = input.replace("-", "");
							if(numkey!=null){
								if (input.length() <= numkey.length()) {
											int find_index = numkey.indexOf(input);
											if (find_index >= 0) {
												String st = sort_Key.get(numkey);
												if(st!=null&&input.length()+find_index<=st.length()){
													setTemp.add(st.substring(find_index, input.length()+find_index));			
												}
											}
											
								}
							}
							
						}
					} catch (Exception e) {
						Log.e("TrieNode", e.toString());
					}
				}
			}
		}
		
		return setTemp.toArray(new String[0]);
	}
	

}
