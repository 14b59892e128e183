/*
 * Sends an HTTP request and returns the response body as a string. The two-argument overload
 * delegates with no body. The three-argument one opens the connection, through an HTTP proxy on
 * port 80 of ip when ip is given, writes data as the request body when it is non-empty, and reads
 * a 200 response into memory. Timeouts, out-of-memory errors and other I/O errors are reported to
 * the inherited state listener as codes 1, 2 and 3, and every failure path returns null.
 */
package com.zaldelix.common.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpStringTask extends HttpTask {

	@Override
	protected String getHttpData(String url, InetAddress ip) {
		return getHttpData(url, ip,  null);
	}

	@Override
	protected String getHttpData(String url, InetAddress ip, byte[] data) {
		
		InputStream inputStream = null;
		// A null url returns before any connection is created.
		if(url == null){
			return null;
		}
		HttpURLConnection httpConn = null;
		ByteArrayOutputStream baos = null;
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
			// Output is enabled only when there is a body to send, and it has to be set before the
			// connection is opened.
			if(data != null && data.length > 0){
				httpConn.setDoOutput(true);
			}
			
			httpConn.setConnectTimeout(20000);
			httpConn.setReadTimeout(20000);
			httpConn.setRequestMethod(mHttpRequestMethod);
			
			
			// The loop body runs once, so a non-200 code or a caught failure ends the loop and
			// reaches the final return null.
			for (int i = 0; i < 1; i++) {
				OutputStream outputStream = null;
				try {
		            
					/******************Post数据************************/
					httpConn.connect();

					
					// The body is written after connect and before getResponseCode, because asking
					// for the response code completes the request.
					if(data != null && data.length > 0){
						outputStream = httpConn.getOutputStream();
						outputStream.write(data);
			            outputStream.flush();  
					}

					int code = httpConn.getResponseCode();
					if (code != 200) {
						continue;
					}
					inputStream = httpConn.getInputStream();

					baos = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int len = 0;
					int downloadedSize = 0;
					while ((len = inputStream.read(b)) != -1) {
						baos.write(b, 0, len);
						downloadedSize += len;
						// Oversized responses yield an empty string
						if (downloadedSize > 2048000) {
							baos.reset();
							break;
						}
					}
					// Closing and nulling these here stops the finally block from closing or
					// disconnecting the same objects a second time.
					if (inputStream != null) {
						inputStream.close();
						inputStream = null;
					}
					if (httpConn != null) {
						httpConn.disconnect();
						httpConn = null;
					}

					// toString decodes the bytes with the platform default charset. The string is
					// built before the finally block closes baos, and closing a
					// ByteArrayOutputStream leaves its contents readable anyway.
					return baos.toString();
				} catch (SocketTimeoutException e) {
					if (mHttpHandlerStateListener != null) {
						mHttpHandlerStateListener.setHttpResponseState(this,
								1);
					}
					e.printStackTrace();
					continue;

				} catch (OutOfMemoryError e) {
					if (mHttpHandlerStateListener != null) {
						mHttpHandlerStateListener.setHttpResponseState(this,
								2);
					}
					e.printStackTrace();
					continue;
				} catch (IOException e) {
					if (mHttpHandlerStateListener != null) {
						mHttpHandlerStateListener.setHttpResponseState(this,
								3);
					}
					e.printStackTrace();
					continue;
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpConn != null) {
						httpConn.disconnect();
					}
				}
			}
		} catch (SocketTimeoutException e) {
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(this, 1);
			}
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(this, 2);
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (mHttpHandlerStateListener != null) {
				mHttpHandlerStateListener.setHttpResponseState(this, 3);
			}
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return null;
	}

}
