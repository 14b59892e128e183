/*
 * Singleton that links the meeting component, an AV manager wrapper and an event bridge, sets
 * language-dependent page URIs, and passes JSON requests to the SDK. createInstance must run
 * first, because getInstance returns null until then. releaseInstance releases meeting resources
 * and clears the instance, so the next createInstance builds a fresh one. request sends JSON
 * without waiting for a result, while blockingCall handles "initSdk" itself and hands every other
 * func to the SDK's blocking call.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renbevel.ihi.comm.dataStructure.IHI_AppInfo;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.constant.CommonValue;
import com.renbevel.ihi.comm.utils.LanguageUtil;
import com.renbevel.sdk.hdihi.AvMgr;
import com.renbevel.sdk.hdihi.Bridge;
import com.renbevel.sdk.hdihi.IEventListener;

import ihi.renbevel.com.ihi.api.ErrorCode;
import ihi.renbevel.com.ihi.utils.AvMgrImpl;
import ihi.renbevel.com.ihi.utils.BridgeImpl;
import ihi.renbevel.com.ihi.utils.IHI_Sdk_v1;

import org.json.JSONException;
import org.json.JSONObject;

public class ihiEngine {

    private static ihiEngine mIhi;

    // 上下文环境
    private final Context mContext;
    private AvMgrImpl mAvMgr;
    private BridgeImpl mBridge;
    private IHiMeeting mIhiMeeting;

    /**
     * The context is used only when the instance is first built; later calls ignore it.
     */
    public static ihiEngine createInstance(Context context)
    {
        if (mIhi == null)
        {
            mIhi = new ihiEngine(context);
        }

        return mIhi;
    }

    public static ihiEngine getInstance(){
        return mIhi;
    }

    public static void releaseInstance()
    {
        if (mIhi != null)
        {
            // Meeting resources are released before the reference is dropped, because afterwards
            // nothing else holds the instance.
            mIhi.mIhiMeeting.releaseAll();
            mIhi = null;
        }
    }

    private ihiEngine(Context context)
    {
        mContext = context;
        mIhiMeeting = IHiMeeting.getInstance();

        // The wrappers are registered here, and setmAvMgr and setBridge pass their arguments into
        // these same objects, so the registrations stay in effect.
        mAvMgr = new AvMgrImpl();
        mIhiMeeting.setAvManager(mAvMgr);

        mBridge = new BridgeImpl();
        com.renbevel.sdk.hdihi.BridgeImpl.addIEventListener(mBridge);

        LanguageUtil.setApplicationLanguage(context);
        LanguageUtil.initApp(context);
        LanguageUtil.saveSystemCurrentLanguage(context);

        // The language is read only after the three setup calls, and it is appended as the
        // language query parameter of both local asset pages.
        String lang = LanguageUtil.getLanguage(context);

        String webLang = "file:///android_asset/logon/index.html?ua=android&language="+lang;
        String webLangLogin = "file:///android_asset/logon/sign_in.html?ua=android&language="+lang;
        CommonValue.PAGE_URI = webLang;
        CommonValue.SIGN_IN_URI = webLangLogin;

    }

    public Context getmContext() {
        return mContext;
    }

    public void setmAvMgr(AvMgr avMgr) {
        mAvMgr.setmAvMgr(avMgr);
    }

    public void setBridge(Bridge bridge)
    {
        mBridge.setmBridge(bridge);
    }

    public IEventListener getEventListener() {
        return mBridge;
    }

    public int request( String json)
    {
        // Returns IHI_ERR_OK no matter what the SDK does with the request.
        IHI_Sdk_v1.getInstance().getSdk().callSDK(json);
        return ErrorCode.IHI_ERR_OK;
    }

    /** 服务调用 */
    public String blockingCall(String json) {
        // For "initSdk" an empty data.appName picks the built-in setup, otherwise initSdkOther
        // gets the full request, and "" is returned in both cases. A JSONException, for example
        // from a missing func, data or appName, is printed and also yields "".
        try {
            JSONObject jsonData = new JSONObject(json);
            String func = jsonData.getString("func");
            if(func.equals("initSdk")){
                JSONObject jsonObject = jsonData.getJSONObject("data");
                String appName = jsonObject.getString("appName");
                if(appName.isEmpty()) {
                    configSdk();
                } else {
                    configSdkOther(jsonData.toString());
                }

            } else {
                String strJson =  IHI_Sdk_v1.getInstance().getSdk().blockCall(json);
                return strJson;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void configSdk() {
        IHI_AppInfo appInfo = new IHI_AppInfo();
        appInfo.appName = "HDiHi-AND";
        appInfo.registerVsp = "";
        appInfo.registerVspName = "";
        appInfo.registerLevelId = "";
        appInfo.appVer = "";
        // The version name comes from the package manager, and appVer stays "" if the lookup
        // fails; appVerCode is always 0.
        PackageManager pm=mContext.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            if(pi==null)
                appInfo.appVer = "";
            else
                appInfo.appVer = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appInfo.appVerCode = 0;
        IHI_Sdk_v1.getInstance().initSdk(mContext, appInfo);
    }

    private void configSdkOther(String json) {
        // The whole request JSON, including its func field, is passed on unchanged.
        IHI_Sdk_v1.getInstance().initSdkOther(mContext, json);
    }
}
