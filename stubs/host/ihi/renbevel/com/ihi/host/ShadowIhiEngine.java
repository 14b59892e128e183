// Stand-in for the native JSON meeting engine (library "iHiApiJNI" behind com.renbevel.sdk.hdihi.ihiEngine), used in the
// host (Robolectric): it answers the JSON requests, keeps its meetings in memory and drives the Bridge and AvMgr it is given.
package ihi.renbevel.com.ihi.host;

import com.renbevel.sdk.hdihi.AvFfmpegFrame;
import com.renbevel.sdk.hdihi.AvMgr;
import com.renbevel.sdk.hdihi.AvPacket;
import com.renbevel.sdk.hdihi.Bridge;
import com.renbevel.sdk.hdihi.ihiEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Requests {"func", "data"} come through request (answered later through the Bridge) or blockingCall (answered at
 * once). Bridge messages are {"type":"response"|"event", "func", "ret", "msg", "data"}; blocking answers are
 * {"type":"return", "func", "retCode", "errMsg", "data"}.
 *
 * Accounts are the users of accounts.json; login2 needs a known account. startMeeting makes a room with the caller as
 * host and invites the listed accounts: an online user whose "answer" is "yes" joins with the media asked for, "no"
 * rejects, and offline or unknown accounts stay "offline". accept (for a member), setUrlEnterInfo and enterMeetingRoom
 * (with the room's password) enter rooms made in this process. In a meeting the engine opens the AvMgr, captures the
 * own channel (sn; video flag 4, audio flag 1), starts video and audio sessions for the other members, and lays the
 * members with video out as a grid over the layout size (or the floating window) in layoutUpdate events with
 * add/update/del lists. shareScreen captures the screen on a channel of the member's own. Frames sent on a channel go
 * to the streams opened for that channel and media type.
 */
@Implements(value = ihiEngine.class, isInAndroidSdk = false)
public class ShadowIhiEngine {
    private static final Map<Long, Engine> ENGINES = new HashMap<>();
    private static long nextHandle = 1;
    private static long nextDecoder = 1;

    @Implementation
    protected static long getCppObj() {
        synchronized (ENGINES) {
            long handle = nextHandle++;
            ENGINES.put(handle, new Engine());
            return handle;
        }
    }

    @Implementation
    protected static void releaseCppObj(long instance) {
        synchronized (ENGINES) {
            ENGINES.remove(instance);
        }
    }

    private static Engine engine(long instance) {
        synchronized (ENGINES) {
            Engine engine = ENGINES.get(instance);
            if (engine == null) {
                throw new IllegalStateException("no engine object " + instance);
            }
            return engine;
        }
    }

    @Implementation
    protected static int request(long instance, String strJson) {
        return engine(instance).request(strJson);
    }

    @Implementation
    protected static String blockingCall(long instance, String strJson) {
        return engine(instance).blockingCall(strJson);
    }

    @Implementation
    protected static void setAvMgr(long instance, AvMgr avMgr) {
        Engine engine = engine(instance);
        synchronized (engine) {
            engine.avMgr = avMgr;
        }
    }

    @Implementation
    protected static void setBridge(long instance, Bridge bridge) {
        Engine engine = engine(instance);
        synchronized (engine) {
            engine.bridge = bridge;
        }
    }

    @Implementation
    protected static void setWindowNum(long instance, int windowNum) {
        Engine engine = engine(instance);
        synchronized (engine) {
            engine.windowNum = windowNum;
            engine.relayout();
        }
    }

    @Implementation
    protected static void sendFrame(long instance, byte[] data, int len, int keyFrame, int width, int height,
                                    int codec_id, long ts) {
        // The callers pass the media type (0 video, 1 audio) as keyFrame, the channel as width and the key-frame
        // flag as codec_id.
        engine(instance).streams.send(width, keyFrame, Arrays.copyOf(data, len), codec_id, ts);
    }

    @Implementation
    protected static void addAvStream(long instance, int sn, int type) {
        engine(instance).streams.open(sn, type);
    }

    @Implementation
    protected static void delAvStream(long instance, int sn, int type) {
        engine(instance).streams.close(sn, type);
    }

    /** Copies the next packet, as far as it fits, into bb; returns the bytes copied, 0 when none is waiting. */
    @Implementation
    protected static int getAvStreamPacket(long instance, int sn, int type, ByteBuffer bb) {
        Packet packet = engine(instance).streams.next(sn, type);
        if (packet == null) {
            return 0;
        }
        int size = Math.min(packet.data.length, bb.remaining());
        bb.put(packet.data, 0, size);
        return size;
    }

    /** Fills packet with the next packet; returns its size, 0 when none is waiting. */
    @Implementation
    protected static int getAvStreamPacket2(long instance, int sn, int type, AvPacket packet) {
        Packet next = engine(instance).streams.next(sn, type);
        if (next == null) {
            return 0;
        }
        packet.data = next.data;
        packet.keyFrame = next.key;
        packet.pts = next.pts;
        return next.data.length;
    }

    /** Largest absolute value of the little-endian 16-bit samples in the first len bytes; 0 for no data. */
    @Implementation
    protected static int avComputePcm16sMaxLevel(long instance, byte[] data, int len) {
        if (data == null) {
            return 0;
        }
        int max = 0;
        for (int i = 0; i + 1 < Math.min(len, data.length); i += 2) {
            int sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }

    /** The host has no H.264 software decoder, so no decoded frame is ever ready (-1). */
    @Implementation
    protected static int getAvStreamPacketAndDecode(long instance, long handle_decoder, int sn, AvFfmpegFrame frame) {
        return -1;
    }

    @Implementation
    protected static long getFfmpegVideoDecoder() {
        synchronized (ENGINES) {
            return nextDecoder++;
        }
    }

    @Implementation
    protected static void releaseFfmpegVideoDecoder(long decoder) {
    }

    /** Splits an I420 frame into its Y, U and V planes and frees the frame's data. */
    @Implementation
    protected static void copyAndFreeFfmpegFrame(AvFfmpegFrame frame, ByteBuffer bb0, ByteBuffer bb1, ByteBuffer bb2) {
        if (frame.data == null) {
            return;
        }
        int ySize = frame.width * frame.height;
        int cSize = ySize / 4;
        bb0.put(frame.data, 0, Math.min(ySize, bb0.remaining()));
        bb1.put(frame.data, ySize, Math.min(cSize, bb1.remaining()));
        bb2.put(frame.data, ySize + cSize, Math.min(cSize, bb2.remaining()));
        frame.data = null;
    }

    private static final class Packet {
        final byte[] data;
        final int key;
        final long pts;

        Packet(byte[] data, int key, long pts) {
            this.data = data;
            this.key = key;
            this.pts = pts;
        }
    }

    /** Open streams by channel and media type, each holding at most 30 packets (the oldest is dropped). */
    private static final class Streams {
        private final Map<String, ArrayDeque<Packet>> queues = new HashMap<>();

        synchronized void clear() {
            queues.clear();
        }

        synchronized void open(int sn, int type) {
            if (!queues.containsKey(sn + ":" + type)) {
                queues.put(sn + ":" + type, new ArrayDeque<Packet>());
            }
        }

        synchronized void close(int sn, int type) {
            queues.remove(sn + ":" + type);
        }

        synchronized void send(int sn, int type, byte[] data, int key, long pts) {
            ArrayDeque<Packet> queue = queues.get(sn + ":" + type);
            if (queue != null) {
                if (queue.size() >= 30) {
                    queue.poll();
                }
                queue.add(new Packet(data, key, pts));
            }
        }

        synchronized Packet next(int sn, int type) {
            ArrayDeque<Packet> queue = queues.get(sn + ":" + type);
            return queue == null ? null : queue.poll();
        }
    }

    private static final class Member {
        final String account;
        final int sn;
        String role;
        String state;
        boolean audio;
        boolean video;
        boolean inMeeting;

        Member(String account, int sn, String role) {
            this.account = account;
            this.sn = sn;
            this.role = role;
        }
    }

    private static final class Room {
        final String id;
        final String password;
        final String title;
        final String host;
        final int capVideo;
        final int capTotal;
        final List<Member> members = new ArrayList<>();
        JSONObject props = new JSONObject();
        int nextSn = 1;

        Room(String id, String password, String title, String host, int capVideo, int capTotal) {
            this.id = id;
            this.password = password;
            this.title = title;
            this.host = host;
            this.capVideo = capVideo;
            this.capTotal = capTotal;
        }

        Member member(String account) {
            for (Member m : members) {
                if (m.account.equals(account)) {
                    return m;
                }
            }
            return null;
        }

        Member add(String account, String role) {
            Member m = new Member(account, nextSn++, role);
            members.add(m);
            return m;
        }
    }

    /** One engine object (getCppObj). Requests and blocking calls run under its lock; streams have their own. */
    private static final class Engine {
        final Streams streams = new Streams();
        final Map<String, JSONObject> users = new HashMap<>();
        final Map<String, Object> params = new HashMap<>();
        final Map<String, Room> rooms = new LinkedHashMap<>();
        final Map<String, Integer> lrDelays = new HashMap<>();
        final Random random = new Random();
        Map<Integer, String> shown = new TreeMap<>();
        Bridge bridge;
        AvMgr avMgr;
        int windowNum;
        JSONObject initData;
        String latestVersion = "";
        String language = "en";
        String account;
        Room room;
        Member self;
        int layoutWidth = 1920;
        int layoutHeight = 1080;
        int floatingWidth;
        int floatingHeight;
        boolean floating;
        int roomSeq;
        int screenSn;

        Engine() {
            params.put("avEncoderBitrate", 1024000);
            params.put("avEncoderWidth", 640);
            params.put("avEncoderHeight", 360);
            params.put("avEncoderFramerate", 20);
            params.put("videoCodec", "h264");
            params.put("avAbwOn", true);
            params.put("avVideoCaptureQuality", "SD");
            loadAccounts();
        }

        private void loadAccounts() {
            InputStream in = ShadowIhiEngine.class.getResourceAsStream("accounts.json");
            if (in == null) {
                return;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                JSONObject root = new JSONObject(out.toString("UTF-8"));
                JSONArray list = root.optJSONArray("users");
                for (int i = 0; list != null && i < list.length(); i++) {
                    users.put(list.getJSONObject(i).getString("account"), list.getJSONObject(i));
                }
                JSONObject version = root.optJSONObject("appVersion");
                latestVersion = version == null ? "" : version.optString("version");
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("accounts.json: " + e, e);
            }
        }

        synchronized int request(String json) {
            try {
                JSONObject req = new JSONObject(json);
                String func = req.optString("func");
                JSONObject data = req.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                switch (func) {
                    case "setLayoutSize":
                        layoutWidth = data.optInt("width", layoutWidth);
                        layoutHeight = data.optInt("height", layoutHeight);
                        relayout();
                        return 0;
                    case "setFloatingSize":
                        floatingWidth = data.optInt("floatingWidth");
                        floatingHeight = data.optInt("floatingHeight");
                        relayout();
                        return 0;
                    case "switchUiUrl":
                        floating = data.optBoolean("floating");
                        relayout();
                        return 0;
                    case "completeH5Loading":
                        // A freshly loaded page has no windows yet: send the whole layout again.
                        shown.clear();
                        relayout();
                        return 0;
                    case "login2":
                        login(data.optString("account"), data.optString("vspAccount"));
                        return 0;
                    case "logout":
                    case "exitApp":
                        leave(false);
                        account = null;
                        emit("response", func, 0, "success", null);
                        return 0;
                    case "startMeeting":
                        startMeeting(data);
                        return 0;
                    case "add":
                        addMembers(func, data.optJSONArray("userList"));
                        return 0;
                    case "kick":
                        kick(data.optJSONArray("userList"));
                        return 0;
                    case "over":
                        if (!leave(data.optBoolean("dismiss"))) {
                            emit("response", func, -1, "not in a meeting", null);
                        }
                        return 0;
                    case "accept":
                        enter(func, data.optString("meetingId"), null);
                        return 0;
                    case "reject":
                    case "pend":
                        Room invited = rooms.get(data.optString("meetingId"));
                        boolean member = invited != null && invited.member(String.valueOf(account)) != null;
                        emit("response", func, member ? 0 : -1, member ? "success" : "no invitation", null);
                        return 0;
                    case "setUrlEnterInfo":
                        enter(func, data.optString("meetingId"), data.optString("password"));
                        return 0;
                    case "enterMeetingRoom":
                        enter(func, data.optString("meetingId"), data.optString("meetingPwd"));
                        return 0;
                    case "set":
                        if (room != null) {
                            room.props = data;
                        }
                        emit("response", func, room != null ? 0 : -1, room != null ? "success" : "not in a meeting", null);
                        return 0;
                    case "checkAndUpgrade":
                        String current = initData == null ? "" : initData.optString("appVersion");
                        JSONObject upgrade = new JSONObject();
                        upgrade.put("hasNewVersion", compareVersions(latestVersion, current) > 0);
                        upgrade.put("version", latestVersion);
                        emit("response", func, 0, "success", upgrade);
                        return 0;
                    case "shareScreen":
                        share(data.optBoolean("share"));
                        return 0;
                    case "reportLrDelay":
                        lrDelays.put(data.optString("lrId"), data.optInt("delay", -1));
                        return 0;
                    case "onBluetoothState":
                        params.put("bluetoothState", data.optBoolean("bluetoothState"));
                        return 0;
                    default:
                        emit("response", func, -1, "unsupported request " + func, null);
                        return -1;
                }
            } catch (JSONException e) {
                return -1;
            }
        }

        synchronized String blockingCall(String json) {
            String func = "";
            try {
                JSONObject req = new JSONObject(json);
                func = req.optString("func");
                Object data = req.opt("data");
                JSONObject obj = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
                JSONObject out = new JSONObject();
                switch (func) {
                    case "initSdk":
                        initData = obj;
                        break;
                    case "uninitSdk":
                        initData = null;
                        break;
                    case "setCloud":
                        params.put("cloud", obj.optString("cloud"));
                        break;
                    case "setLanguage":
                        language = obj.optString("language", language);
                        break;
                    case "getLanguage":
                        out.put("language", language);
                        break;
                    case "setAvParam":
                    case "setParam":
                        boolean encoder = false;
                        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            params.put(key, obj.get(key));
                            encoder |= key.startsWith("avEncoder");
                        }
                        if (encoder && self != null && self.video && avMgr != null) {
                            avMgr.setProps(encoderProps(self.sn).toString());
                        }
                        break;
                    case "getAvParam":
                    case "getParam":
                        String key = data instanceof String ? (String) data : obj.optString("key");
                        if (!params.containsKey(key)) {
                            return answer(func, -1, "no parameter " + key, out);
                        }
                        out.put(key, params.get(key));
                        break;
                    default:
                        return answer(func, -1, "unsupported call " + func, out);
                }
                return answer(func, 0, "success", out);
            } catch (JSONException e) {
                return answer(func, -1, "bad request: " + e.getMessage(), new JSONObject());
            }
        }

        private String answer(String func, int code, String msg, JSONObject data) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("type", "return");
                answer.put("func", func);
                answer.put("retCode", code);
                answer.put("errMsg", msg);
                answer.put("data", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return answer.toString();
        }

        private void emit(String type, String func, int ret, String msg, JSONObject data) {
            JSONObject event = new JSONObject();
            try {
                event.put("type", type);
                event.put("func", func);
                event.put("ret", ret);
                event.put("msg", msg);
                event.putOpt("data", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (bridge != null) {
                bridge.onEvent(event.toString());
            }
        }

        private void login(String account, String vspAccount) throws JSONException {
            JSONObject user = users.get(account);
            JSONObject data = new JSONObject();
            data.put("account", account);
            if (user == null) {
                emit("response", "onLogined", -1, "unknown account " + account, data);
                return;
            }
            if (!account.equals(this.account)) {
                leave(false);
            }
            this.account = account;
            data.put("id", user.optString("id"));
            data.put("name", user.optString("name"));
            data.put("vspAccount", vspAccount);
            emit("response", "onLogined", 0, "success", data);
        }

        private void startMeeting(JSONObject data) throws JSONException {
            JSONArray list = data.optJSONArray("participantList");
            int capTotal = data.optInt("capTotal");
            if (account == null) {
                emit("response", "startMeeting", -1, "not logged in", null);
                return;
            }
            if (capTotal > 0 && (list == null ? 0 : list.length()) + 1 > capTotal) {
                emit("response", "startMeeting", -1, "more participants than capTotal " + capTotal, null);
                return;
            }
            leave(false);
            roomSeq++;
            Room r = new Room(String.valueOf(80000000 + roomSeq), String.format("%06d", random.nextInt(1000000)),
                    data.optString("title"), account, data.optInt("capVideo"), capTotal);
            r.props.put("mode", data.optString("mode"));
            rooms.put(r.id, r);
            r.add(account, "host");
            JSONObject info = roomInfo(r);
            emit("response", "startMeeting", 0, "success", info);
            join(r, data.optBoolean("autoAudioOn", true), data.optBoolean("autoVideoOn", true));
            invite(list);
        }

        private void addMembers(String func, JSONArray list) throws JSONException {
            if (room == null) {
                emit("response", func, -1, "not in a meeting", null);
                return;
            }
            int count = 0;
            for (Member m : room.members) {
                count += m.inMeeting || "calling".equals(m.state) ? 1 : 0;
            }
            if (room.capTotal > 0 && count + (list == null ? 0 : list.length()) > room.capTotal) {
                emit("response", func, -1, "meeting full, capTotal " + room.capTotal, null);
                return;
            }
            // add names the wanted media as state: show (audio and video), video, audio, or none.
            JSONArray invitees = new JSONArray();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String state = item.optString("state");
                JSONObject invitee = new JSONObject();
                invitee.put("account", item.optString("account"));
                invitee.put("audio", state.equals("show") || state.equals("audio"));
                invitee.put("video", state.equals("show") || state.equals("video"));
                invitees.put(invitee);
            }
            emit("response", func, 0, "success", null);
            invite(invitees);
        }

        /** Each invitee answers at once, as accounts.json says; members who join get their sessions started. */
        private void invite(JSONArray list) throws JSONException {
            List<Member> joined = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                String who = item.optString("account");
                Member m = room.member(who);
                if (who.equals(account) || (m != null && m.inMeeting)) {
                    continue;
                }
                if (m == null) {
                    m = room.add(who, "guest");
                }
                m.audio = item.optBoolean("audio", true);
                m.video = item.optBoolean("video", true);
                JSONObject user = users.get(who);
                if (user == null || !user.optBoolean("online")) {
                    m.state = "offline";
                } else if ("yes".equals(user.optString("answer"))) {
                    m.inMeeting = true;
                    m.state = mediaState(m.audio, m.video);
                    joined.add(m);
                    JSONObject who2 = new JSONObject();
                    who2.put("account", who);
                    who2.put("sn", m.sn);
                    emit("event", "onUserAccepted", 0, "success", who2);
                } else {
                    m.state = "rejected";
                }
            }
            conferees();
            relayout();
            for (Member m : joined) {
                startSessions(m);
            }
        }

        private void kick(JSONArray list) throws JSONException {
            if (room == null) {
                emit("response", "kick", -1, "not in a meeting", null);
                return;
            }
            for (int i = 0; list != null && i < list.length(); i++) {
                Member m = room.member(list.getJSONObject(i).optString("account"));
                if (m == null || m == self) {
                    continue;
                }
                if (m.inMeeting) {
                    stopSessions(m);
                }
                room.members.remove(m);
                JSONObject who = new JSONObject();
                who.put("account", m.account);
                who.put("sn", m.sn);
                emit("event", "onUserByed", 0, "kicked", who);
            }
            emit("response", "kick", 0, "success", null);
            conferees();
            relayout();
        }

        /**
         * accept needs the caller to be a member of the room; the other two need the room's password. Entering
         * another room leaves the current one.
         */
        private void enter(String func, String meetingId, String password) throws JSONException {
            Room r = rooms.get(meetingId);
            String error = account == null ? "not logged in"
                    : r == null ? "no meeting " + meetingId
                    : password == null && r.member(account) == null ? "no invitation to " + meetingId
                    : password != null && !password.equals(r.password) ? "wrong password" : null;
            if (error != null) {
                emit("response", func, -1, error, null);
                return;
            }
            if (room != r) {
                leave(false);
            }
            if (r.member(account) == null) {
                r.add(account, "guest");
            }
            emit("response", func, 0, "success", roomInfo(r));
            join(r, true, true);
        }

        private void join(Room r, boolean audio, boolean video) throws JSONException {
            room = r;
            self = r.member(account);
            self.inMeeting = true;
            self.audio = audio;
            self.video = video;
            self.state = mediaState(audio, video);
            JSONObject info = roomInfo(r);
            info.put("role", self.role);
            emit("event", "onMeetingEntered", 0, "success", info);
            if (avMgr != null) {
                avMgr.open();
                avMgr.setProps(encoderProps(self.sn).toString());
                if (video) {
                    avMgr.startCaptureSession(self.sn, 4, "{\"pause\":false,\"upload\":true}");
                }
                if (audio) {
                    avMgr.startCaptureSession(self.sn, 1, "{\"pause\":false}");
                }
            }
            conferees();
            relayout();
            for (Member m : r.members) {
                if (m != self && m.inMeeting) {
                    startSessions(m);
                }
            }
        }

        /**
         * Leaves the current meeting; returns false when there is none. The room is dropped when it is dismissed
         * or nobody is left in it.
         */
        private boolean leave(boolean dismiss) throws JSONException {
            if (room == null) {
                return false;
            }
            Room r = room;
            boolean othersIn = false;
            for (Member m : r.members) {
                if (m != self && m.inMeeting) {
                    stopSessions(m);
                    othersIn = true;
                }
            }
            if (avMgr != null) {
                if (screenSn != 0) {
                    avMgr.stopCaptureSession(screenSn, 4);
                    screenSn = 0;
                }
                if (self.video) {
                    avMgr.stopCaptureSession(self.sn, 4);
                }
                if (self.audio) {
                    avMgr.stopCaptureSession(self.sn, 1);
                }
            }
            self.inMeeting = false;
            self.state = "left";
            room = null;
            self = null;
            relayout();
            if (avMgr != null) {
                avMgr.close();
            }
            if (dismiss || !othersIn) {
                rooms.remove(r.id);
            }
            JSONObject data = new JSONObject();
            data.put("meetingId", r.id);
            data.put("dismiss", dismiss);
            emit("event", "onMeetingOver", 0, "success", data);
            return true;
        }

        /** The screen is shared on a channel of its own, taken from the room at the first share; false stops it. */
        private void share(boolean on) throws JSONException {
            if (room == null || avMgr == null) {
                emit("response", "shareScreen", -1, "not in a meeting", null);
                return;
            }
            if (on && screenSn == 0) {
                screenSn = room.nextSn++;
                avMgr.startCaptureSession(screenSn, 4, "{\"screen\":true,\"pause\":false}");
            } else if (!on && screenSn != 0) {
                avMgr.stopCaptureSession(screenSn, 4);
                screenSn = 0;
            }
            JSONObject data = new JSONObject();
            data.put("chId", screenSn);
            emit("response", "shareScreen", 0, "success", data);
        }

        private void startSessions(Member m) {
            if (avMgr != null) {
                if (m.video) {
                    avMgr.startVideoSession(m.sn, false);
                }
                if (m.audio) {
                    avMgr.startAudioSession(m.sn, false);
                }
            }
        }

        private void stopSessions(Member m) {
            if (avMgr != null) {
                if (m.video) {
                    avMgr.stopVideoSession(m.sn);
                }
                if (m.audio) {
                    avMgr.stopAudioSession(m.sn);
                }
            }
        }

        private void conferees() throws JSONException {
            JSONArray list = new JSONArray();
            for (Member m : room.members) {
                JSONObject item = new JSONObject();
                item.put("account", m.account);
                JSONObject user = users.get(m.account);
                item.put("name", user == null ? m.account : user.optString("name"));
                item.put("sn", m.sn);
                item.put("role", m.role);
                item.put("state", m.state);
                item.put("audio", m.inMeeting && m.audio);
                item.put("video", m.inMeeting && m.video);
                item.put("raised", false);
                item.put("localAudio", m.audio);
                item.put("localVideo", m.video);
                list.put(item);
            }
            JSONObject data = new JSONObject();
            data.put("meetingId", room.id);
            data.put("participantList", list);
            emit("event", "onConferreeUpdate", 0, "success", data);
        }

        /**
         * Members in the meeting with video, in join order, as a grid of equal cells over the layout area; at most
         * the window count and the room's video capacity. Only the windows that changed are sent.
         */
        void relayout() {
            try {
                Map<Integer, String> next = new TreeMap<>();
                if (room != null) {
                    List<Member> video = new ArrayList<>();
                    for (Member m : room.members) {
                        if (m.inMeeting && m.video) {
                            video.add(m);
                        }
                    }
                    int count = video.size();
                    count = windowNum > 0 ? Math.min(count, windowNum) : count;
                    count = room.capVideo > 0 ? Math.min(count, room.capVideo) : count;
                    boolean useFloating = floating && floatingWidth > 0 && floatingHeight > 0;
                    int width = useFloating ? floatingWidth : layoutWidth;
                    int height = useFloating ? floatingHeight : layoutHeight;
                    int cols = (int) Math.ceil(Math.sqrt(count));
                    for (int i = 0; i < count; i++) {
                        int rows = (count + cols - 1) / cols;
                        JSONObject entry = new JSONObject();
                        entry.put("index", i);
                        entry.put("sn", video.get(i).sn);
                        entry.put("x", i % cols * (width / cols));
                        entry.put("y", i / cols * (height / rows));
                        entry.put("z", 0);
                        entry.put("w", width / cols);
                        entry.put("h", height / rows);
                        entry.put("m", "fit");
                        entry.put("localVideo", true);
                        next.put(i, entry.toString());
                    }
                }
                JSONArray add = new JSONArray();
                JSONArray update = new JSONArray();
                JSONArray del = new JSONArray();
                for (Map.Entry<Integer, String> e : next.entrySet()) {
                    String old = shown.get(e.getKey());
                    if (old == null) {
                        add.put(new JSONObject(e.getValue()));
                    } else if (!old.equals(e.getValue())) {
                        update.put(new JSONObject(e.getValue()));
                    }
                }
                for (Map.Entry<Integer, String> e : shown.entrySet()) {
                    if (!next.containsKey(e.getKey())) {
                        del.put(new JSONObject(e.getValue()));
                    }
                }
                shown = next;
                if (add.length() + update.length() + del.length() == 0) {
                    return;
                }
                if (avMgr != null) {
                    for (JSONArray changed : new JSONArray[]{add, update}) {
                        for (int i = 0; i < changed.length(); i++) {
                            avMgr.setWindowIdx(changed.getJSONObject(i).getInt("sn"), changed.getJSONObject(i).getInt("index"));
                        }
                    }
                }
                JSONObject data = new JSONObject();
                data.put("add", add);
                data.put("update", update);
                data.put("del", del);
                data.put("show", !next.isEmpty());
                emit("event", "layoutUpdate", 0, "success", data);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private JSONObject encoderProps(int sn) throws JSONException {
            JSONObject enc = new JSONObject();
            enc.put("bitrate", params.get("avEncoderBitrate"));
            enc.put("width", params.get("avEncoderWidth"));
            enc.put("height", params.get("avEncoderHeight"));
            enc.put("framerate", params.get("avEncoderFramerate"));
            JSONObject channel = new JSONObject();
            channel.put("encParams", enc);
            JSONObject props = new JSONObject();
            props.put("av.ch." + sn, channel);
            return props;
        }

        private JSONObject roomInfo(Room r) throws JSONException {
            JSONObject info = new JSONObject();
            info.put("meetingId", r.id);
            info.put("password", r.password);
            info.put("title", r.title);
            info.put("host", r.host);
            return info;
        }

        private static String mediaState(boolean audio, boolean video) {
            return audio && video ? "show" : video ? "video" : audio ? "audio" : "listen";
        }

        /** Compares dotted version numbers part by part, e.g. "9.0.0" > "1.2.10". */
        private static int compareVersions(String a, String b) {
            String[] pa = a.split("\\.");
            String[] pb = b.split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int va = i < pa.length ? parse(pa[i]) : 0;
                int vb = i < pb.length ? parse(pb[i]) : 0;
                if (va != vb) {
                    return va < vb ? -1 : 1;
                }
            }
            return 0;
        }

        private static int parse(String part) {
            try {
                return Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
