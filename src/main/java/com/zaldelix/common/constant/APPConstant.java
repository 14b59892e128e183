/*
 * Holds app-wide settings read once from the app properties at class load, each falling back to
 * its field default, and the storage directories later derived from a base file directory.
 */
package com.zaldelix.common.constant;

import com.zaldelix.common.tools.PropertiesHelper;
import com.zaldelix.common.tools.StringUtils;

/**
 * APP的一些配置属性
 *
 */
public class APPConstant {

	private static final String PLATFORM = "platform";

	public static String APK_DIR = "apk";

	public static String mClientType;

	public static String mChannelName = null;

	public static String mPartnerNo;

	private static final String PARTNERNO = "partnerNo";

	public static String mFileDir;

	public static String SHOW_LOG = "true";

	public static String mImgDir = "imgDir";

	static {
		APK_DIR = PropertiesHelper.getAppValue("apk", APK_DIR).trim();
		mClientType = PropertiesHelper.getAppValue(PLATFORM, PLATFORM);
		mPartnerNo = PropertiesHelper.getAppValue(PARTNERNO, mPartnerNo);
		StringUtils.isEmpty(mPartnerNo);
		SHOW_LOG = PropertiesHelper.getAppValue("show_log", SHOW_LOG);
	}

	private static APPConstant instance;

	/**
	 * 唯一实例。
	 *
	 * @return
	 */
	public static APPConstant getInstance() {
		if (instance == null)
			instance = new APPConstant();
		return instance;
	}


	/**
	 * Prefixes APK_DIR and mImgDir with the given non-null directory, adding a slash only when
	 * missing: "/data/files" with "apk" gives "/data/files/apk/". Each call prefixes the current
	 * values again.
	 */
	public static void setFileDir(String fileDir) {
		mFileDir = fileDir;
		if (mFileDir.endsWith("/")) {
			APK_DIR = mFileDir + APK_DIR + "/";
			mImgDir = mFileDir + mImgDir + "/";
		} else {
			APK_DIR = mFileDir + "/" + APK_DIR + "/";
			mImgDir = mFileDir + "/" + mImgDir + "/";
		}

	}

}
