/*
 * Gives process-wide access to one database holder: getInstance creates an HDbImpl on its first
 * call and returns that same object afterwards. init must run before getDb.
 */
package com.zaldelix.common.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class HDb {
	private static HDb instance;

	public static HDb getInstance() {
		if (instance == null) {
			instance = new HDbImpl();
		}
		return instance;
	}

	public abstract void init(Context context, List<String> list, String name);

	public abstract void destroy();

	public abstract SQLiteDatabase getDb();

}
