/*
 * List response holder whose success depends on code equalling 200, not on error_code.
 */
package com.zaldelix.common.bean;

import java.util.ArrayList;

public class JsonListData<T>
{
	public boolean isSuccess()
	{
		return "200".equals(code);
	}

	public boolean isNull()
	{
		// A missing list and an empty list both count as null.
		return data == null || data.size() == 0;
	}

	public String error_code;
	public String error_msg;
	public String code;
	public ArrayList<T> data;
	public int count;
}
