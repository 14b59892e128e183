/*
 * Loads .properties files from the classpath, caches one Properties object per path, and exposes
 * the app info file through getAppValue.
 */
package com.zaldelix.common.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class PropertiesHelper {
    public static final String PROPERTIES_APP = "/assets/app_info.properties";
    public static final String LAUGUAGE_KEY = "language";
    public static final String APK_KEY = "apk";
    public static final String SERVER_URL_KEY = "sver";
    public static final String SERVER_URL_KEY2 = "sver2";
    public static final String GXJD_DB_VERSION_KEY = "gxjd_db_version_code";
    public static final String FHL_DB_VERSION_KEY = "fhl_db_version_code";
    /**
     * Guarded by its own monitor in getProperties. It must be initialized before the static block
     * below runs, and its textual position ensures that.
     */
    private static HashMap<String, Properties> propertiesMap = new HashMap();
    private static Properties appProperties;

    public PropertiesHelper() {
    }

    public static Properties getProperties(String path) {
        synchronized (propertiesMap) {
            Properties p = (Properties) propertiesMap.get(path);
            // A path whose resource is missing still caches an empty Properties, so it is never
            // looked up again.
            if (p == null) {
                p = loadProperties(path);
                propertiesMap.put(path, p);
            }
            return p;
        }
    }

    private static Properties loadProperties(String path) {
        Properties properties = new Properties();
        if (StringUtils.isNotEmpty(path)) {
            // A path starting with a slash is resolved from the classpath root rather than from
            // this class's package.
            InputStream inputStream = PropertiesHelper.class.getResourceAsStream(path);

            try {
                if (inputStream != null) {
                    properties.load(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return properties;
    }

    public static String getValueA(String path, String key) {
        return getProperties(path).getProperty(key);
    }

    public static String getAppValue(String key, String defaultValue) {
        if (appProperties != null) {
            String value = appProperties.getProperty(key);
            // An empty value is treated like a missing key and falls back to defaultValue.
            if (StringUtils.isNotEmpty(value)) {
                return value;
            }
        }

        return defaultValue;
    }

    static {
        // Runs once at class initialization, so the app file is read on the first use of this
        // class.
        appProperties = getProperties("/assets/app_info.properties");
    }
}
