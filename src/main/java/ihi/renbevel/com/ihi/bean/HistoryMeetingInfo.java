/*
 * Extends MeetingInfo with its own copies of the meeting fields under different names. Each setter
 * stores its value here and also writes the matching parent field, and each overridden parent
 * getter returns the own value when it is set, otherwise the parent's, so code reading through the
 * MeetingInfo accessors sees either source. Attendees are held as ReserveMeetingUser objects and
 * turned into User objects when read through getConferree.
 */
package ihi.renbevel.com.ihi.bean;

import com.zaldelix.common.tools.StringUtils;

import ihi.renbevel.com.ihi.parse.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryMeetingInfo extends MeetingInfo implements Serializable{

    // name
    private String meetingName;
    // mrid
    private String mrId;
    // mrPasswd
    private String mrPasswd;
    // mrShortId
    private String mrShortId;
    private String startTime;
    private String endTime;
    /**
     * Has no parent counterpart, so it is visible only through isHostSeeAll.
     */
    private boolean hostSeeAll;
    // 开/锁定
    private boolean isOpen;
    // 直播状态，是否开启直播
    private boolean live;
    // 点播状态，是否开启点播
    private boolean vod;

    private List<ReserveMeetingUser> conferees;

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
        super.setName(meetingName);
    }

    public String getMrId() {
        return mrId;
    }

    public void setMrId(String mrId) {
        this.mrId = mrId;
        super.setMr_id(mrId);
    }

    public String getMrPasswd() {
        return mrPasswd;
    }

    public void setMrPasswd(String mrPasswd) {
        this.mrPasswd = mrPasswd;
        super.setMr_passwd(mrPasswd);
    }

    public String getMrShortId() {
        return mrShortId;
    }

    public void setMrShortId(String mrShortId) {
        this.mrShortId = mrShortId;
        super.setMr_short_id(mrShortId);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        super.setStart_date(startTime);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        super.setExp_date(endTime);
    }

    public boolean isHostSeeAll() {
        return hostSeeAll;
    }

    public void setHostSeeAll(boolean hostSeeAll) {
        this.hostSeeAll = hostSeeAll;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Writes the parent's string form, "1" for open and "0" for closed, which the parent's
     * isIs_open reads back.
     */
    public void setOpen(boolean open) {
        isOpen = open;
        super.setIs_open(open ? "1" : "0");
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
        super.setIs_live(live);
    }

    public boolean isVod() {
        return vod;
    }

    public void setVod(boolean vod) {
        this.vod = vod;
        super.setIs_vod(vod);
    }

    /**
     * Overrides the parent method and returns the stored list itself, which is null until
     * setConferees is called and again after setConferree, whereas the parent builds a new list
     * that is never null.
     */
    public List<ReserveMeetingUser> getConferees() {
        return conferees;
    }

    public void setConferees(List<ReserveMeetingUser> conferees) {
        this.conferees = conferees;
    }

    /**
     * Example: if meetingName is empty, the parent's name is used, so a name set only through the
     * parent setter still comes back.
     */
    @Override
    public String getName(){
        return StringUtils.isNotEmpty(meetingName) ? meetingName : super.getName();
    }
    @Override
    public String getMr_id(){
        return StringUtils.isNotEmpty(mrId) ? mrId : super.getMr_id();
    }
    @Override
    public String getMr_passwd(){
        return StringUtils.isNotEmpty(mrPasswd) ? mrPasswd : super.getMr_passwd();
    }
    @Override
    public String getMr_short_id(){
        return StringUtils.isNotEmpty(mrShortId) ? mrShortId : super.getMr_short_id();
    }
    @Override
    public String getStart_date(){
        return StringUtils.isNotEmpty(startTime) ? startTime : super.getStart_date();
    }
    @Override
    public String getExp_date(){
        return StringUtils.isNotEmpty(endTime) ? endTime : super.getExp_date();
    }

    @Override
    public String getIs_open() {
        // When open this yields "1", matching the parent field. When closed it returns
        // the parent's value, which setOpen set to "0".
        return isOpen ? "1" : super.getIs_open();
    }

    @Override
    public boolean isIs_live() {
        // True when either this class's flag or the parent's flag is true.
        return live ? live : super.isIs_live();
    }

    @Override
    public boolean isIs_vod() {
        return vod ? vod : super.isIs_vod();
    }

    /**
     * Setting the parent's list also drops the own one, so getConferree returns what was set.
     */
    @Override
    public void setConferree(List<User> conferree) {
        conferees = null;
        super.setConferree(conferree);
    }

    /**
     * Converts each ReserveMeetingUser into a new User with state 1 for audio and 4 for video;
     * video is checked second, so a user with both gets 4, and one with neither keeps User's
     * default state. The converted list is pushed into the parent, but the own list is not
     * cleared, so each call builds fresh User objects. An empty own list falls through to the
     * parent's list.
     */
    @Override
    public List<User> getConferree() {
        if(conferees != null && conferees.size() > 0){
            List<User> userList = new ArrayList<>();
            for(ReserveMeetingUser user: conferees){
                User user1 = new User();
                user1.setAccount(user.getAccount());
                user1.setId(user.getId());
                user1.setName(user.getName());
                if(user.isAudio()){
                    user1.setState(1);
                }
                if(user.isVideo()){
                    user1.setState(4);
                }
                userList.add(user1);
            }
            super.setConferree(userList);
            return userList;
        }else{
            return super.getConferree();
        }
    }
}
