package com.zaldelix.common.upload.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data request body: text fields plus at most one file part, sent under the
 * form field given to the constructor ("file" by default).
 */
public class MultipartFormData {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final String mBoundary = "----FormBoundary" + Long.toHexString(System.nanoTime());
    private final String mFileField;
    private final Map<String, String> mFields = new LinkedHashMap<String, String>();
    private String mFileName;
    private byte[] mFileData;

    public MultipartFormData() {
        this("file");
    }

    public MultipartFormData(String fileField) {
        mFileField = fileField;
    }

    public void setfileData(String fileName, byte[] data) {
        mFileName = fileName;
        mFileData = data;
    }

    public void setPostData(String name, String value) {
        mFields.put(name, value);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public byte[] buildMultipartFormDataPostBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : mFields.entrySet()) {
            write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
        }
        if (mFileData != null) {
            write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + mFileField
                    + "\"; filename=\"" + mFileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            out.write(mFileData);
            write(out, "\r\n");
        }
        write(out, "--" + mBoundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF8));
    }
}
