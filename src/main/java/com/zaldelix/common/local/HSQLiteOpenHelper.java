/*
 * Opens a SQLite database at schema version 4 and creates its tables from a caller-supplied list
 * of SQL statements. The statements run when the database is first created and again on an
 * upgrade, after user_table is dropped.
 */
package com.zaldelix.common.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldelix.common.tools.LogManager;

import java.util.List;

public class HSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = HSQLiteOpenHelper.class.getSimpleName();

	private static final int DB_VERSION = 4;

	private List<String> mList = null;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public HSQLiteOpenHelper(Context context, List<String> list, String dbName) {
		super(context, dbName, null, DB_VERSION);
		mList = list;
		LogManager.d(TAG, "YJSQLiteOpenHelper-----------");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogManager.d(TAG, "onCreate");
		try {
			if (mList == null) {
				return;
			}
			for (String createTableSql : mList) {
				LogManager.d(TAG, "onCreate createTableSql=" + createTableSql);
				// A failing statement ends the loop: later statements are skipped and the error is
				// only logged.
				db.execSQL(createTableSql);
			}
		} catch (Exception e) {
			LogManager.e(TAG, "Error in onCreate !");
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper passes the version given to its constructor as newVersion, so this
		// check holds on every upgrade to 4.
		if (newVersion == DB_VERSION) {
			try {
				db.execSQL("DROP TABLE IF EXISTS user_table");
				for (String createTableSql : mList) {
					db.execSQL(createTableSql);
				}
			} catch (Exception e) {
				LogManager.e(TAG, "Error in onUpgrade !");
			}
		}

	}

}
