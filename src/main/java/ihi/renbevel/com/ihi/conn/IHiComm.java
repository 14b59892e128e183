/*
 * A single shared instance, created on the first getInstance call, wraps the native iHiApiJNI API
 * for login, logout, meeting, camera and stream control, and gathers device and app details for
 * that native layer. do_AI_login and do_AI_registeAndLogin both first run do_AI_init, which sends
 * the cached AppCommonInfo to the native layer as JSON, and then set the entry URL and log in.
 * do_AI_Login_Success then saves the credentials and copies server URLs from UserTools.getInitUrl
 * into the static URLFactory fields. The cache file named by IHI_URL_INIT_FILE_NAME is shared:
 * parseXml writes it, buildAppInfo records its path and do_AI_Logout deletes it.
 */
package ihi.renbevel.com.ihi.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldelix.common.constant.DeviceConstants;
import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import com.renbevel.ihi.comm.meeting.model.AppCommonInfo;
import ihi.renbevel.com.ihi.bean.HistoryMeetingInfo;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.parse.InitInfo;
import ihi.renbevel.com.ihi.tools.DeviceUtil;
import ihi.renbevel.com.ihi.tools.UserTools;
import com.renbevel.ihi.comm.upgrade.utils.MNUtils;
import com.renbevel.ihi.comm.utils.LanguageUtil;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class IHiComm {
    public static final String TAG = "IHiComm";
	public static final int COMM_ERROR_SUCCESS = 0;  // common, http
	public static final int COMM_ERROR_PARAM_ERROR = 1; // common
	public static final int COMM_ERROR_NO_RECORD = 2;  // http
	public static final int COMM_ERROR_NO_LOGIN = 3;  // http
	public static final String IHI_URL_INIT_FILE_NAME = "init.xml";
	/**
	 * Mutable static: the constructor replaces this literal with a URL built from
	 * URLFactory.SOPT_URL, so the literal only holds until the first instance exists.
	 */
	public static String IHI_URL_INIT_FILE_REQ = "http://portal.example/SOTP/index.php/interface/infor/infor/user/";
//login err
	public final static int COMM_ERROR_LOGIN_ERROR = 100;  // http
	public final static int COMM_ERROR_USER_BUSY = 101;  // http
	/**
	 * Same value as COMM_ERROR_USER_BUSY, so the two names cannot be told apart by value or both
	 * used as case labels in one switch.
	 */
	public final static int COMM_ERROR_LOGIN_AND_CALLING = 101;  // http
	public final static int COMM_ERROR_LOGIN_TIMEOUT = 102;  // http
	public final static int COMM_ERROR_THE_CALLED = 200;
	public final static int COMM_MEETING_INVITE_LIVE = 6001;
	public final static int COMM_ERROR_NO_NETWORK = -1000;
	public final static int COMM_ERROR_MEETING_OVER = 40010;
	public final static int COMM_ERROR_MEETING_INVITE = 40011;
	/**
	 * Result codes of CheckNetworkState, one per connection kind.
	 */
	private static final int CURRENT_NETWORK_NONE = 1000;
	private static final int CURRENT_NETWORK_WIFI = 1001;
	private static final int CURRENT_NETWORK_MOBILE = 1002;
	private static final int CURRENT_NETWORK_ETHERNET = 1003;
	public final static int COMM_MSG_RELOGIN = 5001;
    /**
     * Last credentials passed to do_AI_login, kept until do_AI_Login_Success persists them;
     * do_AI_registeAndLogin resets both to empty.
     */
    private String mUsername = "";
    private String mPassword = "";
	private IHiApplication ihiApp = null;
	private static IHiComm iHiComm ;
	/**
	 * Filled once by buildAppInfo and reused afterwards, so later device changes such as a SIM
	 * swap are not reflected.
	 */
	private AppCommonInfo appCommonInfo;

	/**
	 * Takes the application singleton for all later system-service and resource lookups.
	 */
	public IHiComm() {
		ihiApp=IHiApplication.getInstance();
		IHI_URL_INIT_FILE_REQ = URLFactory.SOPT_URL + "SOTP/index.php/interface/infor/infor/user/";
	}

	/**
	 * Lazily builds and caches the app/device description; every later call returns the same
	 * object. When the IMEI is empty the uid is used instead, so deviceImei and deviceId can then
	 * hold the same value. savePath is the cache path plus "/init.xml", the same file parseXml
	 * writes.
	 */
	public AppCommonInfo buildAppInfo() {
		if(appCommonInfo==null) {
			appCommonInfo=new AppCommonInfo();
			String appName=ihiApp.getResources().getString(R.string.app_name);
			String appVersionName="V"+ AppVersionHelper.getVersionName(ihiApp);
			int appVersionCode=AppVersionHelper.getVersionCode(ihiApp);
			appCommonInfo.setAppName(appName);
			appCommonInfo.setAppVersionCode(appVersionCode);
			appCommonInfo.setAppVersionName(appVersionName);
			String cachePath = MNUtils.getCachePath(ihiApp);
			cachePath+="/"+IHI_URL_INIT_FILE_NAME;
			appCommonInfo.setSavePath(cachePath);
			appCommonInfo.setOs("Android");
			appCommonInfo.setOsVersion(DeviceConstants.getInstance(ihiApp).mSystemVersion);
			appCommonInfo.setDeviceName(DeviceConstants.getInstance(ihiApp).mDeviceName);
			appCommonInfo.setFindSimCard(findSimCard(ihiApp));
			String appDeviceImei = DeviceUtil.getIMEI(ihiApp);
			if(StringUtils.isEmpty(appDeviceImei)){
				appDeviceImei = DeviceUtil.getUid(ihiApp);
			}
			appCommonInfo.setDeviceImei(appDeviceImei);
			appCommonInfo.setDeviceId(DeviceUtil.getUid(ihiApp));
		}
		return  appCommonInfo;
	}

	/**
	 * Returns one of the CURRENT_NETWORK_* codes, and a CONNECTING state counts as connected. The
	 * local named wifi holds the TYPE_MOBILE state and mobile holds the TYPE_WIFI state, but each
	 * code still follows the type actually queried. Example: ethernet CONNECTING while Wi-Fi is
	 * CONNECTED gives 1003.
	 */
	public int CheckNetworkState() {
		int stateCode = 1;
		ConnectivityManager conMan = (ConnectivityManager) ihiApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo.State wifi = android.net.NetworkInfo.State.DISCONNECTED;
		// getNetworkInfo returns null for a type the device lacks, and that type then stays
		// DISCONNECTED.
		if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		android.net.NetworkInfo.State mobile = android.net.NetworkInfo.State.DISCONNECTED;
		if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		android.net.NetworkInfo.State ethernet = android.net.NetworkInfo.State.DISCONNECTED;
		if (conMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET) != null) {
			ethernet = conMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).getState();
		}

		// priority: ethernet, then wifi, then mobile
		if (ethernet == android.net.NetworkInfo.State.CONNECTED
				|| ethernet == android.net.NetworkInfo.State.CONNECTING) {
			stateCode = CURRENT_NETWORK_ETHERNET;
		} else
			if (mobile == android.net.NetworkInfo.State.CONNECTED
					|| mobile == android.net.NetworkInfo.State.CONNECTING) {
			stateCode = CURRENT_NETWORK_WIFI;
		} else
			if (wifi == android.net.NetworkInfo.State.CONNECTED
					|| wifi == android.net.NetworkInfo.State.CONNECTING) {
			stateCode = CURRENT_NETWORK_MOBILE;
		} else {
			stateCode = CURRENT_NETWORK_NONE;
		}
		return stateCode;
	}

	// writes the content to the init file; returns true if writing failed
	public boolean parseXml(String msgContent) {
		boolean retValue=false;
		InputStream inputStream = new ByteArrayInputStream(msgContent.getBytes());
		IHiApplication ihiAppThis=IHiApplication.getInstance();
		String cachePath=MNUtils.getCachePath(ihiAppThis);
		cachePath+="/"+IHI_URL_INIT_FILE_NAME;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(cachePath);
			byte buffer[] = new byte[1024];
			int length = 0;
			// read returns -1 once the bytes are used up, which ends the loop; an empty source
			// ends it on the first read.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			retValue=true;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return  retValue;
	}

	/**
	 * Builds the device config JSON by plain concatenation with no escaping, so each value must be
	 * free of quotes and backslashes for the text to stay valid JSON. appVersionCode is always
	 * sent as 0 rather than the cached code. Example shape:
	 * {"devId":"…","savePath":"…/init.xml",…,"appVersionCode":0,"appName":"…"}.
	 */
	private void do_AI_init() {
		AppCommonInfo appCommonInfo =this.buildAppInfo();
		String configsString = "";
		configsString+="{\"devId\":\""+appCommonInfo.getDeviceId()+"\""+",";
		String savePath = appCommonInfo.getSavePath();
		configsString+="\"savePath\":\""+savePath+"\""+",";
		configsString+="\"os\":\""+appCommonInfo.getOs()+"\""+",";
		configsString+="\"version\":\""+appCommonInfo.getOsVersion()+"\""+",";
		configsString+="\"model\":\""+appCommonInfo.getDeviceName()+"\""+",";
		configsString+="\"imei\":\""+appCommonInfo.getDeviceImei()+"\""+",";
		configsString+="\"appVersionName\":\""+appCommonInfo.getAppVersionName()+"\""+",";
		configsString+="\"appVersionCode\":"+0+",";
		configsString+="\"appName\":\""+appCommonInfo.getAppName()+"\"";
		configsString+="}";
		Log.d(TAG, "........ configs "+configsString);
		iHiApiJNI.get().ihiApiConfigDevice(configsString);
	}
	/**
	 * Runs the same native sequence as do_AI_login but with an empty account and password, then
	 * clears the stored credentials so do_AI_Login_Success saves nothing. Always returns 0.
	 */
	public int do_AI_registeAndLogin(String registVerifyCode) {
		int ret = 0;
		do_AI_init();
		iHiApiJNI jniapi = iHiApiJNI.get();
		String soptUrl = URLFactory.SOPT_URL;
		// appCommonInfo is non-null here because do_AI_init has just built it.
		LogManager.d(TAG,".........registeAndLogin.start......."+appCommonInfo.toString());
		jniapi.ihiApiSetEntryUrl(soptUrl);
		jniapi.ihiApiLogin("","");
		mUsername = "";
		mPassword = "";
		return ret;
	}
	/**
	 * Order matters: device config, then entry URL, then login. The native login result is not
	 * checked, so the return value is always 0.
	 */
	public int do_AI_login( String vsp_account, String password) {
		int ret = 0;

		do_AI_init();
		iHiApiJNI jniapi = iHiApiJNI.get();
		String soptUrl = URLFactory.SOPT_URL;

		LogManager.d(TAG,".........do_AI_login.soptUrl......."+soptUrl+",uaccount "+vsp_account);
		jniapi.ihiApiSetEntryUrl(soptUrl);
		jniapi.ihiApiLogin(vsp_account,password);
		// Stored only in memory; do_AI_Login_Success later passes them to the application.
		mUsername = vsp_account;
		mPassword = password;

		ret = 0;
		LogManager.d(TAG,".........do_AI_login.ret......."+ret);

		return ret;
	}
	/**
	 * A null InitInfo leaves every URL and Ct.APPNAME unchanged. An empty server value keeps the
	 * current URL, ending with "/", except HTTP_URL_MEETING, which is kept as is.
	 */
	private void initUrl(){
		InitInfo initUrl= UserTools.getInitUrl();
		if(initUrl==null){
			return;
		}
		LogManager.d(TAG,"...initUrl..."+initUrl.toString());
		LogManager.d(TAG,"...vspacccount..."+initUrl.getUser().getVsp_account());

		// Each URLFactory field takes the server value when it is non-empty; otherwise it keeps
		// its current value with a slash appended if one is missing.
		URLFactory.BLANK_URI = StringUtils.isNotEmpty(initUrl.getIwb_and_url()) ?
				initUrl.getIwb_and_url() : withTrailingSlash(URLFactory.BLANK_URI);
		URLFactory.HTTP_VMS_PORTAL = StringUtils.isNotEmpty(initUrl.getVms_portal()) ?
				initUrl.getVms_portal() : withTrailingSlash(URLFactory.HTTP_VMS_PORTAL);
		URLFactory.RC_URL = StringUtils.isNotEmpty(initUrl.getRc_url()) ?
				initUrl.getRc_url() : withTrailingSlash(URLFactory.RC_URL);
		URLFactory.SOCKET_SERVER = StringUtils.isNotEmpty(initUrl.getSotp_wss_url()) ?
				initUrl.getSotp_wss_url() : withTrailingSlash(URLFactory.SOCKET_SERVER);
		URLFactory.HTTP_URL_MEETING = StringUtils.isNotEmpty(initUrl.getH5anon_url()) ?
				initUrl.getH5anon_url() : URLFactory.HTTP_URL_MEETING;
		// Ct.APPNAME changes only when the native UI type is non-empty, and the value is trimmed
		// first.
		final String uiType = getUiType();
		LogManager.d(TAG,".........getUiType......."+uiType);
		if(StringUtils.isNotEmpty(uiType)){
			Ct.APPNAME = uiType.trim();
		}
	}

	private static String withTrailingSlash(String url) {
		return url != null && url.endsWith("/") ? url : url + "/";
	}
    /**
     * Logs msg paired with each printable ASCII character from 32 to 126 (95 lines) and prints a
     * blank line to stdout after every eighth one, at m = 39, 47, … 119, which is 11 blank lines.
     */
    public void print(String msg) {
        for(int m = 32;m<=126;m++) {

            LogManager.d(TAG,msg+"="+((char)m));
            if((m-31)%8 == 0) {
                System.out.println();
            }
        }
    }

	/**
	 * Credentials are saved only after a non-empty do_AI_login account; initUrl runs in every
	 * case.
	 */
	public void do_AI_Login_Success() {
		if (!mUsername.isEmpty()) {
			ihiApp.setLogin(mUsername, mPassword,URLFactory.SOPT_URL);
		}
		initUrl();
	}

	/**
	 * Unlike do_Logout, this also clears auto-saved data and deletes the init file under
	 * the cache path.
	 */
	public void do_AI_Logout() {
		// Clears auto-saved data before the native logout, then deletes the init file that
		// parseXml writes.
		ihiApp.clearAutoSave();
		iHiApiJNI.get().ihiApiLogout();
		DeviceUtil.delFile(MNUtils.getCachePath(ihiApp)+"/"+IHI_URL_INIT_FILE_NAME);
	}

	public void do_Logout() {
		iHiApiJNI.get().ihiApiLogout();
	}

	/**
	 * This and the following meeting wrappers pass their arguments straight to the native call and
	 * return its result unchanged.
	 */
	public int do_AI_SendBye() {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiByeMeeting();

		return ret;
	}

	public int do_AI_EnterMeeting(String m_code, String m_psw) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiEnterMeeting(m_code, m_psw);
		return ret;
	}

	public int do_AI_AcceptMeeting(String meetingId) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiAcceptMeeting(meetingId);

		return ret;
	}

	public int do_AI_RejectMeeting(String meetingId) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiRejectMeeting(meetingId);

		return ret;
	}

	/**
	 * The int flag is passed to the native call as is; its meaning comes from the native layer.
	 */
	public int do_AI_SendRaiseHand(int is_unraise) {
		int ret = 0;
		ret = iHiApiJNI.get().ihiApiRaiseHand(is_unraise);
		return ret;
	}

	public int do_AI_EnableAudio(boolean is_mute) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiEnableAudio(is_mute);

		return ret;
	}

	/**
	 * Only this media wrapper logs its argument before the native call.
	 */
	public int do_AI_EnableVideo(boolean is_mute) {
		iHiApiJNI jni = iHiApiJNI.get();
		int ret = 0;
		LogManager.d(TAG,"....do_AI_EnableVideo..."+is_mute);
		ret = jni.ihiApiEnableVideo(is_mute);

		return ret;
	}

	public int do_AI_SetAbwFlag(int flag) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiSetAbwFlag(flag);

		return ret;
	}

	public int do_AI_SendText(String content, String meetingid) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiSendText(content, meetingid);

		return ret;
	}

	public int do_AI_SendText2(String m_code, String content) {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiSendText2(m_code, content);
		return ret;
	}

	public int do_AI_UpdateEnv() {
		return iHiApiJNI.get().ihiApiUpdateEnv();
	}

	public String do_AI_QueryIpclist(String list) {
		String ipcList = iHiApiJNI.get().ihiApiQueryIpclist(list);
		LogManager.d(TAG,list+"....QueryIpclist.... "+ipcList);
		return ipcList;
	}

	public int do_AI_SetIpcptz(String ipc, String key, String action, int speed) {
		int ret = iHiApiJNI.get().ihiApiSetIpcptz(ipc, key, action, speed);

		LogManager.d(TAG,ipc+"....SetIpcptz...type. "+action+",value."+speed+"; ret "+ret+",ipc "+key);
		return ret;
	}

    
    /**
     * Creates the shared instance on the first call; each later call returns that same object.
     */
    public static IHiComm getInstance() {
    	if(iHiComm == null) {
    		iHiComm = new IHiComm();
    	}
        return iHiComm;
    }

    
    /**
     * Unlike the reserved variant, this passes false for the fourth native argument and empty
     * strings in the two slots where the reserved meeting's short id and password go.
     */
    public int do_AI_CreateMeeting(String mname, String mpsw,int mbitrate, boolean is_vod, boolean is_live, boolean open, String scope, int type,int closeCamera,int tourState) {
        return iHiApiJNI.get().ihiApiCreateMeeting(mname, mpsw, mbitrate,false, is_vod,is_live,open,scope,"","",type,closeCamera,tourState);
    }

    public int do_AI_CreateReservMeeting(HistoryMeetingInfo hm, String mpsw, int type,int closeCamera,int tourState) {
        iHiApiJNI jniapi = iHiApiJNI.get();
        // Refreshes the native environment before creating the meeting from the stored
        // HistoryMeetingInfo fields.
        jniapi.ihiApiUpdateEnv();
        return jniapi.ihiApiCreateMeeting(hm.getName(), mpsw, hm.getMode(), hm.isHostSeeAll(), hm.isIs_vod(),hm.isIs_live(),hm.isOpen(),hm.getScope(),hm.getMr_short_id(),hm.getMr_passwd(),type,closeCamera,tourState);
    }
    
    public String getMeeting() {
        return iHiApiJNI.get().getMeetings();
    }

    public int getMeetingSize() {
        return iHiApiJNI.get().getMeetingsSize();
    }

    public String getPendingMeetings() {
        return iHiApiJNI.get().ihiApiGetPendingMeetings();
    }

    public int getPendingMeetingSize() {
		return iHiApiJNI.get().ihiApiGetPendingMeetingSize();
	}

	// capped at 4
	public int do_AI_getLocalUserVisitNum() {
		int ret = 0;
		ret = iHiApiJNI.get().getLocalUserVisitNum();
		return ret > 4 ? 4 : ret;
	}

	public int do_AI_ihiApiCheckNewVersion() {
		int ret = 0;

		ret = iHiApiJNI.get().ihiApiCheckNewVersion();

		return ret;
	}

	public String do_AI_ihiApiGetVersion() {
		return iHiApiJNI.get().ihiApiGetVersion();
	}

	/**
	 * Re-decodes the platform-default bytes of userid as UTF-8; on Android's default UTF-8 charset
	 * the text is unchanged. An empty id returns "" without calling the native layer.
	 */
	public String do_AI_getUserState(String userid) {
		iHiApiJNI jniapi = iHiApiJNI.get();
		String nac_id="";
		try {
			nac_id = new String(userid.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(StringUtils.isEmpty(nac_id)){
			return "";
		}
		return jniapi.ihiApiQueryUserState(nac_id);
	}

	/**
	 * Looks only at the active network and returns "" when there is none or it is not connected.
	 * Mobile subtypes map to "2G", "3G" or "4G", and an unlisted mobile subtype gives "". Example:
	 * TYPE_MOBILE with NETWORK_TYPE_LTE gives "4G".
	 */
	public String getNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager)ihiApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo =connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
		{
			int type = networkInfo.getType();   // 1wifi,0 mobile
			int subType = networkInfo.getSubtype();
			String subTypeName = networkInfo.getSubtypeName();
			switch (type) {
				case ConnectivityManager.TYPE_ETHERNET:  //9
					return "Ethernet";
				case ConnectivityManager.TYPE_MOBILE:  //0
					switch (subType) {
						case TelephonyManager.NETWORK_TYPE_1xRTT:  //7 CDMA1.x
						case TelephonyManager.NETWORK_TYPE_CDMA:  // 4
						case TelephonyManager.NETWORK_TYPE_EDGE:  // 2
						case TelephonyManager.NETWORK_TYPE_GPRS: // 1
						case TelephonyManager.NETWORK_TYPE_IDEN: //11 专用调度网
							return "2G";
						case TelephonyManager.NETWORK_TYPE_EHRPD: //14  CDMA2000
						case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
						case TelephonyManager.NETWORK_TYPE_EVDO_A://6
						case 12://12 EVDO_B
							return "3G";
						case TelephonyManager.NETWORK_TYPE_HSPA:   //10
						case TelephonyManager.NETWORK_TYPE_HSPAP://15 HSPA+
						case TelephonyManager.NETWORK_TYPE_UMTS://3 WCDMA
						case TelephonyManager.NETWORK_TYPE_HSDPA://8
						case TelephonyManager.NETWORK_TYPE_HSUPA://9
							return "3G";
						case TelephonyManager.NETWORK_TYPE_LTE://13 LTE
							return "4G";
						default:
							return "";
					}
				case ConnectivityManager.TYPE_WIFI://1
					return "WiFi";
				default:
					// For other connection types the subtype name alone decides: one of the three
					// listed names gives "3G", anything else gives "Invalid".
					if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
						return "3G";
					}
					return "Invalid";
			}
		}
		return "";
	}
	/**
	 * Treats frequencies strictly between 4900 and 5900 MHz as 5 GHz: 5180 gives true and 2437
	 * gives false. On API 21 and below, the current SSID, held in the local named BSSID, is
	 * matched against the scan results to find the frequency, and it stays 0 (false) when nothing
	 * matches.
	 */
	private boolean isWifi5G(Context context){
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int frequency = 0;
		if (Build.VERSION.SDK_INT > 21) {
			frequency = wifiInfo.getFrequency();
		} else {
			String BSSID = wifiInfo.getSSID();
			if (BSSID != null && BSSID.length() > 2) {
				// strip the surrounding quotes
				BSSID = BSSID.substring(1, BSSID.length() - 1);
				List<ScanResult> list = wifiManager.getScanResults();
				for (ScanResult result : list) {
					if (result.SSID.equals(BSSID)) {
						frequency = result.frequency;
						break;
					}
				}
			}
		}
		return frequency > 4900 && frequency < 5900;
	}
	/**
	 * Only SIM_STATE_ABSENT and SIM_STATE_UNKNOWN count as no SIM; every other state, including
	 * locked ones, counts as found.
	 */
	private boolean findSimCard(Context context) {
        TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tel.getSimState();
        //没有sim卡 TelephonyManager.SIM_STATE_ABSENT
		boolean retValue = false;
        switch(simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                break;
			default:
				retValue = true;
				break;
        }
		Log.d(TAG, retValue?"find SIM card":"no SIM card");
        return retValue;
    }

	/**
	 * Maps the height to a resolution label and sends it with the network type as JSON to the
	 * native layer. Heights above 2000 and 1000 are ranges, while 720, 540 and 272 must match
	 * exactly. Example: 1080 gives "1080p" and 700 gives "360p".
	 */
	public void setConfig(int height) {
		String conn_type = getNetworkType();
		String img_res="360p";
		int if_speed = 1000;

		if (height > 2000) {
			img_res="4K";
		} else if (height > 1000) {
			img_res="1080p";
		} else if (height == 720) {
			img_res="720p";
		} else if (height == 540) {
			img_res="540p";
		} else if (height == 272) {
			img_res="272p";
		}else  {
			img_res="360p";
		}

		// The == reference check works because getNetworkType returns the same interned string
		// literal "Ethernet". if_speed is 1000 for Ethernet and -1 for every other type.
		if (conn_type == "Ethernet") {
			if_speed = 1000;
		} else {
			if_speed = -1;
		}

		// height is sent as a quoted string while if_speed is a bare number, e.g.
		// {"conn_type":"WiFi","height":"1080","img_res":"1080p","if_speed":-1}.
		String config = "{\"conn_type\":" + "\"" + conn_type + "\"" + "," +
				"\"height\":" + "\"" + height + "\"" + "," +
				"\"img_res\":" + "\"" + img_res + "\"" + "," +
				"\"if_speed\":" + if_speed +
				 "}";

		iHiApiJNI.get().ihiApiTransConfig(config);

		Log.d(TAG, config);

		return;
	}

	public void setMaxBitrate(int maxBitRate) {

		// Logged at error level so the value shows up under default log filters.
		Log.e(TAG, "setMaxBitrate "+ maxBitRate);
		iHiApiJNI.get().ihiApiAbwMaxBitrate(maxBitRate);

		return;
	}

	public String getErrorMsg(int errCode){
		int language = LanguageUtil.getSelectLanguageIndex(IHiApplication.getInstance());
		// Language index 2 is sent to the native layer as 0, and every other index is sent as 1.
		return iHiApiJNI.get().ihiApiGetErrorString(errCode,language==2 ? 0 : 1);
	}

	public String getUiType() {
		// Expects native JSON shaped as {"data":{"h5uiType":…}}; a missing h5uiType key gives
		// null, which initUrl ignores.
		JSONObject object=JSON.parseObject(iHiApiJNI.get().getH5uiType());
		return object.getJSONObject("data").getString("h5uiType");
	}
}
