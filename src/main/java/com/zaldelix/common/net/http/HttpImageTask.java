/*
 * Downloads an image over HTTP and wraps it in a NetBitmap that holds both the BitmapEx built from
 * the raw bytes and the Bitmap it yields. Both getHttpData overloads end in the two-argument one.
 * That method opens the connection, through an HTTP proxy on port 80 of ip when ip is given, then
 * reads a 200 response body into memory and decodes it. Failures while reading the body are
 * reported to the inherited state listener. Every failure path ends in null, and the finally block
 * closes the stream and disconnects.
 */
package com.zaldelix.common.net.http;

import android.graphics.Bitmap;

import com.zaldelix.common.model.NetBitmap;
import com.zaldelix.common.tools.BitmapEx;
import com.zaldelix.common.tools.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpImageTask extends HttpTask {
	private static String TAG = "HttpImageTask";
	private int width = 0;
	private int height = 0;
	public HttpImageTask(int width, int height) {
		this.width = width;
		this.height = height;
	}
	@Override
	protected Object getHttpData(String url,InetAddress ip,byte[] data) {
		return getHttpData(url, ip);
	}
	@Override
	protected Object getHttpData(String url,InetAddress ip) {
		long startTime = System.currentTimeMillis();
		InputStream inputStream = null;
		HttpURLConnection httpConn = null;
		try {
			URL u = new URL(url);
			Proxy p = null;
			if (ip != null) {
				p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, 80));
			}

			if(p!=null){
				httpConn = (HttpURLConnection) u.openConnection(p);
			} else {
				httpConn = (HttpURLConnection) u.openConnection();
			}
			httpConn.setDoInput(true);
			httpConn.setConnectTimeout(20000);
			httpConn.setReadTimeout(20000);
			httpConn.setRequestMethod(mHttpRequestMethod);

			// The loop body runs once, so each continue below ends the loop and the method falls
			// through to return null.
			for (int i = 0; i < 1; i++) {
				try {
					
					// A failure in connect or getResponseCode is caught by the Exception handler
					// further down, which breaks out of the loop without notifying the listener.
					httpConn.connect();
					int code = httpConn.getResponseCode();
					
					if (code != 200) {
						continue;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						inputStream = httpConn.getInputStream();
						byte[] b = new byte[4096];
						int len = 0;
						int downloadedSize = 0;
						while ((len = inputStream.read(b)) != -1) {
							baos.write(b, 0, len);
							downloadedSize+=len;
							// Oversized downloads are dropped
							if (downloadedSize>20480000) {
								baos = null;
								break;
							}
						}
						LogManager.d(TAG, "downloadedSize-->" + downloadedSize);
						BitmapEx bitmap = new BitmapEx(baos);
						Bitmap btp = bitmap.getBitmap();
						NetBitmap nb = new NetBitmap();
						nb.bitmapTool = bitmap;
						nb.bmp = btp;
						long endTime = System.currentTimeMillis();
						long elapsed = endTime - startTime;
						LogManager.d("img", " time "+elapsed);
						return nb;
					} catch (SocketTimeoutException e2) {
						if (mHttpHandlerStateListener != null) {
							mHttpHandlerStateListener.setHttpResponseState(this, 1);
						}
						e2.printStackTrace();
						continue;
					} catch (OutOfMemoryError e2) {
						if (mHttpHandlerStateListener != null) {
							mHttpHandlerStateListener.setHttpResponseState(this, 2);
						}
						e2.printStackTrace();
						continue;
					} catch (IOException e2) {
						if (mHttpHandlerStateListener != null) {
							mHttpHandlerStateListener.setHttpResponseState(this, 3);
						}
						e2.printStackTrace();
						continue;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					break;
				} catch (OutOfMemoryError e2) {
					e2.printStackTrace();
					break;
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} catch (OutOfMemoryError e2) {
			e2.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return null;
	}
}
