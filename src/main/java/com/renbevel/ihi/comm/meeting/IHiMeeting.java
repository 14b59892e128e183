/*
 * Wraps a process-wide meeting engine (the ihiEngine singleton) in a lazily created singleton
 * whose constructor binds a BridgeImpl event bridge to that engine. One of three init paths
 * (configs, initSdk, initSdkOther) fills mAppInfo once with device and app details, sets the
 * shared box flag, sends an INIT_SDK blocking request and then picks a UI language. Most other
 * methods build a JSON request with JsonParserUtil and send it either fire-and-forget through
 * callSDK or synchronously through blockCall. mAppInfo being non-null marks the instance as
 * initialised. initSdkDone lets blockCall forward only the first INIT_SDK. releaseAll tears
 * everything down and drops the singleton, so the next getInstance starts fresh.
 */
package com.renbevel.ihi.comm.meeting;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldelix.common.tools.AppVersionHelper;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.ihi.comm.dataStructure.IHI_AppInfo;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.meeting.constant.URLFactory;
import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.enums.TypeEnum;
import com.renbevel.ihi.comm.meeting.model.AdvancedSettings;
import com.renbevel.ihi.comm.meeting.model.AppCommonInfo;
import com.renbevel.ihi.comm.meeting.model.MeetingProperties;
import com.renbevel.ihi.comm.meeting.model.SettingConfig;
import com.renbevel.ihi.comm.meeting.utils.IHITools;
import com.renbevel.ihi.comm.meeting.utils.JsonParserUtil;
import com.renbevel.ihi.comm.upgrade.utils.MNUtils;
import com.renbevel.ihi.comm.utils.CheckUtil;
import com.renbevel.ihi.comm.utils.DeviceUtil;
import com.renbevel.ihi.comm.utils.LanguageUtil;
import com.renbevel.sdk.hdihi.AvMgr;
import com.renbevel.sdk.hdihi.AvStreamMgr;
import com.renbevel.sdk.hdihi.BridgeImpl;
import com.renbevel.sdk.hdihi.ihiEngine;

import org.json.JSONException;

public class IHiMeeting {
    private static final String TAG = "vvv";
    /**
     * Created on the first getInstance call; releaseAll sets it back to null so a later
     * getInstance builds a new instance and binds a new bridge.
     */
    private static IHiMeeting mIHiMeeting;

    /**
     * Set only through setContext; blockCall reads it to get the device uid for INIT_SDK, so
     * setContext must run before initSdk or initSdkOther.
     */
    private Context mContext;
    /**
     * Filled once by buildAppInfo; while non-null, configs returns early and initSdk returns -1,
     * and buildAppInfo reuses it instead of rebuilding.
     */
    private AppCommonInfo mAppInfo;

    /**
     * Appended to the cache directory to form the savePath stored in mAppInfo.
     */
    private static final String IHI_URL_INIT_FILE_NAME = "init.xml";
    private static String IHI_URL_INIT_FILE_REQ = "http://portal.example/SOTP/index.php/interface/infor/infor/user/";

    /**
     * Becomes true on the first INIT_SDK that passes through blockCall; a fresh instance after
     * releaseAll starts false again.
     */
    private boolean initSdkDone = false;

    private IHiMeeting() {
        // Rebuilds the static URL from URLFactory.SOPT_URL on every construction, replacing the
        // initial value before initEngine runs.
        IHI_URL_INIT_FILE_REQ = URLFactory.SOPT_URL+"SOTP/index.php/interface/infor/infor/user/";
        initEngine();
    }

    /**
     * 获取IHiMeeting实例
     *
     * @return mIHiMeeting
     */
    public static IHiMeeting getInstance() {
        // Lazy creation; the constructor also wires the event bridge into the engine, so that
        // happens only once per singleton lifetime.
        if (mIHiMeeting == null) {
            mIHiMeeting = new IHiMeeting();
        }
        return mIHiMeeting;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }


    /**
     * 消息监听
     *
     * @return sdkEvent
     */
    public BridgeImpl getSdkEvent() {
        return sdkEvent;
    }

    /**
     * Not kept by setAvManager, which passes its argument straight to the engine; releaseAV closes
     * this field only when it is non-null.
     */
    private AvMgr avManager;
    /**
     * Created in initEngine and returned by getSdkEvent; releaseAV clears it along with every
     * registered listener.
     */
    private BridgeImpl sdkEvent;
    /**
     * Created lazily by setAvManager and handed to the engine once, so repeated setAvManager calls
     * reuse the same stream manager.
     */
    private AvStreamMgr avStreamManager;

    /**
     * 创建APP信息，对IHi_AppInfo的拓展
     *
     * @param context 上下文
     * @param appName app名称
     * @return mAppInfo
     */
    private AppCommonInfo buildAppInfo(Context context, String appName) {
        // Only the first call fills the fields; later calls just log and return the cached object,
        // ignoring a different appName.
        if (mAppInfo == null) {
            mAppInfo = new AppCommonInfo();
            String versionName = AppVersionHelper.getVersionName(context);
            int versionCode = AppVersionHelper.getVersionCode(context);
            mAppInfo.setAppName(appName);
            mAppInfo.setAppVersionCode(versionCode);
            mAppInfo.setAppVersionName(versionName);
            mAppInfo.setOsVersion(Build.VERSION.RELEASE);
            mAppInfo.setDeviceName(Build.MODEL);
            // savePath and configPath share the same cache directory; savePath adds the init file
            // name, e.g. "<cache>/init.xml".
            final String savepath = MNUtils.getCachePath(context) + "/" + IHI_URL_INIT_FILE_NAME;
            mAppInfo.setSavePath(savepath);
            mAppInfo.setOs("Android");
            mAppInfo.setFindSimCard(CheckUtil.findSimCard(context));
            mAppInfo.setConfigPath(MNUtils.getCachePath(context));
            // The device uid doubles as the fallback identifier when no IMEI can be read.
            String uid = DeviceUtil.getUid(context);
            mAppInfo.setDeviceId(uid);
            String imei = DeviceUtil.getIMEI(context);
            // An empty or unavailable IMEI is replaced by the uid, so deviceImei always carries
            // some identifier.
            if (StringUtils.isEmpty(imei)) {
                imei = uid;
            }
            mAppInfo.setDeviceImei(imei);
            String manufacturer = Build.MANUFACTURER;
            mAppInfo.setManufacturer(manufacturer);
        }
        Log.i(TAG, mAppInfo.toString());
        return mAppInfo;
    }

    /**
     * 创建APP信息扩展接口的入参
     *
     * @param context    上下文
     * @param appCommonInfo IHi_AppInfo
     * @return 拓展成功的appCommonInfo
     */
    private AppCommonInfo buildAppInfo(Context context, IHI_AppInfo appCommonInfo) {
        // Same one-time fill as the appName overload, but the app name, version name and version
        // code come from the caller's IHI_AppInfo instead of the installed package.
        if (mAppInfo == null) {
            mAppInfo = new AppCommonInfo();
            String versionName = appCommonInfo.appVer;
            AppVersionHelper.getVersionCode(context);
            mAppInfo.setAppName(appCommonInfo.appName);
            mAppInfo.setAppVersionCode(appCommonInfo.appVerCode);
            mAppInfo.setAppVersionName(versionName);
            mAppInfo.setOsVersion(Build.VERSION.RELEASE);
            mAppInfo.setDeviceName(Build.MODEL);
            final String savepath = MNUtils.getCachePath(context) + "/" + IHI_URL_INIT_FILE_NAME;
            mAppInfo.setSavePath(savepath);
            mAppInfo.setOs("Android");
            mAppInfo.setFindSimCard(CheckUtil.findSimCard(context));
            mAppInfo.setConfigPath(MNUtils.getCachePath(context));
            String uid = DeviceUtil.getUid(context);
            mAppInfo.setDeviceId(uid);
            String imei = DeviceUtil.getIMEI(context);
            if (StringUtils.isEmpty(imei)) {
                imei = uid;
            }
            mAppInfo.setDeviceImei(imei);
            String manufacturer = Build.MANUFACTURER;
            mAppInfo.setManufacturer(manufacturer);
        }
        Log.i(TAG, mAppInfo.toString());
        return mAppInfo;
    }

    /**
     * callSDK
     *
     * @param request 请求
     */
    public void callSDK(String request) {
        // Fire-and-forget: with no engine instance the request is dropped silently and no error
        // reaches the caller.
        if (ihiEngine.getInstance() == null) {
            return;
        }
        Log.i(TAG, "...callSDK " + request);
        ihiEngine.getInstance().request(request);
    }

    /**
     * blockCall
     *
     * @param message 消息
     * @return sdk返回结果
     */
    public String blockCall(String message) {
        Log.i(TAG, "...blockCall " + message);
        // Without an engine instance, callers receive "" as the result; getLanguage and
        // getAvEncoderCodec both have to cope with that.
        if (ihiEngine.getInstance() == null) {
            return "";
        }
        // The message must be a JSON object with a "func" string; the parse and equals calls below
        // depend on that.
        JSONObject jsonObject = JSON.parseObject(message);
        String func = jsonObject.getString("func");
        Log.d(TAG, "func=" + func);
        // INIT_SDK requests get special handling: the first one is enriched with device data and
        // forwarded, and any later one returns "" without reaching the engine.
        if (func.equals(ResEnum.INIT_SDK.getName())) {
            if (initSdkDone) {
                return "";
            }
            initSdkDone = true;
            // Overwrites whatever device fields the caller put in "data" with values read from
            // mContext and Build, so the engine sees the same identity on every init path that
            // goes through here.
            JSONObject data = jsonObject.getJSONObject("data");
            data.put("devId", DeviceUtil.getUid(mContext));
            data.put("devModel", Build.BRAND + "_" + Build.MODEL);
            data.put("os", "Android");
            data.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("data", data);
            String blockMessage = jsonObject.toJSONString();
            Log.d(TAG, "blockingCall " + blockMessage);
            return ihiEngine.getInstance().blockingCall(blockMessage);
        } else {
            // Every other function is passed through unchanged and the engine's synchronous result
            // is returned as is.
            return ihiEngine.getInstance().blockingCall(message);
        }
    }


    /**
     * 释放av
     */
    private void releaseAV() {
        // Closes the AV manager before the bridge and the engine are released, so the engine no
        // longer holds a live manager when it is torn down.
        if (null != avManager) {
            avManager.close();
            avManager = null;
        }
        if (null != sdkEvent) {
            // Listeners are removed globally through the static method, not just those attached to
            // this bridge.
            BridgeImpl.removeAllIEventListener();
            sdkEvent = null;
        }
        avStreamManager = null;
        // Releases the engine singleton last, after its manager and bridge references here have
        // been dropped.
        ihiEngine.getInstance().releaseInstance();
    }


    /**
     * 配置av
     *
     * @param avManager avm
     */
    public void setAvManager(AvMgr avManager) {
        // The manager goes straight to the engine and is not stored in the avManager field.
        ihiEngine.getInstance().setAvMgr(avManager);
        if (avStreamManager == null) {
            avStreamManager = new AvStreamMgr();
            ihiEngine.getInstance().setmAvStreamMgr(avStreamManager);
        }


    }

    /**
     * 初始化引擎
     */
    private void initEngine() {
        // Clears any listeners left on the shared bridge registry before the new bridge is
        // attached to the engine.
        sdkEvent = new BridgeImpl();
        BridgeImpl.removeAllIEventListener();
        ihiEngine.getInstance().setBridge(sdkEvent);
    }

    /**
     * 设置窗口数
     *
     * @param winNum 窗口数
     */
    public void setWinNum(int winNum) {
        ihiEngine.getInstance().setWindowNum(winNum);
    }


    /**
     * @return ihiEngine
     */
    public ihiEngine getEngine() {
        return ihiEngine.getInstance();
    }

    /**
     * 释放所有
     */
    public void releaseAll() {
        // Releases the engine first; clearing mAppInfo and the singleton means the next
        // getInstance and init start from scratch.
        releaseAV();
        mAppInfo = null;
        mIHiMeeting = null;
    }

    /**
     * 配置app
     *
     * @param context 上下文
     * @param appName 名称
     */
    public void configs(Context context, String appName) {
        // Only the first successful init on this instance does any work; later calls return
        // silently.
        if (mAppInfo != null) {
            return;
        }
        buildAppInfo(context, appName);
        // Must follow buildAppInfo, because checkBox reads the device name from mAppInfo.
        checkBox(context);
        org.json.JSONObject jsonData = new org.json.JSONObject();
        try {
            jsonData.put("devId", mAppInfo.getDeviceId());
            jsonData.put("devModel", Build.BRAND + "_" + mAppInfo.getDeviceName());
            jsonData.put("os", mAppInfo.getOs());
            jsonData.put("osVersion", mAppInfo.getOsVersion());

            jsonData.put("appName", mAppInfo.getAppName());
            jsonData.put("appVersion", mAppInfo.getAppVersionName());
            jsonData.put("appVersionCode", 0);
            jsonData.put("autoUpgrade", true);
            jsonData.put("cacheDir", mAppInfo.getConfigPath());
            final String request = JsonParserUtil.buildRequest(ResEnum.INIT_SDK.getName(), jsonData);
            // Calls the engine directly rather than through blockCall, so initSdkDone stays false
            // and mContext is not needed on this path.
            ihiEngine.getInstance().blockingCall(request);
            // On first launch, the system locale decides the language and the flag is cleared;
            // afterwards the engine's stored language is read back and set again. Example: a
            // locale language "zh" becomes "zh-cn", and "fr" becomes "en".
            final boolean isFirstEnter = IHITools.getFirstEnter();
            String lang;
            if (isFirstEnter) {
                IHITools.setFirstEnter(false);
                lang = LanguageUtil.getSystemLocale(context).getLanguage();
                if (!lang.equals("zh") && !lang.equals("zh-cn")) {
                    lang = "en";
                } else {
                    lang = "zh-cn";
                }
            } else {
                lang = getLanguage();
            }
            setLanguage(lang);
            Log.d(TAG, "path " + mAppInfo.getConfigPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化sdk
     *
     * @param context    上下文
     * @param appCommonInfo IHi_AppInfo
     * @return 是否成功
     */
    public int initSdk(Context context, IHI_AppInfo appCommonInfo) {
        // Returns -1 both when already initialised and when building the JSON fails; 0 means the
        // INIT_SDK request was sent.
        if (mAppInfo != null) {
            return -1;
        }
        buildAppInfo(context, appCommonInfo);
        checkBox(context);
        org.json.JSONObject jsonData = new org.json.JSONObject();
        try {
            jsonData.put("devId", mAppInfo.getDeviceId());
            jsonData.put("devModel", Build.BRAND + "_" + mAppInfo.getDeviceName());
            jsonData.put("os", mAppInfo.getOs());
            jsonData.put("osVersion", mAppInfo.getOsVersion());

            jsonData.put("appName", mAppInfo.getAppName());
            jsonData.put("appVersion", mAppInfo.getAppVersionName());
            jsonData.put("appVersionCode", 0);
            jsonData.put("autoUpgrade", true);
            jsonData.put("cacheDir", mAppInfo.getConfigPath());

            // Adds the three register fields from the caller's IHI_AppInfo on top of the common
            // INIT_SDK fields that configs sends.
            jsonData.put("registerVsp", appCommonInfo.registerVsp);
            jsonData.put("registerVspName", appCommonInfo.registerVspName);
            jsonData.put("registerLevelId", appCommonInfo.registerLevelId);

            final String request = JsonParserUtil.buildRequest(ResEnum.INIT_SDK.getName(), jsonData);
            // Goes through blockCall, so this INIT_SDK sets initSdkDone and has its device fields
            // refreshed from mContext.
            blockCall(request);
            final boolean isFirstEnter = IHITools.getFirstEnter();
            String lang;
            if (isFirstEnter) {
                IHITools.setFirstEnter(false);
                lang = LanguageUtil.getSystemLocale(context).getLanguage();
                if (!lang.equals("zh") && !lang.equals("zh-cn")) {
                    lang = "en";
                } else {
                    lang = "zh-cn";
                }
            } else {
                lang = getLanguage();
            }
            setLanguage(lang);
            Log.d(TAG, "path " + mAppInfo.getConfigPath());
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }


    /**
     * 用于自定义入参对appCommonInfo赋值的初始化
     *
     * @param context     上下文
     * @param strAppInfo  appCommonInfo
     * @return 是否成功
     */
    public int initSdkOther(Context context, String strAppInfo) {
        // Expects a JSON string whose "data" object holds the init parameters; that same object is
        // enriched and sent as the INIT_SDK payload.
        org.json.JSONObject jsonObject = null;
        String      appVer    = "";
        String      cacheDir  = "";



        IHI_AppInfo appCommonInfo = new IHI_AppInfo();

        Log.i(TAG, "initSdkOther");
        Log.i(TAG, strAppInfo);

        try {

            // A missing "data" key or malformed input throws JSONException and ends the method
            // with -1 before any state changes.
            jsonObject = new org.json.JSONObject(strAppInfo).getJSONObject("data");
            Log.i(TAG, strAppInfo);

            if(!jsonObject.isNull("appName")){
                appCommonInfo.appName=jsonObject.getString("appName");
                Log.i(TAG, appCommonInfo.appName);
            }else{
                // A missing or null appName falls back to a fixed default name.
                appCommonInfo.appName="HDiHi";
            }

            if(!jsonObject.isNull("appVersion")){
                appVer=jsonObject.getString("appVersion");
                Log.i(TAG, appVer);
                appCommonInfo.appVer=appVer;
            }
            if(!jsonObject.isNull("cacheDir")){
                cacheDir=jsonObject.getString("cacheDir");
                Log.i(TAG, cacheDir);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        // The version code is always 0 here, matching the appVersionCode the request sends.
        appCommonInfo.appVerCode =0;

        // If mAppInfo already exists, it is reused unchanged, so the appName written to the
        // request next may differ from the one in strAppInfo.
        buildAppInfo(context, appCommonInfo);
        checkBox(context);


        try {
            // 在传入的data上补全设备与应用信息
            jsonObject.put("devId", mAppInfo.getDeviceId());
            jsonObject.put("devModel", Build.BRAND + "_" + mAppInfo.getDeviceName());
            jsonObject.put("os", mAppInfo.getOs());
            jsonObject.put("osVersion", mAppInfo.getOsVersion());

            jsonObject.put("appName", mAppInfo.getAppName());
            // A caller-supplied appVersion or cacheDir is kept; only missing ones are filled in.
            // Example: data {"appName":"X","cacheDir":"/c"} keeps "/c" and takes appVersion from
            // mAppInfo.
            if(appVer.isEmpty()){
                jsonObject.put("appVersion", mAppInfo.getAppVersionName());
            }

            jsonObject.put("appVersionCode", 0);
            jsonObject.put("autoUpgrade", true);
            if(cacheDir.isEmpty()){
                jsonObject.put("cacheDir", mAppInfo.getConfigPath());
            }


            final String request = JsonParserUtil.buildRequest(ResEnum.INIT_SDK.getName(), jsonObject);
            blockCall(request);
            final boolean isFirstEnter = IHITools.getFirstEnter();
            String lang;
            if (isFirstEnter) {
                IHITools.setFirstEnter(false);
                lang = LanguageUtil.getSystemLocale(context).getLanguage();
                if (!lang.equals("zh") && !lang.equals("zh-cn")) {
                    lang = "en";
                } else {
                    lang = "zh-cn";
                }
            } else {
                lang = getLanguage();
            }
            setLanguage(lang);
            Log.d(TAG, "path " + mAppInfo.getConfigPath());
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when adding fields or building the request throws.
        return -1;
    }


    public AppCommonInfo getAppCommonInfo() {
        return mAppInfo;
    }

    /**
     * 盒子适配
     *
     * @param context 上下文
     */
    private void checkBox(Context context) {
        // Marks the device as a box when its model name contains lowercase "box" or its network
        // type is "Ethernet". Example: a phone model on Wi-Fi gives false.
        String netWork = CheckUtil.getNetworkType(context);
        if (mAppInfo.getDeviceName().contains("box") || netWork.equals("Ethernet")) {
            // Written to shared static state that other code reads.
            CommonValue.isBox = true;

        } else {
            CommonValue.isBox = false;
        }
        Log.d(TAG, "netWork:" + netWork + ",isBox " + CommonValue.isBox);
    }

    /**
     * 设置屏幕大小
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setScreenSize(int width, int height) {
        org.json.JSONObject jsonData = new org.json.JSONObject();
        try {
            jsonData.put("width", width);
            jsonData.put("height", height);
            // Sent fire-and-forget with no result; a JSON failure is only printed.
            String request = JsonParserUtil.buildRequest(ResEnum.SET_LAYOUT_SIZE.getName(), jsonData);
            callSDK(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Sends a request with no data; nothing confirms delivery, because callSDK drops it when
        // there is no engine.
        final String request = JsonParserUtil.buildRequest(ResEnum.LOGOUT.getName(), null);
        callSDK(request);
    }

    /**
     * 退出
     */
    public void quit() {
        final String request = JsonParserUtil.buildRequest(ResEnum.QUIT.getName(), null);
        callSDK(request);
    }


    /**
     * 结束会议
     *
     * @param dismiss   关会议
     */
    public void overMeeting(boolean dismiss) {
        org.json.JSONObject jsonData = new org.json.JSONObject();
        try {
            jsonData.put("dismiss", dismiss);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受邀请
     *
     * @param meetingId 会议id
     */
    public void accept(String meetingId) {
        // Sends the meeting id asynchronously; any outcome arrives through the engine's event
        // bridge, not as a return value.
        org.json.JSONObject jsonData = new org.json.JSONObject();
        try {
            jsonData.put("meetingId", meetingId);
            String request = JsonParserUtil.buildRequest(ResEnum.ACCEPT.getName(), jsonData);
            callSDK(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会议属性
     */
    public void updateMeetingProperties() {
        // Sends the MeetingProperties that IHITools currently holds, serialised by JsonParserUtil.
        MeetingProperties properties = IHITools.getMeetingProperties();
        String msg = JsonParserUtil.buildRequest(ResEnum.MEETING_SET.getName(), properties);
        callSDK(msg);
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        // The version check and any upgrade run inside the engine; this only fires the request.
        String msg = JsonParserUtil.buildRequest(ResEnum.CHECK_AND_UPGRADE.getName(), null);
        callSDK(msg);
    }

    /**
     * 设置语言
     *
     * @param language 语言
     */
    public void setLanguage(String language) {
        // Uses buildCall with the blocking type, because the request goes through blockCall; the
        // engine's result is ignored.
        org.json.JSONObject jsonData = new org.json.JSONObject();
        try {
            jsonData.put("language", language);
            String blockStr = JsonParserUtil.buildCall(ResEnum.SET_LANGUAGE.getName(), jsonData, TypeEnum.BLOCKINGCALL.getName());
            blockCall(blockStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到语言
     *
     * @return 语言
     */
    public String getLanguage() {
        // Returns "" on any failure; with no engine, blockCall yields "", new JSONObject("")
        // throws, and the exception is caught.
        String lang = "";
        try {
            String msg = JsonParserUtil.buildResponse(ResEnum.GET_LANGUAGE.getName(), "");
            String result = blockCall(msg);
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            org.json.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            lang = jsonObject1.getString("language");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lang;
    }

    /**
     * urlEnterMtg
     *
     * @param meetingId 会议id
     * @param password  密码
     */
    public void urlEnterMeeting(String meetingId, String password) {
        // This request uses the key "password", while enterRoom sends "meetingPwd".
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("meetingId", meetingId);
            jsonObject.put("password", password);
            String msg = JsonParserUtil.buildRequest(ResEnum.URL_ENTER_MEETING.getName(), jsonObject);
            callSDK(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 会议现场的情况下get
     *
     * @param meetingId 会议id
     * @param password  密码
     */
    public void enterRoom(String meetingId, String password) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("meetingId", meetingId);
            jsonObject.put("meetingPwd", password);
            String msg = JsonParserUtil.buildRequest(ResEnum.ENTER_MEETING_ROOM.getName(), jsonObject);
            callSDK(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 比特率设置
     *
     * @param bitRate   比特率
     * @param framerate 帧速率
     * @param width     宽度
     * @param height    高度
     */
    public void setAvEncoderBitrate(int bitRate, int framerate, int width, int height) {
        // All four encoder values go in one SET_AV_PARAM blocking call; the engine's reply is
        // ignored.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("avEncoderBitrate", bitRate);
            jsonObject.put("avEncoderFramerate", framerate);
            jsonObject.put("avEncoderWidth", width);
            jsonObject.put("avEncoderHeight", height);

            final String msg = JsonParserUtil.buildCall(ResEnum.SET_AV_PARAM.getName(), jsonObject, TypeEnum.BLOCKINGCALL.getName());
            blockCall(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param codec 设置codec
     */
    public void setAvEncoderCodec(String codec) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("videoCodec", codec);
            final String msg = JsonParserUtil.buildCall(ResEnum.SET_AV_PARAM.getName(), jsonObject, TypeEnum.BLOCKINGCALL.getName());
            blockCall(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 编码器
     */
    public String getAvEncoderCodec() {
        // Asks the engine for the "videoCodec" parameter and reduces the reply to two values.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        String msg = null;
        try {
            String key = "videoCodec";
            jsonObject.put("key", key);
            msg = JsonParserUtil.buildCall(ResEnum.GET_PARAM.getName(), jsonObject, TypeEnum.BLOCKINGCALL.getName());
            msg = blockCall(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg = null;
        }
        // Any reply containing "h265" maps to "h265"; anything else, including the "" returned
        // with no engine, maps to "h264".
        return msg.contains("h265") ? "h265" : "h264";
    }

    /**
     * 更新属性
     */
    public void updateAvProperties() {
        // Reads the stored AdvancedSettings and pushes its bitrate, frame rate and size through
        // setAvEncoderBitrate.
        AdvancedSettings properties = IHITools.getAdvancedSettings();
        setAvEncoderBitrate(properties.getBitrate(), properties.getFrameRate(), properties.getWidth(),
                properties.getHeight());
    }

    /**
     * 设置属性
     *
     * @param configs 设置配置
     */
    public void setPropties(SettingConfig configs) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // Only the exact string "true" from getABWOff sends avAbwOn true; any other value
            // sends false.
            if (configs.getABWOff().equals("true")) {
                jsonObject.put("avAbwOn", true);
                final String msg = JsonParserUtil.buildCall(ResEnum.SET_AV_PARAM.getName(), jsonObject, TypeEnum.BLOCKINGCALL.getName());
                blockCall(msg);
            } else {
                jsonObject.put("avAbwOn", false);
                final String msg = JsonParserUtil.buildCall(ResEnum.SET_AV_PARAM.getName(), jsonObject, TypeEnum.BLOCKINGCALL.getName());
                blockCall(msg);
            }

            // Quality and language each go in their own blocking call after the avAbwOn call, so
            // three engine calls run in order.
            json.put("avVideoCaptureQuality", configs.getQuality());
            final String msg2 = JsonParserUtil.buildCall(ResEnum.SET_AV_PARAM.getName(), json, TypeEnum.BLOCKINGCALL.getName());
            blockCall(msg2);

            // A fresh object keeps the quality key out of the SET_LANGUAGE request.
            json = new org.json.JSONObject();
            json.put("language", configs.getLanguage());
            final String param = JsonParserUtil.buildCall(ResEnum.SET_LANGUAGE.getName(), json, TypeEnum.BLOCKINGCALL.getName());
            blockCall(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param quality 更新质量
     */
    public void setQuality(String quality) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // Sends the same parameter as the quality step of setPropties, on its own.
            jsonObject.put("avVideoCaptureQuality", quality);
            final String msg = JsonParserUtil.buildCall(ResEnum.SET_AV_PARAM.getName(), jsonObject, TypeEnum.BLOCKINGCALL.getName());
            blockCall(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开音频（空实现）
     */
    public void openAudio(boolean open) {}

    /**
     * 打开直播（空实现）
     */
    public void openLive(boolean open) {}

    /**
     * 打开视频（空实现）
     */
    public void openVideo(boolean open) {}

    /**
     * 打开点播（空实现）
     */
    public void openVod(boolean open) {}
}
