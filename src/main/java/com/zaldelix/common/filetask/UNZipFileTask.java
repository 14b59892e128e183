/*
 * Extracts a zip archive at sourcePath into targetPath with XZip.UnZipFolder. It first deletes
 * whatever is at targetPath and afterwards deletes the archive itself. The constructor taking
 * fileName passes it through to XZip, and the boolean constructor makes a successful run call the
 * listener with sourcePath and 1. fileOperate returns 1 on success and -1 when sourcePath is null,
 * is not an existing file, or an exception occurs.
 */
package com.zaldelix.common.filetask;

import com.zaldelix.common.tools.XZip;

import java.io.File;

public class UNZipFileTask extends FileTask{
	private boolean needCallBack = false;
	private String mFileName = null;
	public UNZipFileTask(String sourcePath, String targetPath) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}
	
	public UNZipFileTask(String sourcePath, String targetPath, String fileName) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		mFileName = fileName;
	}
	
	public UNZipFileTask(String sourcePath, String targetPath, boolean needCallBack) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.needCallBack = needCallBack;
	}
	
	@Override
	protected Object fileOperate() {
		if (sourcePath != null) {
			try {
				File sfile = new File(sourcePath);
				if (sfile.exists() && sfile.isFile()) {
					File tfile = new File(targetPath);
					if (tfile.exists()) {
						tfile.delete();
					}
					if (mFileName == null) {
						XZip.UnZipFolder(sourcePath,targetPath);
					}else{
						XZip.UnZipFolder(sourcePath,targetPath,mFileName);
					}
					// This is only reached if extraction did not throw, so the archive is removed
					// only after a successful unzip.
					sfile = new File(sourcePath);
	                if (sfile.exists()) {
						sfile.delete();
					}
	                if (needCallBack) {
	                	if (mOnFileOperateListener != null) {
	                		mOnFileOperateListener.OnResult(sourcePath,1);
						}
					}
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
