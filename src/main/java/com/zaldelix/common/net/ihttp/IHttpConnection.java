package com.zaldelix.common.net.ihttp;

/**
 * @file IHttpConnection.java
 * @brief 客户端链接接口
 *
 */
public interface IHttpConnection {

	/**
	 * 
	 * @brief 设定请求方法
	 * @param method 请求方法
	 */
	public void setRequestMethod(int method);
	
	/**
	 * @brief 设定请求URL
	 * @param url 请求URL
	 */
	public void setRequestUrl(String url);
	
	/**
	 * @brief 请求类型
	 * @param type 类型
	 */
	public void setRequestType(int type);
	
	/**
	 * @brief 执行客户端请求服务
	 */
	public void execute();
	
	/**
	 * @brief 停止客户端请求服务
	 * @param immediate true为立即停止，false不立即停止
	 * @return true为停止成功，false为停止失败
	 */
	public boolean cancel(boolean immediate);
}
