/*
 * Defines the column names of apk_table and builds the SQL text to drop and to create it. The
 * create statement turns every constant except TABLE_NAME into a column, in declaration order, so
 * a new constant becomes a column only once it is also appended there.
 */
package com.zaldelix.common.local.table;

/**
 * 
 * 类名: ApkTable </br>
 * 包名：com.zaldelix.common.local.table</br>
 */
public class ApkTable {
	public static final String ID = "_id";
	public static final String VERION = "verion";// 版本号
	public static final String VERION_CODE = "verion_code";// 版本号code
	public static final String DESCRIPTION = "description";// 描述
	public static final String DOWN_URL = "downUrl";// 下载地址
	public static final String SAVE_DIR = "saveDir";// 存储目录
	public static final String FILE_NAME = "fileName";// 文件名
	public static final String TEMPORARY_NAME = "temporaryName";// 临时文件名
	public static final String TOTAL_FILE_SIZE = "totalFileSize";// 文件总大小
	public static final String DOWNLOADED_SIZE = "downloadedSize";// 已下载的大小
	public static final String TABLE_NAME = "apk_table";

	/**
	 * 删除表
	 */
	public static final String getDropTableSqlCollect() {
		// IF EXISTS lets the statement succeed even when the table was never created, so it can
		// run before getCreateTableSqlOrder on any database.
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	/**
	 * 创建表
	 */
	public static final String getCreateTableSqlOrder() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (");
		// _id INTEGER PRIMARY KEY is the only key, and no other column has a constraint, so rows
		// may repeat any of their other values.
		sb.append(ID).append(" ").append("INTEGER")
				.append(" ").append("PRIMARY KEY").append(",");
		sb.append(VERION).append(" ").append("TEXT")
				.append(",");
		sb.append(VERION_CODE).append(" ")
				.append("INTEGER").append(",");
		sb.append(DESCRIPTION).append(" ").append("TEXT")
				.append(",");
		sb.append(DOWN_URL).append(" ").append("TEXT")
				.append(",");
		sb.append(SAVE_DIR).append(" ").append("TEXT")
				.append(",");
		sb.append(FILE_NAME).append(" ").append("TEXT")
				.append(",");
		sb.append(TEMPORARY_NAME).append(" ").append("TEXT")
				.append(",");
		sb.append(TOTAL_FILE_SIZE).append(" ")
				.append("INTEGER").append(",");
		sb.append(DOWNLOADED_SIZE).append(" ")
				.append("INTEGER").append(");");
		return sb.toString();
	}
}
