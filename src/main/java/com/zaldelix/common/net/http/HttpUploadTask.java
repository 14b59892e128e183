/*
 * Uploads a local file as a multipart form post and returns the server's reply. The file named at
 * construction is read fully into memory and attached under its own file name. The fields type=doc
 * and device_id=android are added, and the form is posted with its own content type; the data
 * argument is ignored.
 */
package com.zaldelix.common.net.http;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.upload.http.MultipartFormData;
import com.zaldelix.common.upload.http.UploadHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;

public class HttpUploadTask extends HttpTask {

	private String mFilePath = null;
	public HttpUploadTask(String filePath) {
		mFilePath = filePath;
	}

	@Override
	protected String getHttpData(String url,InetAddress ip) {
		return getHttpData(url,ip,null);
	}

	@Override
	protected String getHttpData(String url,InetAddress ip,byte[] data) {
		FileInputStream mFile = null;
		ByteArrayOutputStream baos 	= null;
		String result = null;
		try {
			UploadHttpConnection connection = new UploadHttpConnection(url);

			MultipartFormData multipartFormData = new MultipartFormData();

			baos = new ByteArrayOutputStream();
			// The file is read in chunks of at most 102400 bytes, or 100 KiB.
			byte[] b = new byte[102400];

			File mfile = new File(mFilePath);
			// A missing file returns null, and the finally block still runs with nothing to close.
			if (mfile.exists()) {
				mFile = new FileInputStream(mfile);
			} else {
				return null;
			}
			
			// The whole file is read, one buffer at a time
			int len;
			while ((len = mFile.read(b)) != -1) {
				baos.write(b, 0, len);
			}
			// An empty file is not attached, so only the two form fields are sent.
			if (baos.size() > 0) {
				multipartFormData.setfileData(mfile.getName(),baos.toByteArray());
			}
			multipartFormData.setPostData("type", "doc");
			multipartFormData.setPostData("device_id", "android");
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", multipartFormData.getContentType());
			result = connection.post(headers, multipartFormData.buildMultipartFormDataPostBody(),false);
						
		} catch (Exception e) {
			LogManager.printStackTrace(e);
		} finally {
			if (mFile != null) {
				try {
					mFile.close();
				} catch (IOException e) {
					LogManager.printStackTrace(e);
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e1) {
					LogManager.printStackTrace(e1);
				}
			}
		}
		return result;
	}
}
