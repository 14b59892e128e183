package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * Room id, room password and VSP account taken from a meeting link.
 */
public class UrlMeetingParam implements Serializable {
    private String roomId;
    private String roomPwd;
    private String vspAccount;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public String getVspAccount() {
        return vspAccount;
    }

    public void setVspAccount(String vspAccount) {
        this.vspAccount = vspAccount;
    }
}
