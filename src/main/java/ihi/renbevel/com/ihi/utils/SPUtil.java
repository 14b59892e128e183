package ihi.renbevel.com.ihi.utils;

import android.content.Context;

import com.renbevel.ihi.comm.utils.LanguageUtil;

/**
 * App preferences read through one instance; the language choice is the one LanguageUtil keeps.
 */
public class SPUtil {
    private static SPUtil sInstance;
    private final Context mContext;

    private SPUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtil(context);
        }
        return sInstance;
    }

    /**
     * 0 follow the system, 1 Chinese, 2 English.
     */
    public int getSelectLanguage() {
        return LanguageUtil.getSelectLanguageIndex(mContext);
    }
}
