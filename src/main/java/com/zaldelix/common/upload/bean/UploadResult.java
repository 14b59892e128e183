/*
 * Holds the upload server's response code, file id, URL and description.
 */
package com.zaldelix.common.upload.bean;

public class UploadResult {
    public String code;
    public String fid;
    public String url;
    public String desc;
}
