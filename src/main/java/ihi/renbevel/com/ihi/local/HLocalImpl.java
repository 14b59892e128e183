/*
 * Extends the base initialisation by also preparing the HDb database with the same context and
 * path, and with the table list held by the base class.
 */
package ihi.renbevel.com.ihi.local;

import android.content.Context;

import com.zaldelix.common.local.HDb;

public class HLocalImpl extends HLocal {

    private static final String TAG = HLocalImpl.class.getSimpleName();

    @Override
    public void init(Context context, String dbPath) {
        // The base init runs first, then HDb receives mTableList and the same dbPath.
        super.init(context,dbPath);
        HDb.getInstance().init(context,mTableList, dbPath);
    }
}
