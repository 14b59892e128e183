package com.zaldelix.common.local.bean;

/**
 * One row of del_file_table: a file to delete and its state (-1 = can be deleted).
 */
public class DelFileInfo {
    public String id;
    public String fileId;
    public String filePath;
    public int state;

    public void setId(String id) {
        this.id = id;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setState(int state) {
        this.state = state;
    }
}
