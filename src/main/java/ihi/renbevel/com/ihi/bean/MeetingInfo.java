/*
 * Serializable meeting record, built empty and filled through setters or copied from a
 * PendingMeeting. A few accessors add rules on top of plain storage: the password and secret key
 * fall back to each other, the open flag is kept as a "1"/"0" string with a boolean view, and the
 * list of User attendees can be read as new ReserveMeetingUser wrappers or as a short line of
 * names.
 */
package ihi.renbevel.com.ihi.bean;

import android.text.TextUtils;

import ihi.renbevel.com.ihi.parse.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingInfo implements Serializable {
    private String name;
    private String meetingId;
    private String mr_id;
    private String mr_passwd;
    private String secret_key;
    private String mr_short_id;
    private String start_date; //创建会议时的开始时间
    private String exp_date; //创建会议时的结束时间
    private int mode;
    /**
     * setIs_open(boolean) writes "1" or "0", setIs_open(String) stores any value as given, and
     * isIs_open is true only for exactly "1".
     */
    private String is_open; //开始锁定 1:开 0:锁
    private boolean is_live; //是否开启直播 true:是 false:否
    private boolean is_vod;  //是否开启点播 true:是 false:否
    private String scope;
    private int status;
    private List<User> conferree;
    private int capacity;
    private int audioCapacity;
    private int videoCapacity;

    private String lrIp;
    private String lrPort;

    public MeetingInfo() {
    }

    /**
     * Copies ids and password from a PendingMeeting, and secret_key receives the same password.
     * mode goes through Integer.parseInt, so a null or non-numeric mode throws
     * NumberFormatException and no object is built; name, dates and the attendee list stay null.
     */
    public MeetingInfo(PendingMeeting meeting) {
        this.mr_id = meeting.getMr_id();
        this.mode = Integer.parseInt(meeting.getMode());
        this.mr_passwd = meeting.getMr_passwd();
        this.mr_short_id = meeting.getMr_short_id();
        this.secret_key = meeting.getMr_passwd();
        this.meetingId = meeting.getId();
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public int getAudioCapacity() {
        return audioCapacity;
    }

    public void setAudioCapacity(int audioCapacity) {
        this.audioCapacity = audioCapacity;
    }

    public int getVideoCapacity() {
        return videoCapacity;
    }

    public void setVideoCapacity(int videoCapacity) {
        this.videoCapacity = videoCapacity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getLrIp() {
        return lrIp;
    }

    public void setLrIp(String lrIp) {
        this.lrIp = lrIp;
    }

    public String getLrPort() {
        return lrPort;
    }

    public void setLrPort(String lrPort) {
        this.lrPort = lrPort;
    }

    public void setConferree(List<User> conferree) {
        this.conferree = conferree;
    }

    public String getMr_id() {
        return mr_id;
    }

    public void setMr_id(String mr_id) {
        this.mr_id = mr_id;
    }

    /**
     * Returns mr_passwd unless it is null or empty, otherwise secret_key; getSecret_key mirrors
     * this, so the two getters differ only when both fields hold different non-empty values.
     */
    public String getMr_passwd() {
        return !TextUtils.isEmpty(mr_passwd) ? mr_passwd : secret_key;
    }

    public void setMr_passwd(String mr_passwd) {
        this.mr_passwd = mr_passwd;
    }

    public String getSecret_key() {
        return !TextUtils.isEmpty(secret_key) ? secret_key : mr_passwd;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public String getMr_short_id() {
        return mr_short_id;
    }

    public void setMr_short_id(String mr_short_id) {
        this.mr_short_id = mr_short_id;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isIs_live() {
        return is_live;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public boolean isIs_vod() {
        return is_vod;
    }

    public void setIs_vod(boolean is_vod) {
        this.is_vod = is_vod;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<User> getConferree() {
        return conferree;
    }

    /**
     * Wraps each User in a MeetingUser and then a ReserveMeetingUser; the result is a new list,
     * empty when conferree is null, and changes to it do not reach conferree.
     */
    public List<ReserveMeetingUser> getConferees() {
        List<ReserveMeetingUser> users = new ArrayList<>();
        if (conferree != null) {
            for (User user : conferree) {
                users.add(new ReserveMeetingUser(new MeetingUser(user)));
            }
        }
        return users;
    }

    public boolean isIs_open() {
        return "1".equals(is_open);
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open ? "1" : "0";
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Joins at most three names with a full-width comma and appends "..." when there are more.
     * Example: A, B, C, D gives "A，B，C，..." because the comma after C is added before i reaches 3;
     * A, B, C gives "A，B，C"; a null or empty list gives "".
     */
    public String getMembersText() {
        String userNames = "";
        if (conferree != null) {
            for (int i = 0; i < conferree.size(); i++) {
                if (i == 3) {
                    userNames = userNames + "...";
                    break;
                }
                userNames = userNames + conferree.get(i).getName();
                if (i != conferree.size() - 1) {
                    userNames = userNames + "，";
                }
            }
        }
        return userNames;
    }

    /**
     * Leaves out the three capacity fields, lrIp and lrPort.
     */
    @Override
    public String toString() {
        return "MeetingInfo{" +
                "name='" + name + '\'' +
                ", meetingId='" + meetingId + '\'' +
                ", mr_id='" + mr_id + '\'' +
                ", mr_passwd='" + mr_passwd + '\'' +
                ", secret_key='" + secret_key + '\'' +
                ", mr_short_id='" + mr_short_id + '\'' +
                ", start_date='" + start_date + '\'' +
                ", exp_date='" + exp_date + '\'' +
                ", mode=" + mode +
                ", is_open=" + is_open +
                ", is_live=" + is_live +
                ", is_vod=" + is_vod +
                ", scope='" + scope + '\'' +
                ", status=" + status +
                ", conferree=" + conferree +
                '}';
    }
}
