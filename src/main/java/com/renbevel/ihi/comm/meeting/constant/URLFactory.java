/*
 * Builds service URLs from base addresses that are read once, at class load, from app properties
 * with fixed fallbacks. Each base is trimmed, and most are given a trailing slash. The static
 * helpers append fixed paths and caller values to those bases when they are called, so reassigning
 * a base field changes every later result.
 */
package com.renbevel.ihi.comm.meeting.constant;

import com.zaldelix.common.constant.AbsURLFactory;
import com.zaldelix.common.constant.HttpParamsEx;
import com.zaldelix.common.tools.PropertiesHelper;
import com.zaldelix.common.tools.StringUtils;

public class URLFactory extends AbsURLFactory {

    /**
     * Falls back to HTTP_HEAD inherited from AbsURLFactory when "sotp" is not set, and the added
     * "/" lets getIPCameraList append its path without a leading slash.
     */
    public static String SOPT_URL = PropertiesHelper.getAppValue(
            "sotp", HTTP_HEAD).trim() + "/";

    public static String HTTP_HEAD_UPDATE = PropertiesHelper.getAppValue(
            "update_server", "http://upgrade.meetco.example/yum/app").trim()
            + "/";

    public static String HTTP_VMS_PORTAL = PropertiesHelper.getAppValue(
            "vms_portal", "http://vms.meetco.example/play_video").trim()
            + "/";

    /**
     * Unlike the bases above, this one gets no trailing slash, because getJoinUrl appends a route
     * or a query directly.
     */
    public static String HTTP_URL_MEETING = PropertiesHelper
            .getAppValue("meeting_url", "http://win.meetco.example/join-download.html") .trim();

    public static String BLANK_URI = PropertiesHelper.getAppValue("bland_uri", "http://win.meetco.example/iwb.html").trim();

    public static String SOCKET_SERVER = PropertiesHelper.getAppValue("socket_sver",  "ws://v.meetco.example:9502").trim()+"/";

    public static String RC_URL = PropertiesHelper.getAppValue("rc_sver",  "http://rmc.meetco.example:8000").trim()+"/";


    public static String getUpdate (String platform) {
        String url = HTTP_HEAD_UPDATE + "client/android_apk/version";
        // An empty platform or "renbevel" keeps the generic android_apk path. For example,
        // "box" gives client/android_box/version.
        if (!StringUtils.isEmpty(platform) && !platform.equals("renbevel")) {
            url = HTTP_HEAD_UPDATE + "client/android_" + platform + "/version";
        }
        return url;
    }

    /**
     * Uses the same platform rule as getUpdate but returns the directory rather than the version
     * file, so "box" gives client/android_box/.
     */
    public static String getUpdateAPK(String platform) {
        String url = HTTP_HEAD_UPDATE + "client/android_apk/";
        if (!StringUtils.isEmpty(platform) && !platform.equals("renbevel")) {
            url = HTTP_HEAD_UPDATE + "client/android_" + platform + "/";
        }
        return url;
    }

    /**
     * The path puts user_id before cameraIp, the reverse of the parameter order, and neither value
     * is encoded.
     */
    public static String getIPCameraList(String cameraIp, String user_id) {
        return SOPT_URL  + "SOTP/index.php/Interface/ipCamera/getIPCameraList/" + user_id
                + "/" + cameraIp;
    }

    /**
     * Values are joined raw, so room "12", start "a" and end "b" give HTTP_VMS_PORTAL + "12/a/b".
     */
    public static String getVmsPortalUrl(String room, String start, String end) {
        return HTTP_VMS_PORTAL + room + "/" + start + "/" + end;
    }

    public static String getJoinUrl (String roomid, String roompwd, String mid, String uid, String lang) {
        String joinUrl = HTTP_URL_MEETING;
        // When the configured URL lacks "join-download", "#/join-download" is appended, and the
        // query string added below then follows that # route.
        if (!joinUrl.contains("join-download")) {
            joinUrl = HTTP_URL_MEETING+"#/join-download";
        }
        HttpParamsEx params  = HttpParamsEx.newParams();
        params.put("lang", lang);
        params.put("roomid", roomid);
        params.put("roompwd", roompwd);
        params.put("mid", mid);
        params.put("uid", uid);
        // The encoded params are appended after "?", and how the values are escaped is decided by
        // HttpParamsEx.encode().
        joinUrl = joinUrl + "?" + params.encode();
        return joinUrl;
    }
}
