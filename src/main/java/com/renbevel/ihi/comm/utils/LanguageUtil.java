package com.renbevel.ihi.comm.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/**
 * The app's language: the user's choice (0 follow the system, 1 Chinese, 2 English) and the
 * system language, both kept in SharedPreferences, and applied to contexts and resources.
 */
public class LanguageUtil {
    private static final String PREFS = "language_setting";
    private static final String KEY_SELECT = "select_language";
    private static final String KEY_SYSTEM = "system_language";
    private static boolean sCallbacksRegistered;

    public static int getSelectLanguageIndex(Context context) {
        return prefs(context).getInt(KEY_SELECT, 0);
    }

    public static void saveSelectLanguage(Context context, int select) {
        prefs(context).edit().putInt(KEY_SELECT, select).commit();
        setApplicationLanguage(context);
    }

    /**
     * The system language saved by saveSystemCurrentLanguage, or the current one if none is saved.
     */
    public static Locale getSystemLocale(Context context) {
        String tag = prefs(context).getString(KEY_SYSTEM, null);
        return tag != null ? Locale.forLanguageTag(tag) : currentSystemLocale();
    }

    public static void saveSystemCurrentLanguage(Context context) {
        prefs(context).edit().putString(KEY_SYSTEM, currentSystemLocale().toLanguageTag()).commit();
    }

    /**
     * The language the app shows.
     */
    public static Locale getSetLanguageLocale(Context context) {
        switch (getSelectLanguageIndex(context)) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.ENGLISH;
            default:
                return getSystemLocale(context);
        }
    }

    /**
     * The language parameter of the web pages: "zh-cn" when the app shows Chinese, else "en".
     */
    public static String getLanguage(Context context) {
        return "zh".equals(getSetLanguageLocale(context).getLanguage()) ? "zh-cn" : "en";
    }

    /**
     * A context whose resources use the chosen language, for attachBaseContext.
     */
    public static Context setLocal(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getSetLanguageLocale(context));
        return context.createConfigurationContext(config);
    }

    /**
     * Applies the chosen language to the application's resources.
     */
    public static void setApplicationLanguage(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        apply(app.getResources(), getSetLanguageLocale(context));
    }

    /**
     * The system language changed: remember it and apply the chosen language again.
     */
    public static void onConfigurationChanged(Context context) {
        saveSystemCurrentLanguage(context);
        setApplicationLanguage(context);
    }

    /**
     * Applies the chosen language to every activity created from now on, also to those that do
     * not wrap their context with setLocal. Registered once per process.
     */
    public static synchronized void initApp(Context context) {
        Context app = context.getApplicationContext();
        if (sCallbacksRegistered || !(app instanceof Application)) {
            return;
        }
        sCallbacksRegistered = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                apply(activity.getResources(), getSetLanguageLocale(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale currentSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
