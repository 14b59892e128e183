/*
 * Java entry point to the native iHiApiJNI library, exposed as a lazily created process-wide
 * singleton. Loading the class loads the library. get() builds the single instance, whose
 * constructor runs ihiApiInit before any other native method can be called on it, and finalize
 * runs ihiApiUninit. Nearly all behaviour, such as login, meetings, media frames, echo
 * cancellation and queries, runs natively: Java passes strings, ints and byte arrays and gets ints
 * or strings back. The int constants are codes shared with that native side; the state values are
 * bit flags, and the other groups are plain enumerated numbers.
 */
package com.renbevel.iHi.jni;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * IHI API
 */
public class iHiApiJNI
{
	// IHI media type
	public static final int IHI_API_MEDIA_TYPE_VIDEO = 0;
	public static final int IHI_API_MEDIA_TYPE_AUDIO = 1;

	// IHI language type
	public static final int IHI_API_LANGUAGE_EN = 0;
	/**
	 * Media and language codes both use 0 and 1, and every such parameter is a plain int, so the
	 * compiler cannot catch a language constant passed where a media type is expected.
	 */
	public static final int IHI_API_LANGUAGE_ZH_CN = 1;

	// IHI state definition
	public static final int IHI_API_STATE_NONE = 0; // 无状态
	/**
	 * Each state below owns one bit, so several fit in one int: SELECTED | RAISED = 1 + 2 = 3, and
	 * INMEETING | ONLINE = 256 + 65536 = 65792. Test one with (state & IHI_API_STATE_RAISED) != 0;
	 * NONE is 0 and has no bit, so compare it with == instead, since anything & 0 is 0.
	 */
	public static final int IHI_API_STATE_SELECTED = 1 << 0; // 已设为主讲人
	public static final int IHI_API_STATE_RAISED = 1 << 1; // 已举手
	public static final int IHI_API_STATE_SHOWING = 1 << 2; // 已设为图像讲人
	/**
	 * Bits 3 to 7 and 13 to 15 are left unassigned, so the flags fall into three runs: bits 0-2,
	 * 8-12 and 16-17.
	 */
	public static final int IHI_API_STATE_INMEETING = 1 << 8; // 会议中
	public static final int IHI_API_STATE_PENDING = 1 << 9; // 待处理
	public static final int IHI_API_STATE_REJECTED = 1 << 10; // 已拒绝
	public static final int IHI_API_STATE_BYED = 1 << 11; // 已结束
	public static final int IHI_API_STATE_KICKED = 1 << 12; // 已踢除
	public static final int IHI_API_STATE_ONLINE = 1 << 16; // 在线
	public static final int IHI_API_STATE_OFFLINE = 1 << 17; // 离线

	// IHI user state
	public static final int IHI_API_USER_NONE = 0;
	/**
	 * Unlike the IHI_API_STATE_* flags, user states are consecutive numbers 0 to 3, so an int
	 * holds exactly one and must be compared with ==, not masked: 3 & 2 is 2, which would wrongly
	 * match ONLINE for an INMEETING value.
	 */
	public static final int IHI_API_USER_OFFLINE = 1;
	public static final int IHI_API_USER_ONLINE = 2;
	public static final int IHI_API_USER_INMEETING = 3;

	// IHI meeting type
	public static final int IHI_API_MEETING_LOOPBACK = 0; // 自环
	public static final int IHI_API_MEETING_PEER = 1; // 端到端
	public static final int IHI_API_MEETING_COMMAND = 2; // 命令式
	public static final int IHI_API_MEETING_HYBRID = 3; // 介于命令式和端到端之间

	// IHI meeting role
	public static final int IHI_API_MEETING_ROLE_ADMIN = 0; // 管理员
	/**
	 * Roles go in the userRole argument of ihiApiCreateMeeting; ADMIN is 0, so an int left at its
	 * default zero selects the admin role.
	 */
	public static final int IHI_API_MEETING_ROLE_CALLER = 1; // 主持人
	public static final int IHI_API_MEETING_ROLE_CONFEREE = 2; // 参会人

	// IHI event(s)
	public static final int IHI_API_EVENT_CONNECTED = 0;
	/**
	 * Event codes are plain numbers, not flags: 0-37 run consecutively, then 44-47, 50-54 and 100;
	 * 38-43 and 48-49 have no constant here, so a switch over these constants alone does not cover
	 * every int a handler can receive.
	 */
	public static final int IHI_API_EVENT_DISCONNECTED = 1;
	public static final int IHI_API_EVENT_SENDLOGIN = 2;
	public static final int IHI_API_EVENT_SENDLOGOUT = 3;
	public static final int IHI_API_EVENT_SENDCREATE = 4;
	public static final int IHI_API_EVENT_SENDACCEPT = 5;
	public static final int IHI_API_EVENT_SENDREJECT = 6;
	public static final int IHI_API_EVENT_SENDBYE = 7;
	public static final int IHI_API_EVENT_SENDSELECT = 8;
	public static final int IHI_API_EVENT_SENDADD = 9;
	public static final int IHI_API_EVENT_SENDKICK = 10;
	public static final int IHI_API_EVENT_SENDRAISEHAND = 11;
	public static final int IHI_API_EVENT_SENDTEXT = 12;
	public static final int IHI_API_EVENT_SENDAVSWITCH = 13;
	public static final int IHI_API_EVENT_SENDKILL = 14;
	public static final int IHI_API_EVENT_SENDJOIN = 15;
	public static final int IHI_API_EVENT_RECVCREATE = 16;
	public static final int IHI_API_EVENT_RECVINVITE = 17;
	public static final int IHI_API_EVENT_RECVACCEPT = 18;
	public static final int IHI_API_EVENT_RECVREJECT = 19;
	public static final int IHI_API_EVENT_RECVBYE = 20;
	public static final int IHI_API_EVENT_RECVOVER = 21;
	public static final int IHI_API_EVENT_RECVSELECT = 22;
	public static final int IHI_API_EVENT_RECVADD = 23;
	public static final int IHI_API_EVENT_RECVKICK = 24;
	public static final int IHI_API_EVENT_RECVRAISEHAND = 25;
	public static final int IHI_API_EVENT_RECVTEXT = 26;
	public static final int IHI_API_EVENT_RECVAVSWITCH = 27;
	public static final int IHI_API_EVENT_RECVJOIN = 28;
	public static final int IHI_API_EVENT_RECVSYNC = 29;
	public static final int IHI_API_EVENT_SENDENTER = 30;
	public static final int IHI_API_EVENT_RECVABW = 31;
	public static final int IHI_API_EVENT_SENDENABLEVOD = 32;
	public static final int IHI_API_EVENT_SENDENABLELIVE = 33;
	public static final int IHI_API_EVENT_SENDSHOW = 34;
	public static final int IHI_API_EVENT_RECVSHOW = 35;
	public static final int IHI_API_EVENT_SENDAUDIO = 36;
	public static final int IHI_API_EVENT_RECVAUDIO = 37;
	/**
	 * 47 is declared here while 44-46 appear further down, so source order is not numeric order;
	 * check existing values, not positions, before adding a code, or two events can share a
	 * number.
	 */
	public static final int IHI_API_EVENT_DISAPPEAR = 47;
	public static final int IHI_API_EVENT_SEND_FULLSCREENUSER = 50;
	public static final int IHI_API_EVENT_RECV_FULLSCREENUSER = 51;
	public static final int IHI_API_EVENT_SENDTEXT2 = 52;
	public static final int IHI_API_EVENT_RECVTEXT2 = 53;
	public static final int IHI_API_EVENT_RECV_APPVERSION = 54;

	public static final int IHI_API_EVENT_PROMPT = 44;
	public static final int IHI_API_EVENT_RECV_LIVEURL = 45;
	public static final int IHI_API_EVENT_SENDACCEPT_LIVEURL = 46;
	public static final int IHI_API_EVENT_ERROR = 100;

	static {
		// Runs once when the class is initialised, before get() returns; System.loadLibrary maps
		// the name to libiHiApiJNI.so on Android, and if the library cannot be loaded an
		// UnsatisfiedLinkError aborts class initialisation, after which later uses fail with
		// NoClassDefFoundError.
		System.loadLibrary("iHiApiJNI");
	}

	/**
	 * Set only inside get() and never reset, so once created the instance stays reachable through
	 * this static field for as long as the class is loaded.
	 */
	private static iHiApiJNI siHiApiJNI;

	public int mStart = 0;
	/**
	 * ConcurrentLinkedQueue lets several threads offer and poll without a lock; it is unbounded,
	 * poll returns null when empty, and it stores the array reference itself, so writes to an
	 * array after offering it are seen by whoever polls it.
	 */
	public Queue<byte[]> mBufQ = new ConcurrentLinkedQueue<>();

	/**
	 * Synchronized on the class, so when two threads make the first call together only one sees
	 * null and constructs; the other waits and receives the same object, keeping ihiApiInit to a
	 * single call.
	 */
	public static synchronized iHiApiJNI get() throws IllegalStateException
	{
		if (siHiApiJNI == null) siHiApiJNI = new iHiApiJNI();
		return siHiApiJNI;
	}

	private iHiApiJNI()
	{
		// Runs before the object is stored in siHiApiJNI, so native state is set up before any
		// caller can reach the other native methods; if it throws, siHiApiJNI stays null and the
		// next get() tries again.
		ihiApiInit();
	}

	/**
	 * Called only when the collector reclaims the instance, which cannot happen while siHiApiJNI
	 * still refers to it; no other method in this class calls ihiApiUninit.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		ihiApiUninit();
		super.finalize();
	}

	//
	// native method(s)
	//
	private native void ihiApiInit();

	private native void ihiApiUninit();

	public native int ihiApiTest(String text);

	public native int ihiApiRegisteAndLogin(String registed, String password, String name, String phone, String email, String role, String group, String androidDeviceId);

	/**
	 * Takes the same eight arguments as ihiApiRegisteAndLogin, followed by a meeting id and a
	 * meeting password.
	 */
	public native int ihiApiRegisteAndEnterMeeting(String registed, String password, String name, String phone, String email, String role, String group, String androidDeviceId, String meetingId,
		String meetingPassword);

	public native void ihiApiLogin(String account, String password);

	public native void ihiApiLogout();

	public native int ihiApiCheckUser(String account, String password);

	public native void ihiApiSetEntryUrl(String url);

	public native int ihiApiUpdateEnv();

	/**
	 * 创建会议
	 * 
	 * @param name
	 *            会议名称
	 * @param password
	 *            会议密码
	 * @param mode
	 *            会议模式：0.自环|1.端到端(P2P)|2.命令式|3.混合
	 * @param audio
	 *            是否启用音频上行
	 * @param video
	 *            是否启用视频上行
	 * @param live
	 *            是否启用直播上行
	 * @param vod
	 *            是否启用点播上行
	 * @param targets
	 *            参会人（逗号分隔，可单个或多个）
	 * @param pendings
	 *            （待处理）参会人（逗号分隔，可单个或多个）
	 * @param idents
	 *            扩展JSON
	 * @param userRole
	 *            当前用户在会议中担当的角色，参照{@link #IHI_API_MEETING_ROLE_ADMIN}
	 * @param mediatype
	 *            0.视频会议{@link #IHI_API_MEDIA_TYPE_VIDEO} | 1.语音会议{@link #IHI_API_MEDIA_TYPE_AUDIO}
	 * @param language
	 *            0.英语 | 1.中文
	 */
	public native int ihiApiCreateMeeting(String name, String password, int mode, boolean audio, boolean video, boolean live, boolean vod, String targets, String pendings, String idents, int userRole,
		int mediatype, int language);

	public native int ihiApiCreateMeeting2(String param);

	public native int ihiApiEnterMeeting(String meetingName, String password);

	public native int ihiApiByeMeeting();

	public native int ihiApiAdd(String target);

	public native int ihiApiAcceptMeeting(String sender);

	public native int ihiApiRejectMeeting(String sender);

	public native int ihiApiKick(String target);

	/** invoke after {@link #ihiApiCreateMeeting(String, String, int, boolean, boolean, boolean, boolean, String, String, String, int, int, int)} */
	public native int ihiApiEnableAudio(boolean enable);

	/** invoke after {@link #ihiApiCreateMeeting(String, String, int, boolean, boolean, boolean, boolean, String, String, String, int, int, int)} */
	public native int ihiApiEnableVideo(boolean enable);

	/** invoke after {@link #ihiApiCreateMeeting(String, String, int, boolean, boolean, boolean, boolean, String, String, String, int, int, int)} */
	public native int ihiApiEnableVod(boolean enable);

	public native int ihiApiSetFullscreenUser(String user);

	public native int ihiApiSelectSpeaker(String target);

	public native int ihiApiShowSpeaker(String target);

	public native int ihiApiSetAudio(boolean main, String key);

	public native int ihiApiRaiseHand(int hand);

	public native int ihiApiSendText(String target, String text);

	/** invoke after {@link #ihiApiCreateMeeting(String, String, int, boolean, boolean, boolean, boolean, String, String, String, int, int, int)} */
	public native int ihiApiEnableLive(boolean enable, String livekey);

	public native int ihiApiSendText2(String target, String ms);

	public native int ihiAvAecInit(int sampleRate, int channels, int bitsPerSample, int frameSize, int delayMs);

	public native int ihiAvAecProc(byte[] capture, byte[] playback, byte[] output);

	public native int ihiAvAecCapture(byte[] input, byte[] output);

	public native int ihiAvAecPlayback(byte[] data);

	public native int ihiAvAecUninit();

	public native void ihiApiConfigDevice(String param);

	public native String ihiApiGetVersion();

	public native int ihiApiSetAbwFlag(int abw);

	public native int ihiApiAbwMaxBitrate(int bps);

	/**
	 * Shares the data, dataLen, streamType and ts parameters of NativeCallback.onFrame in the same
	 * order, adding width and height between streamType and ts.
	 */
	public native int ihiApiAVSendFrame(byte[] data, int dataLen, int streamType, int width, int height, long ts);

	public native String ihiApiGetErrorString(int id, int lang);

	public native int ihiApiSetBandwidth(int bwKb);

	public native int ihiApiSetIpcptz(String ip, String account, String pswd, int keep);

	public native String ihiApiQueryIpclist(String fileName);

	public native String ihiSotpMeetingCreate(String param);

	public native int ihiSotpMeetingDelete(String param);

	public native int ihiSotpMeetingUpdate(String param);

	public native String ihiSotpMeetingQueryList(int start, int end);
	public native String ihiSotpMeetingQueryPage(String param,int pag);
	public native String ihiSotpQueryGoodsList();
	public native String ihiSotpMeetingQueryOpenMeeting(String param);
	public native String ihiSotpQueryVmsClassList(int start, int end);
	public native String ihiSotpQueryVmsClassHistoryList(String param, int start, int end);

	public native int ihiSotpIpcQueryState(String param);

	public native String ihiApiQueryUserState(String param);

	public native int ihiApiGetUserState(String param);

	public native int ihiApiTransConfig(String param);

	public native String getTransStatus();
	
	public native String getVspUrl();
	
	// getter(s)
	public native String getLocalUser();
	public native String getLocalUserId();
	public native String getLocalUserName();
	public native String getLocalUserAccount();
	public native String getLocalUserExtendsData();
	public native String getLocalUserLevelName();
	public native int getLocalUserLevelId();
	public native int getLocalUserVisitNum();
	public native String getLocalUserVspId();
	public native String getLocalUserVspName();
	public native String getLocalUserVspAvator();
	public native String getLocalUserVspExtendsData();
	public native String getUrl(String key);
	public native int getFriendsSize();
	public native String getFriends();
	public native int getMeetingsSize();
	public native String getMeetings();
	public native String getMeetingName(String meetingId);
	public native String getMeetingInfo(String meetingId);
	public native String getUserAccount(String userId);
	public native String getUserName(String userId);
	public native String getDevId();
	public native int bindContact(String contactsId, String account, String contactName,
			String contactPhone);
	
	public native int getMeetingMemberSize(String userId);
	public native String getMeetingMember(String userId);
	
	public native int getMsmsSize();
	public native String getMsms();
	public native String getFirstMsm();
	
	public native String ihiApiGetCurrentMeetingId();
	public native String ihiApiGetCurrentMeetingMode();
	public native String ihiApiGetCurrentMeetingLr();
	public native String ihiApiGetCurrentMeetingConferees();
	public native int ihiApiGetCurrentMeetingConfereesSize();
	public native String ihiApiGetCurrentMeetingCaller();
	public native String ihiApiGetCurrentMeetingCallerId();
	
	public native String ihiApiGetPendingMeetingsInfo(String meetingId);
	
	public native String ihiApiGetPendingMeetingConferees(String meetingId);
	
	public native int ihiApiGetPendingMeetingConfereesSize(String meetingId);
	
	public native String  ihiApiGetPendingMeetings();
	
	public native int ihiApiGetPendingMeetingSize();
	
	public native String ihiApiGetPendingLiveUrls();
	
	public native int ihiApiGetPendingLiveUrlSize();
	
	public native String ihiApiGetPendingLiveUrlInfo(String sandId);
	
	public native String getH5uiType();

	public native String getTitle();

	public native int ihiRtspPlay(String url);

	public native int ihiRtspStop();

	public native int ihiApiCheckNewVersion();
	
}
