package com.zaldelix.common.file.ifile;

/**
 *文件操作回调 
 */
public interface OnFileOperateListener {
	/**
	 * 文件操作回调 
	 */
	public void OnResult(String tag,Object result);
}
