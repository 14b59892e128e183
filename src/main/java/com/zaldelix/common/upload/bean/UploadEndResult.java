package com.zaldelix.common.upload.bean;

/**
 *
 * @Description http连接正常完成后，返回的类
 * SUC_001	上传文件成功完成
 *
 */
public class UploadEndResult<T> {
    /**
     * "SUC_001" is the only code parseEndResult treats as success.
     */
    public String code;
    /**
     * parseEndResult reads this as EndResult.
     */
    public T data;
    public String desc;
}
