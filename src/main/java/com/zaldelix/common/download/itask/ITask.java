/*
 * A Runnable task that takes its info and a state listener, can be stopped or canceled, and
 * reports its state.
 */
package com.zaldelix.common.download.itask;

public interface ITask extends Runnable {
    public void setTaskInfo(ITaskInfo taskInfo);

    public void setTaskStateListener(ITaskStateChangeListener l);

    public void cancelTask();

    public void stop();

    public void cancelStop();

    public int getTaskState();

    public Object getTaskLock();
}
