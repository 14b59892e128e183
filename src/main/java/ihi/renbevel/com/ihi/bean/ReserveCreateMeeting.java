/*
 * Serializable bean holding a reservation's settings: a name, the mr id, password and short
 * number, start and end times, an int mode, four boolean flags, an open-scope string and a list of
 * ReserveMeetingUser conferees. It has only getters, setters and a toString, so nothing here
 * checks the times or the mode. Its fields closely match ReserveMeetingParam's, but it adds
 * mrPasswd and mrShortId and drops userAccount.
 */
package ihi.renbevel.com.ihi.bean;

import java.io.Serializable;
import java.util.List;

public class ReserveCreateMeeting implements Serializable
{
    private String meetingName;
    private String mrId;
    private String mrPasswd;
    private String mrShortId;
    /**
     * Times are plain strings, and this class enforces no format or start-before-end order.
     */
    private String startTime;
    private String endTime;
    private int mode;
    /**
     * Bean-style accessors expose this as a property called open (isOpen/setOpen), while
     * field-based serializers such as Gson see the name isOpen.
     */
    private boolean isOpen;
    private boolean hostSeeAll;
    private boolean live;
    private boolean vod;
    private String openScope;

    /**
     * Null until setConferees runs. The getter returns the stored list itself, so changes made
     * through it affect this object.
     */
    private List<ReserveMeetingUser> conferees;

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMrId() {
        return mrId;
    }

    public void setMrId(String mrId) {
        this.mrId = mrId;
    }

    public String getMrPasswd() {
        return mrPasswd;
    }

    public void setMrPasswd(String mrPasswd) {
        this.mrPasswd = mrPasswd;
    }

    public String getMrShortId() {
        return mrShortId;
    }

    public void setMrShortId(String mrShortId) {
        this.mrShortId = mrShortId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isHostSeeAll() {
        return hostSeeAll;
    }

    public void setHostSeeAll(boolean hostSeeAll) {
        this.hostSeeAll = hostSeeAll;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isVod() {
        return vod;
    }

    public void setVod(boolean vod) {
        this.vod = vod;
    }

    public String getOpenScope() {
        return openScope;
    }

    public void setOpenScope(String openScope) {
        this.openScope = openScope;
    }

    public List<ReserveMeetingUser> getConferees() {
        return conferees;
    }

    public void setConferees(List<ReserveMeetingUser> conferees) {
        this.conferees = conferees;
    }

    /**
     * Prints every field, with the conferee list rendered through each ReserveMeetingUser's own
     * toString.
     */
    @Override
    public String toString() {
        return "ReserveCreateMeeting{" +
                "meetingName='" + meetingName + '\'' +
                ", mrId='" + mrId + '\'' +
                ", mrPasswd='" + mrPasswd + '\'' +
                ", mrShortId='" + mrShortId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", mode=" + mode +
                ", isOpen=" + isOpen +
                ", hostSeeAll=" + hostSeeAll +
                ", live=" + live +
                ", vod=" + vod +
                ", openScope='" + openScope + '\'' +
                ", conferees=" + conferees +
                '}';
    }
}
