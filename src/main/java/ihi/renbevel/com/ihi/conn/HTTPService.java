/*
 * Handles network access: connectivity checks through ConnectivityManager, a raw stream fetch
 * through HttpURLConnection, and GET and form-POST calls through Apache HttpClient. Each request
 * method builds its own client with a 30-second connect timeout, adds an optional Cookie header
 * and shuts the client down in a finally block. Both request methods return {status code as text,
 * body, message}, or null if anything throws. getInstance hands out one shared, stateless
 * instance.
 */
package ihi.renbevel.com.ihi.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HTTPService {
    private static final String TAG = HTTPService.class.getSimpleName();
    /**
     * 1000 * 30 = 30000 ms; this bounds connecting only, not reading the response.
     */
    private static final int CONNECTION_TIMEOUT = 1000 * 30;
    private static HTTPService instance = null;

    private HTTPService() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static HTTPService getInstance() {
        if (instance == null) {
            instance = new HTTPService();
        }
        return instance;
    }

    /**
     * True only when an active network exists and reports itself available; with no active network
     * the null test returns false.
     */
    public boolean hasActiveNet(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null) {
            return connMgr.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    /**
     * Static, and looks at the Wi-Fi network specifically, whether or not it is the active one;
     * missing Wi-Fi info gives false.
     */
    public static boolean hasWifi(Context context)
    {
        boolean hasWifi=false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo != null)
        {
            if (networkInfo.isAvailable())
                hasWifi=true;
        }
        return hasWifi;
    }

    /**
     * 远程获取资源，得到输入流
     *
     * @param urlstr 资源的url地址
     * @return 响应码为200时返回输入流，否则返回null
     */
    public InputStream getStream(String urlstr) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setDoInput(true);
            conn.connect();
            // Only a 200 reply returns the body stream, leaving the connection open for the caller
            // to read and close; other codes disconnect and return null, as do I/O errors,
            // including a malformed URL.
            int response = conn.getResponseCode();
            Log.i(TAG, "reponse: " + response + conn.getResponseMessage());
            if (response == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
            if (conn != null)
                conn.disconnect();
        }

        return is;
    }


    /**
     * Message is "ok" for 200, "server error" for 500, and for other codes the body's "error"
     * field if present, else "server error". E.g. a 404 with {"error":"not found"} gives {"404",
     * body, "not found"}. A body that fails JSON parsing throws, so the method returns null
     * instead.
     */
    public String[] getRequest(String url, String cookie) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpClient hc = new DefaultHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(url);

        if (cookie != null)
            httpGet.addHeader("Cookie", cookie);

        try {
            HttpResponse httpResponse = hc.execute(httpGet);
            int returnCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            String responseStr = EntityUtils.toString(entity, HTTP.UTF_8);
            String msg = "server error";
            if (returnCode == 200)
                msg = "ok";
            else if (returnCode != 500) {
                if (responseStr != null) {
                    JSONObject jsonResponse = JSON.parseObject(responseStr);
                    if (jsonResponse != null && jsonResponse.containsKey("error"))
                        msg = jsonResponse.getString("error");
                }
            }
            return new String[]{"" + returnCode, responseStr, msg};

        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        } finally {
            // Runs on every path; the body was already read into a string, so closing the client
            // loses nothing.
            hc.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Params become a UTF-8 URL-encoded form body; null headers or params mean none. Results
     * mirror getRequest, except success is 201, so a 200 reply goes through the error-message
     * branch.
     */
    public String[] postRequest(String url, Map<String, String> headers,
                                                Map<String, String> params, String cookie) {

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpClient hc = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        if (headers != null) {
            for (Entry<String, String> h : headers.entrySet()) {
                httpPost.addHeader(h.getKey(), h.getValue());
            }
        }
        List<NameValuePair> plist = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Entry<String, String> e : params.entrySet()) {
                String key = e.getKey();
                String val = e.getValue();
                NameValuePair p = new BasicNameValuePair(key, val);
                plist.add(p);
            }
        }

        // addHeader appends, so a Cookie given in headers is sent in addition to this one, not
        // replaced.
        if (cookie != null)
            httpPost.addHeader("Cookie", cookie);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(plist, HTTP.UTF_8));
            HttpResponse httpResponse = hc.execute(httpPost);
            int returnCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            String responseStr = EntityUtils.toString(entity, HTTP.UTF_8);
            String msg = "server error";
            if (returnCode == 201)
                msg = "ok";
            else if (returnCode != 500) {
                if (responseStr != null) {
                    JSONObject jsonResponse = JSON.parseObject(responseStr);
                    if (jsonResponse != null && jsonResponse.containsKey("error"))
                        msg = jsonResponse.getString("error");
                }
            }
            return new String[]{"" + returnCode, responseStr, msg};

        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        } finally {
            hc.getConnectionManager().shutdown();
        }
        return null;
    }
}
