package com.zaldelix.common.filetask;

import com.zaldelix.common.file.ifile.OnFileOperateListener;
import com.zaldelix.common.task.IMyTask;

/**
 * A file operation run by MyAsyncTaskHandler: fileOperate runs in the background, then the
 * listener gets (sourcePath, result) on the main thread.
 */
public abstract class FileTask implements IMyTask {
    protected String sourcePath;
    protected String targetPath;
    protected OnFileOperateListener mOnFileOperateListener;

    public FileTask() {
    }

    public void setFileOperateListener(OnFileOperateListener listener) {
        mOnFileOperateListener = listener;
    }

    protected abstract Object fileOperate();

    @Override
    public Object doSomeThing() {
        return fileOperate();
    }

    @Override
    public void onDone(Object result) {
        if (mOnFileOperateListener != null) {
            mOnFileOperateListener.OnResult(sourcePath, result);
        }
    }
}
