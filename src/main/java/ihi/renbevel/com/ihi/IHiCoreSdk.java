/*
 * Wraps the shared IHiMeeting engine behind one process-wide object. initSdk or initSdkOther
 * obtains the meeting instance, builds an IHiAvMgr around it, hands that manager to ihiEngine and
 * registers this object with BridgeImpl for events. Most public calls pass straight through to the
 * meeting instance. Event strings arrive in onEvent, which updates the login flag, the in-meeting
 * flag and the participant maps before passing the same string to the listener set through
 * setEventListener. uninitSdk undoes the setup, and releaseInstance also drops the singleton so
 * the next getInstance builds a fresh one.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renbevel.ihi.comm.dataStructure.IHI_AppInfo;
import com.renbevel.ihi.comm.meeting.IHiMeeting;
import com.renbevel.ihi.comm.meeting.enums.ResEnum;
import com.renbevel.ihi.comm.meeting.model.SettingConfig;
import com.renbevel.sdk.hdihi.BridgeImpl;
import com.renbevel.sdk.hdihi.IEventListener;

import ihi.renbevel.com.ihi.api.dataStructure.IHI_Participant;
import ihi.renbevel.com.ihi.utils.PingRunner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IHiCoreSdk implements IEventListener {
    private static final String TAG = "IHiCoreSdk";
    /**
     * Created lazily by getInstance and cleared by releaseInstance; the private constructor leaves
     * getInstance as the only way to obtain an instance.
     */
    private static IHiCoreSdk sInst = null;

    /**
     * Set by initSdk or initSdkOther and cleared by uninitSdk; isInited and uninitSdk use its
     * nullness as the initialised flag.
     */
    private Context mContext;

    private IHiAvMgr mAvMgr;

    private IHiMeeting mIHiMeeting;

    private boolean mExit = false;
    /**
     * isLogin becomes true only on a LOGIN event and is cleared by LOGOUT, by either init method
     * and by uninitSdk; inMeeting becomes true on the meeting-entered event and is cleared by the
     * over events, LOGOUT, init and exitMeeting.
     */
    private boolean isLogin = false;
    private boolean inMeeting = false;
    /**
     * Receives each event after this class has processed it; there is one slot, so each
     * setEventListener call replaces the previous listener.
     */
    private IEventListener mListener = null;

    /**
     * Two indexes of the same participant objects, one by account and one by sn. Both maps and
     * mFullScreenUser are changed only while holding the lock on mUserMap, which keeps the two
     * indexes in step.
     */
    private Map<String, IHI_Participant> mUserMap = new HashMap<>();
    private Map<Integer, IHI_Participant> mUserSnMap = new HashMap<>();
    private String mFullScreenUser;

    public static IHiCoreSdk getInstance()
    {
        if (sInst == null)
            sInst = new IHiCoreSdk();
        return sInst;
    }

    public static void releaseInstance()
    {
        if (sInst != null)
        {
            sInst.uninitSdk();
            sInst = null;
        }
    }

	private IHiCoreSdk()
    {

    }

    /**
     * Returns null when no current participant has this sn.
     */
    private String getParticipantAccount(int sn)
    {
        String account = null;
        synchronized(mUserMap) {
            IHI_Participant part = mUserSnMap.get(sn);
            if (part != null)
                account = part.account;
        }
        return account;
    }

    /**
     * Returns -1 when the account is not in the current participant list.
     */
    public int getParticipantSn(String account)
    {
        int sn = -1;
        synchronized(mUserMap) {
            IHI_Participant part = mUserMap.get(account);
            if (part != null)
                sn = part.sn;
        }
        return sn;
    }

    private void clearParticipants()
    {
        synchronized(mUserMap)
        {
            mUserSnMap.clear();
            mUserMap.clear();
            mFullScreenUser = null;
        }
    }

    /**
     * Caller must hold the mUserMap lock. Every field is read before either map is touched, so a
     * missing or mistyped field throws JSONException without storing a half-filled participant; a
     * repeated account or sn replaces the earlier entry in that map.
     */
    private void appendOneParticipants(JSONObject info) throws JSONException
    {
        IHI_Participant part = new IHI_Participant();
        part.account = info.getString("account");
        part.sn = info.getInt("sn");
        part.role = info.getString("role");
        part.state = info.getString("state");
        part.audio = info.getBoolean("audio");
        part.video = info.getBoolean("video");
        part.raised = info.getBoolean("raised");
        part.localAudio = info.getBoolean("localAudio");
        part.localVideo = info.getBoolean("localVideo");

        mUserMap.put(part.account, part);
        mUserSnMap.put(part.sn, part);
    }

    /**
     * Rebuilds both maps from the event's participantList. An entry whose role is "attribute" is a
     * group whose children are added in its place, so a list of [group with children A and B, C]
     * yields A, B and C, and the group itself is not stored.
     */
    private void updateParticipants(JSONObject data)
    {
        synchronized(mUserMap)
        {
            // The snapshots are needed because the maps are cleared before parsing starts and may
            // be half rebuilt when a read fails.
            Map<String, IHI_Participant> oldUsers = new HashMap<>(mUserMap);
            Map<Integer, IHI_Participant> oldSns = new HashMap<>(mUserSnMap);
            try
            {
                mUserMap.clear();
                mUserSnMap.clear();
                JSONArray users = data.getJSONArray("participantList");
                int count = users.length();
                for (int i = 0; i < count;  ++i)
                {
                    JSONObject item =  users.getJSONObject(i);
                    if (item.getString("role").equals("attribute"))
                    {
                        JSONArray sub_users = item.getJSONArray("children");
                        int sub_count = sub_users.length();
                        for (int j = 0; j < sub_count; ++j)
                        {
                            JSONObject part = sub_users.getJSONObject(j);
                            appendOneParticipants(part);
                        }
                    }
                    else
                    {
                        appendOneParticipants(item);
                    }
                }
            }
            catch(Exception e)
            {
                // Keep the previous list when the event cannot be read in full.
                mUserMap.clear();
                mUserSnMap.clear();
                mUserMap.putAll(oldUsers);
                mUserSnMap.putAll(oldSns);
                Log.e(TAG, "update participants failed", e);
            }
        }
        Log.i(TAG, "update participants count=" + mUserMap.size());
    }

	public Context getContext()
    {
        return mContext;
    }

    public boolean isInited()
    {
        return mContext!=null;
    }

    public boolean isLogined()
    {
        return isLogin;
    }

	/**
	 * The manager is built around the meeting instance and given to ihiEngine before the meeting
	 * is initialised, and events are subscribed only after that. The flags are reset so a re-init
	 * starts logged out and outside any meeting.
	 */
	public void initSdk(Context ctx, IHI_AppInfo appInfo)
    {
        Log.i(TAG,"initSdk enter");
        mContext = ctx;
        mIHiMeeting = IHiMeeting.getInstance(); //init sdk
        mAvMgr = new IHiAvMgr(this, mIHiMeeting);
        ihiEngine.getInstance().setmAvMgr(mAvMgr);
        mIHiMeeting.initSdk(mContext, appInfo);
        BridgeImpl.addIEventListener(this); //add listener

        isLogin = false;
        inMeeting = false;
    }

    /**
     * Same setup as initSdk, except the meeting engine is initialised from a single string instead
     * of an app-info object.
     */
    public void initSdkOther(Context ctx,String str) {
        mContext = ctx;
        mIHiMeeting = IHiMeeting.getInstance(); //init sdk
        mAvMgr = new IHiAvMgr(this, mIHiMeeting);
        ihiEngine.getInstance().setmAvMgr(mAvMgr);
        mIHiMeeting.initSdkOther(mContext,str);
        BridgeImpl.addIEventListener(this); //add listener

        isLogin = false;
        inMeeting = false;
    }


    /**
     * Unlike the guarded calls below, this dereferences mIHiMeeting directly, so it throws
     * NullPointerException before initSdk or after uninitSdk.
     */
    public void setWinNum(int num) { mIHiMeeting.setWinNum(num); }

    public void setScreenSize(int width, int height) {
        if(mIHiMeeting!=null){mIHiMeeting.setScreenSize(width,height);}
    }

    public void setQuality(String quality) {
        if(mIHiMeeting!=null){mIHiMeeting.setQuality(quality);}
    }

    public void logout() {
        if(mIHiMeeting!=null){mIHiMeeting.logout();}
    }

    public void quit() {
        if(mIHiMeeting!=null){mIHiMeeting.quit();}
    }

    public void accept(String outInfo) {
        if(mIHiMeeting!=null){mIHiMeeting.accept(outInfo);}
    }

    public void callSDK(String outInfo) {
        if(mIHiMeeting!=null){mIHiMeeting.callSDK(outInfo);}
    }
    /**
     * Falls back to "en" when the SDK is not initialised.
     */
    public String getLanguage() {
        if(mIHiMeeting!=null){ return mIHiMeeting.getLanguage(); }
        return "en";
    }
    public void setLanguage(String lg) {
        if(mIHiMeeting!=null){mIHiMeeting.setLanguage(lg);}
    }

    public void setProperties(SettingConfig config){
        if(mIHiMeeting!=null){ mIHiMeeting.setPropties(config); }
    }

    public void setEventListener(IEventListener listener)
    {
        mListener = listener;
    }

	/**
	 * Acts only when initialised, so a second call does nothing. The manager is detached from
	 * ihiEngine and the event listener removed before the manager is closed.
	 */
	public void uninitSdk()
    {
        Log.i(TAG,"uninitSdk enter");
        if(mContext!=null)
        {
            ihiEngine.getInstance().setmAvMgr(null);
            BridgeImpl.removeIEventListener(this); //remove listener
            isLogin = false;
            mAvMgr.close();
            mAvMgr = null;
            mIHiMeeting = null;
            mContext = null;
        }
    }



	/**
	 * Requires initSdk first: mIHiMeeting is used without a null check here and in urlEnterRoom.
	 */
	public void enterRoom(String mid, String pwd)
    {
        mIHiMeeting.enterRoom(mid, pwd);
    }

    public void urlEnterRoom(String roomId, String roomPwd)
    {
        mIHiMeeting.urlEnterMeeting(roomId, roomPwd);
    }

    /**
     * inMeeting is cleared locally even when the SDK is not initialised and no request reaches the
     * engine.
     */
    public void exitMeeting(boolean bbroadCast)
    {
        inMeeting = false;
        if(mIHiMeeting!=null){mIHiMeeting.overMeeting(bbroadCast);}
    }

    public IHiAvMgr getAvMgr()
    {
        return mAvMgr;
    }

    /**
     * Returns an empty string instead of calling the engine when not initialised.
     */
    public String blockCall(String param)
    {
        if(mIHiMeeting!=null){return mIHiMeeting.blockCall(param);}
        else{return "";}
    }

	/**
	 * Each event is a JSON object whose "func" field selects the handling. A malformed event, or
	 * one lacking a field read on its path, is caught as JSONException, printed, and never reaches
	 * mListener.
	 */
	@Override
	public void onEvent(String event) throws JSONException
    {
        Log.i(TAG, "onEvent " + event);
        if (mExit)
            return;
        try {
            JSONObject obj = new JSONObject(event);
            String func = obj.getString("func");
            if (func != null && !func.equals("")) {
                // ONSELECTLR starts one PingRunner per lrList entry on the shared AsyncTask thread
                // pool, then returns early, so these events are never forwarded to mListener.
                if (func.equals(ResEnum.ONSELECTLR.getName())){
                    JSONObject objdata = obj.getJSONObject("data");
                    String smcid = objdata.getString("mtId");
                    JSONArray lrList = objdata.getJSONArray("lrList");
                    int count = lrList.length();
                    for(int i=0;i<count;++i){
                        JSONObject item =  lrList.getJSONObject(i);
                        String lrId = item.getString("lrId");
                        String lrIp = item.getString("lrIp");

                        PingRunner pr = new PingRunner(smcid,lrId,lrIp);
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(pr);
                    }
                    return;
                } else {
                    if (ResEnum.LOGOUT.getName().equals(func)) {
                        isLogin = false;
                        inMeeting = false;
                    }
                    else if (ResEnum.LOGIN.getName().equals(func)) {
                        // A LOGIN event without a data object throws here before isLogin is set,
                        // so the flag stays unchanged and the event is not forwarded.
                        JSONObject data = obj.getJSONObject("data");
                        isLogin = true;
                    }
                    else if (func.equals(ResEnum.OVER.getName()) || func.equals(ResEnum.ON_MEETING_OVER.getName())) {
                        // Leaving the meeting also empties both participant maps and the
                        // full-screen user.
                        inMeeting = false;
                        clearParticipants();
                        Log.i(TAG, "leave meeting");
                    }
                    else if (ResEnum.ONMEETINGENTERED.getName().equals(func)) {
                        inMeeting = true;
                        Log.i(TAG, "Enter meeting");
                    }
                    else if (ResEnum.ONCONFERREE_UPDATE.getName().equals(func)) {
                        JSONObject data = obj.getJSONObject("data");
                        // updateParticipants catches its own parse errors, so a bad participant
                        // list still reaches mListener; only a missing data object stops the event
                        // here.
                        updateParticipants(data);
                    }
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

        // Reached for every parsed event except ONSELECTLR, including events whose func is empty.
        if (mListener != null)
            mListener.onEvent(event);
	}

}
