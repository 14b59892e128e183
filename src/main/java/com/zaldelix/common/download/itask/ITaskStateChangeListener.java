package com.zaldelix.common.download.itask;

public interface ITaskStateChangeListener {
    /**
     * Progress is a long, so values past Integer.MAX_VALUE fit.
     */
    public void updateDatabase(long progress);

    // Task state changed
    public void OnTaskStateChanged(int taskState);

    // set progress of task
    public void onProgressUpdate(long taskProgress);
}
