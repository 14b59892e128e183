/*
 * Serializable response holder with only an error code and message and no payload.
 */
package com.zaldelix.common.bean;

public class NormalResult implements java.io.Serializable
{
	private static final long serialVersionUID = -3632267060950671322L;
	public String error_code;
	public String error_msg;
}
