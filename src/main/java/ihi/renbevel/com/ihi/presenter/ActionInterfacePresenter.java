/*
 * Turns meeting-signalling callbacks, each a JSON string, into view updates, call teardown and
 * video-quality changes. Most callbacks read "ret" and, when it is zero, copy fields from
 * data.from or data.conferees into a Bundle and post a Message to MyHandler, whose handleMessage
 * runs the matching private do* method that calls IMeetingView. Other callbacks (text, sync, show,
 * audio, prompt, full-screen) call the view directly on the calling thread. The disconnect counter
 * is shared between the network callbacks and doSendAccept. audioOnly and mVideoQualityInfo carry
 * the bandwidth-adaptation state between doRecvAbw and changeFromAbw. release() ends the
 * presenter's use by clearing the queue and nulling the fields that the callbacks guard on.
 */
package ihi.renbevel.com.ihi.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.VideoQualityInfo;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.ihiinterface.ActionInterface;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.view.IMeetingView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * The constructor registers this instance with an IHiEventHandler, so it receives events only once
 * it is fully built.
 */
public class ActionInterfacePresenter implements ActionInterface{

    public static final String TAG = "vvv";
    /**
     * Message codes that handleMessage switches on; they must stay distinct from each other and
     * from MyHandler.NETWORK_ERROR (5001). DOHANGUP is decimal and the rest are hex.
     */
    private static final int MSG_DOACCEPT = 0x1111;
    private static final int MSG_DOTEST = 0x3333;
    private static final int MSG_DOSELECT = 0x6666;
    private static final int MSG_DOREJECT = 0x4444;
    private static final int MSG_UNSHARE = 0x8888;
    private static final int MSG_DOBYE = 0x5555;
    private static final int DOHANGUP = 10001;
    private static final int MSG_DOPLAYERR = 0x2222;
    private static final int MSG_FULLSCREE = 0x9999;
    private static final int MSG_DORECVHAND = 0x7777;
    private MyHandler mMyHandler;
    private SessionPresenter mSessionPresenter;
    private Context mContext;
    private IMeetingView mIMeetingView;
    private MeetingParam mMeetingParam;
    private IVideoQuality mIVideoQuality;
    private VideoQualityInfo mVideoQualityInfo;
    /**
     * Held in bits per second, since changeFromAbw compares it with kbps values times 1000;
     * changeFromAbw overwrites it from the configured quality on each call.
     */
    private int maxBitrate = 4096000;
    private int minBitrate = 64000;
    private  IHiEventHandler event_handler = null;

    /**
     * MyHandler uses Handler's no-argument constructor, so it binds to the Looper of the thread
     * that builds this presenter, and queued events run there. If the session has no
     * IVideoQuality, mVideoQualityInfo stays null until the bandwidth path fetches it.
     */
    public ActionInterfacePresenter(Context context, IMeetingView meetingView, MeetingParam meetingParam, SessionPresenter sessionPresenter) {
        mContext = context;
        mMeetingParam = meetingParam;
        mMyHandler = new MyHandler(this);
        mSessionPresenter = sessionPresenter;
        mIMeetingView = meetingView;
        mIVideoQuality = sessionPresenter.getIVideoQuality();
        if( mIVideoQuality != null ) {
            mVideoQualityInfo = mIVideoQuality.getVideoQualityInfo();
        }
        initEventHandler();
    }

    /**
     * Reuses an existing handler if there is one; each call points it at this presenter again.
     */
    public void initEventHandler()
    {
        if (event_handler == null)
        {
            event_handler = new IHiEventHandler();
        }
        event_handler.setActionInterface(this);
    }

    /**
     * The local user id comes from the JNI layer as JSON under data.userId and is compared with
     * data.from.id, so the local user's own join echo is ignored.
     */
    @Override
    public void doRecvAccept(String msg) {
        int ret = JSON.parseObject(msg).getIntValue("ret");
        if (ret == 0) {
            String userid = JSON.parseObject(iHiApiJNI.get().getLocalUserId()).getJSONObject("data").getString("userId");
            String remoteName = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("name");
            String remoteSn = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("sn");
            String remoteUserId = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("id");
            // In mode 2 joins are not announced from here; doSendAccept reports them from the
            // conferee list instead.
            if (mMeetingParam.getMode() == 2 || remoteUserId.equals(userid)) {
                return;
            }
            if (mMyHandler != null) {
                Message message = Message.obtain();
                message.what = MSG_DOACCEPT;
                Bundle bundle = new Bundle();
                // Without a context no errmsg key is stored, and doAccept then receives null for
                // it.
                if (mContext != null) {
                    bundle.putString("errmsg", remoteName + mContext.getString(R.string.event_add));
                }
                bundle.putString("sn", remoteSn);
                bundle.putString("userid", remoteUserId);
                bundle.putString("username", remoteName);
                message.setData(bundle);
                mMyHandler.sendMessage(message);
            }
        }
    }
    @Override
    public void doRecvReject(String msg){
        int ret = JSON.parseObject(msg).getIntValue("ret");
        JSONObject data = JSON.parseObject(msg).getJSONObject("data");
        if (ret == 0 && mMyHandler!=null && data!=null && data.getJSONObject("from")!=null) {
            String remoteName = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("name");
            Message message = Message.obtain();
            message.what = MSG_DOREJECT;
            Bundle bundle = new Bundle();
            bundle.putString("errmsg", remoteName + mContext.getString(R.string.event_reject));
            message.setData(bundle);
            mMyHandler.sendMessage(message);
        }
    }
    @Override
    public void doRecvBye(String msg) {
        if (JSON.parseObject(msg).getIntValue("ret") == 0 && mMyHandler!=null) {
            String remoteName = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("name");
            String remoteUserId = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("id");
            String remoteSn = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("sn");
            Message message = Message.obtain();
            message.what = MSG_DOBYE;
            Bundle bundle = new Bundle();
            bundle.putString("errmsg",remoteName + mContext.getString(R.string.event_bye));
            bundle.putString("userId",remoteUserId);
            bundle.putString("sn",remoteSn);
            message.setData(bundle);
            mMyHandler.sendMessage(message);
        }
    }

    @Override
    public void doRecvOver(String msg) {
        if (mContext!=null && mMyHandler!=null && JSON.parseObject(msg).getIntValue("ret") == 0) {
            JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("name");
            JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("sn");
            Message message = Message.obtain();
            message.what = DOHANGUP;
            Bundle bundle = new Bundle();
            bundle.putString("errmsg", mContext.getString(R.string.event_over));
            message.setData(bundle);
            mMyHandler.sendMessage(message);
        }
    }

    @Override
    public void doRecvCreate(String msg) {
         int ret = JSON.parseObject(msg).getIntValue("ret");
         JSONObject data = JSON.parseObject(msg).getJSONObject("data");
         if (ret != 0) {
              Message message = Message.obtain();
              message.what = DOHANGUP;
              Bundle bundle = new Bundle();
              bundle.putString("errmsg",mContext.getString(R.string.create_failed)+" "+ JSON.parseObject(msg).getJSONObject("data").getString("reason"));
              message.setData(bundle);
              mMyHandler.sendMessage(message);
              return;
         }
         if (data!=null && JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting")!=null) {
              int mode = JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting").getIntValue("mode");
              mMeetingParam.setMode(mode);
              mMeetingParam.setMeetingId(JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting").getString("id"));
              mMeetingParam.setLrIp(JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting").getString("lrIp"));
              mMeetingParam.setLrPort(JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting").getString("lrPort"));
              // Only mode 0 posts MSG_DOTEST, which the handler treats like an accept, using the
              // first conferee. With an empty conferees array, sn, userId and username stay "",
              // and no errmsg is set, so doAccept gets null for it.
              if (mode == 0 && mMyHandler!=null) {
                   JSONArray jsonArray = JSON.parseObject(msg).getJSONObject("data").getJSONArray("conferees");
                   int items = jsonArray.size();
                   String sn = "";
                   String userId = "";
                   String username = "";
                   if (items > 0) {
                        sn = jsonArray.getJSONObject(0).getString("sn");
                        userId = jsonArray.getJSONObject(0).getString("id");
                        username = jsonArray.getJSONObject(0).getString("name");
                   }
                    Message message = Message.obtain();
                    message.what = MSG_DOTEST;
                    Bundle bundle = new Bundle();
                    bundle.putString("sn",sn);
                    bundle.putString("userid",userId);
                    bundle.putString("username",username);
                    message.setData(bundle);
                    mMyHandler.sendMessage(message);
              }
         }
    }
    @Override
    public void doRecvSelect(String msg) {
        if (JSON.parseObject(msg).getIntValue("ret") == 0 && mContext!=null && mMyHandler!=null) {
            Message message = Message.obtain();
            message.what = MSG_DOSELECT;
            Bundle bundle = new Bundle();
            bundle.putString("users",msg);
            message.setData(bundle);
            mMyHandler.sendMessage(message);
        }
    }

    @Override
    public void doSendAccept(String msg){
     if (JSON.parseObject(msg).getIntValue("ret")==0 && mContext!=null && mMyHandler!=null)
     {
         int mode = JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting").getIntValue("mode");
         if (mode==3)
         {
             // disconnect is only incremented, in doRecvDisconnected, so after any drop every
             // later mode-3 accept posts MSG_DOSELECT with the raw message instead of restoring
             // the full-screen user.
             if (disconnect>0)
             {
                 LogManager.d(TAG, "dosendaccept>>>> select "+msg);
                 Message message = Message.obtain();
                 message.what = MSG_DOSELECT;
                 Bundle bundle = new Bundle();
                 bundle.putString("users",msg);
                 message.setData(bundle);
                 mMyHandler.sendMessage(message);
             }else{
                 String fullscreenUser = JSON.parseObject(msg).getJSONObject("data").getJSONObject("meeting").getString("fullscreenUser");
                 LogManager.d(TAG, "dosendaccept>>>> full "+fullscreenUser);
                 // With no fullscreenUser, nothing is posted.
                 if (StringUtils.isEmpty(fullscreenUser)){
                     return;
                 }
                 Message message = Message.obtain();
                 message.what = MSG_FULLSCREE;
                 Bundle bundle = new Bundle();
                 bundle.putString("userId",fullscreenUser);
                 message.setData(bundle);
                 mMyHandler.sendMessage(message);
             }
         }else if (mode == 1){
             JSONArray datas = JSON.parseObject(msg).getJSONObject("data").getJSONArray("conferees");
             String userid = JSON.parseObject(iHiApiJNI.get().getLocalUserId()).getJSONObject("data").getString("userId");
             for (int i=0;i<datas.size();i++){
                 String remoteSn = datas.getJSONObject(i).getString("sn");
                 String userId = datas.getJSONObject(i).getString("id");
                 String remoteUserName = datas.getJSONObject(i).getString("name");
                 int s = datas.getJSONObject(i).getIntValue("state");
                 // Skips the local user and any conferee without bit 0x0100 in state. For example,
                 // state 0x0101 masks to 0x0100 and is announced, while 0x0001 masks to 0 and is
                 // skipped.
                 if (userId.equals(userid) || (s & 0x0100) != 0x0100){
                     continue;
                 }
                 Message message = Message.obtain();
                 message.what = MSG_DOACCEPT;
                 Bundle bundle = new Bundle();
                 bundle.putString("errmsg", remoteUserName + mContext.getString(R.string.event_add));
                 bundle.putString("sn", remoteSn);
                 bundle.putString("userid", userId);
                 bundle.putString("username", remoteUserName);
                 message.setData(bundle);
                 mMyHandler.sendMessage(message);
             }
         }else if (mode == 2){
             JSONArray datas = JSON.parseObject(msg).getJSONObject("data").getJSONArray("conferees");
             String userid = JSON.parseObject(iHiApiJNI.get().getLocalUserId()).getJSONObject("data").getString("userId");
             for (int i=0;i<datas.size();i++){
                 String remoteSn = datas.getJSONObject(i).getString("sn");
                 String userId = datas.getJSONObject(i).getString("id");
                 String remoteUserName = datas.getJSONObject(i).getString("name");
                 datas.getJSONObject(i).getIntValue("state");
                 // The state read above is discarded; here only sn equal to "0" and a non-local id
                 // decide whether an accept is posted.
                 if (remoteSn.equals("0") && !userId.equals(userid) ){
                     Message message = Message.obtain();
                     message.what = MSG_DOACCEPT;
                     Bundle bundle = new Bundle();
                     bundle.putString("errmsg", remoteUserName + mContext.getString(R.string.event_add));
                     bundle.putString("sn", remoteSn);
                     bundle.putString("userid", userId);
                     bundle.putString("username", remoteUserName);
                     message.setData(bundle);
                     mMyHandler.sendMessage(message);
                 }
             }
         }
     }
    }

    @Override
    public void doRecvKick(String msg) {
        if (JSON.parseObject(msg).getIntValue("ret") == 0) {
            String userid = JSON.parseObject(iHiApiJNI.get().getLocalUserId()).getJSONObject("data").getString("userId");
            JSONArray jsonArray = JSON.parseObject(msg).getJSONObject("data").getJSONArray("conferees");

            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    String sn = jsonArray.getJSONObject(i).getString("sn");
                    String userId = jsonArray.getJSONObject(i).getString("id");
                    String username = jsonArray.getJSONObject(i).getString("name");
                    LogManager.d(TAG, "doRecvKick sn. " + sn+",local  "+userid+",uid."+userId);
                    if (!userId.equals(userid)) {
                        Message message = Message.obtain();
                        message.what = MSG_DOBYE;
                        Bundle bundle = new Bundle();
                        bundle.putString("errmsg",username + mContext.getString(R.string.event_recvkick));
                        bundle.putString("userId",userId);
                        bundle.putString("sn",sn);
                        message.setData(bundle);
                        mMyHandler.sendMessage(message);
                    }
                }
            }
        }

    }

    // bitrate is given in kbps
    private void changeFromAbw(int bitrate,int w,int h) {
        // Returns when the presenter has been released (mSessionPresenter null) or the meeting
        // mode is 0x0009.
        if (mSessionPresenter == null || mMeetingParam.getMode() == 0x0009) {
            return;
        }
            if (mVideoQualityInfo == null) {
                mVideoQualityInfo = mIVideoQuality.getVideoQualityInfo();
            }
              // The configured quality's bitrate caps the change. For example, with a cap of
              // 1024000, bitrate 800 gives 800000 (below the cap, so used), while bitrate 2000
              // gives 2000000 (above it), so changeRate stays 1024000.
              maxBitrate = mIVideoQuality.getConfigVideoQuality().bitrate;
            int changeRate = maxBitrate;
            if (bitrate * 1000 <= changeRate) {
                changeRate = bitrate * 1000;
            }
            // Acts only when the capped rate or the width or height differs from what
            // mVideoQualityInfo currently holds; repeats of the same values do nothing.
            if (mVideoQualityInfo.bitrate!=changeRate ||  w!=mVideoQualityInfo.vqWidth ||  h!=mVideoQualityInfo.vqHeight) {
                Log.d("abw","change... maxBitrate:"+maxBitrate+",change rate "+changeRate+",bitrate "+bitrate * 1000+",w "+w+",h "+h);
                // When Ct.ONLYONE is "off", a zero or negative size or a rate under 200 kbps stops
                // video sending and sets audioOnly. The next acceptable update turns video back on
                // once and clears the flag.
                if (Ct.ONLYONE.equals("off") ){
                    if (w<=0 || h<=0 || bitrate<200){
                        audioOnly = true;
                        mSessionPresenter.setSendVideoStream(false);
                    }else{
                        if (audioOnly) {
                            mSessionPresenter.setSendVideoStream(true);
                            audioOnly = false;
                        }
                    }
                }
                VideoQuality videoQuality = null;
                // The first branch needs a positive size where both width and height differ from
                // the stored ones. For example, a change from 640x360 to 640x480 keeps the width,
                // so it takes the else branch.
                if (w>0 && h>0 && mVideoQualityInfo.vqWidth!=w && mVideoQualityInfo.vqHeight!=h){
                    videoQuality = setQuality(changeRate,w,h);
                    mSessionPresenter.getSession(false).changeVideoQuality(videoQuality);
                }else{
                    // setQuality has already stored w, h and changeRate, so the VideoQuality built
                    // below carries the same four values as the one it returned.
                    videoQuality = setQuality(changeRate,w,h);
                    mSessionPresenter.getSession(false).changeVideoQuality(new VideoQuality( w, h, mVideoQualityInfo.framerate,  mVideoQualityInfo.bitrate));
                }
            }
    }

    /**
     * True while changeFromAbw has switched off video sending; it lets video be turned back on
     * once instead of on every update.
     */
    private boolean audioOnly = false;
    /**
     * Writes the new size and rate into mVideoQualityInfo, so later comparisons in changeFromAbw
     * and doRecvAbw see them. It also sets the session's quality; the returned object carries the
     * same values.
     */
    private VideoQuality setQuality(int bitrate,int w,int h){
        mVideoQualityInfo.vqWidth = w;
        mVideoQualityInfo.vqHeight = h;
        mVideoQualityInfo.bitrate = bitrate;
        VideoQuality videoQuality = new VideoQuality(mVideoQualityInfo.vqWidth, mVideoQualityInfo.vqHeight, mVideoQualityInfo.framerate, mVideoQualityInfo.bitrate);
        mSessionPresenter.getSession(false).setVideoQuality(videoQuality);
        return videoQuality;
    }

    /**
     * Counts disconnected events since construction. It drives the mode-3 branch in doSendAccept
     * and the every-third-drop notice.
     */
    private int disconnect = 0;
    @Override
    public void doRecvAbw(String msg) {
        if (JSON.parseObject(msg).getIntValue("ret") == 0 ) {
            int brp = JSON.parseObject(msg).getJSONObject("data").getIntValue("brp");
            int bitrate = JSON.parseObject(msg).getJSONObject("data").getIntValue("bitrate");
            int w = JSON.parseObject(msg).getJSONObject("data").getIntValue("width");
            int h = JSON.parseObject(msg).getJSONObject("data").getIntValue("height");
            Log.d("abw","doRecvAbw brp "+brp+",bitrate "+bitrate+",w "+w+",h "+h);
            if ( mVideoQualityInfo==null)
                mVideoQualityInfo = mIVideoQuality.getVideoQualityInfo();
            if (!IHITools.getAbwEnable()){
                return;
            }
            // brp below 100 always applies the update. brp above 100 applies it only when it
            // raises the bitrate, and brp of exactly 100 applies nothing. For example, brp 120
            // with a stored 500000 and bitrate 800 applies, because 500000 < 800000.
            if (mVideoQualityInfo!=null && ((brp>100 && mVideoQualityInfo.bitrate<bitrate*1000)||(brp<100))){
                changeFromAbw(bitrate,w,h);
            }
        }
    }

    @Override
    public void doRecvText(String msg) {
        String text = JSON.parseObject(msg).getJSONObject("data").getString("text");
        if (text.contains("hasIwb")){

        }else if (msg.contains("playIpc:local")){
            mIMeetingView.stopIpc();
        }else if (msg.contains("playIpc:rtsp")){
            // Strips the prefix, so "playIpc:rtsp..." passes on only the part starting at "rtsp".
            String ipc = text.replace("playIpc:", "");
            LogManager.d(TAG, "ipc "+ipc);
            mIMeetingView.startIpc(ipc);
        }else if (msg.contains("startIwb")){
            mIMeetingView.setIwbLock(false);
            mIMeetingView.showBoard(1,-1,true);
        }else if (msg.contains("iwbController")){
            mIMeetingView.setIwbLock(true);
            mIMeetingView.showBoard(0,-1,true);
        }else if (msg.contains("stopIwb")) {
            mIMeetingView.setIwbLock(false);
            mIMeetingView.showBoard(0,0,false);
        }else if (msg.contains("unshare")){
            // Unsharing turns sharing off, unlocks and hides the board, then posts MSG_UNSHARE so
            // the handler clears full-screen with a null conferee.
            mSessionPresenter.setOpenShare(false);
            mIMeetingView.setIwbLock(false);
            mIMeetingView.showBoard(0,0,false);
            mMyHandler.sendEmptyMessage(MSG_UNSHARE);
        }else if (msg.contains("shareController")){
            mSessionPresenter.setOpenShare(true);
        }else{
            // Text matching no command is chat, shown as "name: text".
            String username = JSON.parseObject(msg).getJSONObject("data").getJSONObject("from").getString("name");
            mIMeetingView.recvText2( username + ": " + text);
        }
    }

    @Override
    public void doRecvText2(String msg) {
        String text = JSON.parseObject(msg).getJSONObject("data").getString("text");
        if (StringUtils.isEmpty(text)){
            return;
        }
        if (mContext!=null && mIMeetingView!=null)
        {
            if (text.contains("jsAction")) {
                mIMeetingView.recvText2(text);
            }
        }
    }

    @Override
    public void doRecvSync(String msg){
        if (StringUtils.isEmpty(msg)){
            return;
        }
        if (mContext!=null && mIMeetingView!=null)
        {
            if (msg.indexOf("meeting")>-1 && msg.indexOf("quit")>-1){
                doHangup();
            }else if (msg.contains("action")) {
                String data = JSON.parseObject(msg).getJSONObject("data").getString("text");
                mIMeetingView.recvSync(data);
            }
        }
    }

    @Override
    public void doRecvRaiseHand(String msg) {
        if (mMyHandler == null){
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_DORECVHAND;
        Bundle bundle = new Bundle();
        bundle.putString("info",msg);
        message.setData(bundle);
        mMyHandler.sendMessage(message);
    }

    @Override
    public void doRecvDisconnected(String msg) {
            disconnect++;
                if (mMyHandler!=null) {
                    Message message = Message.obtain();
                    message.what = MyHandler.NETWORK_ERROR;
                    Bundle bundle = new Bundle();
                    bundle.putString("info", mContext.getString(R.string.neterro_exit_meeting));
                    message.setData(bundle);
                    mMyHandler.sendMessageDelayed(message,50000);
                }
                if (mIMeetingView!=null && disconnect%3==0) {
                    mIMeetingView.recvText(mContext.getString(R.string.neterror));
                }
    }
    @Override
    public void doRecvConnected(String msg) {
        if (mMyHandler !=null) {
            mMyHandler.removeMessages(MyHandler.NETWORK_ERROR);
        }
        if (mIMeetingView!=null) {
            mIMeetingView.recvText(mContext.getString(R.string.netconnect));
        }

    }

    /**
     * With context, handler and view present, it posts DOHANGUP with no errmsg, so onHangup
     * receives null. Otherwise it only sends the bye and does not notify the view.
     */
    public void doHangup() {
        if (mContext!=null && mMyHandler!=null && mIMeetingView!=null){
            Message message = Message.obtain();
            message.what = DOHANGUP;
            mMyHandler.sendMessage(message);
        }else{
            sendBye();
        }
    }
    /**
     * do_AI_SendBye runs on the Bolts background executor and its result is ignored; with no
     * IHiComm instance nothing is sent.
     */
    private void sendBye() {
        if (IHiComm.getInstance() != null) {
            Task.callInBackground(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return IHiComm.getInstance().do_AI_SendBye();
                }
            });
        }
    }
    private void doAccept(String sn,String userId,String userName,String errmsg){
        if (mIMeetingView!=null)
            mIMeetingView.onAccept(sn,userId,userName,errmsg);
    }
    /**
     * The bye is started before the view is told, on every path through DOHANGUP and
     * NETWORK_ERROR.
     */
    private void doHangup(String errmsg){
       sendBye();
        if (mIMeetingView!=null)
            mIMeetingView.onHangup(errmsg);
    }

    private void doBye(String sn,String errmsg,String userId){
        if (mIMeetingView!=null)
             mIMeetingView.onBye(sn,errmsg,userId);
    }

    private void doReject(String errmsg){
        if (mIMeetingView!=null)
             mIMeetingView.onReject(errmsg);
    }

    private void doSelect(String users){
        if (mIMeetingView!=null)
            mIMeetingView.onSelect(users);
    }

    @Override
    public void doRecvShow(String msg) {
        if (mIMeetingView!=null)
            mIMeetingView.onRecvShow();
    }

    @Override
    public void doRecvAudio(String msg) {
        if (mIMeetingView!=null)
            mIMeetingView.recvAudio(msg);
    }

    @Override
    public void doRecvPrompt(String msg) {
        if (mIMeetingView!=null)
            mIMeetingView.doRecvPrompt(msg);
    }

    @Override
    public void doRecvFullScreenuser(String msg) {
        if (mIMeetingView!=null && msg!=null && msg.indexOf("user")>=0){
             String user = JSON.parseObject(msg).getJSONObject("data").getString("user");
             mIMeetingView.doRecvFullScreen(user);
        }
    }

    @Override
    public void doRecvError(String msg) {

    }

    @Override
    public void doRecvInvite(String msg) {

    }

    @Override
    public void doRecvAppversion(String msg) {

    }

    @Override
    public void doRecvDisappear(String msg) {

    }

    @Override
    public void doSendEnter(String msg) {

    }

    private void doRecvHand(MeetingMember meetingMember,boolean hand){
        if (mIMeetingView!=null)
            mIMeetingView.recvRaiseHand(meetingMember,hand);
    }

    /**
     * Clears the queue first, including delayed NETWORK_ERROR hang-ups, then drops this
     * presenter's references. Callbacks that guard on these fields then do nothing.
     */
    public void release(){
        mMyHandler.removeCallbacksAndMessages(null);
        mIMeetingView = null;
        mSessionPresenter = null;
        mContext = null;
        mMyHandler = null;
        event_handler = null;
    }

    /**
     * Static, with a weak reference, so queued or delayed messages do not keep the presenter
     * alive; once it has been collected, messages are dropped.
     */
    public static class MyHandler extends Handler {
        private static final int NETWORK_ERROR = 5001;
        private WeakReference<ActionInterfacePresenter> mOuter;
        public MyHandler(ActionInterfacePresenter presenter){
            mOuter = new WeakReference<ActionInterfacePresenter>(presenter);
        }
        @Override
        public void handleMessage(Message msg) {
            final ActionInterfacePresenter presenter = mOuter.get();
            if (presenter == null){
                return;
            }
            switch (msg.what) {
                // MSG_DOTEST shares this path, and since its bundle has no errmsg, doAccept gets
                // null for it.
                case MSG_DOACCEPT:
                case MSG_DOTEST:
                    String errmsg = msg.getData().getString("errmsg");
                    String sn= msg.getData().getString("sn");
                    String userId = msg.getData().getString("userid");
                    String userName = msg.getData().getString("username");
                    presenter.doAccept(sn,userId,userName,errmsg);
                    break;
                // errmsg is null when the no-argument doHangup posted this message.
                case DOHANGUP:
                    errmsg = msg.getData().getString("errmsg");
                    presenter.doHangup(errmsg);
                    break;
                // Reads the "userId" and "sn" keys that doRecvBye and doRecvKick both store.
                case MSG_DOBYE:
                    errmsg = msg.getData().getString("errmsg");
                    String userid = msg.getData().getString("userId");
                    String remoteSn = msg.getData().getString("sn");
                    presenter.doBye(remoteSn,errmsg,userid);
                    break;
                case MSG_DOREJECT:
                    String errmsg2 = msg.getData().getString("errmsg");
                    presenter.doReject(errmsg2);
                    break;
                case MSG_DOSELECT:
                     String users= msg.getData().getString("users");
                    presenter.doSelect(users);
                    break;
                case NETWORK_ERROR:
                    String n= msg.getData().getString("info");
                    LogManager.d(TAG, "network error,exitmeeting...."+n);
                    presenter.doHangup(n);
                    break;
                case MSG_FULLSCREE:
                    String fu = msg.getData().getString("userId");
                    if (StringUtils.isNotEmpty(fu)){
                        // The user id alone is wrapped in a Conferees with empty strings and 4 for
                        // the view.
                        presenter.fullScreen(new Conferees(fu,"","",4));
                    }
                    break;
                case MSG_UNSHARE:
                    presenter.fullScreen(null);
                    break;
                case MSG_DORECVHAND:
                    // info holds the raw event; its data field is a JSON string holding a boolean
                    // "value" and a nested "data" string, which Gson turns into a MeetingMember.
                    String userInfo = msg.getData().getString("info");
                    String data = JSON.parseObject(userInfo).getString("data");
                    if (data == null) {
                        return;
                    }

                    boolean value = JSON.parseObject(data).getBoolean("value");
                    Gson gson = new Gson();
                    Type type = new TypeToken<MeetingMember>() {}.getType();
                    MeetingMember meetingMember = gson.fromJson(JSON.parseObject(data).getString("data"), type);
                    presenter.doRecvHand(meetingMember, value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * MSG_UNSHARE passes null here; MSG_FULLSCREE passes a conferee built from the user id.
     */
    private void fullScreen(Conferees conferees){
        mIMeetingView.fullScreen(conferees);
    }
}
