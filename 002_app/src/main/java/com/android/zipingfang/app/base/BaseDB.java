/*
 * Wraps one SQLite database for subclasses, which call openDBHelper first and then open() to get
 * the writable handle that the transaction, query, insert, update and delete methods use directly.
 * The nested helper runs the create SQL for a new file, and the upgrade SQL followed by the create
 * SQL when the version rises. After close(), the next open() or verifyDbIsOpen() fetches a fresh
 * handle.
 */
package com.android.zipingfang.app.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 基于android数据库建立的基类
 * 
 */
public class BaseDB {
    private SQLiteDatabase db;
    private SQLiteOpenHelper DBHelper = null;

    public class DatabaseHelper extends SQLiteOpenHelper {
        private String mCreateSql;
        private String mUpdateSql;

        DatabaseHelper(Context context, String db_name, int db_version, String creatsql, String updatesql) {
            super(context, db_name, null, db_version);
            mCreateSql = creatsql;
            mUpdateSql = updatesql;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(mCreateSql);
        }

        /**
         * Each string goes through one execSQL call, so each must hold a single statement. Because
         * the create SQL runs right after, an upgrade SQL that drops the table rebuilds it empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(mUpdateSql);
            onCreate(db);
        }
    }
    
    public void openDBHelper(Context context, String db_name, int db_version, String createsql, String updatesql){
        DBHelper = new DatabaseHelper(context, db_name, db_version, createsql, updatesql);
    }

    /**
     * The current handle is reused unless it is null or has been closed. Exceptions from
     * getWritableDatabase are printed and swallowed, and db keeps its previous value.
     */
    public synchronized void open() {
        try {
            if (null == db || !db.isOpen()) {
                db = DBHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing the helper also closes the handle it gave out. db still points at that closed
     * object, which is why open() checks isOpen() as well as null.
     */
    public synchronized void close() throws SQLException {
        try {
            if (null != DBHelper) {
                DBHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DB控制事务,事务开启
     */
    public void beginTransaction() {
        verifyDbIsOpen();
        db.beginTransaction();
    }

    /**
     * DB控制事务,事务设置成功
     */
    public void setTransactionSuccessful() {
        verifyDbIsOpen();
        db.setTransactionSuccessful();
    }

    /**
     * DB控制事务,事务结束
     */
    public void endTransaction() {
        verifyDbIsOpen();
        db.endTransaction();
    }

    /**
     * DB验证是否开启
     */
    public void verifyDbIsOpen() {
        if (!db.isOpen()) {
            open();
        }
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void insert(String table, String nullColumnHack, ContentValues values) {
        db.insert(table, nullColumnHack, values);
    }

    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        db.update(table, values, whereClause, whereArgs);
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        db.delete(table, whereClause, whereArgs);
    }
}
