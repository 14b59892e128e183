/*
 * Holds the details the upload server returns when a file upload finishes. Gson fills it from the
 * response's data object, so the public field names must match the JSON keys. toString lists every
 * field for logging.
 */
package com.zaldelix.common.upload.bean;

import java.io.Serializable;

/**
 * 文件结束上传 http连接正常完成后，返回的类
 */
public class EndResult implements Serializable {
    public String fid;
    public String fileName;
    public String fileType;
    public String fileExt ;
    public String fileSize;
    public int imgWidth ;
    public int imgHeight;
    public String fileUrl ;
    public String scalImgUrl;

    @Override
    public String toString() {
        return "EndResult{" +
                "fid='" + fid + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileType='" + fileType + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", fileUrl='" + fileUrl + '\'' +
                ", scalImgUrl='" + scalImgUrl + '\'' +
                '}';
    }
}
