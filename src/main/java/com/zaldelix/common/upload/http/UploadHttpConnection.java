package com.zaldelix.common.upload.http;

import com.zaldelix.common.constant.AbsURLFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POSTs a request body to one URL and returns the response text (null on failure or a status
 * other than 200). With switchServer, a failed post to the HTTP_HEAD server is tried once more
 * on the HTTP_HEAD2 server.
 */
public class UploadHttpConnection {
    private static final int TIMEOUT = 30000;
    private final String mUrl;

    public UploadHttpConnection(String url) {
        mUrl = url;
    }

    public String post(Map<String, String> headers, byte[] body, boolean switchServer) {
        String result = post(mUrl, headers, body);
        String head = AbsURLFactory.HTTP_HEAD;
        String head2 = AbsURLFactory.HTTP_HEAD2;
        if (result == null && switchServer && head.length() > 0 && head2.length() > 0 && mUrl.startsWith(head)) {
            result = post(head2 + mUrl.substring(head.length()), headers, body);
        }
        return result;
    }

    private static String post(String url, Map<String, String> headers, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            try {
                if (body != null) out.write(body);
            } finally {
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int len;
                while ((len = in.read(b)) != -1) buf.write(b, 0, len);
                return buf.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
