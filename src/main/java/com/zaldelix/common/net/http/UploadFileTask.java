/*
 * Reads a whole file into memory and posts it, with any form fields, as a multipart request
 * through UploadHttpConnection, returning the response text. Here MultipartFormData uses its
 * no-argument constructor. The three-argument getHttpData does the work, and the two-argument form
 * delegates to it. A missing file returns null at once, and any exception is logged and yields
 * null. The finally block closes the input stream and drops the buffer stream on every path.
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
import java.util.Iterator;

public class UploadFileTask extends HttpTask {
    private String mFilePath = null;
    private HashMap<String, String> mFormMap=null;

    public UploadFileTask(String filePath, HashMap<String, String> formMap) {
        mFilePath = filePath;
        mFormMap = formMap;
    }

    @Override
    protected String getHttpData(String URL, InetAddress localaddr) {
        return getHttpData(URL, localaddr, null);
    }

    @Override
    protected String getHttpData(String URL, InetAddress localaddr, byte[] tempBuffer) {
        UploadHttpConnection connection = null;
        MultipartFormData postData = null;

        FileInputStream is=null;
        byte[] data;
        ByteArrayOutputStream outputStream=null;
        String postRes=null;
        try {
            File file=null;
            connection = new UploadHttpConnection(URL);
            postData = new MultipartFormData();
            outputStream = new ByteArrayOutputStream();
            // Chunk buffer of 102400 bytes, so memory for the copy grows with the file, since the
            // whole content ends up in outputStream.
            data = new byte[100*1024];
            int length;
            file=new File(mFilePath);
            if(file.exists()){
                is=new FileInputStream(file);


                // The first read happens before the loop so that an empty file, for which read
                // returns -1, skips both the copy and the file part.
                length=is.read(data);
                System.out.println("length="+length);
                if(length!=-1){
                    // The do-while writes the chunk already read before reading the next. A
                    // 250000-byte file is copied as 102400, 102400 and 47600 bytes.
                    do {
                        outputStream.write(data, 0, length);
                    } while ((length = is.read(data)) != -1);
                    postData.setfileData(file.getName(), outputStream.toByteArray());
                }
                if(mFormMap!=null && mFormMap.size()>0){
                    Iterator iterator =mFormMap.keySet().iterator();
                    String key;
                    while(iterator.hasNext()) {
                        key = (String) iterator.next();
                        postData.setPostData(key, mFormMap.get(key));
                    }
                }

                // Content-Type comes from the same MultipartFormData that builds the body, so
                // header and body agree.
                HashMap<String, String> postHead = new HashMap<String, String>();
                postHead.put("Content-Type", postData.getContentType());

                postRes = connection.post(postHead, postData.buildMultipartFormDataPostBody(), false);

            }else{
                return null;
            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }finally{
            // The input stream is closed in finally so it is released even when reading or posting
            // throws.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    LogManager.printStackTrace(e2);
                }
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }


        }

        return postRes;
    }
}
