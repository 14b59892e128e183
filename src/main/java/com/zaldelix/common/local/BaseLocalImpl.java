/*
 * Implements BaseLocal on top of the HDb singleton: each data method builds a fresh ApkDao or
 * DelFileDao over HDb.getInstance().getDb() and delegates to it. Every data method catches any
 * exception, logs its message at debug level, and then returns null or does nothing, so callers
 * see failures only as null results or missing writes. init only gathers the table creation
 * statements and does not open the database through HDb.
 */
package com.zaldelix.common.local;

import android.content.Context;

import com.zaldelix.common.local.bean.ApkInfo;
import com.zaldelix.common.local.bean.DelFileInfo;
import com.zaldelix.common.local.dao.ApkDao;
import com.zaldelix.common.local.dao.DelFileDao;
import com.zaldelix.common.local.table.ApkTable;
import com.zaldelix.common.local.table.DelFileTable;
import com.zaldelix.common.tools.LogManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocalImpl extends BaseLocal {

	private final static String TAG = BaseLocalImpl.class.getSimpleName();

	/**
	 * Holds the create-table statements in the order init adds them; the list is never cleared, so
	 * each call to init appends both statements again.
	 */
	protected List<String> mTableList = new ArrayList<String>();

	@Override
	public void init(Context context, String dbName) {
		mTableList.add(ApkTable.getCreateTableSqlOrder());
		mTableList.add(DelFileTable.getCreateTableSqlOrder());
	}

	@Override
	public void destroy() {
		// Closes the shared helper through HDbImpl, while the same HDb instance stays in place.
		HDb.getInstance().destroy();
	}

	@Override
	public ApkInfo getApkInfo(int ver) {
		try {
			ApkDao dao = new ApkDao(HDb.getInstance().getDb());
			return dao.selectByVersionCode(ver);
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
		return null;
	}

	@Override
	public void crearApkInfo() {
		try {
			ApkDao dao = new ApkDao(HDb.getInstance().getDb());
			dao.clear();
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
	}

	@Override
	public void saveApkInfo(ApkInfo info) {
		try {
			ApkDao dao = new ApkDao(HDb.getInstance().getDb());
			// Insert-or-update keyed by version code: a row with the same version_code is updated,
			// otherwise a new row is inserted.
			if (dao.exist(info.getVersion_code())) {
				dao.update(info);
			} else {
				dao.insert(info);
			}
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
	}

	@Override
	public void saveDelFile(DelFileInfo info) {
		try {
			DelFileDao dao = new DelFileDao(HDb.getInstance().getDb());
			// Same insert-or-update pattern, keyed by fileId.
			if (dao.exist(info.fileId)) {
				dao.update(info);
			} else {
				dao.insert(info);
			}
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
	}

	@Override
	public DelFileInfo getDelFile(String fileId) {
		try {
			DelFileDao dao = new DelFileDao(HDb.getInstance().getDb());
			return dao.select(fileId);
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
		return null;
	}

	@Override
	public List<DelFileInfo> getDelFiles() {
		try {
			DelFileDao dao = new DelFileDao(HDb.getInstance().getDb());
			return dao.selectCanDel();
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
		return null;
	}

	@Override
	public void updateApkSize(int version, long size) {
		try {
			ApkDao dao = new ApkDao(HDb.getInstance().getDb());
			dao.updateFileSize(version, size);
		} catch (Exception e) {
			LogManager.d(TAG, e.getMessage());
		}
	}

}
