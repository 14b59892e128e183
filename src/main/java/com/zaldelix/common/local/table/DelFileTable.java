/*
 * Holds the column names of del_file_table and builds its drop and create SQL, giving an _id key,
 * file_id and file_path as text, and state as an integer.
 */
package com.zaldelix.common.local.table;

/**
 * 
 * 类名: DelFileTable </br>
 * 描述: 缓存删除的文件。
 */
public class DelFileTable {
	public static final String ID = "_id";
	public static final String FILE_ID = "file_id";
	public static final String FILE_PATH = "file_path";
	public static final String STATE = "state";
	public static final String TABLE_NAME = "del_file_table";

	/**
	 * 删除表
	 */
	public static final String getDropTableSqlCollect() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	/**
	 * 创建表
	 */
	public static final String getCreateTableSqlOrder() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (");
		sb.append(ID).append(" ").append("INTEGER")
				.append(" ").append("PRIMARY KEY").append(",");
		sb.append(FILE_ID).append(" ").append("TEXT")
				.append(",");
		sb.append(FILE_PATH).append(" ").append("TEXT")
				.append(",");
		// The last column closes the list with ');' instead of ','; a column added after it must
		// take over that terminator.
		sb.append(STATE).append(" ").append("INTEGER")
				.append(");");
		return sb.toString();
	}
}
