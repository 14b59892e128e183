/*
 * Posts an in-memory byte array as the file part of a multipart request, plus any form fields, and
 * returns the response text from UploadHttpConnection. The two-argument getHttpData delegates to
 * the three-argument one. Any exception is logged and gives null.
 */
package com.zaldelix.common.net.http;

import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.upload.http.MultipartFormData;
import com.zaldelix.common.upload.http.UploadHttpConnection;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;

public class UploadByteTask extends HttpTask {
    private byte [] mData=null;
    private HashMap<String, String> mFormMap=null;
    public UploadByteTask(byte [] data,HashMap<String, String> formMap){
        mData=data;
        mFormMap=formMap;
    }
    @Override
    protected String getHttpData(String URL, InetAddress localaddr) {
        return getHttpData(URL, localaddr, null);
    }

    @Override
    protected String getHttpData(String URL, InetAddress localaddr, byte[] tempBuffer) {
        String postRes=null;
        try {
            UploadHttpConnection connection = new UploadHttpConnection(URL);
            MultipartFormData postData = new MultipartFormData();
            // With no file behind the data, the fixed name "bytes" fills the file-name slot. mData
            // goes in as given, with no null check here.
            postData.setfileData("bytes", mData);
            if(mFormMap!=null && mFormMap.size()>0){
                Iterator iterator =mFormMap.keySet().iterator();
                String key;
                while(iterator.hasNext()) {
                    key = (String) iterator.next();
                    postData.setPostData(key, mFormMap.get(key));
                }
            }

            HashMap<String, String> postHead = new HashMap<String, String>();
            postHead.put("Content-Type", postData.getContentType());

            // Nothing needs closing, so there is no finally block, and a failed post leaves
            // postRes null.
            postRes = connection.post(postHead, postData.buildMultipartFormDataPostBody(), false);

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }

        return postRes;
    }
}
