/*
 * Lazily created singleton for local storage, whose instance is the HLocalImpl subclass, so
 * callers get its init behaviour.
 */
package ihi.renbevel.com.ihi.local;

import com.zaldelix.common.local.BaseLocalImpl;

public class HLocal extends BaseLocalImpl {

    public static final int FALSE_SQL = 0;
    public static final int TRUE_SQL = 1;

    private static HLocal instance;

    public static HLocal getInstance() {
        // The null check has no locking, so concurrent first calls could each create an instance.
        if (instance == null) instance = new HLocalImpl();
        return instance;
    }
}
