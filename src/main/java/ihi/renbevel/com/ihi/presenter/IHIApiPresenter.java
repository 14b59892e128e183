/*
 * Wraps the native conferencing API object, turning its JSON string replies into Conferees and
 * MeetingMember beans with fastjson and Gson, and keeps per-meeting lists in fields. The
 * constructor fixes the meeting id, the invite mode, the local user and, for reserved meetings,
 * the caller. Each member query fetches the full member list again through getMeetingMembers,
 * which replaces inMeetingMembers, and the id lookups then search that cached list, so they depend
 * on an earlier fetch. getInMeetingMembers and getActiveInMeetingMembers put key members first and
 * record keyNumber or the audio and video lists, which getKeyNumber, getIwbRole and the contain
 * methods read later. Commands such as add, kick, speaker selection, fullscreen and audio go
 * straight to the native API, the last three on a Bolts background task.
 */
package ihi.renbevel.com.ihi.presenter;

import android.text.TextUtils;

import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldelix.common.DataListener;
import com.zaldelix.common.task.IMyTask;
import com.zaldelix.common.task.MyAsyncTaskHandler;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.StringUtils;
import com.renbevel.iHi.jni.iHiApiJNI;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.Conferees;
import ihi.renbevel.com.ihi.bean.Meeting;
import ihi.renbevel.com.ihi.bean.MeetingJson;
import ihi.renbevel.com.ihi.bean.MeetingMember;
import ihi.renbevel.com.ihi.bean.MeetingParam;
import ihi.renbevel.com.ihi.constant.Ct;
import ihi.renbevel.com.ihi.parse.User;
import ihi.renbevel.com.ihi.tools.UserTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 操作ihi的sdk的类
 */
public class IHIApiPresenter implements IApiPresenter {
    /**
     * Log tag for the LogManager.d calls in getActiveInMeetingMembers.
     */
    private static final String TAG = "vvv";
    /**
     * Copied from MeetingParam.getMode() and checked by many methods: modes 0 and 9 make the
     * conferee queries return null, mode 2 lets getInMeetingMembers adopt a speaker, and mode 3
     * enables the active lists, mute tracking and the cap in getKeyNumber.
     */
    public int inviteMode;
    /**
     * Upper bound that getKeyNumber returns in mode 3; for example, 12 audio members yield 10.
     */
    public static final int MAX_ACTIVE = 10;
    private iHiApiJNI mApi;
    private String mUserAccount;
    private String mUsername;
    /**
     * Set once in the constructor; getLocalUser returns it from then on without calling the native
     * API.
     */
    private Conferees localConferee;

    /**
     * Starts empty so that getMeetingTitle fetches the name on first use.
     */
    private String meetingTitle = "";
    private Meeting mMeeting = null;
    private String meetingId;
    /**
     * Invited or pending conferees: set from the constructor parameter, merged by callUser,
     * trimmed by delUser and delUserById, rebuilt by getCurrentMeetingConfereesPending and
     * extended by getActiveInMeetingMembers.
     */
    private List<Conferees> callConferees = new ArrayList<>();

    /**
     * Joined conferees, rebuilt by getCurrentMeetingConferees and merged by addUser;
     * otherInMeeting and getConfereeByAccount read it without fetching again.
     */
    private List<Conferees> inMeetingConferees = new ArrayList<>();
    /**
     * Last list parsed by getMeetingMembers, or null when parsing gave no wrapper; getConfereeById
     * and getMemberById search it.
     */
    private List<MeetingMember> inMeetingMembers = new ArrayList<>();
    /**
     * Meeting initiator: set to the local user for reserved meetings, otherwise fetched lazily by
     * getCurrentMeetingCaller.
     */
    private Conferees caller;

    private DataListener dataListener;

    /**
     * Current speaker, cleared together with speakerMember whenever one of the delete or ti
     * methods removes its id.
     */
    private Conferees speaker;

    /**
     * Member objects whose display names carry role suffixes; they are set while
     * getInMeetingMembers or getActiveInMeetingMembers walk a fresh fetch.
     */
    private MeetingMember localMember;
    private MeetingMember callerMember;
    private MeetingMember speakerMember;
    //有音频成员列表
    private List<MeetingMember> audioMembers = new ArrayList<>();
    //禁音成员列表
    private Map<String, MeetingMember> muteMembers = new HashMap<>();
    /**
     * Size of the leading caller, speaker and local block from the last getInMeetingMembers;
     * getKeyNumber returns it outside mode 3.
     */
    private int keyNumber;
    //有画面成员列表
    private List<MeetingMember> videoMember = new ArrayList<>();
    /**
     * Reset to false and then recomputed by each getActiveInMeetingMembers call, like localIsAudio
     * below.
     */
    private boolean localIsVideo;

    private boolean localIsAudio;

    public List<MeetingMember> getAudioMembers() {
        return audioMembers;
    }

    public boolean isLocalVideo() {
        return localIsVideo;
    }

    public boolean isLocalAudio() {
        return localIsAudio;
    }

    /**
     * True once the video list reaches Ct.MAX_VIDEO, based on the last getActiveInMeetingMembers
     * or setVideoMember.
     */
    public boolean isVideoMax() {
        return videoMember != null && videoMember.size() >= Ct.MAX_VIDEO;
    }

    public boolean isAudioMax() {
        return audioMembers != null && audioMembers.size() >= Ct.MAX_AUDIO;
    }

    /**
     * Checks run in order, so the caller gets 4 even when it also holds video; otherwise 3 for a
     * video slot, 2 for an audio slot and 1 for anyone else. canSelect may query the native API
     * for the caller.
     */
    public int getIwbRole() {
        if (canSelect()) {
            return 4;

        }
        if (isLocalVideo() || containVideoMember(localConferee.id)) {
            return 3;

        }
        if (containAudioMember(localConferee.id)) {
            return 2;

        }
        return 1;
    }

    public void setAudioMembers(List<MeetingMember> audioMembers) {
        this.audioMembers = audioMembers;
    }

    public MeetingMember getLocalMember() {
        return localMember;
    }

    public void setLocalMember(MeetingMember localMember) {
        this.localMember = localMember;
    }

    public MeetingMember getCallerMember() {
        return callerMember;
    }

    public void setCallerMember(MeetingMember callerMember) {
        this.callerMember = callerMember;
    }

    public MeetingMember getSpeakerMember() {
        return speakerMember;
    }

    public void setSpeakerMember(MeetingMember speakerMember) {
        this.speakerMember = speakerMember;
    }

    /**
     * getLocalUser runs while localConferee is still null, so the local user always comes from the
     * native API here, and mUserAccount and mUsername are filled from it at once.
     */
    public IHIApiPresenter(String meetingId, MeetingParam param) {
        this.meetingId = meetingId;
        mApi = iHiApiJNI.get();
        this.inviteMode = param.getMode();
        Conferees localUser = getLocalUser();
        mUserAccount = localUser.account;
        mUsername = localUser.name;
        localConferee = localUser;
        // For a reserved meeting the local user is the caller, so getCurrentMeetingCaller never
        // needs the native API.
        if (param.getFrom().equals("reserve")) {
            caller = localConferee;

        }
        // A non-null call list from the parameter replaces the empty default list.
        if (param != null && param.getCallConferees() != null)
            this.callConferees = param.getCallConferees();
    }

    @Override
    public String getUserName() {

        // Fetched only when the name is empty; expects a JSON object whose data holds userName.
        if (TextUtils.isEmpty(mUsername)) {
            mUsername = JSON.parseObject(mApi.getLocalUser()).getJSONObject("data").getString("userName");
        }
        return mUsername;
    }

    /**
     * Parses the same JSON string three times, once each for id, name and account. The new
     * Conferees gets the fixed state 3, which is also used for joined conferees, and it is not
     * stored here.
     */
    public Conferees getLocalUser() {
        if (localConferee != null)
            return localConferee;
        String localUser = mApi.getLocalUser();
        String id = JSON.parseObject(localUser).getJSONObject("data").getString("id");
        String name = JSON.parseObject(localUser).getJSONObject("data").getString("name");
        String account = JSON.parseObject(localUser).getJSONObject("data").getString("account");
        return new Conferees(id, name, account, 3);
    }

    @Override
    public String getUserAccount() {
        // Fetched only when empty; expects data.userAccount in the native reply.
        if (TextUtils.isEmpty(mUserAccount)) {
            mUserAccount = JSON.parseObject(mApi.getLocalUserAccount()).getJSONObject("data").getString("userAccount");
        }
        return mUserAccount;
    }

    @Override
    public String getMeetingTitle() {
        // Cached once non-empty. The default title is used when there is no meeting id or the
        // native name is empty, and after that it is never fetched again.
        if (StringUtils.isEmpty(meetingTitle)) {
            if (StringUtils.isNotEmpty(meetingId)) {
                meetingTitle = JSON.parseObject(mApi.getMeetingName(meetingId)).getJSONObject("data").getString("name");
            }
            if (StringUtils.isEmpty(meetingTitle)) {
                meetingTitle = UserTools.getDefaultMeetingTitle();
            }
        }
        return meetingTitle;
    }

    @Override
    public int getMeetingMemberSize() {
        // With no meeting id this returns 0 without calling the native API.
        if (StringUtils.isEmpty(meetingId)) {
            return 0;
        }
        return mApi.getMeetingMemberSize(meetingId);
    }

    @Override
    public Meeting getMeetings() {
        // The native JSON is parsed into a MeetingJson wrapper, and its data field is returned, or
        // null when Gson yields no wrapper.
        String meetings = mApi.getMeetings();
        Type type = new TypeToken<MeetingJson<Meeting>>() {
        }.getType();
        MeetingJson<Meeting> js = new Gson().fromJson(meetings.toString(), type);
        if (js != null)
            return js.data;
        else
            return null;
    }

    @Override
    public Meeting getMeetingInfo() {
        // A non-null mMeeting is returned without querying; otherwise the result is parsed as in
        // getMeetings.
        if (mMeeting != null) {
            return mMeeting;
        }
        if (StringUtils.isEmpty(meetingId)) {
            return null;
        }
        String meetings = mApi.getMeetingInfo(meetingId);
        Type type = new TypeToken<MeetingJson<Meeting>>() {
        }.getType();
        MeetingJson<Meeting> js = new Gson().fromJson(meetings.toString(), type);
        if (js != null)
            return js.data;
        else
            return null;
    }

    public void setCall(List<Conferees> call) {
        callConferees = call;
    }

    public List<Conferees> getCall() {
        return callConferees;
    }

    /**
     * Merges call into callConferees by id. Entries from call replace existing ones with the same
     * id, and the result follows HashMap order, so the original order is lost. Example: existing
     * [A, B] plus [B', C] gives {A, B', C} in hash order.
     */
    public void callUser(List<Conferees> call) {
        if (null == call) {
            return;
        }
        if (null == callConferees) {
            callConferees = new ArrayList<>();
        }
        Map<String, Conferees> userMap = new HashMap<>();
        for (Conferees user : callConferees) {
            userMap.put(user.id, user);
        }
        for (Conferees user : call) {
            userMap.put(user.id, user);
        }
        List<Conferees> newCall = new ArrayList<>();
        for (Map.Entry<String, Conferees> entry : userMap.entrySet()) {
            newCall.add(entry.getValue());
        }
        callConferees = newCall;
    }

    /**
     * Filters the cached joined list by the local id without fetching again.
     */
    public List<Conferees> otherInMeeting() {
        List<Conferees> other = new ArrayList<>();
        for (Conferees enter : inMeetingConferees) {
            if (!enter.id.equals(localConferee.id)) {
                other.add(enter);
            }
        }
        return other;
    }

    /**
     * For each id this removes every call entry with that id; if the id is the speaker's, speaker
     * and speakerMember are cleared even though only the call list changed.
     */
    public void delUserById(List<String> ids) {
        if (callConferees == null || ids == null) {
            return;
        }
        if (ids.size() > 0 && callConferees.size() > 0) {
            for (String id : ids) {
                Iterator<Conferees> it = callConferees.iterator();
                while (it.hasNext()) {
                    Conferees user = it.next();
                    if (user.id.equals(id)) {
                        it.remove();
                    }
                }
                if (speaker != null && id.equals(speaker.id)) {
                    speaker = null;
                    speakerMember = null;
                }
            }
        }
    }

    /**
     * Same as delUserById, but it matches on the ids of the given Conferees.
     */
    public void delUser(List<Conferees> del) {
        if (callConferees == null || del == null) {
            return;
        }
        if (callConferees.size() > 0 && del.size() > 0) {
            for (Conferees u : del) {
                Iterator<Conferees> it = callConferees.iterator();
                while (it.hasNext()) {
                    Conferees user = it.next();
                    if (user.id.equals(u.id)) {
                        it.remove();
                    }
                }
                if (null != speaker && u.id.equals(speaker.id)) {
                    speaker = null;
                    speakerMember = null;
                }
            }
        }

    }

    /**
     * Merges into the joined list by id. Existing entries are put second, so they win over
     * incoming ones with the same id, which is the reverse of the precedence in callUser.
     */
    public void addUser(List<Conferees> add) {
        if (null == add) {
            return;
        }
        if (null == inMeetingConferees) {
            inMeetingConferees = new ArrayList<>();
        }
        Map<String, Conferees> userMap = new HashMap<>();
        for (Conferees user : add) {
            userMap.put(user.id, user);
        }
        for (Conferees user : inMeetingConferees) {
            userMap.put(user.id, user);
        }
        List<Conferees> newAdd = new ArrayList<>();
        for (Map.Entry<String, Conferees> entry : userMap.entrySet()) {
            newAdd.add(entry.getValue());

        }
        inMeetingConferees = newAdd;
    }

    /**
     * Same removal as delUserById, but applied to the joined list.
     */
    public void tiUserById(List<String> ids) {
        if (inMeetingConferees == null || ids == null) {
            return;
        }
        if (ids.size() > 0 && inMeetingConferees.size() > 0) {
            for (String id : ids) {
                Iterator<Conferees> it = inMeetingConferees.iterator();
                while (it.hasNext()) {
                    Conferees user = it.next();
                    if (user.id.equals(id)) {
                        it.remove();
                    }
                }
                if (speaker != null && id.equals(speaker.id)) {
                    speaker = null;
                    speakerMember = null;
                }
            }
        }
    }

    /**
     * Same as tiUserById, keyed by the ids of the given Conferees.
     */
    public void tiUser(List<Conferees> ti) {
        if (inMeetingConferees == null || ti == null) {
            return;
        }
        if (inMeetingConferees.size() > 0 && ti.size() > 0) {
            for (Conferees u : ti) {
                Iterator<Conferees> it = inMeetingConferees.iterator();
                while (it.hasNext()) {
                    Conferees user = it.next();
                    if (user.id.equals(u.id)) {
                        it.remove();
                    }
                }
                if (null != speaker && u.id.equals(speaker.id)) {
                    speaker = null;
                    speakerMember = null;
                }
            }
        }
    }

    /**
     * 当前会议中会议成员
     *
     * @return 已入会成员列表
     */
    @Override
    public List<Conferees> getCurrentMeetingConferees() {
        // Modes 0 and 9 have no member list.
        if (inviteMode == 0 || inviteMode == 9) {
            return null;
        }
        // The list is cleared before the fetch, so when no data arrives it stays empty and null is
        // returned. The field itself is returned, so callers hold a list that the next call
        // clears.
        inMeetingConferees.clear();
        List<MeetingMember> data = getMeetingMembers();
        if (data == null || data.size() <= 0) {
            return null;
        }
        for (MeetingMember u : data) {
            // Placeholder "fakeId" entries are skipped, and only members with bit 0x100, marked as
            // joined, are kept; the account is derived from the id.
            if (!u.getId().equals("fakeId") && (u.getState() & 0x100) == 0x100) {
                // 入会
                String account = UserTools.getAccountFromId(u.getId());
                Conferees conferees = new Conferees(u.getId(), u.getName(), account, 3);
                inMeetingConferees.add(conferees);
            }
        }
        return inMeetingConferees;
    }

    /**
     * 通过account查询已入会成员
     */
    public Conferees getConfereeByAccount(String account) {
        // Substring match that returns the first joined conferee whose account contains the
        // argument; for example, "12" matches the account "a123".
        if (!StringUtils.isEmpty(account) && inMeetingConferees != null && inMeetingConferees.size() > 0) {
            for (int i = 0; i < inMeetingConferees.size(); i++) {
                Conferees u = inMeetingConferees.get(i);
                if (u != null && u.account != null && u.account.contains(account)) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * 通过id查询会议成员
     */
    public Conferees getConfereeById(String id) {
        // Substring match on id over the cached member list; it returns a new Conferees built from
        // the member.
        if (!StringUtils.isEmpty(id) && inMeetingMembers != null && inMeetingMembers.size() > 0) {
            for (int i = 0; i < inMeetingMembers.size(); i++) {
                MeetingMember u = inMeetingMembers.get(i);
                if (u != null && u.getId() != null && u.getId().contains(id)) {
                    Conferees conferees = new Conferees(u);
                    return conferees;
                }
            }
        }
        return null;
    }

    /**
     * 通过id获取会议成员列表中的成员
     */
    public MeetingMember getMemberById(String id) {
        // Same substring match, but it returns the cached member object itself, so changes to it
        // show in that list.
        if (!StringUtils.isEmpty(id) && inMeetingMembers != null && inMeetingMembers.size() > 0) {
            for (int i = 0; i < inMeetingMembers.size(); i++) {
                MeetingMember u = inMeetingMembers.get(i);
                if (u != null && u.getId() != null && u.getId().contains(id)) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * 查询已入会成员列表,包含退出或下线成员
     */
    public List<MeetingMember> getMeetingMembers() {
        // The result of the size call is discarded, and only the JSON string from the next call is
        // parsed.
        mApi.ihiApiGetCurrentMeetingConfereesSize();
        String meetings = mApi.ihiApiGetCurrentMeetingConferees();
        Type type = new TypeToken<MeetingJson<List<MeetingMember>>>() {
        }.getType();
        MeetingJson<List<MeetingMember>> js = new Gson().fromJson(meetings, type);
        // Replaces the cache even with null, after which the id lookups return null.
        inMeetingMembers = js != null ? js.data : null;
        return inMeetingMembers;
    }

    /**
     * 获取当前已入会成员列表，发起人、主讲人和自己排在前面
     */

    public List<MeetingMember> getInMeetingMembers() {
        // Fetches again and splits joined members: the caller, local user and speaker are handled
        // apart, and everyone else goes to temp in fetch order. Each call parses new member
        // objects, so role suffixes do not pile up across calls.
        List<MeetingMember> data = getMeetingMembers();
        if (data == null || data.size() <= 0) {
            return null;
        }
        List<MeetingMember> sort = new ArrayList<>();
        List<MeetingMember> temp = new ArrayList<>();
        MeetingMember speakerItem = null;
        // callerMember is reset so that a caller who has left is not placed first.
        callerMember = null;
        for (MeetingMember u : data) {
            if (!u.getId().equals("fakeId")
                    && (u.getState() & 0x100) == 0x100) {

                if ((caller != null && u.getId().equals(caller.id))
                        || (localConferee != null && u.getId().equals(localConferee.id))
                        || (speaker != null && u.getId().equals(speaker.id))
                        ) {

                    // 入会
                    if (caller != null && u.getId().equals(caller.id)) {
                        // Adds the caller suffix and records callerMember; the same member can
                        // also collect the speaker and local suffixes below.
                        u.setName(u.getName() + "(" + IHiApplication.getInstance().getResources().getString(R.string.caller) + ")");
                        callerMember = u;
                    }
                    if (speaker != null && u.getId().equals(speaker.id)) {
                        // speakerItem is taken only when the speaker is neither the caller nor the
                        // local user; it later goes to the front of temp.
                        if ((caller == null || !u.getId().equals(caller.id)) && (localConferee == null || !u.getId().equals(localConferee.id))) {
                            speakerItem = u;
                        }
                        // The speaker gets the suffix and becomes speakerMember only when bit 1 is
                        // set.
                        if ((u.getState() & 1) == 1) {
                            u.setName(u.getName() + "(" + IHiApplication.getInstance().getResources().getString(R.string.speaker) + ")");
                            speakerMember = u;
                        }
                    }
                    if (localConferee != null && u.getId().equals(localConferee.id)) {
                        u.setName(u.getName() + "(" + IHiApplication.getInstance().getResources().getString(R.string.me) + ")");
                        //设置我
                        localMember = u;

                    }
                } else if (inviteMode == 2 && (u.getState() & 1) == 1 && speaker == null) {
                    // In mode 2 with no speaker known, the first remaining member with bit 1
                    // becomes the speaker; later ones with bit 1 fall through to temp.
                    u.setName(u.getName() + "(" + IHiApplication.getInstance().getResources().getString(R.string.speaker) + ")");
                    String account = UserTools.getAccountFromId(u.getId());

                    speaker = new Conferees(u.getId(), u.getName(), account, 3);
                    //设置speakerMember
                    speakerMember = u;

                } else {
                    temp.add(u);
                }
            }
        }
        // The leading block is built only when a local member is known: caller first, then in mode
        // 2 a speaker distinct from the caller and the local user, then the local user unless it
        // is the caller. Example: caller C, speaker S and local L in mode 2 give [C, S, L]; when L
        // is the caller the block is [C, S].
        if (localMember != null) {
            if (callerMember != null) sort.add(callerMember);
            if (inviteMode == 2) {
                if (speakerMember != null && (callerMember == null || !speakerMember.getId().equals(callerMember.getId())) && !speakerMember.getId().equals(localMember.getId())){
                    sort.add(speakerMember);
                }
            }
            if (callerMember == null || !callerMember.getId().equals(localMember.getId()))
                sort.add(localMember);
        }
        // A distinct speaker not already in the block goes to the front of temp. Example: in mode
        // 1 a speaker S with bit 1 is not in the block, so S leads the rest of the list.
        if (speakerItem != null && !(sort.contains(speakerMember) && speakerItem.getId().equals(speakerMember.getId()))) {
            temp.add(0, speakerItem);
        }
        // keyNumber counts only the leading block; in the [C, S, L] example it is 3.
        keyNumber = sort.size();
        sort.addAll(temp);
        return sort;
    }

    public List<MeetingMember> getActiveInMeetingMembers( ) {
        // Only mode 3 keeps active lists; the lists and flags are cleared before the fetch, so
        // they stay empty when no data arrives.
        if (inviteMode != 3) {
            return null;
        }
        audioMembers.clear();
        videoMember.clear();
        localIsVideo = false;
        localIsAudio = false;
        List<MeetingMember> data = getMeetingMembers();
        if (data == null || data.size() <= 0) {
            return null;
        }
        List<MeetingMember> temp = new ArrayList<>();
        List<MeetingMember> sort = new ArrayList<>();
        for (MeetingMember u : data) {
            // Members count only while a caller is known; with caller null the result is an empty
            // list.
            if (!u.getId().equals("fakeId") && caller != null 
                    && (u.getState() & 0x100) == 0x100) {
                // Members with bit 0x20000 are added to callConferees once per id, with that bit
                // as state, and left out of the returned list.
                if ((u.getState() & 0x20000) == 0x20000) {
                    boolean listed = false;
                    for (Conferees c : callConferees) {
                        if (u.getId().equals(c.id)) listed = true;
                    }
                    if (!listed)
                        callConferees.add(new Conferees(u.getId(), u.getName(), u.getAccount(), 0x20000));
                    continue;
                }
                if (u.getId().equals(localConferee.id)) {
                    u.setName(u.getName() + "(" + IHiApplication.getInstance().getResources().getString(R.string.me) + ")");
                    //设置我
                    localMember = u;

                }
                if (u.getId().equals(caller.id)) {
                    u.setName(u.getName() + "(" + IHiApplication.getInstance().getResources().getString(R.string.caller) + ")");
                    //设置caller
                    callerMember = u;

                }
                // Video members with bit 4 take a video slot up to Ct.MAX_VIDEO and also compete
                // for an audio slot up to Ct.MAX_AUDIO. One past the video cap is only logged but
                // can still get audio, and one past the audio cap gets flag 0 and goes to temp.
                if ((u.getState() & 4) == 4) {
                    //有画面
                    if (videoMember.size() < Ct.MAX_VIDEO) {
                        u.setFull(true);
                        videoMember.add(u);
                        if (u.getId().equals(localConferee.id)) {
                            localIsVideo = true;
                        }
                    } else {
                        LogManager.d(TAG, "!!!videoMemer over" + u.getAccount());
                    }
                    if (audioMembers.size() < Ct.MAX_AUDIO) {
                        u.setAudioFlag(1);
                        audioMembers.add(u);
                        if (u.getId().equals(localConferee.id)) {
                            localIsAudio = true;
                        }
                    } else {
                        LogManager.d(TAG, "!!!audioMemer over" + u.getAccount());
                        u.setAudioFlag(0);
                        temp.add(u);
                    }

                } else {
                    // Members without video but with bit 1 compete for the same audio slots in
                    // fetch order, so earlier members win.
                    if ((u.getState() & 1) == 1) {
                        //是表决人
                        if (audioMembers.size() < Ct.MAX_AUDIO) {
                            u.setAudioFlag(1);
                            audioMembers.add(u);
                            if (u.getId().equals(localConferee.id)) {
                                localIsAudio = true;
                            }
                        } else {
                            LogManager.d(TAG, "!!!audioMemer over" + u.getAccount());
                            u.setAudioFlag(0);
                            temp.add(u);
                        }
                    } else if ((u.getState() & 0x100) == 0x100) {
                        // Remaining joined members get audio flag 0 and go to temp.
                        u.setAudioFlag(0);
                        temp.add(u);
                    }
                }
            }
        }
        // Result order: audio holders in fetch order, then everyone else; video members over the
        // audio cap are in the second part.
        sort.addAll(audioMembers);
        sort.addAll(temp);
        LogManager.d(TAG, "getActiveInMeetingMembers videosizfe " + videoMember.size() + ",audiosize " + audioMembers.size() + ",inmeetingsize " + temp.size());
        // The mute overlay runs last, so flag 2 overrides the 1 or 0 set above.
        updateMuteState(sort);
        return sort;
    }

    /**
     * Sets flag 2 on each member whose id is in muteMembers; it acts only in mode 3.
     */
    private void updateMuteState(List<MeetingMember> members) {
        if (members != null && members.size() > 0 && inviteMode == 3) {
            for (MeetingMember m : members) {
                if (muteMembers.get(m.getId()) != null) {
                    m.setAudioFlag(2);
                }
            }
        }
    }

    /**
     * Mode 3 only. It flags the given object and remembers its id, so later
     * getActiveInMeetingMembers calls apply flag 2 again to newly fetched objects.
     */
    public void addMuteMembers(MeetingMember mem) {
        if (mem != null && !mem.getId().isEmpty() && inviteMode == 3) {
            mem.setAudioFlag(2);
            muteMembers.put(mem.getId(), mem);
        }
    }

    /**
     * Only forgets the id; the member's flag is not reset here, and the next
     * getActiveInMeetingMembers recomputes it.
     */
    public void delMuteMembers(MeetingMember mem) {
        if (mem != null && mem.getId() != null && !mem.getId().isEmpty() && inviteMode == 3) {
            muteMembers.remove(mem.getId());
        }
    }

    public List<MeetingMember> getVideoMember() {
        return videoMember;
    }

    /**
     * Exact id equality, unlike the substring match in getMemberById.
     */
    public boolean containVideoMember(String id) {
        if (videoMember != null && videoMember.size() > 0 && !StringUtils.isEmpty(id)) {
            for (MeetingMember mem : videoMember) {
                if (mem.getId().equals(id)) return true;
            }
        }
        return false;
    }

    public boolean containAudioMember(String id) {
        if (audioMembers != null && audioMembers.size() > 0 && !StringUtils.isEmpty(id)) {
            for (MeetingMember mem : audioMembers) {
                if (mem.getId().equals(id)) return true;
            }
        }
        return false;
    }

    /**
     * Replaces the list reference only for a non-empty list in mode 3; the next
     * getActiveInMeetingMembers clears and refills it.
     */
    public void setVideoMember(List<MeetingMember> video) {
        if (video != null && video.size() > 0 && inviteMode == 3)
            videoMember = video;
    }

    /**
     * 查询已入会成员列表以为的其它联系人
     */
    @Override
    public List<Conferees> getCurrentMeetingConfereesNotIn() {
        // Returns contacts that are neither joined nor pending. The two queries below fetch
        // members again and rebuild inMeetingConferees and callConferees as side effects.
        if (inviteMode == 0 || inviteMode == 9) {
            return null;
        }
        Map<String, User> linkUsers = UserTools.getContactList();
        //移除已入会成员
        if (linkUsers != null && linkUsers.size() > 0) {
            List<Conferees> ins = getCurrentMeetingConferees();
            List<Conferees> peddings = getCurrentMeetingConfereesPending();
            // Joined and pending are merged by id, and pending entries replace joined ones with
            // the same id.
            if (peddings != null && peddings.size() > 0) {
                if (ins != null && ins.size() > 0) {
                    Map<String, Conferees> userMap = new HashMap<>();
                    for (Conferees user : ins) {
                        if (user != null) {
                            userMap.put(user.id, user);
                        }
                    }
                    for (Conferees user : peddings) {
                        if (user != null) {
                            userMap.put(user.id, user);
                        }
                    }
                    ins = new ArrayList<>();
                    for (Map.Entry<String, Conferees> entry : userMap.entrySet()) {
                        ins.add(entry.getValue());
                    }
                } else {
                    ins = new ArrayList<>();
                    ins.addAll(peddings);
                }
            }
            List<Conferees> contactUsers = new ArrayList<>();
            List<String> accounts = new ArrayList<>();
            if (ins != null && ins.size() > 0) {

                for (Conferees enter : ins) {
                    // Each entrant scans the whole contact map and removes contacts whose userId
                    // equals its id; the map from UserTools is changed in place.
                    for (Iterator<Map.Entry<String, User>> it = linkUsers.entrySet().iterator(); it.hasNext(); ) {
                        User u = it.next().getValue();
                        if (u.getUserId() != null && enter != null && enter.id != null && enter.id.equals(u.getUserId())) {
                            it.remove();
                        }
                    }
                }

                for (HashMap.Entry<String, User> entry : linkUsers.entrySet()) {
                    User user = entry.getValue();
                    contactUsers.add(new Conferees(user.getUserId(), user.getName(), user.getAccount(), user.getState()));
                    accounts.add(user.getAccount());
                }
            } else {
                for (HashMap.Entry<String, User> entry : linkUsers.entrySet()) {
                    User user = entry.getValue();
                    if (user != null) {
                        contactUsers.add(new Conferees(user.getUserId(), user.getName(), user.getAccount(), user.getState()));
                        accounts.add(user.getAccount());
                    }
                }
            }

            // The list is returned at once, while a background task fills in states and then hands
            // the same list to the listener, so its states can change after return.
            updateUserState(accounts, contactUsers, dataListener);

            return contactUsers;
        }
        return null;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    /**
     * doSomeThing looks up each user's state by account in the map returned for accountList and
     * writes it into the shared Conferees objects; onDone then passes them to the listener, if one
     * is set.
     */
    private void updateUserState(final List<String> accountList, final List<Conferees> userList, final DataListener listener) {
        MyAsyncTaskHandler.execute(new IMyTask() {
            @Override
            public Object doSomeThing() {
                Map<String, Integer> accounts = UserTools.getAccountState(accountList);
                if (accounts != null) {
                    for (Conferees user : userList) {
                        user.setState(accounts.get(user.account));
                    }

                }
                return null;
            }

            @Override
            public void onDone(Object obj) {
                if (listener != null)
                    listener.onDataReady(userList);
            }
        });

    }

    /**
     * 查询待入会成员列表
     */
    @Override
    public List<Conferees> getCurrentMeetingConfereesPending() {
        // Modes 0 and 9 return null. callConferees is cleared, so any list from the constructor or
        // callUser is replaced by members with bit 0x200, marked pending. With no data the empty
        // list is returned, not null.
        if (inviteMode == 0 || inviteMode == 9) {
            return null;
        }
        callConferees.clear();
        List<MeetingMember> data = getMeetingMembers();
        List<String> accounts = new ArrayList<>();
        if (data == null || data.size() <= 0) {
            return callConferees;
        }
        for (MeetingMember u : data) {
            if (!u.getId().equals("fakeId") && (u.getState() & 0x200) == 0x200) {
                //待入会
                String account = UserTools.getAccountFromId(u.getId());
                Conferees conferees = new Conferees(u.getId(), u.getName(), account, u.getState());
                callConferees.add(conferees);
                accounts.add(conferees.account);
            }
        }
        return callConferees;
    }

    /**
     * 邀请参会人
     */
    @Override
    public void add(String id) {
        // Passes the id straight to the native add call.
        mApi.ihiApiAdd(id);
    }

    /**
     * 将指定与会人减员至离会状态
     */
    @Override
    public void dec(String id) {
        // Uses the same native kick call as ti.
        mApi.ihiApiKick(id);
    }

    /**
     * 将指定当前入会与会者踢出
     */
    @Override
    public void ti(String id) {
        mApi.ihiApiKick(id);
    }

    /**
     * 获取当前会议会议发起人
     */
    @Override
    public Conferees getCurrentMeetingCaller() {
        // Caches the first non-null caller; when the native reply has no data, the next call tries
        // again.
        if (caller == null) {
            String getCaller = mApi.ihiApiGetCurrentMeetingCaller();
            Type type = new TypeToken<MeetingJson<Conferees>>() {
            }.getType();
            MeetingJson<Conferees> js = new Gson().fromJson(getCaller, type);
            if (js != null && js.data != null) caller = js.data;
        }

        return caller;
    }

    /**
     * 是否是当前会议发起人
     */
    @Override
    public boolean canSelect() {
        // Compares the caller and local user by id and returns false while either is unknown; the
        // account fetch only fills mUserAccount as a side effect.
        if (caller == null) {
            getCurrentMeetingCaller();
        }
        if (localConferee == null) {
            getLocalUser();
        }
        if (caller == null || localConferee == null) {
            return false;
        }
        if (StringUtils.isEmpty(mUserAccount)) {
            getUserAccount();
        }
        return caller.id.equals(localConferee.id);
    }

    public void recvRaiseHand(MeetingMember member, boolean isRaise) {

    }

    /**
     * 选择模式下，选择主持人方法
     */
    @Override
    public void selectSpeaker(final String json) {
        // Runs on a Bolts background thread and returns before the native call finishes; the Task
        // is not returned, so the caller sees neither completion nor errors.
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() {
                mApi.ihiApiSelectSpeaker(json);
                return null;
            }

        });
    }

    /**
     * 将指定与会人设置成全屏显示
     */
    public void fullVideo(final String id) {
        // Same background pattern as selectSpeaker, for the fullscreen call.
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                mApi.ihiApiSetFullscreenUser(id);
                return null;
            }

        });
    }


    /**
     * 设置指定与会人的音频
     */
    public void setSpeakerAudio(final boolean isMute, final String account) {
        // Same background pattern; the arguments keep the order isMute, account.
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                mApi.ihiApiSetAudio(isMute, account);
                return null;
            }

        });
    }

    public Conferees getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Conferees mCurrentSpeaker) {
        this.speaker = mCurrentSpeaker;
    }

    /**
     * In mode 3 this is the audio count capped at MAX_ACTIVE, so 7 gives 7 and 12 gives 10. Other
     * modes return the keyNumber from the last getInMeetingMembers, or 0 before any call.
     */
    public int getKeyNumber() {
        if (inviteMode == 3) {
            if (audioMembers.size() > IHIApiPresenter.MAX_ACTIVE) {
                return IHIApiPresenter.MAX_ACTIVE;
            } else {
                return audioMembers.size();
            }
        } else {
            return keyNumber;
        }

    }

}
