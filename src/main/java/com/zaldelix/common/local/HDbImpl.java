/*
 * Holds one HSQLiteOpenHelper: init builds it from the create statements and the database name,
 * getDb asks it for a writable database, and destroy closes it.
 */
package com.zaldelix.common.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class HDbImpl extends HDb {
	private HSQLiteOpenHelper DB;

	public HDbImpl() {
	}

	@Override
	public void init(Context context, List<String> list, String name) {
		DB = new HSQLiteOpenHelper(context,list, name);
	}

	@Override
	public void destroy() {
		if (DB != null) {
			DB.close();
		}
	}

	@Override
	public SQLiteDatabase getDb() {
		// Before init, DB is null and this throws NullPointerException.
		return DB.getWritableDatabase();
	}

}
