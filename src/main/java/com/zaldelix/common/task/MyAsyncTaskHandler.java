package com.zaldelix.common.task;

import android.os.Handler;
import android.os.Looper;

import com.zaldelix.common.tools.LogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs IMyTask work off the main thread, one thread pool per group, and delivers each result to
 * onDone on the main thread. A task started with a key can be cancelled by that key (a new task
 * with the same key cancels the old one); a cancelled task never reaches onDone.
 */
public class MyAsyncTaskHandler {
    private static final String TAG = "MyAsyncTaskHandler";
    private static final String DEFAULT_GROUP = "default";
    private static final int THREADS_PER_GROUP = 3;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, ExecutorService> sGroups = new HashMap<String, ExecutorService>();
    private static final Map<String, Job> sKeyed = new HashMap<String, Job>();

    private static class Job {
        volatile boolean cancelled;
        Future<?> future;
    }

    public static void execute(IMyTask task) {
        execute(DEFAULT_GROUP, task, null);
    }

    public static void execute(String group, IMyTask task) {
        execute(group, task, null);
    }

    public static synchronized void execute(final String group, final IMyTask task, final String key) {
        ExecutorService pool = sGroups.get(group);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(THREADS_PER_GROUP, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TAG + "-" + group);
                    t.setDaemon(true);
                    return t;
                }
            });
            sGroups.put(group, pool);
        }
        if (key != null) {
            cancel(key);
        }
        final Job job = new Job();
        job.future = pool.submit(new Runnable() {
            @Override
            public void run() {
                if (job.cancelled) return;
                Object result = null;
                try {
                    result = task.doSomeThing();
                } catch (Throwable t) {
                    LogManager.e(TAG, "task failed", t);
                }
                final Object done = result;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MyAsyncTaskHandler.class) {
                            if (job.cancelled) return;
                            if (key != null && sKeyed.get(key) == job) sKeyed.remove(key);
                        }
                        task.onDone(done);
                    }
                });
            }
        });
        if (key != null) {
            sKeyed.put(key, job);
        }
    }

    /** Cancels the task last started with this key, if it has not delivered its result yet. */
    public static synchronized void cancel(String key) {
        Job job = sKeyed.remove(key);
        if (job != null) {
            job.cancelled = true;
            job.future.cancel(true);
        }
    }
}
