/*
 * Decodes an image file at a capped size, optionally rotates it, re-encodes it as JPEG and posts
 * the bytes with any form fields as one multipart request through UploadHttpConnection. The
 * two-argument getHttpData delegates to the three-argument one. That method builds a
 * MultipartFormData, sets the Content-Type header from it and returns the server's response
 * string. A missing file returns null at once, and any exception is logged and also yields null.
 * The bitmap and both input streams are released in the finally block whatever happened.
 */
package com.zaldelix.common.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldelix.common.tools.BitmapTools;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.upload.http.MultipartFormData;
import com.zaldelix.common.upload.http.UploadHttpConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;

public class UploadBitmapTask extends HttpTask {
    private static final String TAG="UploadBitmapTask";
    private String mFilePath = null;
    private HashMap<String, String> mFormMap=null;
    private String mCode = null;
    /**
     * Requested dimensions. getHttpData overwrites them with the capped pair before decoding, so
     * they keep those values after a call.
     */
    private int width = 0;
    private int height = 0;
    private int degrees = 0;
    /**
     * JPEG quality on a 0 to 100 scale, kept by the four-argument constructor and replaced by the
     * seven-argument one.
     */
    private int quality = 70;
    /**
     * Pixel cap applied to the longer of the two requested sides.
     */
    private static final int MAX_SIZE = 720 ;

    public UploadBitmapTask(String filePath, HashMap<String, String> formMap, int mWidth, int mHeight) {
        mFilePath = filePath;
        mFormMap = formMap;
        width = mWidth;
        height = mHeight;
    }

    public UploadBitmapTask(String filePath, HashMap<String, String> formMap, int mWidth, int mHeight, int degrees, int quality,
                            String mCode) {
        this.mFilePath = filePath;
        this.mFormMap = formMap;
        this.width = mWidth;
        this.height = mHeight;
        this.degrees = degrees;
        this.quality = quality;
        this.mCode = mCode;

    }

    @Override
    protected String getHttpData(String URL, InetAddress localaddr) {
        return getHttpData(URL, localaddr, null);
    }
    @Override
    protected String getHttpData(String URL, InetAddress localaddr, byte[] tempBuffer) {
        UploadHttpConnection connection = null;
        FileInputStream fileis=null;
        BufferedInputStream bufferedInputStream=null;
        MultipartFormData postData=null;
        Bitmap bitmap=null;
        String postRes=null;
        try {
            File file=null;
            connection = new UploadHttpConnection(URL);
            postData = new MultipartFormData();
            file=new File(mFilePath);
            if(file.exists()){
                LogManager.d(TAG, "file.length()-->"+file.length()+" width="+width+" height="+height);
                fileis = new FileInputStream(file);
                bufferedInputStream = new BufferedInputStream(fileis);
                // Limit the longer side to MAX_SIZE; 0 leaves the other side to the decoder options
                if(width>height){
                    // Example: width 1920 and height 1080 become width 720 and height 0. Equal
                    // sides, such as 1000 and 1000, take the else branch and cap the height
                    // instead.
                    width=MAX_SIZE;
                    height=0;
                }else{
                    width=0;
                    height=MAX_SIZE;
                }
                // decodeStream returns null when the data can't be decoded. The compress call
                // below then throws, and the catch leaves the result null.
                bitmap = BitmapFactory.decodeStream(bufferedInputStream,
                        null, BitmapTools.setBitmapOption(mFilePath, width, height));
                if (degrees != 0) {
                    // The rotated result replaces the reference, so the finally block recycles
                    // whichever bitmap the reference holds last.
                    bitmap = BitmapTools.rotateBitmap(bitmap, degrees);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                byte[] datas=baos.toByteArray();
                // Size is logged in thousands of bytes by integer division, so 153600 bytes shows
                // as 153.
                LogManager.d(TAG, "压缩后  size--->"+datas.length/1000+"k  quality="+quality);

                // The part keeps the original file name even though its bytes are now the
                // re-encoded JPEG.
                postData.setfileData(file.getName(), datas);
                if(mFormMap!=null && mFormMap.size()>0){
                    Iterator iterator =mFormMap.keySet().iterator();
                    String key;
                    while(iterator.hasNext()) {
                        key = (String) iterator.next();
                        postData.setPostData(key, mFormMap.get(key));
                    }
                }

                HashMap<String, String> postHead = new HashMap<String, String>();
                // Content-Type comes from the same MultipartFormData that builds the body, so
                // header and body agree.
                postHead.put("Content-Type", postData.getContentType());

                postRes = connection.post(postHead, postData.buildMultipartFormDataPostBody(), false);
                try {
                    baos.reset();
                    baos.close();
                } catch (Exception e3) {
                    LogManager.printStackTrace(e3);
                }
            }else{
                return null;
            }

        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }finally{
            // Recycling frees the pixel memory at once rather than waiting for garbage collection,
            // and it runs even when the post failed.
            if (bitmap != null) {
                bitmap.recycle();
            }

            if (fileis != null) {
                try {
                    fileis.close();
                } catch (IOException e2) {
                    LogManager.printStackTrace(e2);
                }
            }

            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                    bufferedInputStream = null;
                }
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }


        }

        return postRes;
    }
}
