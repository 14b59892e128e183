/*
 * Response holder that counts as successful only when error_code is exactly SUC_001.
 */
package com.zaldelix.common.bean;

public class JsonData<T>
{
	public boolean isSuccess()
	{
		return "SUC_001".equals(error_code);
	}

	public String error_code;
	public String error_msg;
	public T data;
	public int count;
}
