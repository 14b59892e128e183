/*
 * Drives a chunked file upload in three steps that share one UpLoadTaskInfo. addUpload posts a
 * start form to the fixed upload URL, and on success parseResult stores the returned fid and url
 * on the task. uploadNextPart then reads one PART_FILE_SIZE slice of the file and posts it as
 * multipart data to that stored URL under that id, so the start call must succeed first. endUpload
 * posts the end form to the fixed URL, and parseEndResult stores the server's EndResult on the
 * task.
 */
package com.zaldelix.common.upload.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.constant.AbsURLFactory;
import com.zaldelix.common.tools.FileUtils;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.upload.bean.EndResult;
import com.zaldelix.common.upload.bean.UpLoadTaskInfo;
import com.zaldelix.common.upload.bean.UploadEndResult;
import com.zaldelix.common.upload.bean.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 上传Action类
 *
 */
public class UploadHttpAction {

    /**
     * Values for the "type" field that mark each step; addUpload sends the literal "1" instead of
     * TYPE_UPLOAD_START.
     */
    private static final int TYPE_UPLOAD_START = 1;
    private static final int TYPE_UPLOAD_DATA = 2;
    private static final int TYPE_UPLOAD_END = 3;

    /**
     * Request field names shared by the form bodies and the multipart bodies.
     */
    private static String TYPE = "type";
    private static String ID = "id";
    private static String TITLE = "title";
    private static String NET_TYPE = "nettype";
    private static String FILE_SIZE = "fileSize";
    private static String FROM_USER_ID = "fromUserId";
    private static String TO_USER_ID = "toUserId";
    private static String FILE_NAME = "fileName";
    private static String FILE_TYPE = "file_type";
    private static String FILE_EXT = "file_ext";
    private static String WIDTH = "imgWidth";
    private static String HEIGHT = "imgHeight";
    private static String YONGTU = "yongtu";
    private static String DESP = "desp";
    private static String PARTNO = "partNo";
    private static String PARTSIZE = "partsize";
    private static String UPLOAD_FROM = "uploadFrom";

    /**
     * 开始上传
     *
     * @param networkType 网络类型
     * @param uploadTask
     * @param switchServer
     * @return true 服务端返回成功
     * @throws MalformedURLException
     * @throws IOException
     */
    public boolean addUpload(String networkType, UpLoadTaskInfo uploadTask, boolean switchServer) throws MalformedURLException, IOException {

        UploadHttpConnection httpConnection = new UploadHttpConnection(AbsURLFactory.URL_UPLOAD);
        PostFormData postData = new PostFormData();
        HashMap<String, String> dataCollection = new HashMap<String, String>();

        // Title, file name and description are URL-encoded as GBK because PostFormData joins
        // values verbatim.
        dataCollection.put(TITLE, URLEncoder.encode(uploadTask.getTitle(), "gbk"));
        dataCollection.put(NET_TYPE, networkType);
        dataCollection.put(FROM_USER_ID, uploadTask.getFromUserId());
        dataCollection.put(TO_USER_ID, uploadTask.getToUserId());
        dataCollection.put(FILE_NAME, URLEncoder.encode(uploadTask.getFileName(), "gbk"));
        dataCollection.put(FILE_TYPE, uploadTask.getType());
        dataCollection.put(FILE_EXT, uploadTask.getExt());
        dataCollection.put(WIDTH, uploadTask.getWidth() + "");
        dataCollection.put(HEIGHT, uploadTask.getHeight() + "");
        dataCollection.put(YONGTU, uploadTask.getYongTu() + "");
        dataCollection.put(TYPE, "1");
        // The size stays 0 when the task has no path, and File.length also gives 0 for a file that
        // does not exist.
        long fileSize = 0L;
        if (StringUtils.isNotEmpty(uploadTask.getFilePath())) {
            fileSize = (new File(uploadTask.getFilePath())).length();
        }
        dataCollection.put(FILE_SIZE, String.valueOf(fileSize));
        if (StringUtils.isNotEmpty(uploadTask.getDesp()))
            dataCollection.put(DESP, URLEncoder.encode(uploadTask.getDesp(), "gbk"));
        dataCollection.put(UPLOAD_FROM, "00");
        // The map always has entries here, so buildPostFormBoby returns a body rather than null.
        String response = httpConnection.post(postData.buildPostFormBoby(dataCollection), switchServer);
        return parseResult(response, uploadTask);
    }

    /**
     * 解析获取到的http请求结果
     *
     * @param responseResult
     * @param uploadTask
     * @return true 服务端返回成功
     */
    private boolean parseResult(String responseResult, UpLoadTaskInfo uploadTask) {
        // An empty response or the literal "err" counts as failure before any JSON parsing.
        if (StringUtils.isNotEmpty(responseResult) && !responseResult.equals("err")) {
            Type t = new TypeToken<UploadResult>() {
            }.getType();
            UploadResult result = new Gson().fromJson(responseResult.toString(), t);
            // Only code SUC_001 is success; fid and url become the id and target URL that
            // uploadNextPart later uses.
            if (result != null && result.code.equals("SUC_001")) {
                // A null task lets uploadNextPart reuse this check without overwriting the stored
                // id and URL.
                if (uploadTask != null) {
                    uploadTask.setId(result.fid);
                    uploadTask.setUpLoadUrl(result.url);
                    uploadTask.setUpload_head_success(true);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Like parseResult, but the response wraps an EndResult in its data field, which is stored on
     * the task on SUC_001.
     */
    private boolean parseEndResult(String responseResult, UpLoadTaskInfo uploadTask) {
        if (StringUtils.isNotEmpty(responseResult) && !responseResult.equals("err")) {
            Type t = new TypeToken<UploadEndResult<EndResult>>() {
            }.getType();
            UploadEndResult<EndResult> endResult = new Gson().fromJson(responseResult.toString(), t);
            if (endResult != null && endResult.code.equals("SUC_001")) {
                EndResult result = endResult.data;
                if (uploadTask != null) {
                    uploadTask.setEndResult(result);
                    uploadTask.setUpload_head_success(true);
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /***
     * 上传下一分块
     * @param uploadTask
     * @param switchServer
     * @return true 逻辑上成功；出现异常（包括已上传完所有分块）时返回false
     * @throws IOException
     * @throws MalformedURLException
     * @throws Exception
     */
    public boolean uploadNextPart(UpLoadTaskInfo uploadTask, boolean switchServer)
            throws IOException, MalformedURLException, Exception {
        // Every exception inside the try, including the "completed" one below, is logged and
        // returned as false.
        boolean isSuccess = false;

        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream partFileInputStream = null;
        FileUtils fileUtils = null;
        try {
            UploadHttpConnection httpConnection = new UploadHttpConnection(uploadTask.getUpLoadUrl());
            fileUtils = new FileUtils(uploadTask.getFilePath());

            // Once the uploaded-part count reaches the total there is nothing left to send. This
            // method reads that count but never advances it.
            if (uploadTask.getUploadedPart() >= uploadTask.getUploadTotal()) {
                throw new Exception("Upload has completed");
            }

            // 以流的形式上传
            MultipartFormData postData = new MultipartFormData();
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Part k starts at byte k × PART_FILE_SIZE; for example, uploadedPart 2 reads from 2 ×
            // PART_FILE_SIZE and is sent as partNo 3.
            byte[] b = new byte[UpLoadTaskInfo.PART_FILE_SIZE];

            partFileInputStream = fileUtils.getFileInputStreamNeedClose(uploadTask.getUploadedPart() * UpLoadTaskInfo.PART_FILE_SIZE);
            // A single read may return fewer bytes than the buffer, such as for the last part, so
            // only n bytes are copied. At end of file no file data is attached, but the fields are
            // still posted.
            int n = partFileInputStream.read(b);
            if (n != -1) {
                byteArrayOutputStream.write(b, 0, n);
                postData.setfileData(fileUtils.getFileName(), byteArrayOutputStream.toByteArray());
            }
            postData.setPostData(TYPE, String.valueOf(UploadHttpAction.TYPE_UPLOAD_DATA));
            postData.setPostData(ID, uploadTask.getId());
            postData.setPostData(PARTNO, String.valueOf(uploadTask.getUploadedPart() + 1));
            // partsize always states the full slice size, even when the last part is shorter.
            postData.setPostData(PARTSIZE, UpLoadTaskInfo.PART_FILE_SIZE + "");
            postData.setPostData(FILE_TYPE, uploadTask.getType());

            HashMap<String, String> requestHead = new HashMap<String, String>();
            // The Content-Type comes from the same postData object that builds the body, so the
            // header describes that body.
            requestHead.put("Content-Type", postData.getContentType());
            byte[] body = postData.buildMultipartFormDataPostBody();

            String response = httpConnection.post(requestHead, body, switchServer);
            // Success depends only on the response code; the task's id and URL are left unchanged.
            isSuccess = parseResult(response, null);
        } catch (Exception ex) {
            LogManager.printStackTrace(ex);
            isSuccess = false;
        } finally {
            if (partFileInputStream != null) {
                try {
                    partFileInputStream.close();
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (fileUtils != null) {
                fileUtils.close();
            }
        }
        return isSuccess;

    }


    /**
     * 结束上传
     *
     * @param uploadTask
     * @param switchServer
     * @return true 服务端返回成功
     * @throws MalformedURLException
     * @throws IOException
     */
    public boolean endUpload(UpLoadTaskInfo uploadTask, boolean switchServer) throws MalformedURLException, IOException {
        // The end request goes to the fixed upload URL, like the start request, not the per-task
        // URL.
        UploadHttpConnection httpConnection = new UploadHttpConnection(AbsURLFactory.URL_UPLOAD);
        PostFormData postData = new PostFormData();
        HashMap<String, String> dataCollection = new HashMap<>();
        dataCollection.put(TYPE, String.valueOf(TYPE_UPLOAD_END));
        dataCollection.put(ID, String.valueOf(uploadTask.getId()));
        // The task's stored file size is sent, not a fresh length read from disk as in addUpload.
        dataCollection.put(FILE_SIZE, String.valueOf(uploadTask.getFileSize()));
        String response = httpConnection.post(postData.buildPostFormBoby(dataCollection), switchServer);
        return parseEndResult(response, uploadTask);
    }
}
