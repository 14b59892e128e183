/*
 * Callback that reports how an HTTP task ended, as one of the integer codes declared here.
 */
package com.zaldelix.common.net.ihttp;

import com.zaldelix.common.net.http.HttpTask;

/**
 * @file HttpHandlerStateListener.java
 * @brief http请求返回状态监听接口
 *
 */
public interface HttpHandlerStateListener {
	
	/**
	 * These codes are passed as the second argument of setHttpResponseState; SUCCESS is zero and
	 * each failure kind has its own nonzero value.
	 */
	public static final int SUCCESS = 0;
	public static final int SOCKET_TIMEOUT_EXCEPTION = 1;
	public static final int OUTOF_MEMORY_ERROR = 2;
	public static final int IO_EXCEPTION = 3;
	public static final int DATA_NULL = 4;
	
	public void setHttpResponseState(HttpTask task, int code);
}
