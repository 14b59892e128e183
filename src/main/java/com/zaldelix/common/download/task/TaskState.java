/*
 * Task states as distinct powers of two, 1 through 128, each a single bit, so several states can
 * be combined or tested with a bit mask.
 */
package com.zaldelix.common.download.task;

public class TaskState {
    public final static int TASK_STATE_PREPAREED = 1;
    public final static int TASK_STATE_RUNNING = 2;
    public final static int TASK_STATE_STOPPING = 4;
    public final static int TASK_STATE_STOPPED = 8;
    public final static int TASK_STATE_CANCELING = 16;
    public final static int TASK_STATE_CANCELED = 32;
    public final static int TASK_STATE_FINISHED = 64;

    public final static int TASK_STATE_EXCEPTION = 128;
}
