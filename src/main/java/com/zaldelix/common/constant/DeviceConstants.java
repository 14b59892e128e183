/*
 * Collects device and app details once, from the first Context passed to getInstance, into public
 * fields that later callers read directly. Later calls return the same object and ignore their
 * Context, so values such as the network type stay as first read.
 */
package com.zaldelix.common.constant;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaldelix.common.tools.AppVersionHelper;
import com.renbevel.ihi.comm.utils.DeviceUtil;
import com.zaldelix.common.tools.NetTools;

/**
 * 客户端设备参数实体
 *
 */
public class DeviceConstants {
	private static DeviceConstants mInstance;
	public static final String PREFERENCES_KEY_UID = "uid";
	public String mUID;
	public String mPID;
	public String mMac;
	public int mNetType;
	public String mNetName;
	public String mDeviceName;
	public String mVersion;
	public int mVersionCode;
	public String mHasSim;
	public String mSystemVersion;
	public String mPackageName;
	/**
	 * These defaults are always replaced by the constructor's display metrics.
	 */
	public int mScreenWidth = 480;
	public int mScreenHeight = 800;

	private DeviceConstants(Context context) {
		this.mUID = DeviceUtil.getUid(context);
		this.mPID = NetTools.getDeviceId();
		this.mMac = NetTools.getLocalMacAddress();
		this.mNetType = NetTools.checkNetState(); // 网络状态
		// Derived from mNetType, so it must be set after that line.
		this.mNetName = NetTools.getNetworkStringByType(this.mNetType); // 网络名称
		this.mDeviceName = Build.MODEL;
		this.mVersion = AppVersionHelper.getAppVersion(context);
		this.mVersionCode = AppVersionHelper.getVersionCode(context);
		mPackageName = AppVersionHelper.getPackageName(context);

		this.mSystemVersion = Build.VERSION.RELEASE;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Unlike AbsURLFactory, width and height are stored as the display reports them, not
		// swapped to put the shorter side first.
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		this.mScreenWidth = dm.widthPixels;
		this.mScreenHeight = dm.heightPixels;
	}

	public static DeviceConstants getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceConstants(context);
		}
		return mInstance;
	}

	public String getmUID() {
		return mUID;
	}
}
