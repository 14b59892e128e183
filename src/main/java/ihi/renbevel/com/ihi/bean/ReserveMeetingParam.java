/*
 * Serializable bean carrying the inputs for a reservation: the requesting userAccount, a name,
 * start and end time strings, an int mode, flags for open, live, vod and host-see-all, an mr id,
 * an open scope and the conferees. It holds no logic, so callers supply every value and nothing
 * here checks them.
 */
package ihi.renbevel.com.ihi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReserveMeetingParam implements Serializable
{

    private String userAccount;
    private String meetingName;
    private String startTime;
    private String endTime;
    private int mode;
    /**
     * Bean accessors name this property open (isOpen/setOpen), while the field itself is called
     * isOpen.
     */
    private boolean isOpen;
    private boolean live;
    private boolean vod;
    private boolean hostSeeAll;
    private String mrId;
    private String openScope;

    /**
     * Declared as ArrayList rather than List, so setConferees accepts only that concrete type.
     */
    private ArrayList<ReserveMeetingUser> conferees;

    public String getOpenScope() {
        return openScope;
    }

    public void setOpenScope(String openScope) {
        this.openScope = openScope;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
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

    public boolean isHostSeeAll() {
        return hostSeeAll;
    }

    public void setHostSeeAll(boolean hostSeeAll) {
        this.hostSeeAll = hostSeeAll;
    }

    public String getMrId() {
        return mrId;
    }

    public void setMrId(String mrId) {
        this.mrId = mrId;
    }

    public ArrayList<ReserveMeetingUser> getConferees() {
        return conferees;
    }

    public void setConferees(ArrayList<ReserveMeetingUser> conferees) {
        this.conferees = conferees;
    }
}
