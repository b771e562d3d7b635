/*
 * Holds the table names, columns and SQL for a phone-to-address SQLite database kept as a file on
 * external storage. Private helpers build that file's path and reduce a raw number to a lookup
 * key. setFilePath fills the static db_file_path, so any code reading that field needs it called
 * first.
 */
package com.jalrito.contacts.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.uitl.PhoneUtil;

public class PhoneNumLocalUtil {

	/** 数据库路径 */
	public static final String DB_PATH = "local";
	/** 数据库名字 */
	public static final String DB_NAME = "phone_local";

	/**
	 * Null until setFilePath runs; shared by all instances.
	 */
	public static String db_file_path;

	public static final String TABLE_ADDRESS = "phoneaddress";
	public static final String TABLE_NUMBERINFO = "numinfo";
	
	public static final String[] columns = { "address" };

	public static final int MODE_SEARCH_MUCH = 0;
	public static final int MODE_SEARCH_SINGLE = 1;

	public SQLiteDatabase db;

	public static final String selection_tel = " phone = ?";
	public static final String selection_phone = " phone = ?";
	public static final String sql_insert = "insert into phoneaddress(phone,address) values(?,?) ";

	private static void testInsertData(SQLiteDatabase db1, String phone,
			String address) {
		// Phone and address are bound as arguments, so quotes inside them need no escaping.
		db1.execSQL(sql_insert, new String[] { phone, address });
	}

	// 设置外部存储上数据库文件的路径
	private static void setFilePath(Context context) {
		String sdPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The database file sits under a fixed jalrito/local folder on external storage, not in
		// app-private storage.
		String savePathString = sdPathString + "/" + MyApplication.STORGE_DIR + "/" + PhoneNumLocalUtil.DB_PATH + "/";

		db_file_path = savePathString + PhoneNumLocalUtil.DB_NAME;
	}

	// 去掉电话中的不相关数据 只剩号码
	private static String subPhone(String alarm) {

		// Null is returned unchanged. Example: " +86 139 0000 0000" trims and loses its spaces to
		// become +8613900000000, then +86 goes, giving 13900000000; if PhoneUtil.checkMobilePhone
		// accepts it, 1390000 remains.
		if (alarm != null) {
			alarm = alarm.trim();
			// 去掉号码中的空格
			if (alarm.contains(" ")) {
				alarm = alarm.replace(" ", "");
			}
			// 去掉号默认的"+86"
			if (alarm.contains("+86")) {
				alarm = alarm.replace("+86", "");
			}
			// 手机号只保留前7位
			if (PhoneUtil.checkMobilePhone(alarm)) {
				alarm = alarm.substring(0, 7);
			}
		}
		return alarm;
	}

}
