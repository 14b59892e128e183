/*
 * Wraps a database operation as an IMyTask: doSomeThing returns whatever the subclass's operateDb
 * returns, and onDone hands a result to the listener given through setListener.
 */
package com.zaldelix.common.db.task;

import com.zaldelix.common.task.IMyTask;

public abstract class DBTask implements IMyTask {
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    protected IDbListener mIDbListener = null;

    public Object doSomeThing() {
        return operateDb();
    }

    protected abstract Object operateDb();

    public void onDone(Object result) {
        // With no listener set, the result is dropped.
        if (mIDbListener != null) {
            mIDbListener.onResult(result);
        }
    }

    public static interface IDbListener {
        public void onResult(Object obj);
    }

    public void setListener(IDbListener iDbListener) {
        mIDbListener = iDbListener;
    }
}
