/*
 * Reads and writes the device's SMS and MMS content providers through a ContentResolver. It lists
 * conversation threads, marks a thread read, loads a thread's MMS rows and their text and image
 * parts, deletes an MMS, counts unread SMS, inserts an incoming SMS and turns SMS broadcast
 * intents into SMSBean objects. getSmsThreads calls getCanonicalAddresses to turn each thread's
 * recipient ids into phone numbers. getMMSContent uses the two private part readers for bodies
 * stored as files. Every member is static, and the only shared state is the column projections,
 * whose order fixes the numeric indexes the readers use; many methods catch exceptions and fall
 * back to null, zero or a partly filled bean.
 */
package com.jalrito.contacts.uitl;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.jalrito.contacts.bean.MMSBean;
import com.jalrito.contacts.bean.MessageBean;
import com.jalrito.contacts.bean.SMSBean;
import com.jalrito.contacts.bean.SmsThreadBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmsUtils {
	
	
    /**
     * Column order fixes the indexes getSmsThreads reads: 0 thread id, 1 date, 2 message count, 3
     * recipient ids, 4 snippet, 5 snippet charset, 6 read flag, 7 attachment flag.
     */
    public static final String[] PROJECTION_THREAD = new String[] { "_id", "date",
                                                        "message_count", "recipient_ids",
                                                        "snippet", "snippet_cs" , "read","has_attachment"};
    
    /**
     * Index 0 is the canonical address id, used as the map key, and index 1 is the address, as
     * getCanonicalAddresses reads them.
     */
    public static String[] projectionCanonicalAddresses = new String[] { "_id",
        "address" };

    /**
     * Order matches the indexes 0 to 6 that getAllMMSbyThreadId reads with getInt, getLong and
     * getString.
     */
    private static final String[] MMS_PROJECTION = new String[] { "_id","thread_id","date","msg_box","sub","ct_t","ct_l" };
    
    /**
     * getMMSContent looks these part columns up by name, so their order does not matter there.
     */
    public static final String[] MMS_CONTENT_PROJECTION = new String[] { "_id", "ct","_data","text","chset","mid"};
    
    
    /**
     * 获取全部线程列表
     * @param ctx
     */
    public static List<SmsThreadBean>  getSmsThreads(Context ctx) {
    	ContentResolver resolver = ctx.getContentResolver();
    	// Newest conversations come first because of the date desc sort.
    	Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
    	Cursor cursor = resolver.query(uri, PROJECTION_THREAD, null, 
    			null, " date desc ");
    	List<SmsThreadBean> threads = new ArrayList<SmsThreadBean>();
		if(cursor != null) {
			int len = cursor.getCount();
			if(len > 0) {
				// The address map is built once, and only when threads exist; it is null when the
				// canonical table is empty, and then phoneNums stays unset.
				Map<String,String> addressMap = getCanonicalAddresses(ctx);
				for(int i = 0; i < len ; i++) {
					cursor.moveToPosition(i);
					SmsThreadBean sms = new SmsThreadBean();
					sms.thread_id  = cursor.getInt(0);
					sms.date = cursor.getLong(1);
					sms.message_count = cursor.getInt(2);
					String pcNums = cursor.getString(3);
					if(pcNums != null) {
						pcNums = pcNums.trim();
						// recipient_ids holds space-separated ids into the canonical address
						// table; for "3 7" the array holds the addresses stored under "3" and "7",
						// and an id missing from the map gives a null entry.
						String[] phoneNums = pcNums.split(" ");
						if(phoneNums != null && addressMap != null) {
							int pcLen = phoneNums.length;
							sms.phoneNums = new String[pcLen];
							for(int j= 0 ; j<pcLen ;j++) {
								sms.phoneNums[j] = addressMap.get(phoneNums[j]);
							}
						}
					}
					sms.snippet = cursor.getString(4);
					sms.snippet_cs = cursor.getInt(5);
					// Only snippets whose charset column equals 106 go through UnicodeUtil.toUtf8;
					// the rest are kept as the provider returned them.
					if(sms.snippet_cs == 106) {
						sms.snippet = UnicodeUtil.toUtf8(sms.snippet);
					}
					// Adding the bean before its last two fields are set still works because the
					// list holds the same object.
					threads.add(sms);
					
					sms.read = cursor.getInt(6);
					sms.has_attachment = cursor.getInt(7);
				}
			}
			cursor.close();
		}
		return threads;
	}

    
    /**
     * 更新状态为已读 
     * @param context
     * @param thread_id  本会话的id
     */
    public static void updateThreadRead(Context context, int thread_id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://sms");
        ContentValues values = new ContentValues();
        values.put("read", 1);
        try {
            // Only rows of this thread that are still unread are changed; a failed update is
            // printed and ignored.
            resolver.update(uri, values, " thread_id = ? AND read = ? ", new String[] { 
            		thread_id + "",
            		"0",});
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    
    
	public static Map<String,String>  getCanonicalAddresses(Context ctx) {
    	ContentResolver resolver = ctx.getContentResolver();
    	Uri uri = Uri.parse("content://mms-sms/canonical-addresses/").buildUpon().appendQueryParameter("simple", "true").build();
    	Cursor cursor = resolver.query(uri, projectionCanonicalAddresses, null, 
    			null, null);
		// Stays null when the cursor is null or empty, so callers must check for null.
		Map<String,String> contactsMap = null;
		if(cursor != null) {
			int len = cursor.getCount();
			if(len > 0) {
				// LinkedHashMap keeps the cursor's row order; a repeated id keeps only its last
				// address.
				contactsMap = new LinkedHashMap<String,String>();
				for(int i = 0; i < len ; i++) {
					cursor.moveToPosition(i);
					String _id  = cursor.getString(0);
					String address = cursor.getString(1);
					address = PhoneUtil.trimPrefixPhone(address);
					contactsMap.put(_id, address);
				}
			}
			cursor.close();
		}
		return contactsMap;
	}
    
    /**
     * Prints every column of the SMS rows for a hard-coded thread id, as a debugging helper.
     */
    public static void testSearchSMS(Context ctx) {
    	ContentResolver resolver = ctx.getContentResolver();
    	Uri uri = Uri.parse("content://sms");
    	Cursor cursor = resolver.query(uri, null, "thread_id=402", 
    			null, null);
    	testColumnNames(cursor);
    	if(cursor != null) {
    		cursor.close();
    	}
    	
    }
    
    /**
     * Prints each column of every row as name=value. A null or empty cursor prints nothing, and
     * the cursor is left for the caller to close.
     */
    public static void testColumnNames(Cursor cursor) {
    	if(cursor != null) {
    		int len = cursor.getCount();
    		if(len > 0 ) {
    			for(int i = 0; i < len ; i++) {
    				cursor.moveToPosition(i);
    				String[] columnNames = cursor.getColumnNames();
    				if(columnNames != null) {
    					for(String name : columnNames) {
    						String value = cursor.getString(cursor.getColumnIndexOrThrow(name));
    						System.out.println(name + "=" + value);
    					}
    				}
    				
    			}
    		}
    	}
    }
    
    
    /**
     * 获取会话中的全部彩信
     * @param context
     * @param thread_id
     * @return
     */
    public static List<MessageBean> getAllMMSbyThreadId (Context context, String thread_id){
    	
    	Uri smsUri = Uri.parse("content://mms");
    	// The thread id goes straight into the selection text, so it must be a plain number
    	// string.
    	String selection = "thread_id=" + thread_id;
    	ContentResolver resolver = context.getContentResolver();
    	Cursor cursor = null;
    	// Returns null, not an empty list, when the thread has no MMS rows or the query throws;
    	// rows come oldest first.
    	List<MessageBean> mmss = null;
    	try {
    		cursor = resolver.query(smsUri, MMS_PROJECTION, selection, null, " date asc ");
    		if (cursor != null && cursor.getCount() > 0 ) {
    			int len = cursor.getCount();
    			mmss = new ArrayList<MessageBean>();
    			for (int i = 0; i < len; i++ ) {
    				cursor.moveToPosition(i);
    				int mms_id = cursor.getInt(0);
    				int thread = cursor.getInt(1);
    				long date  = cursor.getLong(2);
    				int msg_box = cursor.getInt(3);
    				String sub = cursor.getString(4);
    				String ct_t = cursor.getString(5);
    				String ct_l = cursor.getString(6);
    				MessageBean item = new MessageBean();
    				item.msg_box = msg_box;
    				if (sub != null) {
						sub = UnicodeUtil.toUtf8(sub);
						
						// A subject carrying the 已读: marker has it removed and the item is forced
						// to msg_box 1; otherwise the provider's box value stays.
						if(sub.contains("已读:")) {
    						sub = sub.replace("已读:", "");
    						item.msg_box = 1;
    					}else {
    						item.msg_box = msg_box ;
    					}
    				}
    				item.isMMS = true;
    				item.mid = mms_id;
    				item.ct_t = ct_t;
    				item.ct_l = ct_l;
    				item.sub = sub;
    				item.MMS_date = date;
    				
    				
    				Log.i("HomeSMSAdatper","msg_box:"+msg_box+",sub:"+sub);
    				mmss.add(item);
    			}
    		}
    	}catch(Exception ex) {
    		Log.e("getAllMMSbyThreadId:", ex.toString());
    	}finally {
    		if(cursor != null) {
    			cursor.close();
    		}
    	}
    	return mmss;
    }
    
    //获取最后一条收到的短信
    public static SMSBean getLastSms(Context mContext){
    	SMSBean sms=null;
    	//查询短信数据源
		Cursor cursor=null;
		try{
			// Queries only type 1 rows, newest first, one row. With no row, getString throws after
			// the bean was made, so the caller gets a bean with no fields set; a null cursor
			// leaves sms null.
			cursor=mContext.getContentResolver().query(Uri.parse("content://sms"),new String[]{"date","address","body","type"},"type = 1", null," date DESC LIMIT 1");
			cursor.moveToFirst();
			sms = new SMSBean();
			sms.setAddress(cursor.getString(1));
			sms.setMsg_snippet(cursor.getString(2));
		}catch(Exception e){
			System.out.println(e);
		}finally{
			if(cursor != null) {
	    		cursor.close();
	    	}
		}
		return sms;
    }
    
    /**
     * Dumps every column of every row in the MMS table through testColumnNames.
     */
    public static void testGetAllSmsIdsByThreadId(Context ctx, int thread_id) {
    	Uri uri = Uri.parse("content://mms");
    	ContentResolver resolver = ctx.getContentResolver();
    	try {
    		Cursor cursor = resolver.query(uri, null, null, 
    				null, null);
    		testColumnNames(cursor);
    		if(cursor != null) {
    			cursor.close();
    		}
    	} catch (Exception e) {
    		System.out.println(e);
    	}
    }

    public static int deleteMMSById(Context context, int mmsId) {
        Uri uriPart = Uri.parse("content://mms/part");
        Uri uriMMS = Uri.parse("content://mms");
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Parts are deleted before the message row, and both deletes go in one batch on the mms
        // authority.
        ContentProviderOperation op1 = ContentProviderOperation.newDelete(
                uriPart).withSelection("mid=?", new String[] { mmsId + "" }).build();
        operationList.add(op1);
        ContentProviderOperation op2 = ContentProviderOperation.newDelete(
                uriMMS).withSelection("_id=?", new String[] { mmsId + "" }).build();
        operationList.add(op2);
        int len = 0;
        try {
        	ContentProviderResult[] result = context.getContentResolver().applyBatch("mms", operationList);
        	if(result != null) {
        		// The count is the number of message rows removed by the second operation; zero
        		// means nothing was deleted or the batch threw.
        		len = result[1].count;
        	}
        }catch(Exception e) {
        	Log.e("SmsUtils","deleteMMSById:e" + e);
        }
        return len;
    }
    
    public static MMSBean getMMSContent(Context context, int mid) {
    	String part = "mid=" + mid;
    	Uri uri = Uri.parse("content://mms/part");
    	Cursor cursor = null;
    	MMSBean mms = null;
    	try {
    		cursor = context.getContentResolver().query(uri, MMS_CONTENT_PROJECTION, part, null, null);
    		// The bean exists before moveToFirst, so a null cursor (which throws) or an empty one
    		// both return an empty bean.
    		mms = new MMSBean();
    		if(cursor.moveToFirst()) {
    			do {
    				String _id = cursor.getString(cursor.getColumnIndex("_id"));
    				String ct = cursor.getString(cursor.getColumnIndex("ct"));
    				if ("text/plain".equals(ct)) {
    					String data = cursor.getString(cursor.getColumnIndex("_data"));
    					String body;
    					// A text part with _data set keeps its body in a file read by getMmsText;
    					// otherwise the body is in the text column. A later text part replaces an
    					// earlier one.
    					if (data != null) {
    						body = getMmsText(context, _id);
    					} else {
    						body = cursor.getString(cursor.getColumnIndex("text"));
    					}
    					mms.contentText = body;
    				} else if("image/jpeg".equals(ct) || 
    						"image/bmp".equals(ct) ||
    						"image/gif".equals(ct) || 
    						"image/jpg".equals(ct) || 
    						"image/png".equals(ct)) {
    					// Only these image types are decoded, and a later image replaces an
    					// earlier one; other content types are skipped.
    					Bitmap bitmap = getMmsImage(context,_id);
    					mms.bitmapImg  = bitmap;
    				}
    			}while(cursor.moveToNext());
    		}
    	}catch(Exception e) {
    		Log.e("SmsUtil", e.toString());
    	}finally {
    		if(cursor != null) {
    			cursor.close();
    		}
    	}
        return mms;
    }
    
    /**
     * 获取彩信内容
     * 
     * @param context
     * @param id
     * @return text
     */
    private static String getMmsText(Context context, String id) {
        Uri partURI = Uri.parse("content://mms/part/" + id);

        InputStream is = null;
        // Lines are joined without separators, so a part holding "a" and "b" on two lines gives
        // "ab"; on a read error the text read so far is returned.
        StringBuilder sb = new StringBuilder();
        try {
            is = context.getContentResolver().openInputStream(partURI);
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();
                while (temp != null) {
                    sb.append(temp);
                    temp = reader.readLine();
                }
            }

        } catch (IOException e) {
            // 读取失败时返回已读取的部分
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取彩信的图片
     * 
     * @param context
     * @param _id
     * @return
     */
    private static Bitmap getMmsImage(Context context, String _id) {
        Uri partURI = Uri.parse("content://mms/part/" + _id);
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getContentResolver().openInputStream(partURI);
            // decodeStream returns null for data it cannot decode, and that null is stored as the
            // image.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
    
    public static int  findNewSmsCount(Context ctx) {
   	  Cursor cursor  = null;
   	  int len = 0;
   	  try {
   		   Uri uriInbox = Uri.parse("content://sms");
             ContentResolver resolver = ctx.getContentResolver();
             // Counts every SMS row with read = 0, whatever its box.
             cursor = resolver.query(uriInbox, null, "read = 0", null, null);
             // The count is taken before the address read. When no rows exist that read throws and
             // is caught, and the count 0 is still returned.
             len = cursor.getCount();
             Log.e("SmsUtils","进入了findNewSmsCount未读短信的数量"+len);
             cursor.moveToFirst();
             String num = cursor.getString(cursor.getColumnIndex("address"));
   	  }catch(Exception e) {
   		  System.out.println(e);
   	  }finally {
   		if(cursor != null){
   			cursor.close();
   		}
   	  }
        return len;
    }
    
    
    /**
     * 模拟接收短信，向库中插入短信
     * @param ct
     * @param num
     * @param msg
     */
    public static void insertInSms(Context ct, String num, String msg) {
		ContentValues values = new ContentValues();
		// Stored as unread type 1 with the current time, so getLastSms and findNewSmsCount will
		// both see it.
		values.put("date", System.currentTimeMillis());
		values.put("read", 0);
		values.put("type", 1);
		values.put("address", num);
		values.put("body", msg);
		Uri uri = ct.getContentResolver().insert (Uri.parse("content://sms"), values);
	}
    
    
    /**
     * 解析短信广播, 获得第一条有内容和发件人的短信
     * @param intent
     */
    public static SMSBean getSmsFromReceiver(Intent intent) {
    	SMSBean net_sms = null;
    	try {
    		Bundle bundle = intent.getExtras();
    		if(bundle != null) {
    			// Each element of the pdus extra is one raw PDU byte array, turned into an
    			// SmsMessage.
    			Object[] os = (Object[]) bundle.get("pdus");
    			SmsMessage[] messages = new SmsMessage[os.length];
    			for(int i =0 ; i< messages.length ;i++) {
    				byte[] smsbyte = (byte[]) os[i];
    				messages[i] = SmsMessage.createFromPdu(smsbyte);
    			}
    			
    			//获取短信内容
    			for(SmsMessage msg:messages){
    				String content = msg.getMessageBody();
    				String sender = msg.getOriginatingAddress();
    				if(content != null && sender!= null) {
    					net_sms = new SMSBean();
    					net_sms.setAddress(sender);
    					net_sms.setMsg_snippet(content);
    					break;
    				}
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
			
			
		}
    	return net_sms;
    }


}
