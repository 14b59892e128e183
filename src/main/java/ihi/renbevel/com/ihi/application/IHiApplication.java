/*
 * Process-wide application object that applies the app language around context attachment, then in
 * onCreate runs a fixed startup sequence: main-thread handler and static self reference, SDK and
 * connection singletons, screen metrics, network helpers, a local database named after the
 * package, config, storage paths and the channel number. Most results land in public static fields
 * that other code reads through getInstance, getMainHandle and the screen fields. It also keeps
 * saved login details in a private SharedPreferences file and a few in-memory state flags.
 */
package ihi.renbevel.com.ihi.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zaldelix.common.cache.CacheFactory;
import com.zaldelix.common.constant.APPConstant;
import com.zaldelix.common.net.monitor.NetMonitor;
import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.ChannelUtil;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.NetTools;
import com.zaldelix.config.MyConfig;

import ihi.renbevel.com.ihi.api.IHI_Sdk;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.local.HLocal;
import com.renbevel.ihi.comm.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

public class IHiApplication extends Application {
    public static String TAG = IHiApplication.class.getSimpleName();

    /**
     * Assigned in init, so it is null until onCreate has run; every preference method below
     * reaches SharedPreferences through it.
     */
    public static IHiApplication mApplication;

    public static IHiApplication getInstance() {
        return mApplication;
    }

    public static Handler mHandler;

    public static Handler getMainHandle() {
        return mHandler;
    }

    public static final int CALLTIMEOUT = 11000;

    public static int mScreenWidth;
    public static int mScreenHeight;
    public static float mDensity;
    public static int mRealWidth;
    public static int mRealHeight;
    // 状态栏的高度
    public static int mStatusBarHeight;
    /**
     * True when the display was wider than tall at startup; the width and height fields are then
     * swapped, so mScreenWidth holds the shorter side in both branches.
     */
    public static boolean isBox = false;

    public static String PACKAGE_NAME = "";

    public static String cacheDir = null;
    public static String fileDir = null;
    public Map<String, String> map;

    /**
     * Order matters: the system language is read from the unwrapped base context, and only
     * afterwards is the locale-wrapped context handed to the superclass.
     */
    @Override
    protected void attachBaseContext(Context base){
        LanguageUtil.saveSystemCurrentLanguage(base);//保存系统当前的语言
        super.attachBaseContext(LanguageUtil.setLocal(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageUtil.setApplicationLanguage(this);

        map = new HashMap<>();

        init();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageUtil.onConfigurationChanged(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("ihi","System is running low on memory");
    }

    /**
     * All steps share one try block: if any throws, the stack trace is printed and every later
     * step is skipped, leaving its static fields at their defaults, for example PACKAGE_NAME empty
     * and cacheDir null. mApplication is set before the SDK and connection singletons are created,
     * PACKAGE_NAME before the database name is built from it, and initFileDir before the paths are
     * handed on.
     */
    private void init(){
        try {

            mHandler = new Handler();
            mApplication = this;
            IHI_Sdk.createInstance(this);
            /***初始化sdk对象****/
            IHiComm.getInstance();

            initScreenParam();

            NetTools.initApplicationContext(this);

            PACKAGE_NAME = AppVersionHelper.getPackageName(this);
            HLocal.getInstance().init(this,PACKAGE_NAME + ".db");

            NetMonitor.getInstance().init(this);

            MyConfig.init(this);
            initFileDir();

            APPConstant.setFileDir(fileDir);
            CacheFactory.setCacheDir(cacheDir);
            // 初始化渠道号
            initChannelNo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化渠道号
     */
    private void initChannelNo(Context context) {
        APPConstant.mPartnerNo = ChannelUtil.getChannel(context,
                "main");
        APPConstant.mChannelName = APPConstant.mPartnerNo;
        LogManager.d(TAG, " APPConstant.mPartnerNo "
                + APPConstant.mPartnerNo);
    }


    /**
     * Example: a 1920x1080 reading gives mRealWidth 1920, isBox true, mScreenWidth 1080 and
     * mScreenHeight 1920; with a 63-pixel status bar mScreenHeight ends at 1857. The real width
     * and height keep the raw values and are not reduced.
     */
    private void initScreenParam() {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        mRealWidth = dm.widthPixels;
        mRealHeight = dm.heightPixels;
        if (mRealWidth > mRealHeight) {
            isBox = true;
            mScreenWidth = dm.heightPixels;
            mScreenHeight = dm.widthPixels;
        } else {
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }

        mDensity = dm.density;
        mStatusBarHeight = getStatusBarHeight();
        mScreenHeight -= mStatusBarHeight;
    }

    /**
     * Looks up the framework dimension status_bar_height in the system resources; if it is absent,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException, which
     * inside init skips the remaining startup steps.
     */
    public static int getStatusBarHeight() {
        return Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height",
                        "dimen", "android"));

    }

    private void initFileDir() {
        fileDir = getFilesDir().getAbsolutePath();
        cacheDir = getCacheDir().getAbsolutePath();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

    }


    private String configName = "config";
    private String username_key = "userName";
    private String pwd_key = "password";
    private String sotp_url = "sotpurl";

    /**
     * Writes the three values to the "config" file in private mode 0; apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public void setLogin(String userName, String password, String sotpUrl) {
        SharedPreferences mySharePerferences = IHiApplication.getInstance().getSharedPreferences(configName, 0);
        SharedPreferences.Editor editor = mySharePerferences.edit();
        editor.putString(username_key, userName);
        editor.putString(pwd_key, password);
        editor.putString(sotp_url, sotpUrl);
        editor.apply();
    }

    /**
     * True only when a user name is stored and is not empty; the password and URL are not checked.
     */
    public boolean getIsSavedLogin() {
        SharedPreferences mySharePerferences = IHiApplication.getInstance().getSharedPreferences(configName, 0);
        String username = mySharePerferences.getString(username_key, null);
        return !(username == null || username.equals(""));
    }

    public void clearAutoSave(){
        SharedPreferences mySharePerferences = IHiApplication.getInstance().getSharedPreferences(configName, 0);
        SharedPreferences.Editor editor = mySharePerferences.edit();
        editor.remove(username_key);
        editor.remove(pwd_key);
        editor.remove(sotp_url);
        editor.apply();
    }

    /**
     * Returns a new array: [0] user name, [1] password, [2] URL; the first two are null when
     * nothing was saved, and the URL falls back to URLFactory.SOPT_URL.
     */
    public String[] getUserNamePassword(){
        String[] userpwd = new String[3];
        SharedPreferences mySharePerferences = IHiApplication.getInstance().getSharedPreferences(configName, 0);
        userpwd[0] = mySharePerferences.getString(username_key, null);
        userpwd[1] = mySharePerferences.getString(pwd_key, null);
        userpwd[2] = mySharePerferences.getString(sotp_url, URLFactory.SOPT_URL);
        return userpwd;
    }

    /**
     * This flag and the ones below live only in memory and start false in each new process.
     */
    private boolean inMeeting;//当前是否处于会议中

    public void setInMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
    }

    public boolean getInMeeting() {
        return this.inMeeting;
    }

    /**
     * 程序是否已启动过
     */
    private boolean inCreate;

    public boolean isInCreate() {
        return inCreate;
    }

    public void setInCreate(boolean inCreate) {
        this.inCreate = inCreate;
    }

    /**
     * app是否退出
     */
    private boolean exitApp;

    public boolean isExitApp() {
        return exitApp;
    }

    public void setExitApp(boolean exitApp) {
        this.exitApp = exitApp;
    }

    /**
     * 是否在主页面
     */
    private boolean inHome;

    public boolean isInHome() {
        return inHome;
    }

    public void setInHome(boolean inHome) {
        this.inHome = inHome;
    }

}
