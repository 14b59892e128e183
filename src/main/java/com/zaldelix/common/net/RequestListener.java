package com.zaldelix.common.net;

/**
 * 类名: RequestListener </br> 包名：com.zaldelix.common.net</br> 概述：返回结果监听接口。
 */
public interface RequestListener {

	/**
	 * result is typed Object, so each receiver must cast it to whatever its request produced.
	 */
	public void onResult(Object result, int tag);
}
