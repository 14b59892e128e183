package com.zaldelix.common.net;

import com.zaldelix.common.net.ihttp.HttpConnectionListener;
import com.zaldelix.common.net.ihttp.HttpHandlerStateListener;

import java.util.HashMap;

/**
 * 类名: HttpRequestFactory </br> 包名：com.zaldelix.common.net</br>
 */
public class HttpRequestFactory {
	/**
	 * Method strings passed to HttpGetResult; they are upper case as written.
	 */
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";

	/**
	 * 获得字符串信息。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 */
	public static void getString(String url, RequestListener requestListener) {
		// A null, empty or whitespace-only URL returns here without calling the listener, so the
		// caller never receives a result.
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		// Only this overload skips setting a null listener; the others pass it as given.
		if (requestListener != null) {
			httpGetResult.setOnRequestListener(requestListener);
		}
		httpGetResult.getString(url);
	}

	/**
	 * 请求,获得字符串信息。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 * @param method
	 *            方式：GET,POST
	 */
	public static void getString(String url, RequestListener requestListener,
			String method) {
		// Delegates with null params.
		getString(url, requestListener, method, null);
	}

	/**
	 * 请求,获得字符串信息。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 * @param method
	 *            方式：GET,POST
	 * @param params
	 *            请求的数据。
	 */
	public static void getString(String url, RequestListener requestListener,
			String method, HashMap<String, String> params) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		if (params != null) {
			httpGetResult.getString(url, method, params);
		} else {
			httpGetResult.getString(url, method, null);
		}
	}

	/**
	 * POST请求，提交字符串数据。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 * @param postString
	 *            请求的字符串数据。
	 */
	public static void postString(String url, RequestListener requestListener,
			String postString) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		// A null postString sends nothing and the listener, although already set, is never called.
		if (postString != null) {
			httpGetResult.postString(url, postString);
		}
	}

	/**
	 * POST请求，提交字节数组。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 * @param methed
	 *            请求头的请求类型（GET,POST）
	 * @param postData
	 *            请求的数据。
	 */
	public static void postByteDate(String url,
			RequestListener requestListener, String methed, byte[] postData) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		// A null or zero-length payload drops the request silently, with no callback.
		if (postData == null || postData.length <= 0) {
			return;
		}

		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		// methed selects the HTTP method, so this can send GET despite the name.
		httpGetResult.postByteDate(url, methed, postData);
	}

	/**
	 * POST请求，获得的字节数组。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param method
	 *            请求头的请求类型（GET,POST）
	 * @param params
	 *            HashMap<String,String>请求的数据。
	 * @param connectTimeout
	 *            链接超时。
	 * @param readTimeout
	 *            读取超时。
	 * @param requestListener
	 *            结果监听器
	 */
	public static void postByteDate(String url, String method,
			HashMap<String, String> params, int connectTimeout,
			int readTimeout, RequestListener requestListener) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		// Only the overloads with timeouts reject a null method; getString passes method through
		// unchecked.
		if (method == null) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		// Timeouts are passed as given, with no range check here.
		httpGetResult.postByteDate(url, method, params, connectTimeout,
				readTimeout);
	}

	/**
	 * Get 或者POST请求，获取URL的Bitmap。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param method
	 *            请求头的请求类型（GET,POST）
	 * @param map
	 *            HashMap<String,String>请求的数据。
	 * @param w
	 *            最大的宽度值
	 * @param h
	 *            最大的高度值
	 * @param nConnectTimeout
	 *            链接超时。
	 * @param nReadTimeout
	 *            读取超时。
	 * @param key
	 *            附加的字符串参数
	 * @param requestListener
	 *            结果监听器
	 */
	public static void postBitmapDate(String url, String method,
			HashMap<String, String> map, int w, int h,
			int nConnectTimeout, int nReadTimeout, String key,
			RequestListener requestListener) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		if (method == null) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		httpGetResult.postBitmapDate(url, method, map, w, h,
				nConnectTimeout, nReadTimeout, key);

	}

	/**
	 * POST上传一个文件，文件路径的数据。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 * @param loacalPath
	 *            本地文件路径。
	 */
	public static void upLoadFile(String url,
			RequestListener requestListener, String loacalPath) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		// loacalPath is passed on without any null or existence check here.
		httpGetResult.uploadFile(url, loacalPath);
	}

	/**
	 * POST上传一个文件，文件路径的数据。
	 * 
	 * @param url
	 *            服务器的接口地址。
	 * @param requestListener
	 * @param loacalPath
	 *            本地文件路径。
	 * @param params
	 *            请求的数据。
	 */
	public static void upLoadFile(String url,
			RequestListener requestListener, String loacalPath,
			HashMap<String, String> params) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.setOnRequestListener(requestListener);
		httpGetResult.uploadFile(url, loacalPath, params);
	}

	/**
	 * 获取Bitmap数据。
	 * 
	 * @param url
	 * @param connectionListener
	 */
	public static void getBitmap(String tag, String url, int w, int h,
			HttpConnectionListener connectionListener) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		// Results go to connectionListener; no RequestListener is involved, and tag may be null.
		httpGetResult.getBitmap(tag, url, w, h, connectionListener);
	}

	/**
	 * 获取Bitmap数据。
	 * 
	 * @param url
	 * @param connectionListener
	 */
	public static void getBitmap(String url, int w, int h,
			HttpConnectionListener connectionListener) {
		// Delegates with a null tag.
		getBitmap(null, url, w, h, connectionListener);
	}

	/**
	 * 获取全景数据。
	 * 
	 * @param url
	 * @param connectionListener
	 * @param handlerStateListener
	 */
	public static void getPanorama(String url,
			HttpConnectionListener connectionListener,
			HttpHandlerStateListener handlerStateListener) {
		if (url == null || url.trim().equals("")) {
			return;
		}
		HttpGetResult httpGetResult = new HttpGetResult();
		httpGetResult.getPanorama(url, connectionListener, handlerStateListener);
	}

}
