/*
 * Serializable response holder with an error code and message, count and face strings, and a list
 * of typed items.
 */
package com.zaldelix.common.bean;

import java.util.ArrayList;

public class HttpResult<T> implements java.io.Serializable
{
	private static final long serialVersionUID = 1720932008891918339L;
	public String error_code;
	public String error_msg;
	public String count;
	public String face;
	public ArrayList<T> data;
}
