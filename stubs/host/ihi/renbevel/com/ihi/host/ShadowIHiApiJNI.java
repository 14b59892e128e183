// Stand-in for the native meeting engine (library "iHiApiJNI"), used in the host (Robolectric): a shadow of
// com.renbevel.iHi.jni.iHiApiJNI that keeps accounts (from accounts.json), meetings and reservations in memory.
package ihi.renbevel.com.ihi.host;

import static com.renbevel.iHi.jni.iHiApiJNI.*;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.ihiinterface.IHiEventHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Answers are computed from the calls and the data file. Events go to IHiEventHandler through the main looper, so they
 * arrive after the call returns, in order. Result codes as in IHiComm: 0 ok, 1 parameter error, 2 no record, 3 not
 * logged in, 100 login error. Member states are the IHI_API_STATE_* bits; users are listed as JSON (id/account).
 */
@Implements(value = iHiApiJNI.class, isInAndroidSdk = false)
public class ShadowIHiApiJNI {
    private static final Object L = new Object();
    private static final int OK = 0, PARAM = 1, NO_RECORD = 2, NO_LOGIN = 3, LOGIN_ERROR = 100;
    private static final int JOINED = IHI_API_STATE_INMEETING | IHI_API_STATE_ONLINE;
    private static final int PHASE = IHI_API_STATE_INMEETING | IHI_API_STATE_PENDING | IHI_API_STATE_REJECTED
            | IHI_API_STATE_BYED | IHI_API_STATE_KICKED;
    private static final int SPEAK = IHI_API_STATE_SELECTED | IHI_API_STATE_SHOWING;
    private static final String[] TIME = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm"};

    private static JSONObject data, me, config = new JSONObject(), trans = new JSONObject();
    private static String entryUrl = "", rtspUrl;
    private static Room current;
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static final List<JSONObject> reservations = new ArrayList<>();
    private static final Map<String, JSONObject> lives = new LinkedHashMap<>();
    private static boolean audio = true, video = true, live, vod, aec;
    private static int seq, abw, maxBitrate;
    private static long frames, bytes, firstFrameAt;

    static class Member {
        final String account;
        int state;
        String sn = "0";

        Member(String account) {
            this.account = account;
        }
    }

    static class Room {
        String id, name, shortId, passwd, mrId, caller, fullscreenUser = "";
        int mode, capacity = -1, audioCapacity = 10, videoCapacity = 2, sn;
        final Map<String, Member> members = new LinkedHashMap<>();

        Member put(String account, int phase) {
            Member m = new Member(account);
            members.put(account, m);
            set(this, m, phase);
            return m;
        }
    }

    @Resetter
    public static void reset() {
        synchronized (L) {
            data = me = null;
            config = new JSONObject();
            trans = new JSONObject();
            entryUrl = "";
            rtspUrl = null;
            current = null;
            rooms.clear();
            reservations.clear();
            lives.clear();
            audio = video = true;
            live = vod = aec = false;
            seq = abw = maxBitrate = 0;
            frames = bytes = firstFrameAt = 0;
        }
    }

    // ---- hooks for tests and the start script: what other accounts and the server do ----

    /** Another account invites the logged-in user to a new meeting (event 17); returns the meeting id. */
    public static String inviteFrom(String account) {
        return inviteFrom(account, IHI_API_MEETING_PEER);
    }

    public static String inviteFrom(String account, int mode) {
        synchronized (L) {
            JSONObject u = user(account);
            if (me == null || u == null || account.equals(my())) {
                throw new IllegalStateException("no invitation from " + account + " to " + my());
            }
            Room r = room(account, u.getString("name") + "'s meeting", mode, null, null, null);
            r.put(my(), IHI_API_STATE_PENDING);
            emit(OK, IHI_API_EVENT_RECVINVITE, roomData(r, my()));
            return r.id;
        }
    }

    /** Another member leaves the current meeting (20); when it is the caller the meeting is over (21). */
    public static void remoteBye(String account) {
        synchronized (L) {
            Member m = current == null ? null : current.members.get(account);
            if (m == null || account.equals(my())) {
                throw new IllegalStateException(account + " is not another member of the current meeting");
            }
            set(current, m, IHI_API_STATE_BYED);
            boolean over = account.equals(current.caller);
            if (over) {
                rooms.remove(current.id);
                current = null;
            }
            emit(OK, over ? IHI_API_EVENT_RECVOVER : IHI_API_EVENT_RECVBYE, obj("from", member(m)));
        }
    }

    /** The server offers a live stream (45); returns its id, which ihiApiAcceptMeeting/RejectMeeting take. */
    public static String pushLiveUrl(String topic, String liveUrl) {
        synchronized (L) {
            return offerLive(topic, liveUrl);
        }
    }

    /** Another member of the current meeting sends a text to everyone (26). */
    public static void remoteText(String account, String text) {
        synchronized (L) {
            Member m = current == null ? null : current.members.get(account);
            if (m == null || account.equals(my())) {
                throw new IllegalStateException(account + " is not another member of the current meeting");
            }
            emit(OK, IHI_API_EVENT_RECVTEXT, obj("text", text, "from", member(m)));
        }
    }

    /** A remote-control command (JSON text) for the box (29). */
    public static void remoteCommand(String json) {
        emit(OK, IHI_API_EVENT_RECVSYNC, obj("text", json));
    }

    /** The remote control has the server create a meeting with the logged-in user as its caller (16); returns its id. */
    public static String remoteCreate(String name, int mode) {
        synchronized (L) {
            if (me == null) throw new IllegalStateException("nobody is logged in");
            leave();
            current = room(my(), name, mode, null, null, null);
            emit(OK, IHI_API_EVENT_RECVCREATE, roomData(current, null));
            return current.id;
        }
    }

    public static void disconnect() {
        emit(OK, IHI_API_EVENT_DISCONNECTED, obj("msg", "disconnected"));
    }

    public static void reconnect() {
        emit(OK, IHI_API_EVENT_CONNECTED, obj("msg", "connected"));
    }

    /** Download progress of the new app version (54); above 100 means the package is ready. */
    public static void appVersion(int percentage, String packageFilename) {
        synchronized (L) {
            emit(OK, IHI_API_EVENT_RECV_APPVERSION, obj("appVersion", data().getJSONObject("appVersion").get("version"),
                    "downloadPercentage", percentage, "packageFilename", packageFilename));
        }
    }

    // ---- setup, login, local user ----

    @Implementation
    protected void ihiApiInit() {
    }

    @Implementation
    protected void ihiApiUninit() {
    }

    @Implementation
    public void ihiApiSetEntryUrl(String url) {
        synchronized (L) { entryUrl = url == null ? "" : url.trim(); }
    }

    /** JSON with devId, savePath (init.xml goes there), appVersionName, ... */
    @Implementation
    public void ihiApiConfigDevice(String param) {
        synchronized (L) {
            JSONObject c = parse(param);
            config = c == null ? new JSONObject() : c;
        }
    }

    @Implementation
    public int ihiApiUpdateEnv() {
        synchronized (L) { return me == null ? NO_LOGIN : OK; }
    }

    /**
     * Event 2; an empty account logs in the account bound to this device (devId of ihiApiConfigDevice), and a device
     * bound to none first gets a new account, named by its id and bound to it.
     */
    @Implementation
    public void ihiApiLogin(String account, String password) {
        synchronized (L) {
            if (empty(account)) {
                String dev = config.getString("devId");
                JSONObject u = user(data().getJSONObject("devices").getString(dev));
                if (u == null) ihiApiRegisteAndLogin(dev, "", dev, "", "", "Basic", "", dev);
                else login(u, null);
            } else {
                JSONObject u = user(account);
                login(u, u == null ? "unknown account " + account
                        : u.getString("password").equals(password) ? null : "wrong password");
            }
        }
    }

    /** Logs in an existing account, or registers a new one (bound to the device id) and logs it in. */
    @Implementation
    public int ihiApiRegisteAndLogin(String registed, String password, String name, String phone, String email,
            String role, String group, String androidDeviceId) {
        synchronized (L) {
            JSONObject u = user(registed);
            if (u == null && !empty(registed) && !registed.contains("_")) {
                u = obj("id", data().getJSONObject("vsp").getString("id") + "_" + (2000 + ++seq) + "_" + registed,
                        "account", registed, "name", empty(name) ? registed : name, "password", password, "level", role,
                        "levelId", 0, "visitNum", 4, "online", true, "answer", "yes", "contacts", new JSONArray());
                data.getJSONArray("users").add(u);
                if (!empty(androidDeviceId)) data.getJSONObject("devices").put(androidDeviceId, registed);
            }
            login(u, u == null ? "no account" : u.getString("password").equals(password) ? null : "wrong password");
            return OK;
        }
    }

    @Implementation
    public void ihiApiLogout() {
        synchronized (L) {
            if (me == null) return;
            leave();
            me = null;
            emit(OK, IHI_API_EVENT_SENDLOGOUT, obj("msg", "success"));
        }
    }

    /** {"data": {...}} with the keys every getLocalUser* caller reads. */
    @Implementation
    public String getLocalUser() {
        synchronized (L) {
            if (me == null) return result(NO_LOGIN, new JSONObject());
            JSONObject vsp = data().getJSONObject("vsp");
            return result(OK, obj("id", me.get("id"), "userId", me.get("id"), "name", me.get("name"),
                    "userName", me.get("name"), "account", my(), "userAccount", my(), "levelName", me.get("level"),
                    "levelId", me.get("levelId"), "visitNum", me.get("visitNum"), "vspId", vsp.get("id"),
                    "vspName", vsp.get("name"), "vspAvator", vsp.get("avator"),
                    "vspExtendsData", obj("greetings", vsp.get("greetings")).toJSONString()));
        }
    }

    @Implementation
    public String getLocalUserId() {
        return getLocalUser();
    }

    @Implementation
    public String getLocalUserName() {
        return getLocalUser();
    }

    @Implementation
    public String getLocalUserAccount() {
        return getLocalUser();
    }

    @Implementation
    public String getLocalUserLevelName() {
        return getLocalUser();
    }

    @Implementation
    public int getLocalUserVisitNum() {
        synchronized (L) { return me == null ? 0 : me.getIntValue("visitNum"); }
    }

    @Implementation
    public String getH5uiType() {
        synchronized (L) { return result(OK, obj("h5uiType", data().getJSONObject("vsp").getString("h5uiType"))); }
    }

    @Implementation
    public String getTitle() {
        synchronized (L) { return result(OK, obj("title", data().getJSONObject("vsp").getString("name"))); }
    }

    @Implementation
    public String getFirstMsm() {
        synchronized (L) { return result(OK, obj("Ip", ip(), "Port", data().getJSONObject("server").get("msmPort"))); }
    }

    @Implementation
    public String getVspUrl() {
        return getUrl("vsp_url");
    }

    /** A server URL by its init.xml tag name. */
    @Implementation
    public String getUrl(String key) {
        synchronized (L) {
            String u = data().getJSONObject("urls").getString(key);
            return u == null ? "" : u.replace("{host}", host());
        }
    }

    /** A JSON list of accounts (or users) -> {account: 1 offline | 2 online | 3 in a meeting}. */
    @Implementation
    public String ihiApiQueryUserState(String param) {
        synchronized (L) {
            JSONObject out = new JSONObject(true);
            for (String a : accounts(param)) {
                out.put(a, userState(a));
            }
            return out.toJSONString();
        }
    }

    @Implementation
    public int ihiApiGetUserState(String param) {
        synchronized (L) {
            List<String> a = accounts(param);
            return a.isEmpty() ? IHI_API_USER_NONE : userState(a.get(0));
        }
    }

    @Implementation
    public String ihiApiGetErrorString(int id, int lang) {
        boolean en = lang == IHI_API_LANGUAGE_EN;
        switch (id) {
            case OK: return en ? "success" : "成功";
            case PARAM: return en ? "parameter error" : "参数错误";
            case NO_RECORD: return en ? "no such record" : "没有记录";
            case NO_LOGIN: return en ? "not logged in" : "未登录";
            case LOGIN_ERROR: return en ? "login failed" : "登录失败";
            default: return (en ? "error " : "错误 ") + id;
        }
    }

    @Implementation
    public String ihiApiGetVersion() {
        synchronized (L) { return data().getString("engineVersion"); }
    }

    /** Compares the data file's app version with appVersionName of ihiApiConfigDevice; a newer one is ready (54). */
    @Implementation
    public int ihiApiCheckNewVersion() {
        synchronized (L) {
            JSONObject v = data().getJSONObject("appVersion");
            if (newer(v.getString("version"), config.getString("appVersionName"))) {
                String save = config.getString("savePath");
                emit(OK, IHI_API_EVENT_RECV_APPVERSION, obj("appVersion", v.get("version"), "downloadPercentage", 101,
                        "packageFilename", new File(save == null ? null : new File(save).getParent(),
                                v.getString("packageFilename")).getPath()));
            }
            return OK;
        }
    }

    // ---- meetings ----

    /**
     * Called as (name, members JSON, mode, hostSeeAll, vod, live, open, scope, mr_short_id, mr_passwd, capacity,
     * audioCapacity, videoCapacity): events 4 and 16, then the invited accounts answer (18/19) as the data file says.
     * The live and VOD switches start as asked.
     */
    @Implementation
    public int ihiApiCreateMeeting(String name, String members, int mode, boolean hostSeeAll, boolean vod, boolean live,
            boolean open, String scope, String shortId, String passwd, int capacity, int audioCapacity, int videoCapacity) {
        synchronized (L) {
            if (me == null) {
                emit(NO_LOGIN, IHI_API_EVENT_RECVCREATE, obj("reason", "not logged in"));
                return NO_LOGIN;
            }
            leave();
            JSONObject rv = reservation(shortId);
            Room r = room(my(), name, mode, shortId, passwd, rv == null ? null : rv.getString("mrId"));
            r.capacity = capacity;
            r.audioCapacity = audioCapacity;
            r.videoCapacity = videoCapacity;
            List<Member> invited = new ArrayList<>();
            for (Object o : list(members)) {
                String a = acc(o);
                Member m = r.members.get(a);
                if (m == null && mode != IHI_API_MEETING_LOOPBACK && user(a) != null) {
                    invited.add(m = r.put(a, IHI_API_STATE_PENDING));
                }
                if (m != null && mode == IHI_API_MEETING_HYBRID) m.state |= flags(o);
            }
            current = r;
            ShadowIHiApiJNI.vod = vod;
            ShadowIHiApiJNI.live = live;
            emit(OK, IHI_API_EVENT_SENDCREATE, obj("name", name, "mr_short_id", r.shortId, "mr_passwd", r.passwd,
                    "mr_id", r.mrId));
            emit(OK, IHI_API_EVENT_RECVCREATE, roomData(r, null));
            for (Member m : invited) {
                answer(r, m);
            }
            return OK;
        }
    }

    /**
     * Enters a running meeting, or a reservation that has not ended, by short id and password: 30, then the
     * invitation 17 (or a live stream 45 when the meeting is full); failure: 30 and 100 with ret != 0 and msg.
     */
    @Implementation
    public int ihiApiEnterMeeting(String number, String password) {
        synchronized (L) {
            if (me == null) return enterFailed(NO_LOGIN, "not logged in");
            Room r = null;
            for (Room x : rooms.values()) {
                if (x.shortId.equals(number)) r = x;
            }
            JSONObject rv = reservation(number);
            String pw = r != null ? r.passwd : rv != null && !ended(rv) ? rv.getString("mrPasswd") : null;
            if (pw == null) return enterFailed(NO_RECORD, "no meeting " + number);
            if (!pw.equals(password)) return enterFailed(PARAM, "wrong meeting password");
            if (r == null) {
                r = room(rv.getString("creator"), rv.getString("meetingName"), rv.getIntValue("mode"),
                        rv.getString("mrShortId"), rv.getString("mrPasswd"), rv.getString("mrId"));
                set(r, r.members.get(r.caller), IHI_API_STATE_PENDING); // the creator has not come: listed as invited
            }
            emit(OK, IHI_API_EVENT_SENDENTER, obj("msg", "success", "meetingId", r.id));
            if (r == current) return OK;
            int in = 0;
            for (Member m : r.members.values()) {
                in += (m.state & IHI_API_STATE_INMEETING) != 0 ? 1 : 0;
            }
            if (r.capacity > 0 && in >= r.capacity) {
                offerLive(r.name, getUrl("live_url") + r.id);
                return OK;
            }
            Member m = r.members.get(my());
            if (m == null) {
                r.put(my(), IHI_API_STATE_PENDING);
            } else {
                set(r, m, IHI_API_STATE_PENDING);
            }
            emit(OK, IHI_API_EVENT_RECVINVITE, roomData(r, my()));
            return OK;
        }
    }

    /** Event 5 with the meeting (capacities, fullscreenUser) and its members; a live stream id gives 46. */
    @Implementation
    public int ihiApiAcceptMeeting(String meetingId) {
        synchronized (L) {
            JSONObject info = lives.remove(meetingId);
            if (info != null) {
                emit(OK, IHI_API_EVENT_SENDACCEPT_LIVEURL, liveData(info));
                return OK;
            }
            Room r = rooms.get(meetingId);
            Member m = r == null ? null : r.members.get(my());
            if (m == null) {
                emit(NO_RECORD, IHI_API_EVENT_SENDACCEPT, obj("msg", "no meeting " + meetingId));
                return NO_RECORD;
            }
            if (current != r) leave();
            set(r, m, JOINED);
            current = r;
            emit(OK, IHI_API_EVENT_SENDACCEPT, roomData(r, null));
            return OK;
        }
    }

    @Implementation
    public int ihiApiRejectMeeting(String meetingId) {
        synchronized (L) {
            Room r = rooms.get(meetingId);
            Member m = r == null ? null : r.members.get(my());
            if (lives.remove(meetingId) == null && m == null) return NO_RECORD;
            if (m != null) {
                set(r, m, IHI_API_STATE_REJECTED);
                current = current == r ? null : current;
            }
            emit(OK, IHI_API_EVENT_SENDREJECT, obj("meeting", obj("id", meetingId)));
            return OK;
        }
    }

    /** Event 7; the caller leaving ends the meeting. */
    @Implementation
    public int ihiApiByeMeeting() {
        synchronized (L) {
            Room r = current;
            if (r == null) return NO_RECORD;
            leave();
            emit(OK, IHI_API_EVENT_SENDBYE, obj("meeting", obj("id", r.id)));
            return OK;
        }
    }

    /** Invites the listed users into the current meeting: 9 (addList, conferees), then 18 or 19 for each. */
    @Implementation
    public int ihiApiAdd(String target) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            List<Member> added = new ArrayList<>();
            JSONArray ids = new JSONArray(), conferees = new JSONArray();
            for (Object o : list(target)) {
                String a = acc(o);
                Member m = current.members.get(a);
                if (user(a) == null || a.equals(my()) || m != null && (m.state & IHI_API_STATE_INMEETING) != 0) continue;
                if (m == null) {
                    m = current.put(a, IHI_API_STATE_PENDING);
                } else {
                    set(current, m, IHI_API_STATE_PENDING);
                }
                if (current.mode == IHI_API_MEETING_HYBRID) m.state |= flags(o);
                added.add(m);
                ids.add(user(a).get("id"));
                conferees.add(conferee(m));
            }
            if (added.isEmpty()) return PARAM;
            emit(OK, IHI_API_EVENT_SENDADD, obj("addList", ids, "conferees", conferees));
            for (Member m : added) {
                answer(current, m);
            }
            return OK;
        }
    }

    /** Removes the listed users from the current meeting (24 with the conferees). */
    @Implementation
    public int ihiApiKick(String target) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            JSONArray kicked = new JSONArray();
            for (String a : accounts(target)) {
                Member m = current.members.get(a);
                if (m != null && !a.equals(my()) && (m.state & (IHI_API_STATE_INMEETING | IHI_API_STATE_PENDING)) != 0) {
                    set(current, m, IHI_API_STATE_KICKED);
                    kicked.add(member(m));
                }
            }
            if (kicked.isEmpty()) return PARAM;
            emit(OK, IHI_API_EVENT_RECVKICK, obj("conferees", kicked));
            return OK;
        }
    }

    /** The listed users become the speakers (their audio/video flags when given), the others not; 22 lists them. */
    @Implementation
    public int ihiApiSelectSpeaker(String target) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            Map<String, Integer> chosen = new HashMap<>();
            for (Object o : list(target)) {
                chosen.put(acc(o), flags(o));
            }
            JSONArray speakers = new JSONArray();
            for (Member m : current.members.values()) {
                Integer f = chosen.get(m.account);
                m.state = (m.state & ~SPEAK) | (f == null ? 0 : f);
                if ((m.state & SPEAK) != 0 && (m.state & IHI_API_STATE_INMEETING) != 0) speakers.add(member(m));
            }
            emit(OK, IHI_API_EVENT_RECVSELECT, obj("conferees", speakers));
            return OK;
        }
    }

    /** The listed users are shown (35 lists them). */
    @Implementation
    public int ihiApiShowSpeaker(String target) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            List<String> shown = accounts(target);
            JSONArray out = new JSONArray();
            for (Member m : current.members.values()) {
                m.state = shown.contains(m.account) ? m.state | IHI_API_STATE_SHOWING : m.state & ~IHI_API_STATE_SHOWING;
                if ((m.state & IHI_API_STATE_SHOWING) != 0) out.add(member(m));
            }
            emit(OK, IHI_API_EVENT_RECVSHOW, obj("conferees", out));
            return OK;
        }
    }

    @Implementation
    public int ihiApiSetFullscreenUser(String user) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            current.fullscreenUser = user == null ? "" : user;
            emit(OK, IHI_API_EVENT_RECV_FULLSCREENUSER, obj("user", current.fullscreenUser));
            return OK;
        }
    }

    /** Opens (main true) or mutes the audio of the listed users (37). */
    @Implementation
    public int ihiApiSetAudio(boolean main, String key) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            JSONArray out = new JSONArray();
            for (String a : accounts(key)) {
                Member m = current.members.get(a);
                if (m == null) continue;
                m.state = main ? m.state | IHI_API_STATE_SELECTED : m.state & ~IHI_API_STATE_SELECTED;
                out.add(member(m));
            }
            emit(OK, IHI_API_EVENT_RECVAUDIO, obj("audio", main, "conferees", out));
            return OK;
        }
    }

    /** 25 with {"value": raised, "data": member} to the meeting's members, the local user included. */
    @Implementation
    public int ihiApiRaiseHand(int hand) {
        synchronized (L) {
            Member m = current == null ? null : current.members.get(my());
            if (m == null) return NO_RECORD;
            m.state = hand != 0 ? m.state | IHI_API_STATE_RAISED : m.state & ~IHI_API_STATE_RAISED;
            emit(OK, IHI_API_EVENT_RECVRAISEHAND, obj("value", hand != 0, "data", member(m)));
            return OK;
        }
    }

    /** Callers pass the text first, then the recipients (JSON list; empty = everyone, the sender included): 26. */
    @Implementation
    public int ihiApiSendText(String text, String to) {
        return text(IHI_API_EVENT_RECVTEXT, text, to);
    }

    /** As ihiApiSendText, delivered as 53. */
    @Implementation
    public int ihiApiSendText2(String text, String to) {
        return text(IHI_API_EVENT_RECVTEXT2, text, to);
    }

    @Implementation
    public int ihiApiEnableAudio(boolean enable) {
        synchronized (L) { audio = enable; return OK; }
    }

    @Implementation
    public int ihiApiEnableVideo(boolean enable) {
        synchronized (L) { video = enable; return OK; }
    }

    @Implementation
    public int ihiApiEnableLive(boolean enable, String livekey) {
        synchronized (L) { live = enable; return current == null ? NO_RECORD : OK; }
    }

    @Implementation
    public int ihiApiEnableVod(boolean enable) {
        synchronized (L) { vod = enable; return current == null ? NO_RECORD : OK; }
    }

    @Implementation
    public String ihiApiGetCurrentMeetingId() {
        synchronized (L) { return result(current == null ? NO_RECORD : OK, current == null ? null : obj("id", current.id)); }
    }

    @Implementation
    public String ihiApiGetCurrentMeetingMode() {
        synchronized (L) { return result(current == null ? NO_RECORD : OK, current == null ? null : obj("mode", current.mode)); }
    }

    @Implementation
    public String ihiApiGetCurrentMeetingLr() {
        synchronized (L) {
            return result(current == null ? NO_RECORD : OK, current == null ? null
                    : obj("lrIp", ip(), "lrPort", data().getJSONObject("server").getString("lrPort")));
        }
    }

    /** {"data": [{sn, id, name, account, state}]}: all members of the current meeting, also those who left. */
    @Implementation
    public String ihiApiGetCurrentMeetingConferees() {
        synchronized (L) { return result(current == null ? NO_RECORD : OK, members(current, null, true)); }
    }

    @Implementation
    public int ihiApiGetCurrentMeetingConfereesSize() {
        synchronized (L) { return members(current, null, true).size(); }
    }

    /** {"data": {id, name, account, online}} of the current meeting's caller. */
    @Implementation
    public String ihiApiGetCurrentMeetingCaller() {
        synchronized (L) {
            return result(current == null ? NO_RECORD : OK, current == null ? null : conferee(current.members.get(current.caller)));
        }
    }

    @Implementation
    public String ihiApiGetCurrentMeetingCallerId() {
        synchronized (L) {
            return result(current == null ? NO_RECORD : OK, current == null ? null : obj("id", user(current.caller).get("id")));
        }
    }

    @Implementation
    public String getMeetings() {
        synchronized (L) { return result(current == null ? NO_RECORD : OK, current == null ? null : meeting(current)); }
    }

    @Implementation
    public int getMeetingsSize() {
        synchronized (L) { return current == null ? 0 : 1; }
    }

    @Implementation
    public String getMeetingInfo(String meetingId) {
        synchronized (L) {
            Room r = rooms.get(meetingId);
            return result(r == null ? NO_RECORD : OK, r == null ? null : meeting(r));
        }
    }

    @Implementation
    public String getMeetingName(String meetingId) {
        synchronized (L) {
            Room r = rooms.get(meetingId);
            return result(r == null ? NO_RECORD : OK, obj("name", r == null ? "" : r.name));
        }
    }

    @Implementation
    public int getMeetingMemberSize(String meetingId) {
        synchronized (L) { return members(rooms.get(meetingId), null, false).size(); }
    }

    /** {"data": [{id, mr_id, mr_passwd, mr_short_id, callerId, callName, mode}]}: invitations not answered yet. */
    @Implementation
    public String ihiApiGetPendingMeetings() {
        synchronized (L) {
            JSONArray out = new JSONArray();
            for (Room r : pending()) {
                out.add(pendingData(r));
            }
            return result(OK, out);
        }
    }

    @Implementation
    public int ihiApiGetPendingMeetingSize() {
        synchronized (L) { return pending().size(); }
    }

    @Implementation
    public String ihiApiGetPendingMeetingsInfo(String meetingId) {
        synchronized (L) {
            Room r = rooms.get(meetingId);
            return pending().contains(r) ? result(OK, pendingData(r)) : result(NO_RECORD, null);
        }
    }

    @Implementation
    public String ihiApiGetPendingMeetingConferees(String meetingId) {
        synchronized (L) {
            Room r = rooms.get(meetingId);
            return result(r == null ? NO_RECORD : OK, members(r, null, false));
        }
    }

    @Implementation
    public int ihiApiGetPendingMeetingConfereesSize(String meetingId) {
        synchronized (L) { return members(rooms.get(meetingId), null, false).size(); }
    }

    // ---- media, transport, cameras ----

    /** Rates in kbit/s: up from the frames sent, down none (no remote media here); also the settings made. */
    @Implementation
    public String getTransStatus() {
        synchronized (L) {
            long ms = System.currentTimeMillis() - firstFrameAt;
            return result(OK, obj("upBitrate", frames == 0 || ms <= 0 ? 0 : bytes * 8 / ms, "downBitrate", 0,
                    "upLossRate", 0, "downLossRate", 0, "frames", frames, "audio", audio, "video", video, "live", live,
                    "vod", vod, "abw", abw, "maxBitrate", maxBitrate, "rtsp", rtspUrl, "config", trans));
        }
    }

    @Implementation
    public int ihiApiTransConfig(String param) {
        synchronized (L) {
            JSONObject c = parse(param);
            if (c == null) return PARAM;
            trans = c;
            return OK;
        }
    }

    @Implementation
    public int ihiApiSetAbwFlag(int flag) {
        synchronized (L) { abw = flag; return OK; }
    }

    @Implementation
    public int ihiApiAbwMaxBitrate(int bps) {
        synchronized (L) { maxBitrate = bps; return bps > 0 ? OK : PARAM; }
    }

    /** Counts the frames (and bytes) sent while in a meeting. */
    @Implementation
    public int ihiApiAVSendFrame(byte[] frame, int dataLen, int streamType, int width, int height, long ts) {
        synchronized (L) {
            if (current == null) return NO_RECORD;
            if (frames++ == 0) firstFrameAt = System.currentTimeMillis();
            bytes += dataLen;
            return OK;
        }
    }

    @Implementation
    public int ihiAvAecInit(int sampleRate, int channels, int bitsPerSample, int frameSize, int delayMs) {
        synchronized (L) { aec = true; return OK; }
    }

    /** No echo to take out here: the capture passes to the output. */
    @Implementation
    public int ihiAvAecProc(byte[] capture, byte[] playback, byte[] output) {
        return pass(capture, output);
    }

    @Implementation
    public int ihiAvAecCapture(byte[] input, byte[] output) {
        return pass(input, output);
    }

    @Implementation
    public int ihiAvAecPlayback(byte[] playback) {
        synchronized (L) { return aec && playback != null ? OK : PARAM; }
    }

    @Implementation
    public int ihiAvAecUninit() {
        synchronized (L) { aec = false; return OK; }
    }

    /** {"data": [cameras]} of the given account. */
    @Implementation
    public String ihiApiQueryIpclist(String account) {
        synchronized (L) {
            JSONObject u = user(account);
            JSONArray ipcs = u == null ? null : u.getJSONArray("ipcs");
            return result(u == null ? NO_RECORD : OK, ipcs == null ? new JSONArray() : ipcs);
        }
    }

    /** 1 when a camera with this ip is online, else 0. */
    @Implementation
    public int ihiSotpIpcQueryState(String ip) {
        synchronized (L) {
            JSONObject c = camera(null, null, ip);
            return c != null && c.getBooleanValue("online") ? 1 : 0;
        }
    }

    /** Called as (account, camera JSON, "pan" | "tilt" | "zoom", step): ok for an online camera of the account. */
    @Implementation
    public int ihiApiSetIpcptz(String account, String ipcInfo, String action, int speed) {
        synchronized (L) {
            JSONObject info = parse(ipcInfo);
            JSONObject c = info == null ? null : camera(account, info.getString("id"), null);
            return c != null && c.getBooleanValue("online") && Arrays.asList("pan", "tilt", "zoom").contains(action) ? OK : PARAM;
        }
    }

    @Implementation
    public int ihiRtspPlay(String url) {
        synchronized (L) {
            rtspUrl = empty(url) ? null : url;
            return rtspUrl == null ? PARAM : OK;
        }
    }

    @Implementation
    public int ihiRtspStop() {
        synchronized (L) { rtspUrl = null; return OK; }
    }

    // ---- reservations (times as yyyy-MM-dd HH:mm[:ss] or yyyy/MM/dd HH:mm[:ss]; "valid" = not ended, "history" = ended) ----

    /** From the ReserveMeetingParam JSON; {"data": {mrId, mrShortId, mrPasswd, meetingName, startTime, ...}}. */
    @Implementation
    public String ihiSotpMeetingCreate(String param) {
        synchronized (L) {
            JSONObject p = parse(param);
            JSONObject r = me == null || p == null ? null : reserve(my(), p, null);
            return r == null ? result(me == null ? NO_LOGIN : PARAM, obj("msg", "cannot reserve")) : result(OK, r);
        }
    }

    @Implementation
    public int ihiSotpMeetingUpdate(String param) {
        synchronized (L) {
            JSONObject p = parse(param);
            JSONObject r = p == null ? null : reservationById(p.getString("mrId"));
            if (r == null || !r.getString("creator").equals(my())) return NO_RECORD;
            return reserve(my(), p, r) == null ? PARAM : OK;
        }
    }

    /** Takes the mrId (or {"mrId": ...}); only the creator deletes. */
    @Implementation
    public int ihiSotpMeetingDelete(String param) {
        synchronized (L) {
            JSONObject p = parse(param);
            JSONObject r = reservationById(p == null ? param : p.getString("mrId"));
            if (r == null || !r.getString("creator").equals(my())) return NO_RECORD;
            reservations.remove(r);
            return OK;
        }
    }

    /** Reservations by others that invite the logged-in user and have not ended. */
    @Implementation
    public String ihiSotpMeetingQueryList(int start, int end) {
        synchronized (L) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : reservations()) {
                if (!r.getString("creator").equals(my()) && !ended(r) && accounts(r.getString("conferees")).contains(my())) {
                    out.add(r);
                }
            }
            return result(me == null ? NO_LOGIN : OK, sorted(out, false));
        }
    }

    /** Reservations by the logged-in user, "valid" or "history", 20 a page (the lists' page size) from page 1. */
    @Implementation
    public String ihiSotpMeetingQueryPage(String condition, int page) {
        synchronized (L) {
            boolean history = "history".equals(condition);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : reservations()) {
                if (r.getString("creator").equals(my()) && ended(r) == history) out.add(r);
            }
            out = sorted(out, history);
            int from = Math.min(Math.max(0, (page - 1) * 20), out.size());
            return result(me == null ? NO_LOGIN : OK, out.subList(from, Math.min(from + 20, out.size())));
        }
    }

    /** Open reservations that have not ended (param: a short id, or empty for all). */
    @Implementation
    public String ihiSotpMeetingQueryOpenMeeting(String param) {
        synchronized (L) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : reservations()) {
                if (r.getBooleanValue("isOpen") && !ended(r) && (empty(param) || param.equals(r.getString("mrShortId")))) {
                    out.add(r);
                }
            }
            return result(OK, sorted(out, false));
        }
    }

    // ---- internals (called holding L) ----

    private static JSONObject data() {
        if (data != null) return data;
        Scanner s = new Scanner(ShadowIHiApiJNI.class.getResourceAsStream("/ihi/renbevel/com/ihi/host/accounts.json"), "UTF-8");
        data = JSON.parseObject(s.useDelimiter("\\A").next());
        s.close();
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("reservations")) {
            JSONObject d = (JSONObject) o;
            JSONArray users = new JSONArray();
            List<Object> accounts = new ArrayList<>(d.getJSONArray("invitees"));
            accounts.add(0, d.getString("creator"));
            for (Object a : accounts) {
                JSONObject u = user((String) a);
                users.add(obj("id", u.get("id"), "name", u.get("name"), "account", a, "audio", true, "video", true));
            }
            reserve(d.getString("creator"), obj("meetingName", d.get("meetingName"), "mode", d.get("mode"),
                    "mrShortId", d.get("mrShortId"), "mrPasswd", d.get("mrPasswd"),
                    "startTime", format(now + d.getLongValue("startMin") * 60000), "isOpen", true, "openScope", "inner",
                    "endTime", format(now + d.getLongValue("endMin") * 60000), "hostSeeAll", true, "conferees", users), null);
        }
        return data;
    }

    private static List<JSONObject> reservations() {
        data();
        return reservations;
    }

    /** Stores a new reservation (r null) or updates r from ReserveMeetingParam JSON p; null when the times are bad. */
    private static JSONObject reserve(String creator, JSONObject p, JSONObject r) {
        Date b = time(p.getString("startTime")), e = time(p.getString("endTime"));
        if (b == null || e == null || !e.after(b)) return null;
        if (r == null) {
            int n = ++seq;
            r = obj("mrId", "r" + n, "mrShortId", empty(p.getString("mrShortId")) ? shortId(n) : p.getString("mrShortId"),
                    "mrPasswd", empty(p.getString("mrPasswd")) ? passwd(n) : p.getString("mrPasswd"), "creator", creator);
            reservations.add(r);
        }
        r.put("meetingName", p.getString("meetingName"));
        r.put("startTime", p.getString("startTime"));
        r.put("endTime", p.getString("endTime"));
        r.put("mode", p.getIntValue("mode"));
        r.put("isOpen", p.getBooleanValue("isOpen"));
        r.put("live", p.getBooleanValue("live"));
        r.put("vod", p.getBooleanValue("vod"));
        r.put("hostSeeAll", p.getBooleanValue("hostSeeAll"));
        r.put("scope", p.getString("openScope"));
        r.put("openScope", p.getString("openScope"));
        r.put("conferees", p.getJSONArray("conferees") == null ? new JSONArray() : p.getJSONArray("conferees"));
        return r;
    }

    private static JSONObject reservation(String shortId) {
        for (JSONObject r : reservations()) {
            if (r.getString("mrShortId").equals(shortId)) return r;
        }
        return null;
    }

    private static JSONObject reservationById(String mrId) {
        for (JSONObject r : reservations()) {
            if (r.getString("mrId").equals(mrId)) return r;
        }
        return null;
    }

    private static boolean ended(JSONObject r) {
        Date e = time(r.getString("endTime"));
        return e != null && e.getTime() <= System.currentTimeMillis();
    }

    private static List<JSONObject> sorted(List<JSONObject> list, final boolean latestFirst) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = time(a.getString("startTime")).compareTo(time(b.getString("startTime")));
                return latestFirst ? -c : c;
            }
        });
        return list;
    }

    private static void login(JSONObject u, String err) {
        if (err == null) {
            leave();
            me = u;
            try {
                writeInit();
            } catch (IOException e) {
                err = "cannot write init.xml: " + e.getMessage();
            }
        }
        if (err != null) me = null;
        emit(err == null ? OK : LOGIN_ERROR, IHI_API_EVENT_SENDLOGIN, obj("msg", err == null ? "success" : err));
    }

    /** init.xml at savePath (the file, or a folder to hold it) in the tags of parse/InitInfoParse. */
    private static void writeInit() throws IOException {
        String path = config.getString("savePath");
        if (empty(path)) return;
        File f = path.endsWith(".xml") ? new File(path) : new File(path, "init.xml");
        JSONObject vsp = data().getJSONObject("vsp");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<init>\n");
        tags(x, "code", OK, "msg", "success", "dev_id", config.getString("devId"));
        x.append("<user>\n");
        tags(x, "user_id", me.get("id"), "user_account", my(), "user_name", me.get("name"), "big_visit_num",
                me.getIntValue("visitNum"), "vsp_id", vsp.get("id"), "vsp_name", vsp.get("name"), "vsp_account", my());
        x.append("</user>\n<contacts>\n");
        for (Object a : me.getJSONArray("contacts")) {
            JSONObject c = user((String) a);
            if (c == null) continue;
            x.append("<contact>\n");
            tags(x, "user_id", c.get("id"), "user_name", c.get("name"), "user_account", a);
            x.append("</contact>\n");
        }
        x.append("</contacts>\n<msms>\n<msm>\n");
        tags(x, "msm_ip", ip(), "msm_port", data.getJSONObject("server").get("msmPort"));
        x.append("</msm>\n</msms>\n");
        for (String key : data.getJSONObject("urls").keySet()) {
            tags(x, key, data.getJSONObject("urls").getString(key).replace("{host}", host()));
        }
        x.append("</init>\n");
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(x.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private static void tags(StringBuilder x, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String v = kv[i + 1] == null ? "" : kv[i + 1].toString();
            x.append('<').append(kv[i]).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(kv[i]).append(">\n");
        }
    }

    /** host:port of the entry URL when it is this machine, else the data file's server host. */
    private static String host() {
        try {
            URI u = new URI(entryUrl);
            if ("127.0.0.1".equals(u.getHost()) || "localhost".equals(u.getHost())) {
                return "127.0.0.1" + (u.getPort() > 0 ? ":" + u.getPort() : "");
            }
        } catch (Exception e) {
            // not a URL: the data file's host
        }
        return data().getJSONObject("server").getString("host");
    }

    private static String ip() {
        return host().split(":")[0];
    }

    private static JSONObject user(String account) {
        for (Object o : data().getJSONArray("users")) {
            if (((JSONObject) o).getString("account").equals(account)) return (JSONObject) o;
        }
        return null;
    }

    private static String my() {
        return me == null ? "" : me.getString("account");
    }

    private static int userState(String account) {
        if (account.equals(my())) return current == null ? IHI_API_USER_ONLINE : IHI_API_USER_INMEETING;
        for (Room r : rooms.values()) {
            Member m = r.members.get(account);
            if (m != null && (m.state & IHI_API_STATE_INMEETING) != 0) return IHI_API_USER_INMEETING;
        }
        JSONObject u = user(account);
        return u != null && u.getBooleanValue("online") ? IHI_API_USER_ONLINE : IHI_API_USER_OFFLINE;
    }

    /** A camera of the account (of anyone when null) with this id or ip. */
    private static JSONObject camera(String account, String id, String ip) {
        for (Object o : data().getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            JSONArray ipcs = account == null || account.equals(u.getString("account")) ? u.getJSONArray("ipcs") : null;
            for (int i = 0; ipcs != null && i < ipcs.size(); i++) {
                JSONObject c = ipcs.getJSONObject(i);
                if (c.getString("id").equals(id) || c.getString("ip").equals(ip)) return c;
            }
        }
        return null;
    }

    private static Room room(String caller, String name, int mode, String shortId, String passwd, String mrId) {
        Room r = new Room();
        int n = ++seq;
        r.id = "mt" + n;
        r.caller = caller;
        r.name = name;
        r.mode = mode;
        r.shortId = empty(shortId) ? shortId(n) : shortId;
        r.passwd = empty(passwd) ? passwd(n) : passwd;
        r.mrId = empty(mrId) ? r.id : mrId;
        r.put(caller, JOINED);
        rooms.put(r.id, r);
        return r;
    }

    /** Moves a member to a meeting phase, keeping its other bits: joining gives a new session number, an invitation "0". */
    private static void set(Room r, Member m, int phase) {
        if ((phase & IHI_API_STATE_INMEETING) != 0 && (m.state & IHI_API_STATE_INMEETING) == 0) {
            m.sn = String.valueOf(++r.sn);
        }
        if (phase == IHI_API_STATE_PENDING) m.sn = "0";
        m.state = (m.state & ~PHASE) | phase;
    }

    /** The local user leaves the current meeting; the caller leaving ends it. */
    private static void leave() {
        if (current == null) return;
        Member m = current.members.get(my());
        if (m != null) set(current, m, IHI_API_STATE_BYED);
        if (current.caller.equals(my())) rooms.remove(current.id);
        current = null;
    }

    /** An invited account answers as the data file says: "yes" 18, "no" 19; offline accounts do not answer. */
    private static void answer(Room r, Member m) {
        JSONObject u = user(m.account);
        boolean yes = "yes".equals(u.getString("answer"));
        if (!u.getBooleanValue("online") || !yes && !"no".equals(u.getString("answer"))) return;
        set(r, m, yes ? JOINED : IHI_API_STATE_REJECTED);
        emit(OK, yes ? IHI_API_EVENT_RECVACCEPT : IHI_API_EVENT_RECVREJECT, obj("from", member(m)));
    }

    private static int enterFailed(int code, String msg) {
        emit(code, IHI_API_EVENT_SENDENTER, obj("msg", msg));
        emit(code, IHI_API_EVENT_ERROR, obj("msg", msg));
        return code;
    }

    private static String offerLive(String topic, String liveUrl) {
        data();
        String id = "live" + (++seq);
        JSONObject info = obj("mtId", id, "topic", topic, "liveUrl", liveUrl);
        lives.put(id, info);
        emit(OK, IHI_API_EVENT_RECV_LIVEURL, liveData(info));
        return id;
    }

    private static int text(int event, String text, String to) {
        synchronized (L) {
            Member self = current == null ? null : current.members.get(my());
            if (self == null) return NO_RECORD;
            List<String> targets = accounts(to);
            if (targets.isEmpty() || targets.contains(my())) emit(OK, event, obj("text", text, "from", member(self)));
            return OK;
        }
    }

    private static int pass(byte[] in, byte[] out) {
        synchronized (L) {
            if (!aec || in == null || out == null) return PARAM;
            System.arraycopy(in, 0, out, 0, Math.min(in.length, out.length));
            return OK;
        }
    }

    private static List<Room> pending() {
        List<Room> out = new ArrayList<>();
        for (Room r : rooms.values()) {
            Member m = r.members.get(my());
            if (r != current && m != null && (m.state & IHI_API_STATE_PENDING) != 0) out.add(r);
        }
        return out;
    }

    private static JSONObject pendingData(Room r) {
        return obj("id", r.id, "mr_id", r.mrId, "mr_passwd", r.passwd, "mr_short_id", r.shortId, "callerId",
                user(r.caller).get("id"), "callName", user(r.caller).get("name"), "mode", String.valueOf(r.mode), "name", r.name);
    }

    private static JSONObject meeting(Room r) {
        return obj("id", r.id, "name", r.name, "mode", r.mode, "lrIp", ip(), "lrPort",
                data().getJSONObject("server").getString("lrPort"), "capacity", r.capacity, "audioCapacity", r.audioCapacity,
                "videoCapacity", r.videoCapacity, "fullscreenUser", r.fullscreenUser);
    }

    /** Payload of events 16, 17 and 5: the meeting and its members (but except). */
    private static JSONObject roomData(Room r, String except) {
        return obj("meeting", meeting(r), "name", r.name, "mr_short_id", r.shortId, "mr_passwd", r.passwd, "mr_id", r.mrId,
                "conferees", members(r, except, false));
    }

    /** Members {sn, id, name, account, state}: all, or those in the meeting or invited; none without a meeting. */
    private static JSONArray members(Room r, String except, boolean all) {
        JSONArray a = new JSONArray();
        for (Member m : r == null ? Collections.<Member>emptyList() : r.members.values()) {
            if (!m.account.equals(except) && (all || (m.state & (IHI_API_STATE_INMEETING | IHI_API_STATE_PENDING)) != 0)) {
                a.add(member(m));
            }
        }
        return a;
    }

    private static JSONObject member(Member m) {
        JSONObject u = user(m.account);
        return obj("sn", m.sn, "id", u.get("id"), "name", u.get("name"), "account", m.account, "state", m.state);
    }

    private static JSONObject conferee(Member m) {
        JSONObject u = user(m.account);
        return obj("id", u.get("id"), "name", u.get("name"), "account", m.account, "online", m.state);
    }

    private static JSONObject liveData(JSONObject info) {
        return obj("liveInfo", info, "mtId", info.get("mtId"), "topic", info.get("topic"), "liveUrl", info.get("liveUrl"));
    }

    /** Audio (1) and video (4) flags of a listed user; a user listed without them speaks (1). */
    private static int flags(Object o) {
        JSONObject j = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        if (!j.containsKey("audio") && !j.containsKey("video")) return IHI_API_STATE_SELECTED;
        return (j.getBooleanValue("audio") ? IHI_API_STATE_SELECTED : 0) | (j.getBooleanValue("video") ? IHI_API_STATE_SHOWING : 0);
    }

    /** A JSON list of users or accounts, or one user, id or account, as a list. */
    private static JSONArray list(String json) {
        String s = json == null ? "" : json.trim();
        Object v = s;
        if (s.startsWith("[") || s.startsWith("{")) {
            try {
                v = JSON.parse(s);
            } catch (RuntimeException e) {
                v = null;
            }
        }
        if (v instanceof JSONArray) return (JSONArray) v;
        JSONArray a = new JSONArray();
        if (v != null && !empty(v.toString())) a.add(v);
        return a;
    }

    /** The account of a listed user: its account, else the part of its id after the last '_'. */
    private static String acc(Object o) {
        JSONObject j = o instanceof JSONObject ? (JSONObject) o : null;
        String a = j == null ? String.valueOf(o) : empty(j.getString("account")) ? j.getString("id") : j.getString("account");
        return a == null ? "" : a.substring(a.lastIndexOf('_') + 1);
    }

    private static List<String> accounts(String json) {
        List<String> out = new ArrayList<>();
        for (Object o : list(json)) {
            out.add(acc(o));
        }
        return out;
    }

    private static JSONObject parse(String json) {
        try {
            Object v = JSON.parse(json);
            return v instanceof JSONObject ? (JSONObject) v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Date time(String s) {
        for (int i = 0; s != null && i < TIME.length; i++) {
            try {
                return new SimpleDateFormat(TIME[i]).parse(s.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String format(long ms) {
        return new SimpleDateFormat(TIME[0]).format(new Date(ms));
    }

    private static String shortId(int n) {
        return String.valueOf(100000 + n);
    }

    private static String passwd(int n) {
        return String.format("%04d", n * 7919 % 10000);
    }

    private static boolean newer(String a, String b) {
        String[] x = String.valueOf(a).replaceAll("[^0-9.]", "").split("\\.");
        String[] y = String.valueOf(b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static String result(int ret, Object data) {
        return obj("ret", ret, "data", data).toJSONString();
    }

    /** {"ret", "eventId", "data"} to IHiEventHandler, posted to the main looper. */
    private static void emit(int ret, int eventId, JSONObject data) {
        final String msg = obj("ret", ret, "eventId", eventId, "data", data).toJSONString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IHiEventHandler.onEventHandler(msg);
            }
        });
    }
}
