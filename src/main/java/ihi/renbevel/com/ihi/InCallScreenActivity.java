/*
 * Shows an incoming meeting invitation, rings for about twenty seconds and lets the user answer,
 * reject or put the invitation aside. onCreate reads the invitation from the Intent extras into
 * fields, which answer, reject and exit later use. Answering while already in a meeting broadcasts
 * an exit request, and the actual entry happens only when meetingReceiver gets
 * BROADCAST_EXITED_MEETING. The ring thread and the volume keys share the ringtone field under the
 * activity's monitor. Network events and the ring timeout are both posted to handler, which shows
 * a toast and closes the screen.
 */
package ihi.renbevel.com.ihi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevel.iHi.jni.iHiApiJNI;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.MeetingInfo;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.bean.OverFlowParam;
import ihi.renbevel.com.ihi.conn.IHiComm;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.ihiinterface.IEventListener;
import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;
import ihi.renbevel.com.ihi.tools.IHITools;
import ihi.renbevel.com.ihi.utils.QrUtil;

public class InCallScreenActivity extends BaseActivity implements View.OnClickListener,IEventListener {
	private View mButtonAnswer;

	private View mButtonCancel;
	/**
	 * Written by the ring thread and by onKeyDown, so every access is synchronized on the
	 * activity.
	 */
	Ringtone ringtone = null;
	private TextView mShowMessage;
	private ImageView incall_barcode;
	private String meeting_id;
	/**
	 * Stays -1 when the Intent has no "meeting_mode" extra, and is passed on unchanged to
	 * MeetingParam.getAnswerParam.
	 */
	private int meeting_mode = -1;

	private String mr_short_id;
	private String mr_pwd;
	private String meeting_title;
	private String liveUrl;
	private String topic;
	private String mtId;
	
	/**
	 * Volatile because the main thread writes these fields and the ring thread reads them on every
	 * loop pass.
	 */
	volatile boolean running;
	volatile Thread ringThread;
	
	private View mButtonHungup;

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears ringThread here; the ring thread sees it is no longer current and ends. The
		// interrupt cuts the current one-second sleep short so this happens at once.
		if (ringThread != null) {
			running = false;
			ringThread.interrupt();
			ringThread = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the thread held in ringThread keeps ringing. onPause clears ringThread, so a new
		// one can start on resume while the old one ends.
		if (ringThread == null) {
			running = true;
			ringThread = new Thread("call_ring") {

				@Override
				public void run() {
					// Counts the one-second sleeps, so reaching 20 means about twenty seconds of
					// ringing with no pause.
					int count = 0;
					Ringtone tone = IHITools.ringtone();
					synchronized (InCallScreenActivity.this) {
						ringtone = tone;
						tone.play();
					}
					// 通知
					while (count < 20) {
						// Checking running alone is not enough: onResume sets running back to true
						// for a new thread, so an older thread leaves only because ringThread no
						// longer points to it.
						if (!running || ringThread != this) {
							break;
						}
						count++;
						try {
							sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					// Stops this thread's own tone, but clears the field only if it still holds
					// that tone, so an older thread ending late cannot drop a newer thread's
					// ringtone.
					synchronized (InCallScreenActivity.this) {
						tone.stop();
						if (ringtone == tone) {
							ringtone = null;
						}
					}
					// count reaches 20 only when the loop ran out without a break. Silencing with
					// a volume key does not break the loop, so the timeout still fires and handler
					// calls exit, which keeps the invitation.
					if (count >= 20) {//超时 接收的邀请 断开不影响自己的会议
						Message msg = Message.obtain();
						msg.what = IHiApplication.CALLTIMEOUT;
						handler.sendMessage(msg);
					}
				}
			};
			ringThread.start();
		}
		//主机模式，收到邀请，显示二维码扫描
		if (IHiApplication.isBox) {
			incall_barcode.setVisibility(View.VISIBLE);
			QrUtil.showQr(incall_barcode, InCallScreenActivity.this);
		} else {
			incall_barcode.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags wake the screen, show it over the lock screen and keep it on while ringing.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_incall);
		findViews();
		init();
		//该终端是否自动进入会议功能
		if(IHITools.getAutoEnter()&& !IHiApplication.getInstance().getInMeeting()){
			answer();
		}

	}
	

	private void findViews() {
		mShowMessage = ((TextView) findViewById(R.id.text_info));
		incall_barcode = (ImageView) findViewById(R.id.incall_barcode);
		mButtonAnswer = findViewById(R.id.answer_image);
		mButtonHungup = findViewById(R.id.hungup_image);
		mButtonCancel = findViewById(R.id.cancel_image);
		mButtonAnswer.setOnClickListener(this);
		mButtonHungup.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		// Paired with removeIEventListener in onDestroy.
		IHiEventHandler.addIEventListener(this);
	}

	private void init() {
		Intent intent = getIntent();
		String msg = intent.getStringExtra("meeting_info");
		meeting_id = intent.getStringExtra("meeting_id");
		meeting_mode = intent.getIntExtra("meeting_mode", -1);
		mr_short_id = intent.getStringExtra("mr_short_id");
		mr_pwd = intent.getStringExtra("mr_passwd");
		meeting_title = intent.getStringExtra("name");
		liveUrl = intent.getStringExtra("liveUrl");
		topic = intent.getStringExtra("topic");
		mtId = intent.getStringExtra("mtId");
		LogManager.d("vvv", "live  "+ liveUrl+","+mtId);
		// A non-empty topic is shown in place of the meeting_info text.
		if (!StringUtils.isEmpty(topic)) {
			mShowMessage.setText(topic);
		}else {
			mShowMessage.setText(msg);	
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Ct.BROADCAST_EXITED_MEETING);
		// Registered here so that an exit request sent by answer is followed by enter; it is
		// unregistered in onDestroy.
		registerReceiver(meetingReceiver, intentFilter);
	}

	public void reject() {
		// The screen closes even when no IHiComm instance exists and no reject is sent.
		if (IHiComm.getInstance() != null) {
			IHiComm.getInstance().do_AI_RejectMeeting(meeting_id);
		}
		finish();
	}

	public void answer() {
		// enter is not called here; it runs later from meetingReceiver once the current meeting
		// reports it has exited.
		if(IHiApplication.getInstance().getInMeeting()){
			showPregrossDialog(getResources().getString(R.string.exitandenter));
			sendBroadcast(new Intent(Ct.BROADCAST_EXIT_MEETING));
			return;
		}
		enter();

	}

	private void enter() {
		if (IHiComm.getInstance() != null) {
			// A non-empty liveUrl picks the live path keyed by mtId; otherwise the call is
			// answered by meeting_id. The screen finishes in both cases.
			if (StringUtils.isNotEmpty(liveUrl)) {
				enterOverFlow();
			} else {
				VideoCallActivity.start(InCallScreenActivity.this,MeetingParam.getAnswerParam(meeting_id, meeting_mode, mr_short_id, mr_pwd, meeting_title));
			}
		}
		finish();
	}

	/*
	 * 推送直播
	 */
	private void enterOverFlow() {
		IHiComm.getInstance().do_AI_AcceptMeeting(mtId);
		OverFlowParam overFlowParam = new OverFlowParam();
		overFlowParam.setLiveUrl(liveUrl);
		overFlowParam.setMtId(mtId);
		overFlowParam.setTopic(topic);
		VideoCallActivity.start(InCallScreenActivity.this, MeetingParam.getOverFlowParam(mtId, mr_short_id, mr_pwd, topic));
	}

	/*
	 * 老方法 跳activity
	 */
	private void enterOldOverFlow() {
			IHiComm.getInstance().do_AI_RejectMeeting(mtId);
			OverFlowParam overFlowParam = new OverFlowParam();
			overFlowParam.setLiveUrl(liveUrl);
			overFlowParam.setMtId(mtId);
			overFlowParam.setTopic(topic);
			OverFlowActivity.start(InCallScreenActivity.this, overFlowParam);
	}

	public void cancel() {
        finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys only silence the ring and are consumed, so the volume does not change and
        // the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			synchronized (this) {
				if (ringtone != null) {
					ringtone.stop();
					ringtone = null;
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
    @Override
    public void onClick(View v) {
        // The cancel button goes through exit, which keeps the invitation, while the hang-up
        // button rejects it.
        if (v.getId() == R.id.answer_image) {
			answer();
        } else if (v.getId() == R.id.hungup_image) {
			reject();
        } else if(v.getId()==R.id.cancel_image){
        	exit();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	dismissPregross();
		IHiEventHandler.removeIEventListener(this);
		// Drops a pending timeout or error message so handler does not act on a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(meetingReceiver);
    }
    @Override
    public void onBackPressed() {
    	exit();
    }
    
	private void exit() {
		// Stores the invitation in Ct.mCurrentMeetings, matched by mr_id, and then closes. If an
		// entry with the same mr_id is already listed, nothing is added.
		MeetingInfo meetingInfo = (MeetingInfo) getIntent().getSerializableExtra("meeting_info_key");
		if (meetingInfo == null) {
			cancel();
			return;
		}
		boolean exist = false;
		for (MeetingInfo info : Ct.mCurrentMeetings) {
			if (meetingInfo.getMr_id().equals(info.getMr_id())) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			Ct.mCurrentMeetings.add(meetingInfo);
		}
		cancel();
	}
	/**
	 * Created with no Looper argument while the activity is built, so messages run on the main
	 * thread. The timeout case calls exit and keeps the invitation; every other case just closes.
	 */
	Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
                case 200://正在参加会议，请您结束后再进行操作
                    Toast.makeText(InCallScreenActivity.this, R.string.call_online, Toast.LENGTH_LONG).show();
                    cancel();
                    break;
                case IHiComm.COMM_ERROR_MEETING_OVER://会议已经结束
                    Toast.makeText(InCallScreenActivity.this, R.string.event_over, Toast.LENGTH_LONG).show();
                    cancel();
                    break;
                case IHiApplication.CALLTIMEOUT://主持人应答超时
                    Toast.makeText(InCallScreenActivity.this, R.string.answer_no, Toast.LENGTH_LONG).show();
                    exit();
                    break;
                default:
                    Toast.makeText(InCallScreenActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
                    cancel();
                    break;
            }

        };
    };
	BroadcastReceiver meetingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Ct.BROADCAST_EXITED_MEETING.equals(intent.getAction())) {
				enter();
			}
		}
	};

	@Override
	public void onEvent(int statuscode, int cmdType, String content) {
		switch (cmdType) {
		// Only a zero status counts as the meeting having ended; other statuses are ignored.
		case iHiApiJNI.IHI_API_EVENT_RECVOVER:
			if(statuscode==0){
				Message msg = Message.obtain();
			    msg.what = IHiComm.COMM_ERROR_MEETING_OVER;
			    handler.sendMessage(msg);
			}
			break;
		case iHiApiJNI.IHI_API_EVENT_DISCONNECTED:
		    // Disconnect events whose content mentions appVersion are ignored; any other
		    // disconnect closes the invitation as if the meeting had ended.
		    if (content.contains("appVersion"))
		        return;
			Message msg = Message.obtain();
		    msg.what = IHiComm.COMM_ERROR_MEETING_OVER;
		    handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
}
