package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;

/**
 * A meeting member as sent in create lists: id, name, stream sn and account.
 */
public class MeetingMember implements Serializable {
    private String id;
    private String name;
    private String sn;
    private String account;

    public MeetingMember(String id, String name, String sn, String account) {
        this.id = id;
        this.name = name;
        this.sn = sn;
        this.account = account;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
