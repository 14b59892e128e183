package com.zaldelix.common.task;

/**
 * A unit of work for MyAsyncTaskHandler: doSomeThing runs on a background thread, then onDone
 * gets its result on the main thread.
 */
public interface IMyTask {
    Object doSomeThing();

    void onDone(Object result);
}
