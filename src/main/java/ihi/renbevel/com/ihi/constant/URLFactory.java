package ihi.renbevel.com.ihi.constant;

import com.zaldelix.common.constant.AbsURLFactory;
import com.zaldelix.common.constant.HttpParamsEx;
import com.zaldelix.common.tools.PropertiesHelper;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import org.json.JSONObject;

public class URLFactory extends AbsURLFactory {
	/**
	 * Falls back to the inherited HTTP_HEAD when "sotp" is not configured. The trailing slash lets
	 * getIPCameraList append its path directly.
	 */
	public static String SOPT_URL = PropertiesHelper.getAppValue("sotp", HTTP_HEAD)
			.trim()+ "/";
	public static String HTTP_HEAD_UPDATE =
			PropertiesHelper.getAppValue("update_server", "http://upgrade.vendor.example/yum/ihi")
			.trim()+ "/";
	public static String HTTP_VMS_PORTAL =
			PropertiesHelper.getAppValue("vms_portal", "http://vms.vendor.example/play_video")
			.trim()+ "/";
	/**
	 * Unlike most bases, this one gets no trailing slash; getJoinUrl appends the page name only
	 * when the value does not already contain it.
	 */
	public static String HTTP_URL_MEETING = PropertiesHelper.getAppValue("meeting_url", "http://win.vendor.example/join-download.html")
			.trim();
	public static String BLANK_URI = PropertiesHelper.getAppValue("bland_uri", "http://win.vendor.example/iwb.html")
			.trim();
	public static String SOCKET_SERVER = PropertiesHelper.getAppValue(
			"socket_sver", "ws://v.vendor.example:9502").trim()+ "/";
	public static String RC_URL = PropertiesHelper
			.getAppValue("rc_sver",
					"http://rmc.vendor.example:8000").trim()
			+ "/";


	/**
	 * 从sdk获取msm地址
	 */
	public static String getMsmUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("http://");
		JSONObject jso = null;
		try {
			jso = new JSONObject(iHiApiJNI.get().getFirstMsm());
			sb.append(jso.optJSONObject("data").optString("Ip"));
			sb.append(":");
			sb.append(jso.optJSONObject("data").optString("Port"));
		}catch (Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}


	/**
	 * 获取更新服务器
	 */
	public static String getUpdate(String channel) {

		String url = HTTP_HEAD_UPDATE + "client/android_apk/version";
		// An empty channel or "renbevel" uses the shared android_apk path. Any other channel,
		// e.g. "abc", gives client/android_abc/version.
		if (StringUtils.isEmpty(channel) || channel.equals("renbevel")) {
			return url;
		}
		url = HTTP_HEAD_UPDATE + "client/android_" + channel + "/version";
		return url;

	}

	/**
	 * 获取apk
	 */
	public static String getUpdateAPK(String channel) {

		// Follows the same channel rule as getUpdate but returns the package directory rather than
		// the version file, e.g. channel "abc" gives client/android_abc/.
		String url = HTTP_HEAD_UPDATE + "client/android_apk/";
		if (StringUtils.isEmpty(channel) || channel.equals("renbevel")) {
			return url;
		}
		url = HTTP_HEAD_UPDATE + "client/android_" + channel + "/";
		return url;
	}

	public static String getIPCameraList(String userId,String pageIndex) {
		// The page index comes before the user id in the path.
		return SOPT_URL + "SOTP/index.php/Interface/ipCamera/getIPCameraList/" + pageIndex + "/" + userId;
	}

    public static String getVmsPortalUrl(String serverId, String meetId, String userId){
        // For example, serverId "s1", meetId "m2" and userId "u3" give HTTP_VMS_PORTAL +
        // "s1/m2/u3".
        return HTTP_VMS_PORTAL + serverId + "/" + meetId + "/" +userId;
    }

    public static String getJoinUrl(String roomId, String password, String meetId, String userId) {
		String url = HTTP_URL_MEETING;
		// This is a contains check, not endsWith, so a configured URL with the page name anywhere
		// in it is used as is.
		if(!url.contains("join-download.html")){
			url = HTTP_URL_MEETING + "join-download.html";
		}
        // Parameters are added in the order roomid, roompwd, mid, uid, and the encoded string
        // follows a single "?".
        String urlParam = HttpParamsEx.newParams()
                .put("roomid", roomId)
                .put("roompwd", password)
                .put("mid", meetId)
                .put("uid", userId)
                .encode();
        return url + "?" + urlParam;
    }

}
