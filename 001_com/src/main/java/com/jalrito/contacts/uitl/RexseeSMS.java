/*
 * Reads SMS messages and conversation threads from the system SMS content provider through the
 * Context's ContentResolver. getData and its wrappers build a JSON array string by hand from
 * SMS_DATA_COLUMNS rows, newest first, while getThreads, getAllThreads and getThreadsNum build
 * SMSBean objects instead. A thread bean starts with id, message count and snippet from the
 * conversations URI. A second grouped query over all SMS then fills in an address and date per
 * thread. getThreadsNum takes a list such as getThreads returns, fills those fields in place and
 * drops threads it cannot fill, and query errors in getData, getThreads and getThreadsNum are
 * swallowed.
 */
package com.jalrito.contacts.uitl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalrito.contacts.bean.SMSBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RexseeSMS  {

    /**
     * Supplies the ContentResolver for every query, so it must be non-null before any read method
     * runs.
     */
    private Context mContext;

    public RexseeSMS(Context context) {
        mContext = context;
    }

    /**
     * getData and getThreadsNum query CONTENT_URI_SMS and getThreads queries the conversations
     * URI; getContentUris reports all four strings.
     */
    public final static String CONTENT_URI_SMS                 = "content://sms";
    public final static String CONTENT_URI_SMS_INBOX           = "content://sms/inbox";
    public final static String CONTENT_URI_SMS_SENT            = "content://sms/sent";
    public final static String CONTENT_URI_SMS_CONVERSATIONS   = "content://sms/conversations";

    /**
     * getThreadsNum reads these three by index; getData reads its nine columns, 0 to 8, from
     * SMS_DATA_COLUMNS.
     */
    public static String[] SMS_COLUMNS     = {"thread_id", "address", "date"};
    public static String[] SMS_DATA_COLUMNS = {"_id", "thread_id", "address", "person", "date",
            "body", "read", "type", "service_center"};
    /**
     * Projection for the conversations URI; getThreads passes the three values in this order to
     * the SMSBean constructor.
     */
    public static String[] THREAD_COLUMNS  = {"thread_id", "msg_count", "snippet"};
    
    /**
     * Same contents as THREAD_COLUMNS and SMS_COLUMNS; getAllThreads uses these two copies.
     */
    public static String[] THREAD_COLUMNS_NEW  = {"thread_id", "msg_count", "snippet"};
    public static String[] SMS_COLUMNS_NEW   = {"thread_id", "address", "date"};


    /**
     * Values are concatenated without escaping, which works only because the four constants
     * contain no quotes or backslashes.
     */
    public String getContentUris() {
        String rtn = "{";
        rtn += "\"sms\":\""+CONTENT_URI_SMS+"\"";
        rtn += ",\"inbox\":\""+CONTENT_URI_SMS_INBOX+"\"";
        rtn += ",\"sent\":\""+CONTENT_URI_SMS_SENT+"\"";
        rtn += ",\"conversations\":\""+CONTENT_URI_SMS_CONVERSATIONS+"\"";
        rtn += "}";
        return rtn;
    }

    /**
     * number caps the row count; 0 or less returns every message.
     */
    public String get(int number) {
        return getData(null, number);
    }

    public String getUnread(int number) {
        return getData("type=1 AND read=0", number);
    }

    public String getRead(int number) {
        return getData("type=1 AND read=1", number);
    }

    public String getInbox(int number) {
        return getData("type=1", number);
    }

    public String getSent(int number) {
        return getData("type=2", number);
    }

    /**
     * Here number is a thread id, not a row count, and passing 0 returns every message in that
     * thread.
     */
    public String getByThread(int number) {
        return getData("thread_id="+number, 0);
    }

    /**
     * filter is a raw selection clause, null for all rows, and recs > 0 appends a limit to the
     * sort order, e.g. recs 5 gives "date desc limit 5". The result is "[]" when there are no rows
     * or when anything throws.
     */
    public String getData(String filter, int recs) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        String rtn, s;
        rtn = "[]";

        try {
            if (recs > 0) {
                cursor = contentResolver.query(
                        Uri.parse(CONTENT_URI_SMS),
                        SMS_DATA_COLUMNS,
                        filter,
                        null,
                        "date desc limit "+recs);
            } else {
                cursor = contentResolver.query(
                        Uri.parse(CONTENT_URI_SMS),
                        SMS_DATA_COLUMNS,
                        filter,
                        null,
                        "date desc");
            }

            if (cursor != null && cursor.getCount() != 0) {
                s = "";
                // Each row becomes one JSON object, with a comma written before every object
                // except the first.
                for (int i=0;i<cursor.getCount();i++) {
                    cursor.moveToPosition(i);

                    if (i > 0) s += ",";

                    s += "{";
                    // _id, thread_id, date and type are written unquoted as the raw column text.
                    s += "\"_id\":" + cursor.getString(0);
                    s += ",\"thread_id\":" + cursor.getString(1);
                    // Text values are quoted with escaping, so a quote or line break in the text
                    // stays inside the string.
                    s += ",\"address\":" + JSONObject.quote(cursor.getString(2));
                    // A null person is written as the empty string rather than null.
                    s += ",\"person\":" + JSONObject.quote(cursor.getString(3)==null ? "" : cursor.getString(3));
                    s += ",\"date\":" + cursor.getString(4);
                    s += ",\"body\":" + JSONObject.quote(cursor.getString(5));
                    // read is true only when the column holds exactly 1; any other value gives
                    // false.
                    s += ",\"read\":" + (cursor.getInt(6)==1 ? "true" : "false");
                    s += ",\"type\":" + cursor.getString(7);
                    // A null service_center concatenates as the literal text null, so the key
                    // stays present with a JSON null.
                    s += ",\"service_center\":" + (cursor.getString(8)==null ? null : JSONObject.quote(cursor.getString(8)));
                    s += "}";
                }
                rtn = "[" + s
                        + "]";
            }
        } catch (Exception e) {
        } finally {
            // Runs on both the success and the error path.
            if (cursor != null) cursor.close();
        }
        return rtn;
    }

    
    
    
    /**
     * Unlike the other readers this has no try block, so a query exception reaches the caller. The
     * result is the map's values in the order the conversations query returned them.
     */
    public Collection<SMSBean> getAllThreads() {
        ContentResolver contentResolver = mContext.getContentResolver();

        List<SMSBean> lm = new ArrayList<SMSBean>();
		// Keyed by thread id as a string so the second query can find each bean; a repeated id
		// replaces the earlier bean.
		Map<String, SMSBean> thread4AddressMap = new LinkedHashMap<String, SMSBean>();
		Uri THREAD_URI = Uri.parse("content://sms/conversations");
		Uri URI = Uri.parse("content://sms");

		Cursor cursor = contentResolver.query(THREAD_URI, THREAD_COLUMNS_NEW,
				null, null, null);
		Cursor cursor2;
		if (cursor != null) {
			int i = 0;
			int count = cursor.getCount();
			while (i < count) {
				cursor.moveToPosition(i);
				int thread_id = cursor.getInt(0);
				int message_count = cursor.getInt(1);
				String latest_message = cursor.getString(2);
				SMSBean smsBean = new SMSBean(thread_id+"", message_count+"", latest_message);
				thread4AddressMap.put(thread_id+"", smsBean);
				i++;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// The selection closes the WHERE clause early to group rows by thread
		String filter = "0==0) GROUP BY ( thread_id ";
		// Returns one row per thread_id, with address in column 1 and date in column 2.
		cursor2 = contentResolver.query(URI, SMS_COLUMNS_NEW, filter, null,
				" date desc ");
		if (cursor2 != null) {
			int i = 0;
			int count = cursor2.getCount();
			while (i < count) {
				cursor2.moveToPosition(i);
				int thread_id = cursor2.getInt(0);
				String address = cursor2.getString(1);
				long date = cursor2.getLong(2);
				SMSBean smsBean = thread4AddressMap
						.get(thread_id + "");
				// Grouped rows whose thread did not come back from the conversations query are
				// ignored.
				if (smsBean != null) {
					smsBean.setAddress(address);
					smsBean.setDate(date);
				}
				i++;
			}

		}

		if (cursor2 != null) {
			cursor2.close();
		}
		return thread4AddressMap.values();
    }

    /**
     * With recs > 0 the rows are sorted by thread_id descending and limited to recs; otherwise
     * they are sorted by date with no limit. Address and date are not set here, since
     * getThreadsNum fills them. On an exception the beans added so far are returned.
     */
    public List<SMSBean> getThreads(int recs) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;

        List<SMSBean> lm = new ArrayList<SMSBean>();
        try {
            if (recs > 0) {
                cursor = contentResolver.query(
                        Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS,
                        null,
                        null,
                        "thread_id desc limit "+recs);
            } else {
                cursor = contentResolver.query(
                        Uri.parse(CONTENT_URI_SMS_CONVERSATIONS),
                        THREAD_COLUMNS,
                        null,
                        null,
                        "date desc");
            }

            if (cursor != null && cursor.getCount() > 0) {
                for (int i=0;i<cursor.getCount();i++) {
                    cursor.moveToPosition(i);
                    SMSBean mmt = new SMSBean(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                    lm.add(mmt);
                }
            }
        } catch (Exception e) {
        } finally {
        	// The isClosed check keeps a cursor that is already closed from being closed again.
        	if(null != cursor && !cursor.isClosed()) cursor.close();
        }
        return lm;
    }
    
    /**
     * Works on llm in place and returns the same list; a null llm skips both steps and comes back
     * null.
     */
    public List<SMSBean> getThreadsNum(List<SMSBean> llm) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;

        Map<String, SMSBean> smsMap = new LinkedHashMap<String, SMSBean>();
        try {
        	if(llm != null) {
        		// The selection closes the WHERE clause early to group rows by thread
        		String filter = " 0=0)GROUP BY (thread_id ";
        		cursor = contentResolver.query(
                        Uri.parse(CONTENT_URI_SMS),
                        SMS_COLUMNS,
                        filter,
                        null,
                        " date desc");
        		
        		
        		if(cursor != null) {
                	int count2 = cursor.getCount();
                	if(count2 > 0) {
                	  for(int j =0;j<count2;j++) {
                		  cursor.moveToPosition(j);
                		  SMSBean smsBean = new SMSBean();
                		  String thread_id = cursor.getString(0);
                		  String number = cursor.getString(1);
                		  // Strips every "+86" substring from the address, e.g. "+861234" becomes
                		  // "1234".
                		  if(number != null && number.contains("+86")) {
                          	number = number.replace("+86", "");
                          }
                		  smsBean.setAddress(number);
                		  smsBean.setDate(cursor.getLong(2));
                		  // If two rows share a thread_id, the later row replaces the earlier one.
                		  smsMap.put(thread_id, smsBean);
                	  }
                	}
                	if(cursor != null) {
                		cursor.close();
                	}
                }
        	}
        	
            if(llm != null) {
            	int size = llm.size();
            	if(size > 0) {
            		// Collects the positions of beans that have no usable grouped row.
            		List<Integer> nullSize = new ArrayList<Integer>();
            		for(int i = 0;i < size;i++) {
            			SMSBean smsBean = llm.get(i);
            			String thread_id = smsBean.getThread_id();
            			SMSBean tempBean = smsMap.get(thread_id);
            			if(tempBean != null) {
            				String address = tempBean.getAddress();
            				Long date = tempBean.getDate();
            				// A match counts only with a non-null date and a non-empty address;
            				// anything else sends the bean to removal.
            				if(date != null && address != null && !"".equals(address)) {
            					smsBean.setDate(date);
            					smsBean.setAddress(address);
            					continue;
            				}
            			}
            			nullSize.add(i);
            		}
            		
            		int size2 = nullSize.size();
            		if(size2 > 0) {
            			// Remove from the back so the collected indices stay valid
            			for(int i = size2 - 1;i >= 0;i--) {
            				SMSBean smsBean = llm.get(nullSize.get(i));
            				llm.remove(smsBean);
            			}
            		}
            	}
            }
            
        } catch (Exception e) {
        } finally {
        	if(null != cursor && !cursor.isClosed()) cursor.close();
        }
        return llm;
    }
}
