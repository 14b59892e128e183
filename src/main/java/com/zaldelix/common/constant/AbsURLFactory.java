/*
 * Builds request URLs for the server by appending a shared query string of device and app details,
 * plus the stored user id when set. Server base addresses and the upload URL are fixed at class
 * load from the app properties; init must run with a Context before getUrl so the shared part is
 * filled, otherwise only the user id part is added.
 */
package com.zaldelix.common.constant;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zaldelix.common.tools.Network;
import com.zaldelix.common.tools.PropertiesHelper;
import com.zaldelix.common.tools.UrlEncoder;
import com.zaldelix.config.MyConfig;

/**
 * 生成服务器接口的基类，其中HTTP_HEAD, HTTP_HEAD2, URL_UPLOAD三个变量负责与服务器通信
 *
 */
public abstract class AbsURLFactory {
	
	public static final String TS_KEY = "REab18ACD";

	public static int mScreenWidth;

	public static int mScreenHeight;

	public static String HTTP_HEAD = "";

	public static String HTTP_HEAD2 = "";

	public static final String URL_UPLOAD;

	static {
		HTTP_HEAD = PropertiesHelper.getAppValue("sver", HTTP_HEAD).trim();
		HTTP_HEAD2 = PropertiesHelper.getAppValue("sver2", HTTP_HEAD2).trim();
		URL_UPLOAD = HTTP_HEAD + "/fileUpload";
	}
	
	
	public final static String PAGE_SIZE = "20";

	private static String urlCommonParts = "";

	public static void init(Context ctx) {
		initScreenParam(ctx);
		// Runs after initScreenParam because the resolution parameter reads the screen fields.
		urlCommonParts = getCommonParam(ctx);
	}
	
	private static void initScreenParam(Context context) {
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    mScreenWidth = dm.widthPixels;
	    mScreenHeight = dm.heightPixels;
	    // Width is kept as the shorter side, so a 1920x1080 landscape display stores width 1080
	    // and height 1920.
	    if (mScreenWidth > mScreenHeight) {
	        mScreenWidth = mScreenHeight;
	        mScreenHeight = dm.widthPixels;
	    }
    }
	
	/**
	 * 接口的公共参数
	 */
	public static String getUrlCommonParts() {
		return urlCommonParts + getTs();
	}
	


	public static String getUrl(String url) {
		String result = null;
		if (url != null) {
			if (!url.contains("?")) {
				url = url + "?";
			}
			if (url.endsWith("?")) {
				String parts = getUrlCommonParts();
				url = url + (parts.isEmpty() ? parts : parts.substring(1));
			} else {
				url = url + getUrlCommonParts();
			}

			try {
				url = url.trim();

				// Line breaks are removed and spaces become underscores, so values with spaces
				// never split the URL.
				url = url.replaceAll("\r\n", "");
				url = url.replaceAll("\r", "");
				url = url.replaceAll("\n", "");

				url = url.replaceAll(" ", "_");
			} catch (Exception pE) {
			}
			result = url;

		}
		return result;

	}

	public static String getTs() {
		StringBuilder sb = new StringBuilder();
		long userId = getUserId();
		// Zero, the default when no id is stored, adds nothing.
		if (userId > 0) {
			sb.append("&userId="+userId);
		}
		return sb.toString();
	}

	private static String getT() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static long getUserId() {
		return MyConfig.getLong("key_user_id", 0L);
	}

	private static String getCommonParam(Context ctx) {
		DeviceConstants mDevice = DeviceConstants.getInstance(ctx);
		String param = 	"&device_id=" + mDevice.mUID + "&plat=" + APPConstant.mClientType + "&os_version="
				+ mDevice.mSystemVersion + "&version=" + mDevice.mVersion + "&versionCode=" + mDevice.mVersionCode + "&dev_model="
				+ Build.MODEL + "&resolution=" + UrlEncoder.encode(mScreenWidth +"*"+ mScreenHeight) + "&net_type=" + Network.getDetailType(ctx)
				+ "&channel_id=" + APPConstant.mPartnerNo;

		return param;
	}

}
