/*
 * Handles a meeting link opened as a URI by reading the room id and password from its query
 * string. If a login is already saved, it passes them on through the shared application map and
 * closes; otherwise it registers and logs in with a fixed account and joins the room itself.
 * Results come back as SDK events in onEvent, which is registered in onCreate and removed in
 * onDestroy. The aiEnter flag lets only the first login result enter the room, and meetinged marks
 * that a call has started, so a later end or bye event returns the user to WelcomeActivity.
 */
package ihi.renbevel.com.ihi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.OverFlowParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;

public class UrlMeetingActivity extends BaseActivity implements IEventListener {
    private static final String TAG = "vvv";
    /**
     * True only between onResume and the next onPause or onDestroy, so it reflects whether this
     * screen is in the foreground.
     */
    public static boolean inUrlMeeting;
    private static final int INTERVAL_DURATION = 1000;
    private String roomId;
    private String roomPwd;
    private String vspAccount;
    /**
     * Set by enterMeeting; after that, onEvent ignores further login results, so the room is not
     * entered twice.
     */
    private boolean aiEnter = false;
    /**
     * Becomes true once a live URL or an invite has opened a call; only then do end or bye events
     * send the user back to login.
     */
    private boolean meetinged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        IHiEventHandler.addIEventListener(this);
        // Must run before init, because init and regandlogin read roomId and roomPwd.
        getParam();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inUrlMeeting = false;
        IHiEventHandler.removeIEventListener(this);
        if (!IHiApplication.isBox && IHiApplication.getInstance().isExitApp()) {
            LogManager.i(TAG, "urlmeeting,exitapp!!!");
            System.exit(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inUrlMeeting = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inUrlMeeting = false;
    }

    private void getParam() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A query parameter that is missing yields null, and regandlogin checks it before any SDK
        // call.
        roomId = uri.getQueryParameter("roomid");
        roomPwd = uri.getQueryParameter("roompwd");
        String uid = uri.getQueryParameter("uid");
        vspAccount = "nmvsp";
        LogManager.i(TAG, "urlmeeting,roomid:" + roomId + ",pwd " + roomPwd + ",vspacc " + vspAccount + ","+uid);
    }

    private void init() {
        LogManager.i(TAG, ".......getIsSavedLogin........." + ((IHiApplication) getApplication()).getIsSavedLogin());
        // With a saved login the existing session is reused: WelcomeActivity is launched only when
        // home is not already showing, and the room details are stored in the application map
        // instead of being joined here.
        if (IHiApplication.getInstance().getIsSavedLogin()) {
            if (!IHiApplication.getInstance().isInHome()) {
                Intent intent = new Intent();
                intent.setClass(this, WelcomeActivity.class);
                startActivity(intent);
            }

            IHiApplication.getInstance().map.put(Ct.URL_ROOMID, roomId);
            IHiApplication.getInstance().map.put(Ct.URL_ROOMPWD, roomPwd);

            finish();
        } else {
            regandlogin();
            try {
                // This sleep runs inside onCreate, so it blocks the main thread for
                // INTERVAL_DURATION, one second.
                Thread.sleep(INTERVAL_DURATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void regandlogin() {
        // Because || short-circuits, the register-and-login call is made only when the account,
        // room id and password are all non-empty. An empty value or a nonzero return sends the
        // user to goLogin, while a zero return means the result arrives later as a SENDLOGIN
        // event.
        if (!StringUtils.isNotEmpty(vspAccount) || !StringUtils.isNotEmpty(roomId) || !StringUtils.isNotEmpty(roomPwd) ||
                (IHiComm.getInstance().do_AI_registeAndLogin(vspAccount) != 0 ))
            goLogin();
    }

    private void goLogin() {
        // Every failure path ends here: the call flag is cleared, the SDK session is logged out,
        // and control goes back to WelcomeActivity while this screen closes.
        meetinged = false;
        IHiComm.getInstance().do_AI_Logout();
        Intent intent = new Intent();
        intent.setClass(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void enterMeeting() {
        aiEnter = true;
        IHiComm.getInstance().do_AI_EnterMeeting(roomId, roomPwd);
    }

    /*
     * we try to use the logined account to autologin. if fails, we reregister and relogin.
     */
    public void autoLogin() {
        // Indexes 0 and 1 are read as name and password.
        String[] infoSaved = ((IHiApplication) getApplication()).getUserNamePassword();
        loginWithSdk(infoSaved[0], infoSaved[1]);
    }

    private void loginWithSdk(String nickname, String pwd) {
        // On a nonzero login return, and only while a saved login exists, it logs out, clears the
        // saved credentials and falls back to registering with the fixed account.
        if (IHiComm.getInstance().do_AI_login(nickname, pwd) != 0 && ((IHiApplication) getApplication()).getIsSavedLogin()) {
            IHiComm.getInstance().do_AI_Logout();
            IHiApplication.getInstance().clearAutoSave();
            regandlogin();
        }
    }

    /**
     * 监听SDK UI事件
     *
     */
    @Override
    public void onEvent(int result, int eventId, String content) {

        // A login result counts only before the room has been entered and while home is not
        // showing. Success joins the room; failure clears the saved login and restarts at
        // WelcomeActivity.
        if (eventId == iHiApiJNI.IHI_API_EVENT_SENDLOGIN && !aiEnter && !IHiApplication.getInstance().isInHome()) {
            dismissPregross();
            if (result == 0) {
                enterMeeting();
            } else {
                IHiApplication.getInstance().clearAutoSave();
                goLogin();
            }
        } else if (eventId == iHiApiJNI.IHI_API_EVENT_RECV_LIVEURL && !IHiApplication.getInstance().isInHome()) {
            // The content is parsed as JSON with a liveInfo object holding mtId, topic and
            // liveUrl. An empty liveUrl leaves the state unchanged.
            String mtId = JSON.parseObject(content).getJSONObject("liveInfo").getString("mtId");
            String topic = JSON.parseObject(content).getJSONObject("liveInfo").getString("topic");
            String liveUrl = JSON.parseObject(content).getJSONObject("liveInfo").getString("liveUrl");
            if (StringUtils.isNotEmpty(liveUrl)) {
                enterOverFlow(mtId, liveUrl, topic);
                meetinged = true;
            }
        } else if (eventId == iHiApiJNI.IHI_API_EVENT_RECVINVITE && !IHiApplication.getInstance().isInHome()) {

            // Invite content carries a meeting object with id, mode and name, plus top-level
            // mr_short_id and mr_passwd, which are passed to VideoCallActivity as answer
            // parameters.
            String meetingId = JSON.parseObject(content).getJSONObject("meeting").getString("id");
            int mode = JSON.parseObject(content).getJSONObject("meeting").getIntValue("mode");
            String topic = JSON.parseObject(content).getJSONObject("meeting").getString("name");
            VideoCallActivity.start(this, MeetingParam.getAnswerParam(meetingId, mode,
                    JSON.parseObject(content).getString("mr_short_id"),
                    JSON.parseObject(content).getString("mr_passwd"), topic));
            meetinged = true;

        } else if (eventId == iHiApiJNI.IHI_API_EVENT_SENDENTER) {
            // Any content without the text "success" is treated as a failed entry, and the user is
            // returned to login.
            if (content.indexOf("success") < 0) {
                goLogin();
            }
        } else if ((eventId == iHiApiJNI.IHI_API_EVENT_RECVOVER || eventId == iHiApiJNI.IHI_API_EVENT_SENDBYE) && meetinged) {
            IHiApplication.getInstance().clearAutoSave();
            goLogin();
        }
    }

    private void enterOverFlow(String meetingId, String liveAddr, String apptype) {
        // The meeting is accepted in the SDK before the call screen opens with overflow parameters
        // built from the id and topic.
        IHiComm.getInstance().do_AI_AcceptMeeting(meetingId);
        OverFlowParam param = new OverFlowParam();
        param.setLiveUrl(liveAddr);
        param.setMtId(meetingId);
        param.setTopic(apptype);
        VideoCallActivity.start(this, MeetingParam.getOverFlowParam(meetingId, "", "", apptype));
    }

    private void enterOldOverFlow(String meetingId, String liveAddr, String apptype) {
        // Here the meeting is rejected in the SDK, and OverFlowActivity is opened with the live
        // URL, id and topic.
        IHiComm.getInstance().do_AI_RejectMeeting(meetingId);
        OverFlowParam param = new OverFlowParam();
        param.setLiveUrl(liveAddr);
        param.setMtId(meetingId);
        param.setTopic(apptype);
        OverFlowActivity.start(this, param);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On box devices the back key gets default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && IHiApplication.isBox == false) {
            // Example: a press at 10,000 ms shows the toast and stores that time. A press at
            // 11,500 ms is 1,500 ms later, which is within 2,000, so the app is marked for exit,
            // logged out and finished. onDestroy then ends the process.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.click_exit_alert));
                exitTime = System.currentTimeMillis();
            } else {
                IHiApplication.getInstance().setExitApp(true);
                IHiComm.getInstance().do_AI_Logout();
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
