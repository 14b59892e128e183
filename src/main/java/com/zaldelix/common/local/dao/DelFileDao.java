/*
 * Keeps del_file_table, a list of files queued for deletion, one row per file id with its path and
 * an integer state. SQL is built as text, with values passed through quote() or escape(), and runs
 * through the BaseDbDao helpers. Rows are copied onto DelFileInfo objects, and failures come back
 * as a plain Exception holding only the message. Records are found by exact file_id, and
 * selectCanDel returns those whose state is -1.
 */
package com.zaldelix.common.local.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldelix.common.local.bean.DelFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除文件操作
 */
public class DelFileDao extends BaseDbDao {

	/**
	 * 构造
	 * 
	 * @param db 数据库
	 */
	public DelFileDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * 转义字符串中的单引号, 用于拼接到 SQL 的引号内
	 */
	private static String escape(String value) {
		// Doubles single quotes so the value stays one SQL literal; null becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 插入待删除文件记录
	 * 
	 * @param delFileInfo
	 */
	public void insert(DelFileInfo delFileInfo) throws Exception {
		try {
			// The insert commits only when execute succeeds; endTransaction in finally closes the
			// transaction in both cases.
			super.beginTransaction();

			String fileId = quote(delFileInfo.fileId) + ",";

			String filePath = quote(delFileInfo.filePath) + ",";

			// state is appended as a bare number and also closes the values list, so it must stay
			// last.
			String state = delFileInfo.state + ");";

			StringBuilder sql = new StringBuilder();
			sql.append("insert into del_file_table(");
			sql.append("file_id,");
			sql.append("file_path,");
			sql.append("state)");
			sql.append("values(");
			sql.append(fileId);
			sql.append(filePath);
			sql.append(state);
			super.execute(sql.toString());

			super.setTransactionSuccessful();
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			super.endTransaction();
		}
	}

	/**
	 * 根据文件id删除记录
	 * 
	 * @param fileId
	 */
	public void delete(String fileId) throws Exception {
		try {
			// Exact match on file_id; every row with that id is removed, and a missing id is not
			// an error.
			super.execute("delete from del_file_table where file_id='" + escape(fileId) + "';");
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 更新待删除文件记录
	 * 
	 * @param delFileInfo
	 * @throws Exception
	 */
	public void update(DelFileInfo delFileInfo) throws Exception {
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("update del_file_table set file_id=");
			sql.append(quote(delFileInfo.fileId));
			sql.append(",file_path=");
			sql.append(quote(delFileInfo.filePath));
			sql.append(",state=");
			sql.append(delFileInfo.state);
			sql.append(" where ");
			sql.append("file_id =");
			// The WHERE uses the same fileId that SET writes, so only file_path and state change.
			// An info object whose id is not stored updates nothing.
			sql.append(quote(delFileInfo.fileId));
			sql.append(";");
			super.execute(sql.toString());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 根据文件id查询记录
	 * 
	 * @param fileId
	 * @return
	 * @throws Exception
	 */
	public DelFileInfo select(String fileId) throws Exception {
		Cursor cursor = null;
		DelFileInfo apkInfo = null;
		try {
			// Returned even when no row matches, so "not found" shows up as an empty DelFileInfo
			// rather than null.
			apkInfo = new DelFileInfo();

			cursor = super.query("select * from del_file_table where file_id='" + escape(fileId) + "';");

			// Only the first matching row is read if a file id appears more than once.
			if (cursor.moveToFirst()) {
				apkInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				apkInfo.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
				apkInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
				apkInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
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
	 * 查询所有可以删除
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<DelFileInfo> selectCanDel() throws Exception {
		Cursor cursor = null;
		List<DelFileInfo> delFileInfos = null;
		try {
			delFileInfos = new ArrayList<DelFileInfo>();

			// Only rows whose state equals -1 are returned; an empty result gives an empty list.
			cursor = super.query("select * from del_file_table where state=-1;");

			DelFileInfo delFileInfo = null;
			for (boolean boo = cursor.moveToFirst(); boo; boo = cursor.moveToNext()) {
				delFileInfo = new DelFileInfo();

				delFileInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				delFileInfo.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
				delFileInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
				delFileInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));

				delFileInfos.add(delFileInfo);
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

		return delFileInfos;
	}

	/**
	 * 查询所有待删除文件记录
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<DelFileInfo> select() throws Exception {
		Cursor cursor = null;
		List<DelFileInfo> delFileInfos = null;
		try {
			delFileInfos = new ArrayList<DelFileInfo>();

			cursor = super.query("select * from del_file_table;");

			DelFileInfo delFileInfo = null;
			// Walks every row once; an empty table leaves the list empty.
			for (boolean boo = cursor.moveToFirst(); boo; boo = cursor.moveToNext()) {
				delFileInfo = new DelFileInfo();

				delFileInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				delFileInfo.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
				delFileInfo.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
				delFileInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));

				delFileInfos.add(delFileInfo);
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

		return delFileInfos;
	}

	/**
	 * 根据文件id判断记录是否存在
	 * 
	 * @param fileId
	 * @return
	 * @throws Exception
	 */
	public boolean exist(String fileId) throws Exception {
		Cursor cursor = null;
		try {
			cursor = super.query("select _id from del_file_table where file_id='" + escape(fileId) + "';");

			// True as soon as at least one row has this file id, whatever its state.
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
	 * 清空待删除文件记录
	 * 
	 * @throws Exception
	 */
	public void clear() throws Exception {
		try {
			// Empties the whole queue, including rows in any state.
			super.execute("delete from del_file_table;");
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}
}
