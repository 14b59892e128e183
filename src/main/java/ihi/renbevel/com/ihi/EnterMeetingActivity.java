/*
 * Joins an existing meeting from a typed number and password. submit sends the enter request
 * through IHiComm, shows a progress dialog and starts a five-second timer that shows an error
 * toast if it runs out. Replies reach onEvent only while isInEnterMeeting is true. A live URL
 * event opens VideoCallActivity in overflow mode, an invite event opens it as an answered call,
 * and a non-zero error on another event shows a failure toast. The listener added in onCreate is
 * removed in onDestroy, which also cancels the timer.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.StringUtils;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.OverFlowParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;

/**
 * 类 名   称 : EnterMeetingActivity
 * 内     容 : 输入会议号和密码进入会议的界面
 */
public class EnterMeetingActivity extends BaseActivity implements IEventListener {
    private TextView go_to_tv;//立即进入
    private EditText meeting_number_et;
    private EditText meeting_password_et;

    /**
     * Runs 5000 ms with 500 ms ticks, and the ticks are ignored. A successful event finishes the
     * activity, and then onDestroy cancels the timer before it fires.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismissPregross();
            ToastUtils.showToast(getApplicationContext(), getString(R.string.enter_error));
        }
    };
    /**
     * Static, so the value is shared by every instance. onResume sets it, and onPause and
     * onDestroy clear it.
     */
    public static boolean isInEnterMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_meeting);

        initView();
        IHiEventHandler.addIEventListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInEnterMeeting = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInEnterMeeting = false;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EnterMeetingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInEnterMeeting = false;
        IHiEventHandler.removeIEventListener(this);
        cancel();
    }

    private void initView() {
        meeting_number_et = findViewById(R.id.meeting_number_et);
        meeting_password_et = findViewById(R.id.meeting_password_et);
        go_to_tv = findViewById(R.id.go_to_tv);
        go_to_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * The number is checked before the password, and both must be non-blank after trimming before
     * any request is sent.
     */
    private void submit() {
        String meeting_number = meeting_number_et.getText().toString().trim();
        if (TextUtils.isEmpty(meeting_number)) {
            ToastUtils.showToast(this, R.string.meeting_number_hint);
            return;
        }

        String meeting_password = meeting_password_et.getText().toString().trim();
        if (TextUtils.isEmpty(meeting_password)) {
            ToastUtils.showToast(this, R.string.meeting_password_hint);
            return;
        }

        IHiComm.getInstance().do_AI_EnterMeeting(meeting_number, meeting_password);
        showPregrossDialog(getResources().getString(R.string.loading_text));
        countDownTimer.start();
    }

    private void cancel() {
        dismissPregross();
        countDownTimer.cancel();
    }


    @Override
    public void onEvent(int err, int cmdFam, String msg) {
        // An event that arrives while the screen is not in front drops the dialog and the timer
        // and is otherwise ignored.
        if (isInEnterMeeting == false) {
            cancel();
            return;
        }
        // Reads mtId, topic and liveUrl from the "liveInfo" object. An empty liveUrl leaves the
        // event ignored, and the timer keeps running.
        if (cmdFam == iHiApiJNI.IHI_API_EVENT_RECV_LIVEURL && isInEnterMeeting) {//先接收新建直播
            String mtId = JSON.parseObject(msg).getJSONObject("liveInfo").getString("mtId");
            String topic = JSON.parseObject(msg).getJSONObject("liveInfo").getString("topic");
            String liveUrl = JSON.parseObject(msg).getJSONObject("liveInfo").getString("liveUrl");
            if (StringUtils.isNotEmpty(liveUrl)) {
                enterOverFlow(mtId, liveUrl, topic);

                finish();
            }
        } else if (cmdFam == iHiApiJNI.IHI_API_EVENT_RECVINVITE && isInEnterMeeting) {
            String meeting_id = JSON.parseObject(msg).getJSONObject("meeting").getString("id");
            int mode = JSON.parseObject(msg).getJSONObject("meeting").getIntValue("mode");
            String meetingTopic = JSON.parseObject(msg).getJSONObject("meeting").getString("name");

            // The short id and password sit at the top level of msg, not inside "meeting".
            String mr_short_id =JSON.parseObject(msg).getString("mr_short_id");
            String mr_passwd = JSON.parseObject(msg).getString("mr_passwd");
            MeetingParam meetingParam = MeetingParam.getAnswerParam(meeting_id, mode, mr_short_id, mr_passwd, meetingTopic);
            VideoCallActivity.start(this, meetingParam);
            finish();
        } else if ((isInEnterMeeting == false || cmdFam == iHiApiJNI.IHI_API_EVENT_SENDENTER) || err == 0) {
            return;
        } else {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.enter_failed));
            cancel();
        }
    }

    /**
     * 加入当前直播
     *
     * @param mtId
     * @param liveUrl
     */
    private void enterOverFlow(String mtId, String liveUrl, String topic) {
        // Accepts the meeting first, then starts VideoCallActivity with an overflow parameter
        // built from mtId and topic, with empty strings for the two middle arguments.
        IHiComm.getInstance().do_AI_AcceptMeeting(mtId);
        OverFlowParam param = new OverFlowParam();
        param.setLiveUrl(liveUrl);
        param.setMtId(mtId);
        param.setTopic(topic);
        MeetingParam meetingParam = MeetingParam.getOverFlowParam(mtId, "", "", topic);
        VideoCallActivity.start(this, meetingParam);
    }

    /**
     * 加入当前直播
     *
     * @param mtId
     * @param liveUrl
     */
    private void enterOldOverFlow(String mtId, String liveUrl, String topic) {
        // Rejects the meeting first, then opens OverFlowActivity with the live URL, meeting id and
        // topic.
        IHiComm.getInstance().do_AI_RejectMeeting(mtId);
        OverFlowParam param = new OverFlowParam();
        param.setLiveUrl(liveUrl);
        param.setMtId(mtId);
        param.setTopic(topic);
        OverFlowActivity.start(this, param);
    }

}
