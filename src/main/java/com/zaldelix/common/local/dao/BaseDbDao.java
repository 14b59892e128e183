package com.zaldelix.common.local.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table DAOs: SQL execution and transactions on one database.
 */
public class BaseDbDao {
    protected final SQLiteDatabase mDb;

    public BaseDbDao(SQLiteDatabase db) {
        mDb = db;
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public void execute(String sql) {
        mDb.execSQL(sql);
    }

    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    /**
     * The value as an SQL string literal, single quotes doubled; null becomes 'null', the same
     * text the DAOs' escape gives, so rows written with it are found again.
     */
    public String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
