/*
 * Sets up the process before any activity runs. attachBaseContext saves the system language,
 * builds the local login page URIs with that language, and attaches the context from
 * LanguageUtil.setLocal. onCreate then starts crash reporting, applies the language, stores the
 * static instance, creates IHI_Sdk and, outside the analyzer process, installs LeakCanary.
 * getInstance returns null until init has run.
 */
package ihi.streamocean.com.ihi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.squareup.leakcanary.LeakCanary;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.utils.LanguageUtil;
import com.tencent.bugly.crashreport.CrashReport;

import ihi.streamocean.com.ihi.api.IHI_Sdk;

public class IHiApplication extends Application {
    private boolean openLeakCanary = true;
    public static IHiApplication mApplication;

    public IHiApplication() {
    }

    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(this.getApplicationContext(), "BUGLY_APP_ID", true);
        LanguageUtil.setApplicationLanguage(this);
        LanguageUtil.initApp(this);
        this.init();
        if (this.openLeakCanary) {
            // In LeakCanary's own analyzer process, the install step is skipped.
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }

            LeakCanary.install(this);
        }

    }

    public static IHiApplication getInstance() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LanguageUtil.saveSystemCurrentLanguage(newBase);
        String language = LanguageUtil.getLanguage(this);
        // The language is appended as a query parameter, giving for example
        // "...index.html?ua=android&language=en" when getLanguage returns "en".
        CommonValue.PAGE_URI = "file:///android_asset/logon/index.html?ua=android&language=" + language;
        CommonValue.SIGN_IN_URI = "file:///android_asset/logon/sign_in.html?ua=android&language=" + language;
        super.attachBaseContext(LanguageUtil.setLocal(newBase));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageUtil.onConfigurationChanged(this.getApplicationContext());
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    private void init() {
        try {
            // mApplication is assigned before IHI_Sdk.createInstance, so getInstance works even if
            // SDK creation throws; that exception is only printed.
            mApplication = this;
            IHI_Sdk.createInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void exit() {
        // Ends the whole process with status 0, without going through activity lifecycles.
        System.exit(0);
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
