/*
 * Callback that receives either a ready data object or an error code.
 */
package com.zaldelix.common;

public interface DataListener {
	public void onDataReady(Object data);
	public void onNoData(int errorCode);
}
