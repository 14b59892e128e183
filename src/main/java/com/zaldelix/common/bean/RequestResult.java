/*
 * Serializable response holder that pairs an error code and message with one typed data payload.
 */
package com.zaldelix.common.bean;

public class RequestResult<T> implements java.io.Serializable
{
	private static final long serialVersionUID = -5423063031697381658L;
	public String error_code;
	public String error_msg;
	public T data;

}
