/*
 * Wraps the core SDK and the meeting singleton in one lazily created singleton that apps call to
 * set up, log in and run meetings. Call initSdk or initSdkOther first: they set up language state,
 * initialise the core SDK once and push the stored screen size. The meeting methods then build a
 * JSON command of the form {"func": name, "data": {...}} and pass its string to
 * IHiMeeting.callSDK. Only setCloud goes through the core SDK's blockCall. The screen size kept
 * here defaults to 1920x1080 and is applied again after the first init.
 */
package ihi.renbevel.com.ihi.utils;

import android.content.Context;
import android.view.Surface;

import com.renbevel.ihi.comm.dataStructure.IHI_AppInfo;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.utils.LanguageUtil;
import com.renbevel.sdk.hdihi.IEventListener;

import ihi.renbevel.com.ihi.IHI_Surface;
import ihi.renbevel.com.ihi.IHiAvMgr;
import ihi.renbevel.com.ihi.IHiCoreSdk;
import ihi.renbevel.com.ihi.api.dataStructure.IHI_MeetingParam;
import ihi.renbevel.com.ihi.api.dataStructure.IHI_Participant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IHI_Sdk_v1 implements IEventListener {

    /**
     * Created on the first getInstance call and reused after that; there is no locking around
     * creation.
     */
    private static IHI_Sdk_v1 instance;

    /**
     * Field initializers run before this body, so the core SDK instance is fetched before the
     * meeting singleton is touched.
     */
    private IHI_Sdk_v1(){
        // make sure the meeting singleton exists
        IHiMeeting.getInstance();
    }

    public static IHI_Sdk_v1 getInstance(){
        if(instance == null){
            instance = new IHI_Sdk_v1();
        }
        return instance;
    }

    private IHiCoreSdk mSdk = IHiCoreSdk.getInstance();

    /**
     * The size is stored only while a core SDK instance exists, so a later first-time initSdk
     * re-applies the same values.
     */
    public void setScreenSize(int width, int height) {
        if (mSdk != null){
            fullWidth = width;
            fullHeight = height;
            mSdk.setScreenSize(fullWidth,fullHeight);
        }
    }

    /**
     * Default screen size sent by initSdk and initSdkOther when they initialise the core SDK for
     * the first time.
     */
    private int fullWidth=1920;
    private int fullHeight=1080;
    private IHiMeeting mIhiMeeting;
    private IHiAvMgr mAvMgr;
    private BridgeImpl mBridge;


    private IEventListener mListener = null;

    public IHiCoreSdk getSdk() {
        return mSdk;
    }

    /**
     * Returns null when there is no core SDK instance; setVideoSurface dereferences this result
     * without a check.
     */
    public IHiAvMgr getAvMgr() {
        if (mSdk != null) {
            return mSdk.getAvMgr();
        }
        return null;
    }



    public void setVideoSurface(String account, IHI_Surface surface) {
        getAvMgr().setVideoSurface(account,surface);
    }

    public void setWinNum(int num) {
        if (mSdk != null) {
            mSdk.setWinNum(num);
        }
    }

    /**
     * Language setup runs on every call, but the core SDK is initialised only while isInited is
     * false, so repeat calls do not re-init it. Always returns 0.
     */
    public int initSdk(Context context, IHI_AppInfo appInfo) {


        IHiCoreSdk sdk = getSdk();
        LanguageUtil.setApplicationLanguage(context);
        LanguageUtil.initApp(context);
        LanguageUtil.saveSystemCurrentLanguage(context);

        if (!sdk.isInited()) {
            sdk.initSdk(context, appInfo);
            sdk.setScreenSize(fullWidth,fullHeight);
        }
        // The cloud command is sent whenever appInfo.cloud is non-empty, including on calls where
        // the SDK was already initialised, so a new cloud value can be applied later.
        if (appInfo.cloud != null && !appInfo.cloud.isEmpty()){
            JSONObject cmd = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                cmd.put("func","setCloud");
                data.put("cloud",appInfo.cloud);
                cmd.put("data",data);
            } catch (JSONException e){
                e.printStackTrace();
            }
            sdk.blockCall(cmd.toString());
        }
        return 0;
    }

    /**
     * Same flow as initSdk but takes the app info as a string and never sends a setCloud command.
     */
    public int initSdkOther(Context context, String appInfo) {


        IHiCoreSdk sdk = getSdk();
        LanguageUtil.setApplicationLanguage(context);
        LanguageUtil.initApp(context);
        LanguageUtil.saveSystemCurrentLanguage(context);

        if (!sdk.isInited()) {
            sdk.initSdkOther(context, appInfo);
            sdk.setScreenSize(fullWidth,fullHeight);
        }

        return 0;
    }

    public void setEventCallback(IEventListener listener) {
        getSdk().setEventListener(listener);
    }

    /**
     * The arguments are sent under different keys: username as appId, groupId as vspAccount, role
     * as nonce, id as timestamp and token as appSign. A JSONException is only printed, and the
     * partly built command is still sent.
     */
    public int login(String account, String username, int role, long id, String groupId, String token) {
        JSONObject cmd = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            cmd.put("func","login2");
            data.put("account",account);
            data.put("appId",username);
            data.put("vspAccount",groupId);
            data.put("nonce",role);
            data.put("timestamp",id);
            data.put("appSign",token);

            cmd.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    public int logout() {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("func","logout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    /**
     * Each participant becomes an object holding account, audio and video. If one of its puts
     * throws, the partly filled object is still appended. Mode "vconf", live, vod and interactive
     * off, and automatic audio and video on are always added to the data.
     */
    public int startMeeting(IHI_MeetingParam param) {
        JSONObject cmd = new JSONObject();
        JSONObject data = new JSONObject();

        JSONArray participantArray = new JSONArray();
        for(int i = 0; i < param.participantList.size(); ++i){

            JSONObject participant_item = new JSONObject();
            try {
                participant_item.put("account",param.participantList.get(i).account);
                participant_item.put("audio",param.participantList.get(i).audio);
                participant_item.put("video",param.participantList.get(i).video);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            participantArray.put(participant_item);
        }

        try {
            data.put("participantList",participantArray);
            data.put("capAudio",param.capAudio);
            data.put("capVideo",param.capVideo);
            data.put("capTotal",param.capTotal);
            data.put("title",param.meetingTitle);

            cmd.put("func","startMeeting");
            data.put("mode","vconf");
            data.put("live",false);
            data.put("vod",false);
            data.put("interactive",false);
            data.put("autoAudioOn",true);
            data.put("autoVideoOn",true);

            cmd.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }


    /**
     * The command carries only func "over" and no data object.
     */
    public int byeMeeting(String meetingId) {
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("func","over");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    /**
     * Only "accept", "reject" and "pend" set a func. Any other response sends a command with just
     * the data object. A null response throws NullPointerException from equals.
     */
    public int replyInvite(String sessionId, String reponse) {
        JSONObject cmd = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            if(reponse.equals("accept"))
                cmd.put("func","accept");
            else if(reponse.equals("reject"))
                cmd.put("func","reject");
            else if(reponse.equals("pend"))
                cmd.put("func","pend");

            data.put("meetingId",sessionId);
            cmd.put("data",data);
        } catch(JSONException e){
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    /**
     * Media flags map to a state: video plus audio gives "show", video alone gives "video", audio
     * alone gives "audio". With neither flag the entry has only its account. For example,
     * {video=false, audio=true} sends state "audio".
     */
    public int meetingAdd(String meetingId, List<IHI_Participant> ppts) {
        JSONObject cmd = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray();
        try{

            for(int i = 0; i < ppts.size(); ++i){
                JSONObject obj = new JSONObject();
                obj.put("account",ppts.get(i).account);
                if(ppts.get(i).video){
                    if(ppts.get(i).audio)
                        obj.put("state","show");
                    else
                        obj.put("state","video");
                } else {
                    if(ppts.get(i).audio)
                        obj.put("state","audio");
                }
                array.put(obj);
            }
            data.put("userList",array);
            cmd.put("func","add");
            cmd.put("data",data);
        }catch(JSONException e){
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    /**
     * Only each participant's account goes into userList; the meetingId argument is not included
     * in the command.
     */
    public int meetingKick(String meetingId, List<IHI_Participant> ppts) {
        JSONObject cmd = new JSONObject();
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray();
        try{
            cmd.put("func","kick");

            for(int i = 0; i < ppts.size(); ++i){
                JSONObject obj = new JSONObject();
                obj.put("account",ppts.get(i).account);
                array.put(obj);
            }
            data.put("userList",array);
            cmd.put("data",data);
        }catch(JSONException e){
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    public int meetingSelect(List<IHI_Participant> bsrPpts) {
        return 0;
    }

    public int meetingSetVideoWin(String meetingId, String account, Surface surface) {
        JSONObject cmd = new JSONObject();
        try{
            cmd.put("meetingId",meetingId);
            cmd.put("account",account);

        }catch(JSONException e){
            e.printStackTrace();
        }
        IHiMeeting.getInstance().callSDK(cmd.toString());
        return 0;
    }

    /**
     * Forwards events to mListener when it is set. setEventCallback registers its listener with
     * the core SDK instead of storing it here.
     */
    @Override
    public void onEvent(String event) throws JSONException {
        if(mListener != null){
            mListener.onEvent(event);
        }
    }
}
