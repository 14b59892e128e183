/*
 * Receives either a typed result through onSuccess or an error message through onFailed.
 */
package com.zaldelix.common.bean;

public interface DataCallback<T>
{
	public void onSuccess(T data);

	public void onFailed(String error);
}
