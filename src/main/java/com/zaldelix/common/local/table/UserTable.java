/*
 * Names the columns of user_table and builds the SQL to drop and create it, with one column per
 * constant except TABLE_NAME, added in declaration order. Every column is TEXT except the _id key
 * and the integer columns local_last_login_time and expire_time, so numeric or time values written
 * to the other columns are stored as text.
 */
package com.zaldelix.common.local.table;

/**
 * 类名: UserTable</br> 包名：com.zaldelix.common.local.table</br> 概述：用户表。
 */

public class UserTable {
	public static final String ID = "_id";
	public static final String USER_ID = "userId";
	public static final String NAME = "name";
	public static final String LOGIN = "login";
	public static final String PASSWORD = "password";
	public static final String NICK = "nick";
	public static final String TELPHONE = "telphone";
	public static final String EMAIL = "email";
	public static final String GENDER = "gender";
	public static final String LOGO = "logo";
	public static final String LOGO_LOCAL = "logo_local";
	public static final String LOGO_UPLOAD = "logo_upload";
	public static final String SCORE = "score";
	public static final String LEVEL = "level";
	public static final String PROVINCE_ID = "province_id";
	public static final String CITY_ID = "city_id";
	public static final String AREA_ID = "area_id";
	public static final String CTIME = "ctime";
	public static final String REGISTER_IP = "register_ip";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String LOCAL_LAST_LOGIN_TIME = "local_last_login_time";
	public static final String LAST_LOGIN_IP = "last_login_ip";
	public static final String STATUS = "status";
	public static final String EXPIRE_TIME = "expire_time";
	public static final String TOKEN = "token";
	public static final String TABLE_NAME = "user_table";

	/**
	 * 删除表
	 */
	public static final String getDropTableSqlCollect() {
		// IF EXISTS lets this run whether or not the table is present, for example just before
		// recreating it with getCreateTableSqlOrder.
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	/**
	 * 创建表
	 */
	public static final String getCreateTableSqlOrder() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (");
		// _id is the INTEGER PRIMARY KEY; userId is an ordinary TEXT column with no UNIQUE
		// constraint, so two rows may hold the same userId.
		sb.append(ID).append(" ").append("INTEGER")
				.append(" ").append("PRIMARY KEY").append(",");
		sb.append(USER_ID).append(" ").append("TEXT")
				.append(",");
		sb.append(NAME).append(" ").append("TEXT")
				.append(",");
		sb.append(LOGIN).append(" ").append("TEXT")
				.append(",");
		sb.append(PASSWORD).append(" ").append("TEXT")
				.append(",");
		sb.append(NICK).append(" ").append("TEXT")
				.append(",");
		sb.append(TELPHONE).append(" ").append("TEXT")
				.append(",");
		sb.append(EMAIL).append(" ").append("TEXT")
				.append(",");
		sb.append(GENDER).append(" ").append("TEXT")
				.append(",");
		sb.append(LOGO).append(" ").append("TEXT")
				.append(",");
		sb.append(LOGO_LOCAL).append(" ").append("TEXT")
				.append(",");
		sb.append(LOGO_UPLOAD).append(" ").append("TEXT")
				.append(",");
		sb.append(SCORE).append(" ").append("TEXT")
				.append(",");
		sb.append(LEVEL).append(" ").append("TEXT")
				.append(",");
		sb.append(PROVINCE_ID).append(" ").append("TEXT")
				.append(",");
		sb.append(CITY_ID).append(" ").append("TEXT")
				.append(",");
		sb.append(AREA_ID).append(" ").append("TEXT")
				.append(",");
		sb.append(CTIME).append(" ").append("TEXT")
				.append(",");
		sb.append(REGISTER_IP).append(" ").append("TEXT")
				.append(",");
		sb.append(LAST_LOGIN_TIME).append(" ")
				.append("TEXT").append(",");
		// local_last_login_time is INTEGER while last_login_time just above it is TEXT, so code
		// that reads or writes the two must use the matching value types.
		sb.append(LOCAL_LAST_LOGIN_TIME).append(" ")
				.append("INTEGER").append(",");
		sb.append(LAST_LOGIN_IP).append(" ")
				.append("TEXT").append(",");
		sb.append(STATUS).append(" ").append("TEXT")
				.append(",");
		// expire_time is the only INTEGER column besides _id and local_last_login_time.
		sb.append(EXPIRE_TIME).append(" ")
				.append("INTEGER").append(",");
		// token is the last column, so it ends the list with ');'. A column appended after it must
		// take over that terminator, and token must then end with ','.
		sb.append(TOKEN).append(" ").append("TEXT")
				.append(");");
		return sb.toString();
	}

}
