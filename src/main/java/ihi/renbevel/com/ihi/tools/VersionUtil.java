/*
 * Extracts the first "v" or "V" version token, such as "V2.10.3" from "app-V2.10.3-release", or
 * returns "".
 */
package ihi.renbevel.com.ihi.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtil {
    public static String matchVersion(String versionName) {
        Pattern p = Pattern.compile("v\\d+(\\.\\d+)*|V\\d+(\\.\\d+)*");
        Matcher m = p.matcher(versionName);
        if (m.find()) {
            String s1 = m.group();
            return s1;
        }
        return "";
    }
}
