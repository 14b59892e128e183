package com.zaldelix.common.constant;

import com.zaldelix.common.tools.UrlEncoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters kept in insertion order; encode gives "k=v&k2=v2" with URL-encoded values.
 */
public class HttpParamsEx {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public static HttpParamsEx newParams() {
        return new HttpParamsEx();
    }

    /** A null value is sent as an empty one. */
    public HttpParamsEx put(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(UrlEncoder.encode(e.getKey())).append('=').append(UrlEncoder.encode(e.getValue()));
        }
        return sb.toString();
    }
}
