package ihi.renbevel.com.ihi.bean;

import java.io.Serializable;

/**
 * A member of the current meeting as the engine lists it (getMeetingMember): id, name, account,
 * stream number (sn) and state bits (1 audio, 4 video, 0x100 in the meeting). audioFlag and full
 * are kept on the app side while the member holds an audio or video slot.
 */
public class MeetingMember implements Serializable {
    private String id;
    private String name;
    private String account;
    private String sn;
    private int state;
    private int audioFlag;
    private boolean full;

    public MeetingMember() {
    }

    public MeetingMember(String id, String name, String sn, String account) {
        this.id = id;
        this.name = name;
        this.sn = sn;
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAudioFlag() {
        return audioFlag;
    }

    public void setAudioFlag(int audioFlag) {
        this.audioFlag = audioFlag;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }
}
