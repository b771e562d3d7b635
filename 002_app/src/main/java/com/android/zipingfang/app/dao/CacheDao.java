/*
 * Caches response text by string key in its own SQLite file, through a process-wide instance.
 * insertJson stores or replaces the text for a key, and getJson reads it back. Each call opens the
 * database and closes it again before returning.
 */
package com.android.zipingfang.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.zipingfang.app.base.BaseDB;
import com.android.zipingfang.app.util.MyLog;

/**
 * 网络数据缓存类
 * 
 */
public class CacheDao extends BaseDB{
	private String[] KEYS = { "key","json" };
	private String DBNAME = "cache.db";
	private String TABLENAME = "cache";
	/**
	 * The schema has no unique constraint on key, so insertJson keeps one row per key by checking
	 * for a row before choosing update or insert.
	 */
	private String DBCREATESQL = "CREATE TABLE " + TABLENAME + " (" + KEYS[0] + " TEXT NOT NULL ,"
			+ KEYS[1] + " TEXT NOT NULL )";
	private String DBUPGRADESQL = "DROP TABLE IF EXISTS " + TABLENAME;
	private int DBVERSION = 1;

	private static CacheDao mCacheDbAdapter;

	/**
	 * Only the context from the first call is used. Later calls return the same instance and
	 * ignore their argument.
	 */
	public static synchronized CacheDao getInstance(Context context) {
		if (mCacheDbAdapter == null) {
			synchronized (CacheDao.class) {
				if (mCacheDbAdapter == null) {
					mCacheDbAdapter = new CacheDao(context);
				}
			}
		}
		return mCacheDbAdapter;
	}

	public CacheDao(Context context) {
		openDBHelper(context, DBNAME, DBVERSION, DBCREATESQL, DBUPGRADESQL);
	}

	/**
	 * 插入数据
	 * 
	 * @param key
	 *            主键
	 * @param json
	 *            json
	 */
	public void insertJson(String key,
			String json) {
		MyLog.e("插入键值", "==========>" + key);
		ContentValues cValues = new ContentValues();
		cValues.put(KEYS[0], key);
		cValues.put(KEYS[1], json);
		this.open();
		// The query only counts the rows for this key. For example, a key already stored makes
		// count 1, and its json is overwritten by update rather than added as a second row.
		Cursor cursor = query(TABLENAME, KEYS, KEYS[0] + " = ?", new String[] {
				key }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			MyLog.e("更新表", "=============>");
			update(TABLENAME, cValues, KEYS[0] + " = ?", new String[] { key });
		} else {
			MyLog.e("插入表", "=============>");
			insert(TABLENAME, null, cValues);
		}
		this.close();
	}

	/**
	 * 根据主键查询数据
	 * 
	 * @param key
	 *            主键
	 * @return json
	 */
	public String getJson(String key) {
		MyLog.e("查询键值", "==========>" + key);
		this.open();
		Cursor cursor = query(TABLENAME, KEYS,  "key = ? " , new String[] { key },
				null, null, null);
		// Only the first matching row is read. A key with no row yields "" rather than null.
		if (cursor.getCount() > 0) {
			cursor.moveToPosition(0);
			String json = cursor.getString(cursor.getColumnIndex(KEYS[1]));
			cursor.close();
			this.close();
			return json;
		}
		cursor.close();
		this.close();
		return "";
	}
}
