/*
 * Turns a map of field names and values into a URL-encoded-style form body.
 */
package com.zaldelix.common.upload.http;

import java.util.HashMap;
import java.util.Iterator;

public class PostFormData {


    /**
     * 构建post form 表单数据
     * @param contentMap 属性名 对应属性值 Map
     * @return 表单数据字节，Map为空时返回null
     */
    public byte[] buildPostFormBoby(HashMap<String, String> contentMap) {
        byte[] body = null;

        if (contentMap != null && contentMap.size() > 0) {
            StringBuffer paramsContent = new StringBuffer();

            Iterator entries = contentMap.keySet().iterator();
            String key = null;
            while (entries.hasNext()) {
                key = (String) entries.next();
                // Values are appended verbatim, so callers encode text that may contain '&' or
                // '='; HashMap iteration makes the field order unspecified.
                paramsContent.append(key).append("=").append(contentMap.get(key)).append("&");
            }
            // Drops the trailing '&': {a=1, b=2} builds "a=1&b=2&" and becomes "a=1&b=2"; getBytes
            // uses the platform default charset.
            body = paramsContent.substring(0, paramsContent.length() - 1).getBytes();

        }
        return body;
    }

}
