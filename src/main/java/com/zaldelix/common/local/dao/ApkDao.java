/*
 * Stores and reads APK download records in apk_table, one row per record holding version, version
 * code, description, download URL, save directory, file names and sizes. Every method builds its
 * SQL as a string and runs it through the execute and query helpers inherited from BaseDbDao.
 * Numbers are appended as they are, and text goes through quote() or the local escape(). Rows are
 * found by verion_code, by exact verion, or by a fileName prefix. Reads copy each cursor row onto
 * an ApkInfo column by column. Any failure is rethrown as a plain Exception that carries only the
 * original message, so callers lose the original type and stack.
 */
package com.zaldelix.common.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldelix.common.local.bean.ApkInfo;
import com.zaldelix.common.tools.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序操作
 */
public class ApkDao extends BaseDbDao {

	/**
	 * 构造
	 * 
	 * @param db 数据库
	 */
	public ApkDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * 转义字符串中的单引号, 用于拼接到 SQL 的引号内
	 */
	private static String escape(String value) {
		// Doubling each single quote keeps the value inside one SQL string literal, e.g. O'Neil
		// becomes O''Neil. String.valueOf turns null into the text null, so a null argument
		// matches the word null rather than SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 插入应用信息
	 * 
	 * @param apkInfo
	 */
	public void insert(ApkInfo apkInfo) throws Exception {
		try {
			// setTransactionSuccessful below is reached only if execute did not throw, while
			// endTransaction in the finally block runs either way.
			super.beginTransaction();

			// Each piece carries its own trailing separator, and the last one, downloadedSize,
			// closes the values list with ");". The appends below must therefore keep this exact
			// column order.
			String verion = quote(apkInfo.getVersion()) + ",";

			// Numeric fields are appended unquoted and rely on their Java string form.
			String verion_code = apkInfo.getVersion_code() + ",";

			String description = quote(apkInfo.getDescription()) + ",";

			String downUrl = quote(apkInfo.getDownUrl()) + ",";

			String saveDir = quote(apkInfo.getSaveDir()) + ",";

			String fileName = quote(apkInfo.getFileName()) + ",";

			String temporaryName = quote(apkInfo.getTemporaryName()) + ",";

			String totalFileSize = apkInfo.getTotalFileSize() + ",";

			String downloadedSize = apkInfo.getDownloadedSize() + ");";

			StringBuilder sql = new StringBuilder();
			sql.append("insert into apk_table(");
			sql.append("verion,");
			sql.append("verion_code,");
			sql.append("description,");
			sql.append("downUrl,");
			sql.append("saveDir,");
			sql.append("fileName,");
			sql.append("temporaryName,");
			sql.append("totalFileSize,");
			sql.append("downloadedSize)");
			sql.append("values(");
			sql.append(verion);
			sql.append(verion_code);
			sql.append(description);
			sql.append(downUrl);
			sql.append(saveDir);
			sql.append(fileName);
			sql.append(temporaryName);
			sql.append(totalFileSize);
			sql.append(downloadedSize);
			super.execute(sql.toString());

			super.setTransactionSuccessful();
		} catch (Exception e) {
			// Only the message is kept, so a caller cannot tell a SQL error from a null ApkInfo.
			throw new Exception(e.getMessage());
		} finally {
			super.endTransaction();
		}
	}

	/**
	 * 根据版本删除apk信息
	 * 
	 * @param version
	 */
	public void delete(String version) throws Exception {
		try {
			// Matches the version text exactly and removes every row with it; no match is not an
			// error.
			String sql = "delete from apk_table where verion='" + escape(version) + "';";
			LogManager.d("sql", "sql-->" + sql);
			super.execute(sql);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 根据版本索引删除apk信息
	 * 
	 * @param verion_code
	 */
	public void delete(int verion_code) throws Exception {
		try {
			// Removes every row carrying this code, not just the first.
			String sql = "delete from apk_table where verion_code=" + verion_code + ";";
			LogManager.d("sql", "sql-->" + sql);
			super.execute(sql);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 更新文件长度
	 * 
	 * @param version
	 * @param fileName
	 * @param totalFileSize
	 * @throws Exception
	 */
	public void updateFileSize(String version, String fileName, long totalFileSize) throws Exception {
		try {
			// The version must match exactly while fileName is a prefix. For example, fileName app
			// hits rows named app.apk and app_old.apk alike, and each of them gets the new size.
			String sql = "update apk_table set totalFileSize=" + totalFileSize + " where verion =" + quote(version)
					+ " and " + "fileName like '" + escape(fileName) + "%';";
			LogManager.d("sql", "sql-->" + sql);
			super.execute(sql);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 更新文件长度
	 * 
	 * @param verion_code
	 * @param totalFileSize
	 * @throws Exception
	 */
	public void updateFileSize(int verion_code, long totalFileSize) throws Exception {
		try {
			// Sets the size on every row with this code; if none exists, nothing changes and no
			// error is raised.
			String sql = "update apk_table set totalFileSize=" + totalFileSize + " where verion_code =" + verion_code
					+ ";";
			LogManager.d("sql", "sql-->" + sql);
			super.execute(sql);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 更新应用信息
	 * 
	 * @param apkInfo
	 * @throws Exception
	 */
	public void update(ApkInfo apkInfo) throws Exception {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("update apk_table set verion=");
			sql.append(quote(apkInfo.getVersion()));
			sql.append(",verion_code=");
			sql.append(apkInfo.getVersion_code());
			sql.append(",description=");
			sql.append(quote(apkInfo.getDescription()));
			sql.append(",downUrl=");
			sql.append(quote(apkInfo.getDownUrl()));
			sql.append(",saveDir=");
			sql.append(quote(apkInfo.getSaveDir()));
			sql.append(",fileName=");
			sql.append(quote(apkInfo.getFileName()));
			sql.append(",temporaryName=");
			sql.append(quote(apkInfo.getTemporaryName()));
			sql.append(",totalFileSize=");
			sql.append(apkInfo.getTotalFileSize());
			sql.append(",downloadedSize=");
			sql.append(apkInfo.getDownloadedSize());
			// The row is found by verion_code, so verion and fileName can both be changed.
			sql.append(" where ");
			sql.append("verion_code =");
			// The same code is used in both SET and WHERE, so this call can never change a
			// record's verion_code; to move a record to another code, delete it and insert it
			// again.
			sql.append(apkInfo.getVersion_code());
			sql.append(";");

			LogManager.d("sql", "sql-->" + sql.toString());
			super.execute(sql.toString());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 根据文件名查询应用信息
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public ApkInfo select(String fileName) throws Exception {
		Cursor cursor = null;
		ApkInfo apkInfo = null;
		try {
			// Created before the query so that a missing row yields an empty ApkInfo rather than
			// null; callers must check its fields to tell "not found".
			apkInfo = new ApkInfo();

			// Prefix match on fileName; when several rows match, only the first one the cursor
			// returns is read.
			String sql = "select * from apk_table where fileName  like '" + escape(fileName) + "%';";
			LogManager.d("sql", "sql-->" + sql);
			cursor = super.query(sql);

			// moveToFirst is false on an empty result, which leaves apkInfo with its default
			// values.
			if (cursor.moveToFirst()) {
				apkInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				apkInfo.setDownUrl(cursor.getString(cursor.getColumnIndex("downUrl")));
				apkInfo.setSaveDir(cursor.getString(cursor.getColumnIndex("saveDir")));
				apkInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				apkInfo.setTemporaryName(cursor.getString(cursor.getColumnIndex("temporaryName")));
				apkInfo.setTotalFileSize(cursor.getInt(cursor.getColumnIndex("totalFileSize")));
				apkInfo.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
				apkInfo.setVersion(cursor.getString(cursor.getColumnIndex("verion")));
				apkInfo.setVersion_code(cursor.getInt(cursor.getColumnIndex("verion_code")));
				apkInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			// Close failures are swallowed so they cannot replace the returned record or the
			// exception already being thrown.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return apkInfo;
	}

	/**
	 * 根据版本索引查询应用信息
	 * 
	 * @param verion_code
	 * @return
	 * @throws Exception
	 */
	public ApkInfo selectByVersionCode(int verion_code) throws Exception {
		Cursor cursor = null;
		ApkInfo apkInfo = null;
		try {
			// Same not-found rule as select(String): an empty ApkInfo, never null.
			apkInfo = new ApkInfo();

			String sql = "select * from apk_table where verion_code  = " + verion_code + ";";
			LogManager.d("sql", "sql-->" + sql);
			cursor = super.query(sql);

			// If several rows share this code, only the first is returned.
			if (cursor.moveToFirst()) {
				apkInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				apkInfo.setDownUrl(cursor.getString(cursor.getColumnIndex("downUrl")));
				apkInfo.setSaveDir(cursor.getString(cursor.getColumnIndex("saveDir")));
				apkInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				apkInfo.setTemporaryName(cursor.getString(cursor.getColumnIndex("temporaryName")));
				apkInfo.setTotalFileSize(cursor.getInt(cursor.getColumnIndex("totalFileSize")));
				apkInfo.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
				apkInfo.setVersion(cursor.getString(cursor.getColumnIndex("verion")));
				apkInfo.setVersion_code(cursor.getInt(cursor.getColumnIndex("verion_code")));
				apkInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return apkInfo;
	}

	/**
	 * 查询所有应用信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<ApkInfo> select() throws Exception {
		Cursor cursor = null;
		List<ApkInfo> apkInfos = null;
		try {
			// An empty table gives an empty list, not null.
			apkInfos = new ArrayList<ApkInfo>();

			String sql = "select * from apk_table;";
			LogManager.d("sql", "sql-->" + sql);
			cursor = super.query(sql);

			ApkInfo apkInfo = null;
			// moveToFirst then moveToNext visits each row once and stops when there are no more
			// rows, so the loop body never runs on an empty cursor.
			for (boolean boo = cursor.moveToFirst(); boo; boo = cursor.moveToNext()) {
				apkInfo = new ApkInfo();

				apkInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				apkInfo.setDownUrl(cursor.getString(cursor.getColumnIndex("downUrl")));
				apkInfo.setSaveDir(cursor.getString(cursor.getColumnIndex("saveDir")));
				apkInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				apkInfo.setTemporaryName(cursor.getString(cursor.getColumnIndex("temporaryName")));
				apkInfo.setTotalFileSize(cursor.getInt(cursor.getColumnIndex("totalFileSize")));
				apkInfo.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
				apkInfo.setVersion(cursor.getString(cursor.getColumnIndex("verion")));
				apkInfo.setVersion_code(cursor.getInt(cursor.getColumnIndex("verion_code")));
				apkInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));

				apkInfos.add(apkInfo);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return apkInfos;
	}

	/**
	 * 根据版本和文件名查询应用信息
	 * 
	 * @param fileName
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public List<ApkInfo> select(String fileName, String version) throws Exception {
		Cursor cursor = null;
		List<ApkInfo> apkInfos = null;
		try {
			apkInfos = new ArrayList<ApkInfo>();

			// Requires an exact version and a fileName prefix, unlike select(String), which
			// ignores the version and returns every match rather than one.
			String sql = "select * from apk_table where verion='" + escape(version) + "' and fileName"
					+ "  like '" + escape(fileName) + "%';";
			LogManager.d("sql", "sql=" + sql);
			cursor = super.query(sql);

			ApkInfo apkInfo = null;
			for (boolean boo = cursor.moveToFirst(); boo; boo = cursor.moveToNext()) {
				apkInfo = new ApkInfo();

				apkInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				apkInfo.setDownUrl(cursor.getString(cursor.getColumnIndex("downUrl")));
				apkInfo.setSaveDir(cursor.getString(cursor.getColumnIndex("saveDir")));
				apkInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				apkInfo.setTemporaryName(cursor.getString(cursor.getColumnIndex("temporaryName")));
				apkInfo.setTotalFileSize(cursor.getInt(cursor.getColumnIndex("totalFileSize")));
				apkInfo.setDownloadedSize(cursor.getInt(cursor.getColumnIndex("downloadedSize")));
				apkInfo.setVersion(cursor.getString(cursor.getColumnIndex("verion")));
				apkInfo.setVersion_code(cursor.getInt(cursor.getColumnIndex("verion_code")));
				apkInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));

				apkInfos.add(apkInfo);
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return apkInfos;
	}

	/**
	 * 根据apk版本索引判断此版本的apk是否存在
	 * 
	 * @param verion_code
	 * @return
	 * @throws Exception
	 */
	public boolean exist(int verion_code) throws Exception {
		Cursor cursor = null;
		try {
			String sql = "select _id from apk_table where verion_code=" + verion_code + ";";
			LogManager.d("sql", "sql-->" + sql);
			cursor = super.query(sql);

			// Only the row count matters; with duplicates of one code present, the result is still
			// true.
			if (cursor.getCount() != 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 清空应用
	 * 
	 * @throws Exception
	 */
	public void clear() throws Exception {
		try {
			// Removes every record regardless of version.
			String sql = "delete from apk_table;";
			LogManager.d("sql", "sql-->" + sql);
			super.execute(sql);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 根据文件名清空应用
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	public void clear(String fileName) throws Exception {
		try {
			// Deletes by prefix, so clear("app") also removes rows whose fileName is app.apk or
			// app_v2.apk.
			String sql = "delete from apk_table where fileName  like '" + escape(fileName) + "%';";
			LogManager.d("sql", "sql-->" + sql);
			super.execute(sql);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}
}
