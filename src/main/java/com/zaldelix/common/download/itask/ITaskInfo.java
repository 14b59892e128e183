/*
 * Describes a task by a key and the name of its task class.
 */
package com.zaldelix.common.download.itask;

public interface ITaskInfo {
    public String getKey();

    public String getTaskClassName();
}
