/*
 * Callback interface through which an HTTP client hands back a finished task together with its
 * response object.
 */
package com.zaldelix.common.net.ihttp;

import com.zaldelix.common.net.http.HttpTask;

/**
 * @file HttpConnectionListener.java
 * @brief http客户端请求返回算接口
 *
 */
public interface HttpConnectionListener {
	public void downloadEnd(HttpTask task, Object response);
}
